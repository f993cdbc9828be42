/*
 * Serializable bean of user account fields, all starting as null. UserState.addValue writes the id
 * and then every string field in getter order, so adding a field means adding its write there too.
 * city and firstName have getters here but no setters.
 */
package com.wellevel.auth.login;

import java.io.Serializable;

public class UserProfile implements Serializable
{
	/**
	 * Boxed Integer, so an unset id stays null when UserState writes it with writeInteger.
	 */
	private Integer
		userId = null;
	/**
	 * Fourteen string fields that UserState writes with writeString, starting with login and
	 * ending with timezone.
	 */
	private String
		login = null,
		password = null,
		email = null,
		nickname = null,
		gender = null,
		birthdate = null,
		country = null,
		city = null,
		firstName = null,
		lastName = null,
		avatar = null,
		phone = null,
		language = null,
		timezone = null;
	
	public Integer getUserId()
	{
		return userId;
	}

	public void setUserId(Integer userId)
	{
		this.userId = userId;
	}

	public String getLogin()
	{
		return login;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public String getBirthdate()
	{
		return birthdate;
	}

	public void setBirthdate(String birthdate)
	{
		this.birthdate = birthdate;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getCity()
	{
		return city;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setLastName(String aLastName)
	{
		lastName = aLastName;
	}
	
	public String getLastName()
	{
		return lastName;
	}

	public void setLanguage(String aLanguage)
	{
		language = aLanguage;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getTimezone()
	{
		return timezone;
	}

	public void setTimezone(String timezone)
	{
		this.timezone = timezone;
	}
}
