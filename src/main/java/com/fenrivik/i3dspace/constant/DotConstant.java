/*
 * Builds a fresh list of four page dots on each call, bound in order to the four visualize view
 * ids, with only the first flagged true.
 */
package com.fenrivik.i3dspace.constant;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.entity.MyDot;

import java.util.ArrayList;

/**
 * 3D调整页的分页点，每点对应一页
 */
public class DotConstant {

	public static ArrayList<MyDot> getDots() {
		ArrayList<MyDot> dots = new ArrayList<MyDot>();
		dots.add(new MyDot(R.id.visualize_view_0, true));
		dots.add(new MyDot(R.id.visualize_view_1, false));
		dots.add(new MyDot(R.id.visualize_view_2, false));
		dots.add(new MyDot(R.id.visualize_view_3, false));
		return dots;
	}
}
