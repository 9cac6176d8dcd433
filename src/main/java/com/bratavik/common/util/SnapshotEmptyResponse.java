/*
 * Serializable holder for a title, a subtitle and a message, all set in the constructor.
 */
package com.bratavik.common.util;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SnapshotEmptyResponse implements Serializable{


	/**
	 * No setters exist, so these values never change after construction.
	 */
	private String _title;
	private String _subTitle;
	private String _message;


	public SnapshotEmptyResponse(String title,String subTitle,String message){
		_title = title;
		_subTitle = subTitle;
		_message = message;

	}
	
	public String getTitle(){
		return _title;
	}

	public String getSubTitle(){
		return _subTitle;
	}

	public String getMessage(){
		return _message;
	}



}
