/*
 * Shows the new-user guide as swipeable pages in a ViewPager, fed by a NewGuidePagerAdapter; the
 * fragment handles no clicks.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.NewGuidePagerAdapter;

public class NewGuideFragment extends MyFragment {

    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_guide, null);
        init();
        return view;
    }

    private void init() {
        initView();
        initAction();
    }

    private void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.fragment_new_guide_viewpager);
        // The adapter gets the activity-level manager from getFragmentManager rather than this
        // fragment's child manager, so the guide pages are managed there.
        NewGuidePagerAdapter adapter = new NewGuidePagerAdapter(getFragmentManager());
        viewPager.setAdapter(adapter);
        System.out.println(this.getClass().getSimpleName());
    }

    private void initAction() {
    }
}
