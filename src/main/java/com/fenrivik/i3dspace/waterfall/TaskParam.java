package com.fenrivik.i3dspace.waterfall;

/**
 * 瀑布流图片加载参数
 */
public class TaskParam {
	private String filename;
	private int itemWidth;

	/**
	 * ImageLoaderTask uses this as the image URL.
	 */
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
