/*
 * Shows a goods list for the topic main_a in a pull-to-refresh panel two fifths of the screen
 * wide, beside a weather line, a wearing text, a daren icon and a star icon. init builds the views
 * and listeners and then requests the first page. Each reply reaches the handler, which parses it
 * and passes it to setListAdapter. startIndex is shared by the pull listeners, getMainGoods and
 * setListAdapter: it picks the page requested and whether a reply replaces the list or extends it.
 * The public setters write into views made by initView, so they need onCreateView to have run.
 */
package com.fenrivik.i3dspace.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.adapter.OneSuitListAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.constant.StarConstant;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSuitFragment extends MyFragment {
    private ListView listView;
    OneSuitListAdapter oneSuitListAdapter;
    private ArrayList<Product> products;
    private PullToRefreshView pullView;
    private RelativeLayout.LayoutParams listViewLayoutParams;

    private TextView textViewWearing;
    private TextView textViewWeather;
    private ImageView imageViewDarenIcon;
    private ImageView starIcon;
    private View toWeb;

    /**
     * Both spinners are closed before parsing, and a JSONException is only logged, so the list
     * stays as it was.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 10016: response of the goods list request
            if (msg.what == MessageIdConstant.GOODS_GET_LIST) {
                try {
                    pullView.onFooterRefreshComplete();
                    pullView.onHeaderRefreshComplete();
                    setListAdapter(ParseProducts.parseProducts(msg.obj.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one_suit, null);
        init();
        return view;
    }

    /**
     * getMainGoods runs last because its reply needs listView from initView, and it creates params
     * before any pull can call setGoodListParams.
     */
    private void init() {
        initView();
        initPullView();
        initAction();
        setStarIcon();
        getMainGoods();
    }

    private void initPullView() {
        pullView = (PullToRefreshView) view.findViewById(R.id.fragment_onesuit_pullview);
        listViewLayoutParams = (RelativeLayout.LayoutParams) pullView.getLayoutParams();
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 2 / 5 = 432 pixels. The cast
        // needs the pull view to sit in a RelativeLayout.
        listViewLayoutParams.width = MyActivity.screenWidth * 2 / 5;
        pullView.setLayoutParams(listViewLayoutParams);
        pullView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            public void onFooterRefresh(PullToRefreshView view) {
                pullView.onFooterRefreshComplete();
                // The request params are rebuilt from startIndex in getMainGoods, so updating the
                // field is what moves the page; with no first page yet, the pull asks for it again.
                if (products != null) {
                    startIndex += countOnePage;
                }
                // This writes into the previous params map, which getMainGoods then replaces.
                setGoodListParams(startIndex);
                getMainGoods();
            }
        });
        pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            public void onHeaderRefresh(PullToRefreshView view) {
                pullView.onHeaderRefreshComplete();
                // With startIndex at 0, setListAdapter replaces the list instead of appending to
                // it.
                setGoodListParams(startIndex = 0);
                getMainGoods();
            }
        });
    }

    private void setGoodListParams(int newIndex) {
        params.put("start_index", newIndex);
    }

    private HashMap<String, Object> params;

    /**
     * Uses the startIndex current at call time, so a call from outside requests the page last
     * paged to.
     */
    public void getMainGoods() {
        params = HttpParamsConstant.getGoodListParams("topic", "main_a", startIndex, countOnePage);
        HttpUtil.postHttpResponse(params, handler, MessageIdConstant.GOODS_GET_LIST);
    }

    private int countOnePage = 8;
    private int startIndex = 0;

    private void initView() {
        listView = (ListView) view.findViewById(R.id.fragment_one_suit_list);
        textViewWeather = (TextView) view.findViewById(R.id.fragment_one_suit_weather);
        textViewWearing = (TextView) view.findViewById(R.id.fragment_one_suit_wearing);
        imageViewDarenIcon = (ImageView) view.findViewById(R.id.fragment_one_suit_daren_icon);
        starIcon = (ImageView) view.findViewById(R.id.main_star_icon);
        toWeb = view.findViewById(R.id.main_to_web);
        // Both click handlers cast the host to MainActivity, so this fragment works only inside
        // that activity.
        toWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addStarFragment();
            }
        });

        textViewWearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addGradeFragment();
            }
        });
    }

    private void initAction() {

    }

    /**
     * Chooses by startIndex when the reply is handled, not by the index the request was sent with.
     * Example: after two footer pulls startIndex is 16, so the reply is appended after the items
     * shown; a header pull sets 0 and the reply becomes the new list.
     */
    public void setListAdapter(ArrayList<Product> list) {
        if (startIndex == 0) {
            products = list;
            oneSuitListAdapter = new OneSuitListAdapter(getActivity(), products);
            listView.setAdapter(oneSuitListAdapter);
        } else {
            products.addAll(list);
            oneSuitListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until the first reply has been shown.
     */
    public ArrayList<Product> getProducts() {
        return products;
    }

    /**
     * temp2 goes before the tilde and temp1 after it, so
     * {"weatherinfo":{"city":"A","temp1":"3","temp2":"9"}} shows "A 9~3". A missing key throws
     * JSONException, which is logged, and the text is left unchanged.
     */
    public void setWeather(String weatherJson) {
        try {
            JSONObject jsonObject = new JSONObject(weatherJson).getJSONObject("weatherinfo");
            String city = jsonObject.getString("city");
            String low = jsonObject.getString("temp1");
            String high = jsonObject.getString("temp2");
            textViewWeather.setText(city + " " + high + "~" + low);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setWearing(String wearing) {
        textViewWearing.setText(wearing);
    }

    public void setDarenIcon(String url) {
        // The image is requested at 122 by 122 with a corner value of 61, half that side. Each
        // call replaces both listeners, and the click reads the daren id when tapped, not when
        // set.
        BitmapUtil.setBitmapCorner(imageViewDarenIcon, StringUtil.parseImageUrl(url, 122, 122), 61);
        imageViewDarenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toDarenZone(getActivity(), AppConstant.appInitData.getDarenId());
            }
        });
        imageViewDarenIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityUtil.selectDaren(getActivity());
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
    }

    public void setStarIcon() {
        // AppConstant.starIndex must be a valid index into the star list; calling this again after
        // it changes updates the icon.
        int id = StarConstant.getStars().get(AppConstant.starIndex).getIconResId();
        starIcon.setImageResource(id);
    }
}
