/*
 * Shows the first style-test question from the app's init data (entry 0 of getStyleTestings), with
 * its options in a grid. Tapping an option passes that option's id from the adapter to the hosting
 * StyleTestActivity through setStyleId, then moves on with addFragment2. The host must therefore
 * be a StyleTestActivity, and the init data must hold at least one question.
 */
package com.fenrivik.i3dspace.fragment.teststyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.StyleTestActivity;
import com.fenrivik.i3dspace.adapter.GridClothStyleAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.StyleTesting;

import java.util.ArrayList;

/**
 * 风格测试 第一部分 选择风格
 * 
 */
public class StyleTest01Fragment extends MyFragment {

	private GridView gridView;
	private ArrayList<StyleTesting> clothStyles;
	private GridClothStyleAdapter adapter;
	private TextView numberText;
	private TextView questionText;

	public static StyleTest01Fragment newInstance() {
		return new StyleTest01Fragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_style_test_01, null);
		clothStyles = AppConstant.appInitData.getStyleTestings();

		// Entry 0 is this step's question; an empty list throws IndexOutOfBoundsException here.
		adapter = new GridClothStyleAdapter(getActivity(), clothStyles.get(0)
				.getOptions());

		numberText = (TextView) view
				.findViewById(R.id.fragment_style_test_01_text);
		questionText = (TextView) view
				.findViewById(R.id.fragment_style_test_02_text);

		gridView = (GridView) view.findViewById(R.id.fragment_style_test_01_grid);
		gridView.setAdapter(adapter);

		// The chosen id is set on the activity before the next step is added, so the next fragment
		// can read it.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				((StyleTestActivity) getActivity()).setStyleId(adapter
						.getSelectOptionId(position));
				((StyleTestActivity) getActivity()).addFragment2();
			}
		});

		// The label is the question id plus "、"; for example, id 1 shows "1、".
		numberText.setText(clothStyles.get(0).getId() + "、");
		questionText.setText(clothStyles.get(0).getQuestion());
		return view;
	}
}
