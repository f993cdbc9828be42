/*
 * Serializable user record of id, name, gender and age, with fields set only by the constructors
 * and read through getters. getName, getNickname and getLogin all return the same name field, and
 * ButtonLabel reads the id, age and gender.
 */
package com.wellevel.pool.math;

import com.wellevel.pool.math.ButtonLabel.AdPlacement;
import java.io.Serializable;

public class Contact implements Serializable{

	private Long id;
	private String name;
	private AdPlacement gender;
	private Integer age;
	
	public Contact(){
		this(null,null,null,null);
	}
	public Contact(Long id, String name, AdPlacement gender, Integer age){
		this.id=id;
		this.name=name;
		this.gender=gender;
		this.age=age;
	}

	public Long getId(){return id;}
	public String getName(){return name;}
	public String getNickname(){return name;}
	public String getLogin(){return name;}
	public AdPlacement getGender(){return gender;}
	public Integer getAge(){return age;}
	
	// equals and hashCode based on id only:	
	@Override
	public int hashCode(){
		final int prime=31;
		int result=1;
		result=prime*result+((id==null)?0:id.hashCode());
		return result;
	}
	/**
	 * Two contacts with null ids count as equal, so guests without an account collapse into one
	 * key in sets and maps.
	 */
	@Override
	public boolean equals(Object obj){
		if(this==obj)
			return true;
		if(obj==null)
			return false;
		Contact other=(Contact)obj;
		if(id==null){
			if(other.id!=null)
				return false;
		}else if(!id.equals(other.id))
			return false;
		return true;
	}
}
