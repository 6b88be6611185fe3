/*
 * Style-test question bean. Id, question text and options are filled through setters and start
 * null.
 */
package com.fenrivik.i3dspace.entity;

import java.util.ArrayList;

/**
 * 风格测试的题目
 */
public class StyleTesting {
	private String id;
	private String question;
	/**
	 * Null until setOptions, so a question is usable only after its options are assigned.
	 */
	private ArrayList<Optionst> options;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public ArrayList<Optionst> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<Optionst> options) {
		this.options = options;
	}
}
