/*
 * Holds one user's profile as decoded by ProfileMessage.getProfileRecord. The picture stays as raw
 * bytes and becomes an image only when getPicture is called with a ClientCore, which builds it
 * through createIcon. Most fields have setters so the profile can be edited in place. The user,
 * the editable flag and the favourite games can only be set through the constructor.
 */
package com.wellevel.common.protocol.modules.profile;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.common.model.social.profile.Location;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

import java.io.Serializable;
import java.util.Collection;

/**
 * A user's profile as the server sends it. Editable is set when the profile is the viewer's own.
 */
public class ProfileRecord implements Serializable {
	private Contact user;
	private Boolean editable;
	/**
	 * Raw bytes as received. Each getPicture call decodes them again through the factory, because
	 * no built image is kept here.
	 */
	private byte[] picture;
	private String firstName;
	private String lastName;
	private Location country;
	private Location region;
	private Location city;
	private Collection<Language> spokenLanguages;
	private ButtonLabel.RelationshipStatus relationshipStatus;
	private ButtonLabel.LookingFor lookingFor;
	private String occupation;
	private String introduction;
	private Collection<ButtonLabel.AdSection> favoriteGames;

	/**
	 * Stores every argument as given, in the order getProfileRecord reads them. The byte array and
	 * the collections are kept by reference.
	 */
	public ProfileRecord(Contact user, Boolean editable, byte[] picture, String firstName, String lastName,
			Location country, Location region, Location city, Collection<Language> spokenLanguages,
			ButtonLabel.RelationshipStatus relationshipStatus, ButtonLabel.LookingFor lookingFor, String occupation,
			String introduction, Collection<ButtonLabel.AdSection> favoriteGames) {
		this.user = user;
		this.editable = editable;
		this.picture = picture;
		this.firstName = firstName;
		this.lastName = lastName;
		this.country = country;
		this.region = region;
		this.city = city;
		this.spokenLanguages = spokenLanguages;
		this.relationshipStatus = relationshipStatus;
		this.lookingFor = lookingFor;
		this.occupation = occupation;
		this.introduction = introduction;
		this.favoriteGames = favoriteGames;
	}

	public Contact getUser() {
		return user;
	}

	public Boolean isEditable() {
		return editable;
	}

	/** The stored picture as an image, or null when there is none. */
	public Image getPicture(ClientCore factory) {
		return (picture == null) ? null : factory.createIcon(picture);
	}

	/**
	 * Replaces the raw bytes. A null value makes later getPicture calls return null without using
	 * the factory.
	 */
	public void setPicture(byte[] picture) {
		this.picture = picture;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Location getCountry() {
		return country;
	}

	public void setCountry(Location country) {
		this.country = country;
	}

	public Location getRegion() {
		return region;
	}

	public void setRegion(Location region) {
		this.region = region;
	}

	public Location getCity() {
		return city;
	}

	public void setCity(Location city) {
		this.city = city;
	}

	public Collection<Language> getSpokenLanguages() {
		return spokenLanguages;
	}

	public void setSpokenLanguages(Collection<Language> spokenLanguages) {
		this.spokenLanguages = spokenLanguages;
	}

	public ButtonLabel.RelationshipStatus getRelationshipStatus() {
		return relationshipStatus;
	}

	public void setRelationshipStatus(ButtonLabel.RelationshipStatus relationshipStatus) {
		this.relationshipStatus = relationshipStatus;
	}

	public ButtonLabel.LookingFor getLookingFor() {
		return lookingFor;
	}

	public void setLookingFor(ButtonLabel.LookingFor lookingFor) {
		this.lookingFor = lookingFor;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * No setter matches this getter, so only a new record can set a different favourite games
	 * collection.
	 */
	public Collection<ButtonLabel.AdSection> getFavoriteGames() {
		return favoriteGames;
	}
}
