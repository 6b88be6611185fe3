/*
 * Three-panel rating flow. gradeView offers good or bad; picking one hides it and shows the
 * matching follow-up panel. Confirming either panel hides the fragment's whole root view and
 * resets to the choice panel, so the next display starts there. The bad panel can also send the
 * user on to pick a daren.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.util.ActivityUtil;

public class GradeFragment extends MyFragment {
	
	View gradeView;
	View gradeGoodView;
	View gradeBadView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_grade, null);
		init();
		return view;
	}
	
	private void init() {
		initView();
		initAction();
	}
	
	private void initView() {
		gradeView = view.findViewById(R.id.grade_view);
		gradeGoodView = view.findViewById(R.id.grade_good_view);
		gradeBadView = view.findViewById(R.id.grade_bad_view);
		view.findViewById(R.id.grade_bad).setOnClickListener(clickListener);
		view.findViewById(R.id.grade_bad_ok).setOnClickListener(clickListener);
		view.findViewById(R.id.grade_bad_select_daren).setOnClickListener(clickListener);
		view.findViewById(R.id.grade_good).setOnClickListener(clickListener);
		view.findViewById(R.id.grade_good_ok).setOnClickListener(clickListener);
	}
	
	private void initAction() {
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A single listener handles all five buttons by switching on the tapped view's id.
			switch(v.getId()) {
			case R.id.grade_good:
				gradeGoodView.setVisibility(View.VISIBLE);
				gradeView.setVisibility(View.GONE);
				break;
			case R.id.grade_bad:
				gradeBadView.setVisibility(View.VISIBLE);
				gradeView.setVisibility(View.GONE);
				break;
			case R.id.grade_good_ok:
				// Hides the fragment's root view without removing the fragment, after which the
				// panels are reset below.
				view.setVisibility(View.GONE);
				gradeGoodView.setVisibility(View.GONE);
				gradeView.setVisibility(View.VISIBLE);
				break;
			case R.id.grade_bad_ok:
				view.setVisibility(View.GONE);
				gradeBadView.setVisibility(View.GONE);
				gradeView.setVisibility(View.VISIBLE);
				break;
			case R.id.grade_bad_select_daren:
				view.setVisibility(View.GONE);
				gradeBadView.setVisibility(View.GONE);
				gradeView.setVisibility(View.VISIBLE);
				// Navigation happens only after the panels have been reset.
				ActivityUtil.selectDaren(getActivity());
				break;
			}
		}
	};
}
