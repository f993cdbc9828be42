/*
 * Tree node pairing a forum's info with its child nodes, each a ForumNode itself, so forums nest
 * to any depth; children are stored uncopied.
 */
package com.wellevel.common.model.forum.data;

import java.io.Serializable;
import java.util.Collection;

public class ForumNode implements Serializable {

	private ForumInfo forum;
	private Collection<ForumNode> children;

	public ForumNode(ForumInfo forum, Collection<ForumNode> children) {
		this.forum = forum;
		this.children = children;
	}

	public ForumInfo getForum() {
		return forum;
	}

	public Collection<ForumNode> getChildren() {
		return children;
	}

}
