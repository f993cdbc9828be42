/*
 * Holds a name and value pair set once; copy returns a new Param sharing the same two strings.
 */
package com.wellevel.pool.math;

import java.io.Serializable;

public class Param implements Serializable{

	private String name;
	private String value;
	
	public Param(String name, String value){
		this.name=name;
		this.value=value;
	}

	public String getName(){return name;}
	public String getValue(){return value;}
	
	public Param copy(){
		return new Param(name,value);
	}
}
