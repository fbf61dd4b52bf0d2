/*
 * Serializable record of a remote entry holding a name, url, id and password, built through four
 * newInstance overloads that set those same four fields and differ only in which of isCollection,
 * modifiedTime and size they also set.
 */
package com.zaldania.media.client.logic.vo;

import java.io.Serializable;

public class WebItem implements Serializable{

	private static final long serialVersionUID = -4926651751640589308L;

	public String name;
	public String url;
	public String id;
	public String pw;
	/**
	 * Fields that an overload doesn't set keep these defaults: not a collection, time 0, size 0.
	 */
	public boolean isCollection = false;
	public long modifiedTime = 0;
	public long size = 0;

	public static WebItem newInstance(String name, String url, String id, String pw){
		WebItem vo = new WebItem();

		vo.name = name;
		vo.url = url;
		vo.id = id;
		vo.pw = pw;

		return vo;
	}
	
	public static WebItem newInstance(String name, String url, String id, String pw, boolean isCol){
		WebItem vo = new WebItem();
		
		vo.name = name;
		vo.url = url;
		vo.id = id;
		vo.pw = pw;
		vo.isCollection = isCol;
		
		return vo;
	}
	
	public static WebItem newInstance(String name, String url, String id, String pw, long time){
		WebItem vo = new WebItem();
		
		vo.name = name;
		vo.url = url;
		vo.id = id;
		vo.pw = pw; 
		vo.modifiedTime = time;
		
		return vo;
	}
	
	public static WebItem newInstance(String name, String url, String id, String pw, long time, long size){
		WebItem vo = new WebItem();
		
		vo.name = name;
		vo.url = url;
		vo.id = id;
		vo.pw = pw; 
		vo.modifiedTime = time;
		vo.size = size;
		
		return vo;
	}

	/**
	 * Prints every field except size; a null password prints as null, and any other password as
	 * four asterisks.
	 */
	@Override
	public String toString() {
		// the password is masked, as in ServerRecord
		return String.format("WebItem [name=%s, url=%s, id=%s, pw=%s, isCollection=%s, modifiedTime=%s]", name, url, id, pw == null ? null : "****", isCollection, modifiedTime);
	}
	
	
}
