/*
 * One page of a new-user guide with four images. The factory stores the page position in the
 * arguments. onCreateView reads it back before inflating, and initView picks the image from it.
 * Only the last page shows a button, which asks the host MainActivity to remove the guide.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;

public class ItemNewGuideFragment extends MyFragment {
	
	ImageView imageView;
	Button button;
	int position = 0;
	
	/**
	 * Position picks the guide image: 0 to 3 are known, and any other value leaves the image unset
	 * with the button hidden. It is kept in the arguments, which a recreated page gets back.
	 */
	public static ItemNewGuideFragment newFragment(int position) {
		ItemNewGuideFragment fragment = new ItemNewGuideFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		fragment.setArguments(arguments);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is set only by newFragment, so an instance built with the plain
		// constructor would throw here.
		position = getArguments().getInt("position");
		view = inflater.inflate(R.layout.item_new_guide, null);
		init();
		return view;
	}
	
	private void init() {
		initView();
		initAction();
	}
	
	private void initView() {
		imageView = (ImageView) view.findViewById(R.id.item_new_guide_imageview);
		button = (Button) view.findViewById(R.id.item_new_guide_button);
		// Hidden first, so case 3 is the only one that shows it.
		button.setVisibility(View.GONE);
		switch(position) {
			case 0:
				imageView.setImageResource(R.drawable.guide_01);
				break;
			case 1:
				imageView.setImageResource(R.drawable.guide_02);
				break;
			case 2:
				imageView.setImageResource(R.drawable.guide_03);
				break;
			case 3:
				imageView.setImageResource(R.drawable.guide_04);
				button.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	private void initAction() {
		// Attached on every page, but clickable only on page 3, where the button is visible; the
		// cast requires the host to be MainActivity.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).removeNewGuideFragment();
			}
		});
	}
}
