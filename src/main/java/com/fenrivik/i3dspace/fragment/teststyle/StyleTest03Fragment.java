/*
 * Shows the third style-test question, entry 2 of getStyleTestings, with its options in gridView1.
 * Tapping an option marks it through the adapter's selectOption, then asks the hosting
 * StyleTestActivity to add the fourth step. The host must be a StyleTestActivity, and the init
 * data must hold at least three questions.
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
import com.fenrivik.i3dspace.adapter.StyleTest03FragmentAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.StyleTesting;

import java.util.ArrayList;

public class StyleTest03Fragment extends MyFragment {

	private GridView gridView1;
	private TextView numberText;
	private TextView questionText;
	private StyleTest03FragmentAdapter adapter1;
	private GridView gridView2;
	private ArrayList<StyleTesting> styleTestingList;

	public static StyleTest03Fragment newInstance() {
		return new StyleTest03Fragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_style_test_03, null);
		gridView1 = (GridView) view
				.findViewById(R.id.fragment_style_test_03_grid1);
		numberText = (TextView) view
				.findViewById(R.id.fragment_style3_test_01_text);
		questionText = (TextView) view
				.findViewById(R.id.fragment_style3_test_02_text);
		styleTestingList = AppConstant.appInitData.getStyleTestings();
		// Index 2 fixes this step's question; a list with fewer than three entries throws
		// IndexOutOfBoundsException.
		adapter1 = new StyleTest03FragmentAdapter(getActivity(),
				styleTestingList.get(2).getOptions());
		gridView1.setAdapter(adapter1);
		// The label is the question id plus "、"; for example, id 3 shows "3、".
		numberText.setText(styleTestingList.get(2).getId() + "、");
		questionText.setText(styleTestingList.get(2).getQuestion());
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The option is marked before the next step is added, so it is recorded when the
				// fourth fragment appears.
				adapter1.selectOption(position);

				((StyleTestActivity) getActivity()).addFragment4();

			}
		});

		return view;
	}
}
