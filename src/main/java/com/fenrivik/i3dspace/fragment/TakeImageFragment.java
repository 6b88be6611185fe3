/*
 * Shows a three-button panel for getting a picture. Capture and select each call
 * ActivityUtil.TakeImage with their own request code, while cancel or a tap on the panel itself
 * only hides it. Every path hides the panel first with GONE, which keeps the view in place so it
 * can be shown again by making the root visible.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;

public class TakeImageFragment extends MyFragment {


	private Button iconCapture;
	private Button iconSelect;
	private Button iconCancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_take_image, null);
		init();
		return view;
	}

	private void init() {
		initView();
		initAction();
	}

	private void initView() {
		// A tap on the panel outside the buttons closes it, as cancel does.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
			}
		});
		iconCancel = (Button) view.findViewById(R.id.user_info_icon_cancel);
		iconCapture = (Button) view.findViewById(R.id.user_info_icon_capture);
		iconSelect = (Button) view.findViewById(R.id.user_info_icon_select);


		iconCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
			}
		});
		iconCapture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				// Capture and select differ only in the request code passed here; the activity and
				// the last argument are the same.
				ActivityUtil.TakeImage(getActivity(),
						MessageIdConstant.TAKE_PICTURE_REQUEST, 7);
			}
		});
		iconSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				ActivityUtil.TakeImage(getActivity(),
						MessageIdConstant.SELECT_PICTURE_REQUEST, 7);
			}
		});
	}

	private void initAction() {
	}

}
