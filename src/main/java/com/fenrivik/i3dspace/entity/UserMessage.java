/*
 * User message with id, text and add time fixed at construction, plus a mutable read flag.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 用户消息，state 为已读
 */
public class UserMessage {
	private String id;
	private String msg;
	private String addTime;
	/**
	 * Defaults to false, so a new message reads as unread until setState(true).
	 */
	private boolean state;

	public UserMessage(String id, String msg, String addTime) {
		this.id = id;
		this.msg = msg;
		this.addTime = addTime;
	}

	public String getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public String getAddTime() {
		return addTime;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
