/*
 * Read-only view of one comment: author name, author icon, text and creation time. Only the time
 * can be replaced, through setCreateTime.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 评论
 */
public class Comment {
	private String userName;
	private String userIconUrl;
	private String content;
	/**
	 * Kept as a String exactly as given, so it is never parsed or validated here.
	 */
	private String createTime;

	public Comment(int id, String userName, String userIconUrl, String content,
			String createTime) {
		this.userName = userName;
		this.userIconUrl = userIconUrl;
		this.content = content;
		this.createTime = createTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
