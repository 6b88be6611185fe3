/*
 * Shows the products from the shared ActivityConstant.productsFragment list as swipeable pages,
 * with one ProductPagerAdapter page each, and keeps track of which page is selected. When the
 * activity is brought back with an onNewIntent extra of 3, it looks up the selected product's
 * fragment by product id in the adapter's static map of soft references and asks that fragment to
 * reload its comments. The back button and the system back key both go through
 * ActivityUtil.activityDestroy.
 */
package com.fenrivik.i3dspace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.ProductPagerAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.fragment.ProductFragment;
import com.fenrivik.i3dspace.util.ActivityUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ProductsDetailActivity extends MyActivity {
    private ViewPager viewpager;
    private View backView;
    ProductPagerAdapter sectionsPagerAdapter;
    /**
     * Index of the selected page; it stays 0 until the user swipes, which matches the ViewPager's
     * first page.
     */
    private int position;
    /**
     * Refers to the list object held by the static field when this activity is constructed; the
     * assignment does not copy it.
     */
    private ArrayList<Product> products = ActivityConstant.productsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen as 9 in the shared activity stack.
        ActivityConstant.activityStacks.add(Integer.valueOf(9)); //放进栈
        setContentView(R.layout.fragment_products);

        backView = findViewById(R.id.fragment_products_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();

            }
        });

        viewpager = (ViewPager) findViewById(R.id.products_pagers);
        // 之前打开的商品页属于已关闭的界面，不能再加进这个ViewPager
        ProductPagerAdapter.productFragments.clear();
        sectionsPagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), products);
        viewpager.setAdapter(sectionsPagerAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                ProductsDetailActivity.this.position=i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int onNewIntent = intent.getIntExtra("onNewIntent", -1);
        if (onNewIntent == 3) {
            SoftReference<ProductFragment> softReference = ProductPagerAdapter.productFragments.get(products.get(position).getId());
            // The entry is missing if the page's fragment was never created.
            if(softReference!=null){
                ProductFragment productFragment =softReference.get();
                // The garbage collector may already have cleared the soft reference, and then
                // nothing is refreshed.
                if(productFragment!=null){
                    productFragment.getComments();
                }
            }
        }
    }

    private void back() {
        ActivityUtil.activityDestroy(this);
    }

    @Override
    public void onBackPressed() {
        back();

    }
}
