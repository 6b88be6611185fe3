/*
 * Category node holding an id, a name, icons, a selection flag and lazily filled child lists. The
 * constructor sets only id, name and the normal icon. Every other field stays null or false until
 * its setter runs.
 */
package com.fenrivik.i3dspace.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类
 */
public class Category {
	private int id;
	private String name;
	private String iconUrl;
	private String iconNotUrl;// 选中时的图标
	/**
	 * UI selection state. It defaults to false, and setSelected is the only way to change it.
	 */
	private boolean selected;
	private ArrayList<Category> secondCategories;// null 为未加载
	/**
	 * Products of this category. It stays null until setProducts is called, so callers must check
	 * for null before iterating.
	 */
	private ArrayList<Product> products;
	/**
	 * Free-form map of key to Object, replaced as a whole through setParams and null by default.
	 */
	private HashMap<String, Object> params;

	public Category(int id, String name, String iconUrl) {
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIconNotUrl() {
		return iconNotUrl;
	}

	public void setIconNotUrl(String iconNotUrl) {
		this.iconNotUrl = iconNotUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ArrayList<Category> getSecondCategories() {
		return secondCategories;
	}

	public void setSecondCategories(ArrayList<Category> secondCategories) {
		this.secondCategories = secondCategories;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}
}
