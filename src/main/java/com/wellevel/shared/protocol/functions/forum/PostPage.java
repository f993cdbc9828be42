/*
 * Holds one page of posts and the total number of pages, both fixed by the constructor. The posts
 * collection is returned as stored.
 */
package com.wellevel.shared.protocol.functions.forum;

import com.wellevel.shared.model.forum.post.PostData;
import java.io.Serializable;
import java.util.Collection;

public class PostPage implements Serializable {

	private Integer pageCount;
	private Collection<PostData> posts;

	public PostPage(Integer pageCount, Collection<PostData> posts) {
		this.pageCount = pageCount;
		this.posts = posts;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public Collection<PostData> getPosts() {
		return posts;
	}

}
