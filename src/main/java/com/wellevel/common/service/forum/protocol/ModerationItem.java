/*
 * Holds one moderation log entry as a serializable value: every field is set once by the
 * constructor and only read back through getters, and no setter changes it afterwards. Pages of
 * these entries travel inside ModerationsPage.
 */
package com.wellevel.common.service.forum.protocol;

import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;
import java.io.Serializable;
import java.util.Date;

/**
 * One row of the forum moderations log: getAction is when it was done, getUser the moderator, getTitle the team and getNotes when it was cancelled (null if not).
 */
public class ModerationItem implements Serializable {

	private Long forumId;
	private Date when;
	private Contact moderator;
	private String team;
	private ModerationType type;
	private BanReason reason;
	/**
	 * topicId and postId are boxed and the constructor accepts null for either, so readers must
	 * check before unboxing.
	 */
	private Long topicId;
	private Long postId;
	private Date canceledAt;
	private Contact canceledBy;
	private String cancelReason;

	/**
	 * Several arguments share a type (three Longs for forum, topic and post, two Dates, two
	 * Contacts), so a swapped pair still compiles; callers must keep this exact order.
	 */
	public ModerationItem(Long forumId, Date when, Contact moderator, String team, ModerationType type, BanReason reason, Long topicId, Long postId, Date canceledAt, Contact canceledBy, String cancelReason) {
		this.forumId = forumId;
		this.when = when;
		this.moderator = moderator;
		this.team = team;
		this.type = type;
		this.reason = reason;
		this.topicId = topicId;
		this.postId = postId;
		this.canceledAt = canceledAt;
		this.canceledBy = canceledBy;
		this.cancelReason = cancelReason;
	}

	public Long getForumId() {
		return forumId;
	}

	public Date getAction() {
		return when;
	}

	public Contact getUser() {
		return moderator;
	}

	public String getTitle() {
		return team;
	}

	public ModerationType getType() {
		return type;
	}

	public BanReason getReason() {
		return reason;
	}

	public Long getTopicId() {
		return topicId;
	}

	public Long getPostId() {
		return postId;
	}

	public Date getNotes() {
		return canceledAt;
	}

	public Contact getCanceledBy() {
		return canceledBy;
	}

	public String getCancelReason() {
		return cancelReason;
	}

}
