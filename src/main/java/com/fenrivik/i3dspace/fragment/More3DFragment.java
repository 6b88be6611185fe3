/*
 * Shows a product list with pull-to-refresh paging beside a grid of four menu tabs, whose panels
 * are child fragments created the first time each tab is chosen. Products come as a ready list, or
 * from a Category that caches its own list and request params, or from a request posted with
 * HttpUtil. The reply to that request reaches the handler and is parsed into the list one page at
 * a time. The params map, startIndex and category are shared by the setters, the pull listeners
 * and parseProducts, and a null params turns paging off. Views are built in onCreateView, so
 * setCategory and setNullTab need that to have run first.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.adapter.MenuGridAdapter;
import com.fenrivik.i3dspace.adapter.ProductListAdapter;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.constant.TabConstant;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.Tab;
import com.fenrivik.i3dspace.fragment.menu.BgFragment;
import com.fenrivik.i3dspace.fragment.menu.MoreFragment;
import com.fenrivik.i3dspace.fragment.menu.SuitFragment;
import com.fenrivik.i3dspace.fragment.menu.VisualizeFragment;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class More3DFragment extends MyFragment {
    /**
     * The tab whose panel is visible; it is null before any selection and after setNullTab, and
     * selectMenu hides it when another tab is chosen.
     */
    private Tab selectTab;
    private GridView menuGrid;
    MenuGridAdapter menuGridAdapter;
    private ArrayList<Tab> menuTabs;

    private SuitFragment suitFragment;
    private VisualizeFragment visualizeFragment;
    private BgFragment bgFragment;
    private MoreFragment moreFragment;

    private ListView listView;
    private PullToRefreshView pullView;
    ProductListAdapter productListAdapter;
    private Category category;
    private ArrayList<Product> products;
    /**
     * Request params for the goods list; while null, both pull listeners fetch nothing.
     */
    HashMap<String, Object> params;

    /**
     * Made with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment, and replies are handled there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 10016: response of the goods list request
            if (msg.what == MessageIdConstant.GOODS_GET_LIST) {
                // arg1 decides in parseProducts whether the reply replaces the list or is appended
                // to it.
                parseProducts(msg.obj.toString(), msg.arg1);
            }
        }
    };

    /**
     * Only stores the list and params; nothing is shown until onCreateView builds the views and
     * initView passes the list to setListAdapter.
     */
    public static More3DFragment newFragment(ArrayList<Product> products, HashMap<String, Object> params) {
        More3DFragment more3DFragment = new More3DFragment();
        more3DFragment.products = products;
        more3DFragment.params = params;
        return more3DFragment;
    }

    /**
     * Index of the tab opened first; 3 makes the More panel the first one shown.
     */
    private int selectPosition = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_3d_more, null);
        init();
        return view;
    }

    private void init() {
        // Each Tab carries its own selected flag and panel fragment, and selectMenu keeps its
        // state in them.
        menuTabs = TabConstant.getMainMenus();
        initView();
        initAction();
    }

    /**
     * Guards setListAdapter: before initView runs, listView and pullView are still null, so only
     * the list is stored.
     */
    private boolean viewed = false;

    private void initView() {
        listView = (ListView) view.findViewById(R.id.fragment_tryon_list);
        menuGrid = (GridView) view.findViewById(R.id.main_menu);
        initPullView();
        // Must be set before setListAdapter so the products passed to newFragment reach the list
        // on first creation; the params given with them still page that list.
        viewed = true;
        // setListAdapter nulls params, so they are saved here and put back after it returns.
        HashMap<String, Object> givenParams = params;
        setListAdapter(products);
        params = givenParams;
    }

    private void initAction() {
        menuGridAdapter = new MenuGridAdapter(getActivity(), menuTabs);
        menuGrid.setAdapter(menuGridAdapter);

        view.findViewById(R.id.view_3d_capture).setOnClickListener(clickListener);
        view.findViewById(R.id.view_3d_back).setOnClickListener(clickListener);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMenu(position);
            }
        });
        // Applies the position recorded by an earlier selectTab call, or the default 3.
        selectTab(selectPosition);
    }

    /**
     * The static setPosition needs no instance, so the position is recorded even before the More
     * panel exists; a live panel is also switched at once.
     */
    public void setMoreTab(int position) {
        MoreFragment.setPosition(position);
        if (moreFragment != null) {
            moreFragment.selectTab(position);
        }
    }

    public void selectTab(int position) {
        selectPosition = position;
        // Before the view is built, only the position is recorded; initAction applies it later.
        if (menuTabs != null && menuGridAdapter != null) {
            selectMenu(selectPosition);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_3d_back:
                    ((MainActivity) getActivity()).showOneSuit();
                    break;
                case R.id.view_3d_capture:
                    ((MainActivity) getActivity()).showCaptureProgress("正在截屏，请稍候");
                    break;
            }
        }
    };

    /**
     * Does nothing when the tab is already selected. A panel is created only on its tab's first
     * selection and reused after that, and positions outside 0 to 3 get no panel. Example: from
     * the default tab 3, tapping 0 creates VisualizeFragment, shows it, hides the More panel,
     * clears tab 3's flag and redraws the grid.
     */
    public void selectMenu(int position) {
        Tab tab = menuTabs.get(position);
        if (!tab.isSelected()) {
            tab.setSelected(true);
            if (tab.getFragment() == null) {
                switch (position) {
                    case 0:
                        addVisualizeFragment(tab);
                        break;
                    case 1:
                        addSuitFragment(tab);
                        break;
                    case 2:
                        addBgFragment(tab);
                        break;
                    case 3:
                        addMoreFragment(tab);
                        break;
                }
            }
            if (tab.getFragment() != null) {
                tab.getFragment().setViewState(View.VISIBLE);
            }

            if (selectTab != null) {
                selectTab.setSelected(false);
                if (selectTab.getFragment() != null) {
                    selectTab.getFragment().setViewState(View.GONE);
                }
            }

            selectTab = tab;
            menuGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Attaches the panel to menu_main_container through the activity-level fragment manager, and
     * stores it on the tab so later selections reuse it.
     */
    private void addVisualizeFragment(Tab tab) {
        visualizeFragment = new VisualizeFragment();
        FragmentUtil.addFragment(getFragmentManager(), R.id.menu_main_container, visualizeFragment, "visualizeFragment");
        tab.setFragment(visualizeFragment);
    }

    private void addSuitFragment(Tab tab) {
        suitFragment = new SuitFragment();
        FragmentUtil.addFragment(getFragmentManager(), R.id.menu_main_container, suitFragment, "suitFragment");
        tab.setFragment(suitFragment);
    }

    private void addMoreFragment(Tab tab) {
        moreFragment = new MoreFragment();
        FragmentUtil.addFragment(getFragmentManager(), R.id.menu_main_container, moreFragment, "moreFragment");
        tab.setFragment(moreFragment);
    }

    private void addBgFragment(Tab tab) {
        bgFragment = new BgFragment();
        FragmentUtil.addFragment(getFragmentManager(), R.id.menu_main_container, bgFragment, "bgFragment");
        tab.setFragment(bgFragment);
    }

    /**
     * Showing a ready list drops the category and params, so pulls fetch nothing until setParams
     * or setCategory gives new params. Both spinners are closed in case a pull was running.
     */
    public void setListAdapter(ArrayList<Product> list) {
        this.products = list;
        category = null;
        params = null;
        if (viewed) {
            pullView.onFooterRefreshComplete();
            pullView.onHeaderRefreshComplete();
            productListAdapter = new ProductListAdapter(getActivity(), list);
            listView.setAdapter(productListAdapter);
        }
    }

    /**
     * params must hold an Integer under start_index, because it is unboxed into startIndex. The
     * request is sent at once, and when start_index is 0 its reply replaces the list.
     */
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
        startIndex = (Integer) params.get("start_index");
        getGoods();
    }

    /**
     * A category seen before shows its cached list with no request, and only one without products
     * triggers a fetch. pullView and listView are used without the viewed check, so the views must
     * already exist.
     */
    public void setCategory(Category category) {
        this.category = category;
        products = category.getProducts();
        params = category.getParams();
        if (params != null) {
            startIndex = (Integer) params.get("start_index");
        }

        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        productListAdapter = new ProductListAdapter(getActivity(), products);
        listView.setAdapter(productListAdapter);
        if (products == null) {
            getGoods();
        }
    }

    /**
     * startIndex is the start_index this reply was asked for.
     */
    private void parseProducts(String json, int startIndex) {
        // The spinners are closed before parsing, so they stop even when the JSON is bad.
        pullView.onFooterRefreshComplete();
        pullView.onHeaderRefreshComplete();
        try {

            // A first-page reply starts a new list and adapter, so a header refresh drops the old
            // items. This runs before parsing, so a bad first page leaves the list empty.
            if (startIndex == 0) {
                products = new ArrayList<>();
                productListAdapter = new ProductListAdapter(getActivity(), products);
                listView.setAdapter(productListAdapter);
            }

            ArrayList<Product> list = ParseProducts.parseProducts(json);
            products.addAll(list);
            productListAdapter.notifyDataSetChanged();
            // Writing the merged list back to the category lets setCategory show it later without
            // a request.
            if (category != null) {
                category.setProducts(products);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TipUtil.showToast(getActivity(), "获取商品失败");
        }
    }

    private void initPullView() {
        pullView = (PullToRefreshView) view.findViewById(R.id.view_3d_products_scroll);

        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            public void onFooterRefresh(PullToRefreshView view) {
                // The spinner is closed at once rather than when the reply arrives; parseProducts
                // closes it again.
                pullView.onFooterRefreshComplete();
                if (params != null) {
                    // With 8 per page, start indexes go 0, 8, 16; startIndex advances before the
                    // request is sent. With no first page yet, the pull asks for it again.
                    if (products != null) {
                        startIndex += countOnePage;
                    }
                    setCollectionParams(startIndex);
                    getGoods();
                }
            }
        });
        pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            public void onHeaderRefresh(PullToRefreshView view) {
                pullView.onHeaderRefreshComplete();
                if (params != null) {
                    // Resetting to 0 makes parseProducts replace the list with the reply.
                    setCollectionParams(startIndex = 0);
                    getGoods();
                }
            }
        });

    }


    private int countOnePage = 8;
    private int startIndex = 0;

    private void setCollectionParams(int newIndex) {
        // Changes the map in place, so the next getGoods sends the new index.
        params.put("start_index", newIndex);
    }

    private void getGoods() {
        // Posts the current params; the reply comes back to the handler under GOODS_GET_LIST.
        HttpUtil.postHttpResponse(params, handler, MessageIdConstant.GOODS_GET_LIST);
    }

    /**
     * Leaves no tab selected and hides its panel, so selecting any tab again, even the one just
     * cleared, shows its panel. Needs the grid adapter set up by initAction.
     */
    public void setNullTab() {
        if (selectTab != null) {
            selectTab.setSelected(false);
            if (selectTab.getFragment() != null) {
                selectTab.getFragment().setViewState(View.GONE);
            }
        }
        selectTab = null;
        menuGridAdapter.notifyDataSetChanged();
    }
}
