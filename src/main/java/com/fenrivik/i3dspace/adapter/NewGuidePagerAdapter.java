/*
 * Supplies four guide pages to a pager. Each ItemNewGuideFragment is built from its position and
 * cached in a map of soft references keyed by that position.
 */
package com.fenrivik.i3dspace.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenrivik.i3dspace.fragment.ItemNewGuideFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class NewGuidePagerAdapter extends FragmentPagerAdapter {


    private HashMap<Integer, SoftReference<ItemNewGuideFragment>> fragments = new HashMap<Integer, SoftReference<ItemNewGuideFragment>>();

    public NewGuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public ItemNewGuideFragment getItem(int position) {
    	// A cached fragment is reused only while the garbage collector has not cleared its soft
    	// reference; otherwise a new one is built and replaces the map entry.
    	SoftReference<ItemNewGuideFragment> sr = fragments.get(position);
    	ItemNewGuideFragment fragment = null;
    	if (sr != null) {
    		fragment = sr.get();
    		if (fragment != null) {
    			return fragment;
    		}
    	}
        fragment = ItemNewGuideFragment.newFragment(position);
        fragments.put(position, new SoftReference<ItemNewGuideFragment>(fragment));
        return fragment;
    }

    @Override
    public int getCount() {
		// The page count is fixed, so getItem is asked only for positions 0 to 3.
		return 4;
    }
    
    
    

}
