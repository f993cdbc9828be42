/*
 * Read-only summary of one forum topic. All eight values are set once by the constructor and only
 * read back through getters. The Integer and Boolean fields are wrappers and may be null, so
 * callers that unbox getReplyCount or isLocked must allow for that.
 */
package com.wellevel.shared.model.forum.post;

import com.wellevel.pool.math.Contact;
import java.io.Serializable;
import java.util.Date;

public class TopicInfo implements Serializable {

	private Long id;
	private String forumName;
	private String subject;
	private Contact author;
	private Integer replyCount;
	private Date lastPostDate;
	private Contact lastPostAuthor;
	private Boolean locked;

	public TopicInfo(Long id, String forumName, String subject, Contact author, Integer replyCount, Date lastPostDate, Contact lastPostAuthor, Boolean locked) {
		this.id = id;
		this.forumName = forumName;
		this.subject = subject;
		this.author = author;
		this.replyCount = replyCount;
		this.lastPostDate = lastPostDate;
		this.lastPostAuthor = lastPostAuthor;
		this.locked = locked;
	}

	public Long getId() {
		return id;
	}

	public String getForumName() {
		return forumName;
	}

	public String getSubject() {
		return subject;
	}

	public Contact getAuthor() {
		return author;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public Date getLastPostDate() {
		return lastPostDate;
	}

	public Contact getLastPostAuthor() {
		return lastPostAuthor;
	}

	/**
	 * Passes the wrapper through as given: null stays null and is not turned into false.
	 */
	public Boolean isLocked() {
		return locked;
	}

}
