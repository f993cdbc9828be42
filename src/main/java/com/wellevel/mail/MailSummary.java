/*
 * Serializable short form of a mail, holding id, date, sender, subject and read flag, kept as
 * given and exposed through read-only accessors.
 */
package com.wellevel.mail;

import com.wellevel.pool.math.Contact;

import java.io.Serializable;
import java.util.Date;

public class MailSummary implements Serializable {
	
	private Long mailId;
	private Date date;
	private Contact sender;
	private String subject;
	private Boolean read;
	
	/**
	 * The parameter order matches the field reads in MailDataLoader.buildSummary.
	 */
	public MailSummary(Long mailId, Date date, Contact sender, String subject, Boolean read) {
		this.mailId = mailId;
		this.date = date;
		this.sender = sender;
		this.subject = subject;
		this.read = read;
	}
	
	public Long getMailId(){
		return mailId;
	}
	
	public Date getDate(){
		return date;
	}
	
	public Contact getSender(){
		return sender;
	}
	
	public String getSubject(){
		return subject;
	}
	
	public Boolean getRead(){
		return read;
	}
}
