/*
 * Describes one tab with a selected flag, separate icon ids and colours for its selected and
 * not-selected looks, and a name, all set by the constructor. A MyFragment, a product list and a
 * parameter map can be attached later through setters. All three stay null until then.
 */
package com.fenrivik.i3dspace.entity;

import com.fenrivik.i3dspace.MyFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class Tab {
	private boolean selected;
	private int selectedIconId;
	private int notselectedIconId;
	private String name;
	private int selectedColor;
	private int notselectedColor;
	/**
	 * Null until setFragment runs; the constructor does not create one.
	 */
	private MyFragment fragment;
	/**
	 * The getter returns this same list reference, so changes made through it affect this tab.
	 */
	private ArrayList<Product> products;
	/**
	 * Values are typed Object, so a reader must cast to whatever type the writer stored. A wrong
	 * cast fails only at run time, with ClassCastException.
	 */
	private HashMap<String, Object> params;

	public Tab(boolean selected, int selectedIconId, int notselectedIconId, String name, int selectedColor, int notselectedColor) {
		super();
		this.selected = selected;
		this.selectedIconId = selectedIconId;
		this.notselectedIconId = notselectedIconId;
		this.name = name;
		this.selectedColor = selectedColor;
		this.notselectedColor = notselectedColor;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only changes this tab's flag. Any rule that spans several tabs has to be kept by the caller.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSelectedIconId() {
		return selectedIconId;
	}

	public void setSelectedIconId(int selectedIconId) {
		this.selectedIconId = selectedIconId;
	}

	public int getNotselectedIconId() {
		return notselectedIconId;
	}

	public void setNotselectedIconId(int notselectedIconId) {
		this.notselectedIconId = notselectedIconId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public int getNotselectedColor() {
		return notselectedColor;
	}

	public void setNotselectedColor(int notselectedColor) {
		this.notselectedColor = notselectedColor;
	}

	public MyFragment getFragment() {
		return fragment;
	}

	public void setFragment(MyFragment fragment) {
		this.fragment = fragment;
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
