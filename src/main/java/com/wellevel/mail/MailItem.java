/*
 * Serializable full mail record built from decoded fields, with read-only accessors; values are
 * stored as given, so any of them may be null.
 */
package com.wellevel.mail;

import com.wellevel.pool.math.Contact;

import java.io.Serializable;
import java.util.Date;

public class MailItem implements Serializable {
	
	private Long mailId;
	private Date sentDate;
	private Contact sender;
	private Contact recipient;
	private Boolean read;
	private String subject;
	private String body;
	private Long threadId;
	private String signature;
	
	/**
	 * The parameter order matches the reads in MailDataLoader.buildItem: id, date, sender,
	 * recipient, read flag, subject, body, thread id, signature.
	 */
	public MailItem(Long mailId, Date sentDate, Contact sender, Contact recipient, Boolean read, String subject, String body, Long threadId, String signature) {
		this.mailId = mailId;
		this.sentDate = sentDate;
		this.sender = sender;
		this.recipient = recipient;
		this.read = read;
		this.subject = subject;
		this.body = body;
		this.threadId = threadId;
		this.signature = signature;
	}
	
	public Long getMailId(){
		return mailId;
	}
	
	public Date getSentDate(){
		return sentDate;
	}
	
	public Contact getSender(){
		return sender;
	}
	
	public Contact getRecipient(){
		return recipient;
	}
	
	public Boolean getRead(){
		return read;
	}
	
	public String getSubject(){
		return subject;
	}
	
	public String getBody(){
		return body;
	}
	
	public Long getThreadId(){
		return threadId;
	}
	
	/**
	 * Returns the stored signature field, the ninth constructor argument.
	 */
	public String getReplyToLogin(){
		return signature;
	}
}
