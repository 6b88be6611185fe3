/*
 * Serves one ProductFragment per product to a pager. Fragments are cached in a static map of soft
 * references keyed by product id, so every instance of this adapter shares the cache.
 */
package com.fenrivik.i3dspace.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.fragment.ProductFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ProductPagerAdapter extends FragmentPagerAdapter {

	public static HashMap<Integer, SoftReference<ProductFragment>> productFragments = new HashMap<Integer, SoftReference<ProductFragment>>();
	private ArrayList<Product> products;

	public ProductPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public ProductPagerAdapter(FragmentManager fm, ArrayList<Product> products) {
		super(fm);
		this.products = products;
	}

	@Override
	public ProductFragment getItem(int position) {
		// The lookup is by product id, so the same product reached at another position, or through
		// another adapter instance, returns the fragment already built while its soft reference
		// holds.
		SoftReference<ProductFragment> sr = productFragments.get(products.get(position).getId());
		ProductFragment productFragment = null;
		if (sr != null) {
			productFragment = sr.get();
			if (productFragment != null) {
				return productFragment;
			}
		}
		// A new fragment receives both its position and the whole product list, and is then cached
		// under the product's id.
		productFragment = ProductFragment.newInstance(position, products);
		productFragments.put(products.get(position).getId(), new SoftReference<ProductFragment>(productFragment));
		return productFragment;
	}

	@Override
	public int getCount() {
		return products.size();
	}

}
