/*
 * Shows one daren's zone: a header filled from a detail request, a follow button, and three tabbed
 * fragments that share one content container. onCreate resolves the daren id, initView builds the
 * tab grid, and initAction posts the detail request and adds the secret fragment. HttpUtil replies
 * arrive on the handler, which fills the header through parseDarenDetail or applies a follow
 * change through parseAddDaren. The follow button only gets its listener once the detail reply has
 * set daren. Each tab's fragment is created on its first click and after that is only shown or
 * hidden, and back hands the final follow state to MainActivity.
 */
package com.fenrivik.i3dspace.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.TopTabMenuGridAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.constant.TabConstant;
import com.fenrivik.i3dspace.entity.Daren;
import com.fenrivik.i3dspace.entity.Tab;
import com.fenrivik.i3dspace.fragment.ProductsWaterFallFragment;
import com.fenrivik.i3dspace.fragment.SharesWaterFallFragment;
import com.fenrivik.i3dspace.fragment.daren.DarenSecretFragment;
import com.fenrivik.i3dspace.json.ParseDaren;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DarenZoneActivity extends MyActivity {

    /**
     * Key callers use to pass the daren id; onCreate copies the value into
     * ActivityConstant.darenZoneId so that later launches without it reuse the same id.
     */
    public final static String DarenIdKey = "darenId";

    private ImageView userIcon;
    private TextView userName;
    private TextView userNumber;
    private TextView userIntro;
    private Button attentionText;

    private GridView tabGrid;

    private String darenId;

    /**
     * Each of these stays null until its add method first runs, and that null check is how the add
     * methods put a fragment into the container at most once.
     */
    ProductsWaterFallFragment collectionFragment;
    DarenSecretFragment darenSecretFragment;
    SharesWaterFallFragment sharesFragment;

    /**
     * Tab whose fragment is currently visible; the click listener hides this tab's fragment before
     * it shows the newly chosen one.
     */
    private Tab selectedTabMenu;

    private ArrayList<Tab> tabMenus;
    private TopTabMenuGridAdapter tabMenuGridAdapter;

    /**
     * Set only by parseDarenDetail and read by the follow handlers and by back, so before the
     * detail reply arrives back sends no state or id.
     */
    Daren daren;

    /**
     * Built with the no-argument constructor while the activity is being created, so it runs on
     * the main thread's looper and its callbacks may update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 10138 carries the detail response requested in initAction; daren stays null
            // until it arrives, so the attention button's listener is only set up after this
            // message.
            if (msg.what == MessageIdConstant.DAREN_GET) {
                parseDarenDetail(msg.obj.toString());
            }
            // The delete request sent with 10068 and the add request sent with 10067 both end in
            // parseAddDaren, which does not check which of the two replies it received.
            if (msg.what == 10068) {
                try {
                    parseAddDaren((String) msg.obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (msg.what == 10067) {
                try {
                    parseAddDaren((String) msg.obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * On ret 0 this flips the follow state, taking the direction from daren's current flag: "0"
     * becomes "1" and any other value becomes "0". The button is then restyled the same way
     * parseDarenDetail styles it. Any other ret changes nothing and shows no toast, and a missing
     * ret throws to the handler, which only logs it.
     */
    private void parseAddDaren(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int ret = jsonObject.getInt("ret");
        if (ret == 0) {
            if (daren.getIsCollected().equals("0")) {
                TipUtil.showToast(getApplicationContext(), "关注达人成功");
                daren.setIsCollected("1");
                /**
                 * 更改关注状态
                 * */
                attentionText.setText("取消关注");
                attentionText.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
                attentionText.setTextColor(Color.rgb(255, 255, 255));
            } else {
                TipUtil.showToast(getApplicationContext(), "取消关注达人成功");
                daren.setIsCollected("0");
                /**
                 * 更改未关注状态
                 * */
                attentionText.setText("+关注");
                attentionText.setBackgroundResource(R.drawable.custom_bg);
                attentionText.setTextColor(Color.rgb(47, 47, 47));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pushes 5 before super.onCreate; back later sends the same value 5 to MainActivity under
        // the onNewIntent key.
        ActivityConstant.activityStacks.add(5);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daren_zone);


        // Back from the 3D room ActivityUtil.mainResume starts the zone with a bare Intent; it then
        // shows the daren it showed last.
        if (getIntent().hasExtra(DarenIdKey)) ActivityConstant.darenZoneId = getIntent().getStringExtra(DarenIdKey);
        // Stays null if no id has ever been passed, and in that case each add*Fragment method does
        // nothing.
        darenId = ActivityConstant.darenZoneId;

        init();
    }

    private void init() {
        initView();
        initAction();
    }

    private void initView() {
        findViewById(R.id.daren_zone_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tabGrid = (GridView) findViewById(R.id.daren_zone_tab_grid);

        /**
         * item 添加点击事件
         */
        tabMenus = TabConstant.getDarenZoneTabMenus();
        // Index 2 is the secret tab, which initAction adds first, so it starts as the selected
        // menu without a click.
        selectedTabMenu = tabMenus.get(2);


        tabMenuGridAdapter = new TopTabMenuGridAdapter(this, tabMenus);
        tabGrid.setAdapter(tabMenuGridAdapter);
        // A click on the tab that is already selected is ignored. Otherwise the tab's fragment is
        // created if needed, the old tab is deselected and its fragment hidden, the new tab's
        // fragment is shown, and the grid is refreshed so it reflects the new selection flags.
        tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tab menu = tabMenus.get(position);
                if (!menu.isSelected()) {
                    // Each add method stores its fragment on the tab at the same index it handles
                    // here, so the getFragment calls below find it; any other position creates
                    // nothing.
                    switch (position) {

                        case 0: {
                            addSharesFragment();
                        }
                        break;


                        case 1: {
                            addCollectionFragment();

                        }
                        break;
                        case 2: {

                            addDarenSecretFragment();

                        }
                        break;
                    }

                    if (selectedTabMenu != null) {
                        selectedTabMenu.setSelected(false);
                        if (selectedTabMenu.getFragment() != null)
                            selectedTabMenu.getFragment().setViewState(View.GONE);
                    }

                    menu.setSelected(true);


                    // This is null when darenId was null and no fragment could be made; the tab is
                    // still marked as selected.
                    if (menu.getFragment() != null) {
                        menu.getFragment().setViewState(View.VISIBLE);

                    }

                    tabMenuGridAdapter.notifyDataSetChanged();

                    selectedTabMenu = menu;
                }
            }
        });
    }

    private void initAction() {
        // A logged-out user is sent as an empty user id rather than skipping the request.
        String loginUserId = (AppConstant.user == null ? "" : AppConstant.user.getId());

        HttpUtil.postHttpResponse(
                HttpParamsConstant.getDarenDetailParams(darenId, loginUserId),
                handler, MessageIdConstant.DAREN_GET);

        // Added at once, without waiting for the detail reply, because it only needs darenId.
        addDarenSecretFragment();
    }

    /**
     * Views are looked up here rather than in initView, so userName, attentionText and the others
     * stay null until a valid response is parsed. A response without "data" is only logged and
     * leaves the header blank.
     */
    private void parseDarenDetail(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            daren = ParseDaren.parseDaren(data);
            userName = (TextView) findViewById(R.id.daren_zone_user_name);
            userIcon = (ImageView) findViewById(R.id.daren_zone_user_icon);
            userNumber = (TextView) findViewById(R.id.daren_zone_attention_number);
            userIntro = (TextView) findViewById(R.id.daren_zone_intro);
            attentionText = (Button) findViewById(R.id.daren_zone_attention_text);
            userName.setText(daren.getNick());
            // Requests a 122 by 122 image and passes 61, half of 122, as the corner value.
            BitmapUtil.setBitmapCorner(userIcon,
                    StringUtil.parseImageUrl(daren.getIconUrl(), 122, 122), 61);
            userIntro.setText(daren.getMotto());
            userNumber.setText(String.valueOf(daren.getNumber()) + "人关注");
            attentionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in user no request is sent; the helper is called with 3 and
                    // a toast asks the user to log in.
                    if (AppConstant.user == null) {
                        ActivityUtil.nullLoginedUserId(DarenZoneActivity.this, 3);
                        TipUtil.showToast(getApplicationContext(), "请您先登录");
                    } else {
                        // The current flag decides the request: "1" sends a delete with 10068, and
                        // any other value sends an add with 10067, both with the type "daren".
                        if (daren.getIsCollected().equals("1")) {
                            HttpUtil.postHttpResponse(
                                    HttpParamsConstant.getDeleteCollectParams(AppConstant.user.getId(),
                                            "daren", darenId),handler,10068);
                        } else {
                            HttpUtil.postHttpResponse(
                                    HttpParamsConstant.getAddCollectParams(AppConstant.user.getId(),
                                            "daren", darenId),handler,10067);
                        }


                    }
                }
            });
            // These are the same two styles parseAddDaren applies, chosen here from the
            // isCollected value the server returned.
            if (daren.getIsCollected().equals("1")) {
                attentionText.setText("取消关注");
                attentionText.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
                attentionText.setTextColor(Color.rgb(255, 255, 255));
            } else {
                attentionText.setText("+关注");
                attentionText.setBackgroundResource(R.drawable.custom_bg);
                attentionText.setTextColor(Color.rgb(47, 47, 47));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addCollectionFragment() {
        // After the first call, repeat clicks reuse this fragment, and the tab listener only shows
        // or hides it.
        if (darenId != null && collectionFragment == null) {
            HashMap<String, Object> params = HttpParamsConstant.getGoodListParams(
                    "collected", darenId, 0, 8);
            collectionFragment = ProductsWaterFallFragment.newCollectionFragment(params);

            FragmentUtil.addFragment(
                    getSupportFragmentManager(),
                    R.id.daren_zone_content,
                    collectionFragment,
                    "collectionFragment");

            tabMenus.get(1).setFragment(collectionFragment);
        }
    }

    public void addSharesFragment() {
        if (darenId != null && sharesFragment == null) {

            sharesFragment = SharesWaterFallFragment.newCollectionFragment(darenId);

            FragmentUtil.addFragment(
                    getSupportFragmentManager(),
                    R.id.daren_zone_content,
                    sharesFragment,
                    "sharesFragment");

            tabMenus.get(0).setFragment(sharesFragment);
        }
    }

    public void addDarenSecretFragment() {
        if (darenId != null && darenSecretFragment == null) {

            // It passes the same "daren" type string that the follow requests send.
            darenSecretFragment = DarenSecretFragment.newDarenSecretFragment(darenId, "daren");

            FragmentUtil.addFragment(
                    getSupportFragmentManager(),
                    R.id.daren_zone_content,
                    darenSecretFragment,
                    "darenSecretFragment");

            tabMenus.get(2).setFragment(darenSecretFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the header back button, so MainActivity is
        // started instead of this activity simply being popped.
        back();
    }

    /**
     * Starts MainActivity with onNewIntent 5 and, once the detail has loaded, the daren's id and
     * its follow flag as state, then passes this activity to ActivityUtil.activityDestroy. Before
     * the detail reply arrives, only onNewIntent is sent.
     */
    public void back() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("onNewIntent", 5);
        if (daren != null) {
            intent.putExtra("state", daren.getIsCollected());
            intent.putExtra("id", daren.getId());
        }
        startActivity(intent);
        ActivityUtil.activityDestroy(this);
    }
}
