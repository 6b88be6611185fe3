/*
 * Bean for one style-test option. It has no constructor, so every String field starts null and
 * selected starts false until the setters fill them.
 */
package com.fenrivik.i3dspace.entity;

/**
 * 风格测试的选项
 */
public class Optionst {
	private String opt_id;
	private String opt_pic_url;
	private String opt_title;
	/**
	 * Toggled through setSelected when the option is picked. Nothing here stops several options
	 * from being selected together.
	 */
	private boolean selected;

	public String getOpt_id() {
		return opt_id;
	}

	public void setOpt_id(String opt_id) {
		this.opt_id = opt_id;
	}

	public String getOpt_pic_url() {
		return opt_pic_url;
	}

	public void setOpt_pic_url(String opt_pic_url) {
		this.opt_pic_url = opt_pic_url;
	}

	public String getOpt_title() {
		return opt_title;
	}

	public void setOpt_title(String opt_title) {
		this.opt_title = opt_title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
