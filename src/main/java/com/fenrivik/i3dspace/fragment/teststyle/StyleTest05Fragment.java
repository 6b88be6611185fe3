/*
 * Final style-test screen with a save button and a redo button. Save calls the hosting
 * StyleTestActivity's saveStyleTestLogined directly when a user is signed in. Otherwise it opens a
 * dialog with three choices, which go to saveStyleTestByLogin, saveStyleTestByRegister or
 * saveStyleTestBySelectDaren. Redo sends the host back to the first step with addFragment1. The
 * dialog is built on first use and reused after that.
 */
package com.fenrivik.i3dspace.fragment.teststyle;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.StyleTestActivity;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.entity.StyleTesting;

import java.util.ArrayList;

public class StyleTest05Fragment extends MyFragment {

	private Button buttonSave;
	private Button buttonReset;
	private ArrayList<StyleTesting> styleTestingList;
	private LayoutInflater inflater1;
	Dialog dialog;
	View dialogView;
	private Button xuanxiang1;
	private Button xuanxiang2;
	private Button xuanxiang3;

	public static StyleTest05Fragment newInstance() {
		return new StyleTest05Fragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_style_test_05, null);

		// This inflater is kept so that showPopupWindow can build the dialog later.
		inflater1 = getActivity().getLayoutInflater();
		// 保存
		buttonSave = (Button) view
				.findViewById(R.id.fragment_style_test_05_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null AppConstant.user means no one is signed in, so the choice dialog is shown
				// instead of saving.
				if (AppConstant.user != null) {
					((StyleTestActivity) getActivity())
							.saveStyleTestLogined();
				} else {
					showPopupWindow(v);
				}
			}
		});
		// 重做
		buttonReset = (Button) view
				.findViewById(R.id.fragment_style_test_05_reset);
		buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((StyleTestActivity) getActivity()).addFragment1();
			}
		});

		return view;
	}

	/**
	 * Builds the dialog, its view and its three listeners only while dialog is null, so later
	 * calls just show the same instance again.
	 */
	private void showPopupWindow(View parent) {

		if (dialog == null) {
			// Uses the app's dialog style resource; the inflated item_pop_lists view becomes its
			// content.
			dialog = new Dialog(getActivity(), R.style.dialog);
			dialogView = inflater1.inflate(R.layout.item_pop_lists, null);
			dialog.setContentView(dialogView);
			xuanxiang1 = (Button) dialogView.findViewById(R.id.button1);
			xuanxiang2 = (Button) dialogView.findViewById(R.id.button2);
			xuanxiang3 = (Button) dialogView.findViewById(R.id.button3);
			xuanxiang1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the host is called, so it does not stay open
					// over whatever the host shows next.
					dialog.dismiss();
					((StyleTestActivity) getActivity()).saveStyleTestByLogin();
				}
			});
			xuanxiang2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					((StyleTestActivity) getActivity()).saveStyleTestByRegister();
				}
			});
			xuanxiang3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					((StyleTestActivity) getActivity()).saveStyleTestBySelectDaren();
				}
			});
		}
		dialog.show();
	}
}
