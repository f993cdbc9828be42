/*
 * Carries one forum post between the editor, the server messages and the read page. The id,
 * creation date and edit date are fixed by the constructor and have no setters. The author,
 * message, attachment and image can be replaced after construction.
 */
package com.wellevel.shared.model.forum.post;

import com.wellevel.pool.math.Contact;
import com.wellevel.shared.core.forum.model.types.AttachmentType;
import java.io.Serializable;
import java.util.Date;

/**
 * A forum post; the editor fills it and sends it, the read page shows it.
 */
public class PostData implements Serializable {

	/**
	 * No setter exists for the id, so a post keeps the id it was built with.
	 */
	private Long id;
	private Contact author;
	private Date created;
	private Date editedDate;
	private String message;
	private AttachmentType attachmentType;
	private String attachmentLink;
	/**
	 * The same array the caller passed; neither the constructor nor setImageData copies it, so
	 * later writes to that array show here.
	 */
	private byte[] imageData;

	public PostData(Long id, Contact author, Date created, Date editedDate, String message, AttachmentType attachmentType, String attachmentLink, byte[] imageData) {
		this.id = id;
		this.author = author;
		this.created = created;
		this.editedDate = editedDate;
		this.message = message;
		this.attachmentType = attachmentType;
		this.attachmentLink = attachmentLink;
		this.imageData = imageData;
	}

	public Long getId() {
		return id;
	}

	public Contact getAuthor() {
		return author;
	}

	public void setAuthor(Contact author) {
		this.author = author;
	}

	public Date getCreated() {
		return created;
	}

	/**
	 * Kept apart from created, and the class sets no rule between the two dates.
	 */
	public Date getEditedDate() {
		return editedDate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public AttachmentType getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(AttachmentType attachmentType) {
		this.attachmentType = attachmentType;
	}

	public String getAttachmentLink() {
		return attachmentLink;
	}

	public void setAttachmentLink(String attachmentLink) {
		this.attachmentLink = attachmentLink;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

}
