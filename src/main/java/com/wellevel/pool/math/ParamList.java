/*
 * Holds Param name/value pairs and converts them to and from text of the form name="value" joined
 * by '&'. The String constructor parses that text, toString writes it back, and copy builds a new
 * list from each Param's copy().
 */
package com.wellevel.pool.math;

import java.util.Collection;
import java.util.Vector;

public class ParamList {
	private Collection<Param> items;
	
	@Override 
	public Object clone() throws CloneNotSupportedException{
		return copy();
	}
	
	public ParamList(){
		super();
		items=new Vector<Param>();
	}
	/**
	 * Adds the same Param objects, not copies, unlike copy().
	 */
	public ParamList(ParamList paramList){
		this();
		if(paramList!=null)items.addAll(paramList.getItems());
	}
	public ParamList(String paramList){
		this();
		if(paramList!=null){
			parse(paramList);
		}
	}
	/**
	 * Uses the given collection itself as storage, so later adds show up in the caller's
	 * collection.
	 */
	public ParamList(Collection<Param> items){
		super();
		this.items=items;
	}
	
	/**
	 * Drops entries that split into other than two parts on '=' or whose value is not quoted; e.g.
	 * a="1"&b=2&c="x=y" keeps only a with value 1.
	 */
	private void parse(String urlParams){
		String[]vectorParams=urlParams.split("&");
		for(String s:vectorParams){
			String[]v=s.split("=");
			if(v.length==2){
				String key=v[0];
				String value=v[1];
				if(value.length()<2){
					continue;
				}
				if(value.charAt(0)!='"'||value.charAt(value.length()-1)!='"'){
					continue;
				}
				value=value.substring(1,value.length()-1);
				
				items.add(new Param(key, value));
			}
		}
	}
	
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		
		for(Param p:items){
			if(sb.length()>0)sb.append('&');
			sb.append(p.getName());
			sb.append('=');
			sb.append('"');
			sb.append(p.getValue());
			sb.append('"');
		}
		
		return sb.toString();
	}

	public void add(Param param){
		items.add(param);
	}
	
	public Collection<Param> getItems(){
		return items;
	}

	public ParamList copy(){
		ParamList newList=new ParamList();
		for(Param p:items){
			Param newParam=p.copy();
			newList.add(newParam);
		}
		return newList;
	}
}
