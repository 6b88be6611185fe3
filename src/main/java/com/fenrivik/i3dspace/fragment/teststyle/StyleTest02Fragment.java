/*
 * Shows the second style-test question, entry 1 of getStyleTestings, with its options in a grid.
 * Tapping an option marks it through the adapter's selectOption, then asks the hosting
 * StyleTestActivity to add the third step. Unlike the first step, this code passes no id to the
 * activity, so the choice goes only through selectOption. The init data must hold at least two
 * questions.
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
import com.fenrivik.i3dspace.adapter.StyleTest02FragmentAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.StyleTesting;

import java.util.ArrayList;

public class StyleTest02Fragment extends MyFragment {

	private GridView gridView;
	private ArrayList<StyleTesting> styleTestingList;
	private StyleTest02FragmentAdapter adapter;
	private TextView numberText;
	private TextView questionText;
	
	public static StyleTest02Fragment newInstance() {
		return new StyleTest02Fragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_style_test_02, null);
		gridView = (GridView) view.findViewById(R.id.fragment_style_test_02_grid);
		numberText = (TextView) view.findViewById(R.id.fragment_style2_test_01_text);
		questionText = (TextView) view.findViewById(R.id.fragment_style2_test_02_text);
		styleTestingList = AppConstant.appInitData.getStyleTestings();
		// Index 1 fixes this step's question; a list with fewer than two entries throws
		// IndexOutOfBoundsException.
		adapter = new StyleTest02FragmentAdapter(getActivity(), styleTestingList.get(1).getOptions());
		gridView.setAdapter(adapter);
		// Same label form as the first step: for example, id 2 shows "2、".
		numberText.setText(styleTestingList.get(1).getId() + "、");
		questionText.setText(styleTestingList.get(1).getQuestion());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The option is marked before the next fragment is added.
				adapter.selectOption(position);
				((StyleTestActivity) getActivity()).addFragment3();
			}
		});
		// Refreshes the grid once all setup is done.
		adapter.notifyDataSetChanged();
		return view;
	}
}
