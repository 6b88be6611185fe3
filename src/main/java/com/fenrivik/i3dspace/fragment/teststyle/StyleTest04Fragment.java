/*
 * Fourth style-test step. It shows question index 3 from AppConstant.appInitData with its options
 * in a grid. Tapping an option records the selection and moves straight on to step five.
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
import com.fenrivik.i3dspace.adapter.StyleTest04FragmentAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.StyleTesting;

/**
 * 风格测试第四步，读第4题（下标3）
 */
public class StyleTest04Fragment extends MyFragment {
	private StyleTest04FragmentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_style_test_04, null);
		GridView gridView = (GridView) view.findViewById(R.id.fragment_style_test_04_grid);
		// Requires at least four questions in getStyleTestings(), otherwise get(3) throws
		// IndexOutOfBoundsException.
		StyleTesting styleTesting = AppConstant.appInitData.getStyleTestings().get(3);
		adapter = new StyleTest04FragmentAdapter(getActivity(), styleTesting.getOptions());
		gridView.setAdapter(adapter);
		((TextView) view.findViewById(R.id.fragment_style4_test_01_text)).setText(styleTesting.getId() + "、");
		((TextView) view.findViewById(R.id.fragment_style4_test_02_text)).setText(styleTesting.getQuestion());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice is recorded in the adapter before the activity moves to step five.
				adapter.selectOption(position);
				((StyleTestActivity) getActivity()).addFragment5();
			}
		});
		return view;
	}
}
