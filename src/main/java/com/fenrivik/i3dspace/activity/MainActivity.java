/*
 * Runs the home screen: a Unity 3D player view sits in a layout container, a grid of bottom tabs
 * whose fragments are created on first visit, and overlay fragments such as splash, guide, update,
 * share, star and grade stacked in the main container. onCreate builds the tabs, the Unity view
 * and the one-suit fragment, then either sends a stored auto-login or posts the app-init request
 * at once; replies come back through the shared HandlerMain and reach parseAutoLogin and
 * parseAppInitData. App-init data starts init3Ds, which walks the init product list one cloth at a
 * time through tryon and the download callback tryOnDownloaded. unityState records which panel
 * covers the 3D view (2 home, 1 more-3D, 0 all-3D), and touch3D and back move between them. An
 * intent delivered through onNewIntent is only stored, then acted on in onResume through
 * newIntentAction.
 */
package com.fenrivik.i3dspace.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.TabGridAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.constant.TabConstant;
import com.fenrivik.i3dspace.db.ProductDBAction;
import com.fenrivik.i3dspace.entity.AppInitData;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.entity.Human3D;
import com.fenrivik.i3dspace.entity.Param;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.ResponseInfo;
import com.fenrivik.i3dspace.entity.Tab;
import com.fenrivik.i3dspace.fragment.All3DFragment;
import com.fenrivik.i3dspace.fragment.AuthorizeFragment;
import com.fenrivik.i3dspace.fragment.CategoryFragment;
import com.fenrivik.i3dspace.fragment.DarenFragment;
import com.fenrivik.i3dspace.fragment.GradeFragment;
import com.fenrivik.i3dspace.fragment.MineFragment;
import com.fenrivik.i3dspace.fragment.More3DFragment;
import com.fenrivik.i3dspace.fragment.NewGuideFragment;
import com.fenrivik.i3dspace.fragment.OneSuitFragment;
import com.fenrivik.i3dspace.fragment.SplashFragment;
import com.fenrivik.i3dspace.fragment.StarFragment;
import com.fenrivik.i3dspace.fragment.StrollFragment;
import com.fenrivik.i3dspace.fragment.TakeImageFragment;
import com.fenrivik.i3dspace.fragment.menu.BgFragment;
import com.fenrivik.i3dspace.fragment.setting.UpdateAppFragment;
import com.fenrivik.i3dspace.handler.HandlerMain;
import com.fenrivik.i3dspace.json.ParseAppInit;
import com.fenrivik.i3dspace.json.ParseLogin;
import com.fenrivik.i3dspace.json.ParseResponseInfo;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.Base64Helper;
import com.fenrivik.i3dspace.util.DebugUtil;
import com.fenrivik.i3dspace.util.FileUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.MainDownload3d;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.UnityUtil;
import com.fenrivik.i3dspace.view.MyUnityPlayer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * home page
 */
public class MainActivity extends MyActivity {

    /**
     * Static handle set in onCreate so other classes can reach the running instance; each new
     * instance overwrites it.
     */
    public static MainActivity mainActivity;
    private View unityView;
    /**
     * True while the one-suit home view is current; back() then offers the exit dialog instead of
     * returning home. Only intent code 100000 sets it to false, and showOneSuit sets it back.
     */
    private boolean fromHome = true;
    /**
     * Gate for the init3Ds walk; tryon clears it and init3Ds sets it back before returning.
     */
    private boolean init = true;
    /**
     * Last id list passed to unityRepeatSendClothes2.
     */
    private String repeatSentIds;


    private int lastTabIndex = 0;

    /**
     * Product whose download completion tryOnDownloaded waits for; set by showDownloading and by
     * each init3Ds step.
     */
    private Product awaitedProduct;

    /**
     * Bound to this activity; HTTP replies, Unity hand-offs and screen-capture retries all arrive
     * through it.
     */
    private Handler handler = new HandlerMain(this);
    private TabGridAdapter tabGridAdapter;
    private GridView tabGrid;
    private SharedPreferences sharedPreferencesAppInfo;

    /**
     * List shown at position 1 of the more-3D tab strip; intent code 100000 replaces it with
     * ActivityConstant.products.
     */
    private ArrayList<Product> selectedProducts = new ArrayList<Product>();
    private OneSuitFragment oneSuitFragment;
    private More3DFragment more3dFragment;
    private All3DFragment all3DFragment;
    private StarFragment starFragment;
    StrollFragment strollFragment;
    CategoryFragment categoryFragment;
    DarenFragment darenFragment;
    MineFragment mineFragment;
    private GradeFragment gradeFragment;
    private SplashFragment splashFragment;
    private NewGuideFragment newGuideFragment;
    private UpdateAppFragment updateAppFragment;
    private TakeImageFragment takeImageFragment;
    private AuthorizeFragment authorizeFragment;
    ShareFragment shareFragment;
    private ArrayList<Tab> tabs = TabConstant.getMainTabs();
    /**
     * Starts as the first tab so the first switch away deselects it and hides its content.
     */
    private Tab selectedTab = tabs.get(0);

    /**
     * Code from the "onNewIntent" extra of the latest intent; -1 means nothing pending. onPause
     * resets it, so a stored code acts on at most one resume.
     */
    private int intentCode = -1;

    ProgressDialog progressDialog;
    private ProgressDialog progress3D;
    ProgressDialog captureProgress;

    private Human3D selectedHuman3d;
    private Param param;

    private MyUnityPlayer mUnityPlayer;

    /**
     * 2 is the home view (the starting state), 1 the more-3D panel and 0 the all-3D panel; touch3D
     * switches on this value.
     */
    private int unityState = 2;
    /**
     * URL taken by the most recent init3Ds step; the next step that meets the same URL skips that
     * entry, which is how the walk advances.
     */
    private String url3D = "";
    /**
     * Next index into the app-init product list for init3Ds.
     */
    private int initIndex = 0;
    private LinearLayout view3dContainer;
    private Intent newIntent;
    /**
     * Try-on history, newest first, capped at 100 entries by tryon; loaded from the database in
     * onCreate.
     */
    private ArrayList<Product> historys = new ArrayList<Product>();

    private ImageView imageViewBg;

    /**
     * Comma-separated product ids last passed to unityRepeatSendClothesM; selectMorePosition marks
     * products with these ids as selected.
     */
    private String idsMain = "";

    public void refreshCollection() {
        // The mine tab fragment exists only after that tab has been opened once in
        // changeAllTabView, so the call is skipped before then.
        if (mineFragment != null) {
            mineFragment.refreshCollection();
        }
    }

    public void unityLoadFinished() {
        // Applies the same body-box values as showOneSuit, then adds the share fragment;
        // shareFragment is used by capture and share only after this runs.
        UnityUtil.SetPeopleBBox(0.6f, 1f, 0f, 0f);
        addShareFragment();
    }

    @Override
    protected void onDestroy() {
        // The Unity player is shut down before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending code here means an intent's action is not replayed on a later
        // resume.
        intentCode = -1;
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        // onNewIntent runs before onResume, so the code it stored is handled here with the Unity
        // player already resumed.
        newIntentAction();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go to the Unity player; every other key event takes normal
        // dispatch.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event) : super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityConstant.activityStacks.add(Integer.valueOf(7));
        super.onCreate(savedInstanceState);
        initHistorys();
        getWindow().setFormat(PixelFormat.RGB_565);
        mainActivity = this;
        // fragmentManager is inherited from MyActivity and must be set before init(), because the
        // fragment adds there use it.
        fragmentManager = getSupportFragmentManager();
        sharedPreferencesAppInfo = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_main);
        // init() looks up views, so it has to follow setContentView.
        init();
        // The guide shows on every launch until removeNewGuideFragment writes false to this flag;
        // the true default makes a first run show it.
        if (sharedPreferencesAppInfo.getBoolean("v1.2", true)) {
            addNewGuideFragment();
        }
        addSplashFragment();
        // With no stored auto-login the init request goes out now; otherwise the login reply
        // decides through parseAutoLogin.
        if (!autoLogin()) {
            initNull();
        }
    }

    private boolean autoLogin() {
        // Sends a login only when the "autoLogin" flag is set and user name, password and platform
        // are all stored. The true result means a request was sent, not that login succeeded; the
        // reply reaches parseAutoLogin through the handler.
        SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean autoLogin = sharedPreferences.getBoolean("autoLogin", false);
        String user = sharedPreferences.getString("userName", null);
        String password = sharedPreferences.getString("password", null);
        String platform = sharedPreferences.getString("platform", null);
        if (autoLogin && user != null && password != null && platform != null) {
            HttpUtil.login(user, password, platform, handler);
            return true;
        }
        return false;
    }

    /**
     * parse the response:login
     *
     * @param dataJson
     */
    public void parseAutoLogin(String dataJson) {
        try {

            // On success, failure or a JSON error, an app-init request follows, so the home screen
            // always asks for its init data.
            if (ParseLogin.parseLogin(MainActivity.this, dataJson)) {
                initLogined();
            } else {
                initNull();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            initNull();
        }
    }

    public void initNull() {
        // Posts the same request as initLogined; the reply arrives as message AppInitData and is
        // handled by parseAppInitData.
        HttpUtil.postHttpResponse(HttpParamsConstant.getAppInitParams(), handler, MessageIdConstant.AppInitData);
    }

    public void initLogined() {
        HttpUtil.postHttpResponse(HttpParamsConstant.getAppInitParams(), handler, MessageIdConstant.AppInitData);
    }

    /**
     * unity3d set callback
     */
    private void initUnity() {
        view3dContainer = (LinearLayout) findViewById(R.id.view_3d);
        // The player gets the shared handler, so its callbacks post into the same queue as the
        // HTTP replies.
        mUnityPlayer = new MyUnityPlayer(this, handler);
        // gles_mode defaults to 1 when the player settings hold no value; 32-bit colour stays off.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        mUnityPlayer.init(glesMode, trueColor8888);
        unityView = mUnityPlayer.getView();
        view3dContainer.addView(unityView);
        unityView.requestFocus();
        // Static link that lets the player code reach this activity.
        MyUnityPlayer.currentActivity = MainActivity.this;
    }

    /**
     * init
     */
    private void init() {
        // Order matters: tabs, Unity view, saved background, then the one-suit fragment, which
        // must exist before parseAppInitData fills its tips.
        initTabView();
        initUnity();
        // the background chosen earlier (prefs appBg)
        setBg();
        // Shown first so the home view is ready before the asynchronous init reply arrives.
        addOneSuitFragment();
    }

    /**
     * init tabs
     */
    private void initTabView() {
        tabGrid = (GridView) findViewById(R.id.main_tabs_grid);
        tabGridAdapter = new TabGridAdapter(MainActivity.this, tabs);
        tabGrid.setAdapter(tabGridAdapter);
        tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before switching; changeAllTabView receives the index as a parameter
                // that shadows this field.
                lastTabIndex = position;
                changeAllTabView(lastTabIndex);
            }

        });
    }

    /**
     * set viewstate if user logined
     */
    public void setUserLoginedView() {
        if (mineFragment != null) {
            mineFragment.setUserLoginedView();
        }
        if (darenFragment != null) {
            darenFragment.setDarenApplyViewState();
            darenFragment.setDarenListByUserState();
        }
    }

    /**
     * set user viewstate is not logined
     */
    public void setUserNotLoginedView() {
        if (mineFragment != null) {
            mineFragment.setUserNotLoginedView();
        }
        if (darenFragment != null) {
            darenFragment.setDarenApplyViewState();
            darenFragment.setDarenListByUserState();
        }
    }

    /**
     * change
     *
     * @param lastTabIndex
     */
    private void changeAllTabView(int lastTabIndex) {
        // Does nothing when the tapped tab is already selected. Tabs 1 to 4 create their fragment
        // on the first visit, attach it to the tab and add it to tab_main_container; later visits
        // reuse it. Tab 0 has no fragment; its content is index_view. Example: on tab 0, tapping
        // tab 4 the first time creates MineFragment, deselects tab 0, shows the new fragment and
        // hides index_view.
        Tab selectTab = tabs.get(lastTabIndex);
        if (!selectTab.isSelected()) {
            switch (lastTabIndex) {
                case 0:
                    findViewById(R.id.index_view).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (categoryFragment == null) {
                        categoryFragment = new CategoryFragment();
                        selectTab.setFragment(categoryFragment);
                        FragmentUtil.addFragment(fragmentManager, R.id.tab_main_container, categoryFragment, categoryFragment.getClass().getSimpleName());
                    }

                    break;
                case 2:
                    if (strollFragment == null) {
                        strollFragment = new StrollFragment();
                        selectTab.setFragment(strollFragment);
                        FragmentUtil.addFragment(fragmentManager, R.id.tab_main_container, strollFragment, strollFragment.getClass().getSimpleName());
                    }
                    break;
                case 3:
                    if (darenFragment == null) {
                        darenFragment = new DarenFragment();
                        selectTab.setFragment(darenFragment);
                        FragmentUtil.addFragment(fragmentManager, R.id.tab_main_container, darenFragment, darenFragment.getClass().getSimpleName());
                    }
                    break;
                case 4:
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        selectTab.setFragment(mineFragment);
                        FragmentUtil.addFragment(fragmentManager, R.id.tab_main_container, mineFragment, mineFragment.getClass().getSimpleName());
                    }
                    break;

                default:
                    break;
            }

            // The previous tab's fragment is hidden, not removed, so its state survives a return
            // to it.
            if (selectedTab != null) {
                selectedTab.setSelected(false);
                if (selectedTab.getFragment() != null) {
                    selectedTab.getFragment().setViewState(View.GONE);
                }
            }
            selectTab.setSelected(true);
            if (selectTab.getFragment() != null) {
                selectTab.getFragment().setViewState(View.VISIBLE);
            }

            // Only tab 0 shows index_view, so any other selection hides it.
            if (lastTabIndex != 0) {
                findViewById(R.id.index_view).setVisibility(View.GONE);
            }

            // Refreshes the grid so it redraws the new selected flags.
            tabGridAdapter.notifyDataSetChanged();
            // Updated last so the next switch knows which tab to hide.
            selectedTab = selectTab;
        }
    }

    /**
     * add onesuitfragment
     */
    private void addOneSuitFragment() {
        // container_one_suit is shared with the more-3D and all-3D fragments, which are switched
        // by setViewState rather than replaced.
        oneSuitFragment = new OneSuitFragment();
        FragmentUtil.addFragment(fragmentManager, R.id.container_one_suit, oneSuitFragment, "oneSuitFragment");

    }

    /**
     * add starfragment
     */
    public void addStarFragment() {
        // Created and added once, then only made visible on each later call.
        if (starFragment == null) {
            starFragment = new StarFragment();
            FragmentUtil.addFragment(fragmentManager, R.id.main_container, starFragment, "starFragment");

        }
        starFragment.setViewState(View.VISIBLE);
    }

    /**
     * add gradefragment
     */
    public void addGradeFragment() {
        // Same pattern as addStarFragment: one instance, shown again on repeat calls.
        if (gradeFragment == null) {
            gradeFragment = new GradeFragment();
            FragmentUtil.addFragment(fragmentManager, R.id.main_container, gradeFragment, "gradeFragment");
        }
        gradeFragment.setViewState(View.VISIBLE);

    }

    /**
     * @param products
     */
    public void setOneSuitListAdapter(ArrayList<Product> products) {
        // These setters rely on oneSuitFragment, which onCreate creates through init().
        oneSuitFragment.setListAdapter(products);
    }

    /**
     * setweater
     *
     * @param weather
     */
    public void setOneSuitWeather(String weather) {
        oneSuitFragment.setWeather(weather);
    }

    /**
     * setsuggest
     *
     * @param wearing
     */
    public void setOneSuitWearing(String wearing) {
        oneSuitFragment.setWearing(wearing);

    }

    public void setOneSuitDarenIcon(String picture) {
        oneSuitFragment.setDarenIcon(picture);

    }

    /**
     * add splashFragment
     */
    private void addSplashFragment() {
        // The reference is kept so removeSplashFragment can remove this instance.
        splashFragment = new SplashFragment();
        FragmentUtil.addFragment(fragmentManager, R.id.main_container, splashFragment, "splashFragment");
    }

    /**
     * add updateappfragment
     */
    public void addUpdateAppFragment() {
        // A new instance is made on each call and the field points to the latest one, which
        // removeUpdateAppFragment removes.
        updateAppFragment = new UpdateAppFragment();
        FragmentUtil.addFragment(fragmentManager, R.id.main_container, updateAppFragment, "updateAppFragment");
    }

    /**
     * remove updateappfragment from the stack of activity
     */
    public void removeUpdateAppFragment() {
        FragmentUtil.removeFragment(fragmentManager, updateAppFragment);
    }

    /**
     * remove splashfragment from the stack of activity
     */
    public void removeSplashFragment() {
        FragmentUtil.removeFragment(fragmentManager, splashFragment);
    }

    /**
     * add newGuideFragment
     */
    private void addNewGuideFragment() {
        newGuideFragment = new NewGuideFragment();
        FragmentUtil.addFragment(fragmentManager, R.id.main_container, newGuideFragment, "newGuideFragment");
    }

    /**
     * remove newGuideFragment from the stack
     */
    public void removeNewGuideFragment() {
        FragmentUtil.removeFragment(fragmentManager, newGuideFragment);
        // Writing false to the flag stops onCreate from adding the guide on later launches; commit
        // writes it synchronously.
        SharedPreferences.Editor editor = sharedPreferencesAppInfo.edit();
        editor.putBoolean("v1.2", false);
        editor.commit();
    }

    /**
     * when click takeImage,add takeImageFragment
     */
    public void addTakeImageFragment() {
        // Created once, then reused and made visible on each call.
        if (takeImageFragment == null) {
            takeImageFragment = new TakeImageFragment();
            FragmentUtil.addFragment(getSupportFragmentManager(), R.id.main_container, takeImageFragment, "takeImageFragment");
        }
        takeImageFragment.setViewState(View.VISIBLE);

    }

    public void parseAppInitData(Message msg) {
        try {
            // msg.obj holds the response text. Only code 0 is processed: the data is stored
            // globally for init3Ds, the one-suit tips are filled, the cloth walk starts and the
            // app version is checked. Other codes and JSON errors leave the init data unchanged
            // and start no walk.
            ResponseInfo responseInfo = ParseResponseInfo.parseResponseInfo(msg.obj.toString());
            if (responseInfo.getCode() == 0) {
                AppInitData appInitData = ParseAppInit.parseAppInitDatas(responseInfo.getData());
                AppConstant.appInitData = appInitData;
                setOneSuitWearing(appInitData.getWearingTip());
                setOneSuitDarenIcon(appInitData.getDarenIconUrl());
                init3Ds();

                if (ActivityUtil.hasNewApp(this)) {
                    // new version
                    addUpdateAppFragment();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tryon
     */
    public void tryOnView() {
    }

    /**
     * touch 3d,change the views in here
     */
    public void touch3D() {
        // States 2 and 0 both lead to the more-3D panel, state 1 to the all-3D panel. Example:
        // home, tap, more-3D (state 1), tap, all-3D (state 0), tap, more-3D again.
        switch (unityState) {
            case 0:
                showMore3DFragment();
                break;
            case 1:
                showAll3DFragment();
                break;
            case 2:
                showMore3DFragment();
                break;

            default:
                break;
        }
    }

    /**
     * change the views
     */
    public void showOneSuit() {
        // Restores the home layout: one-suit panel and tab grid visible, both 3D panels hidden,
        // home body box (first value 0.6, against 0.8 for more-3D and 1 for all-3D), state 2.
        oneSuitFragment.setViewState(View.VISIBLE);
        tabGrid.setVisibility(View.VISIBLE);
        if (all3DFragment != null) {
            all3DFragment.setViewState(View.GONE);
        }
        if (more3dFragment != null) {
            more3dFragment.setViewState(View.GONE);
        }
        ActivityUtil.mainResume(this);
        fromHome = true;
        UnityUtil.SetPeopleBBox(0.6f, 1f, 0f, 0f);
        unityState = 2;
    }

    /**
     * setstaricon
     */
    public void setStarIcon() {
        oneSuitFragment.setStarIcon();
    }

    /**
     * add more3dfragment
     */
    private void addMore3DFragment() {
        // Opens with the products shared in ActivityConstant when that list is set; otherwise it
        // starts empty.
        if (ActivityConstant.products != null) {
            more3dFragment = More3DFragment.newFragment(ActivityConstant.products, null);
        } else {
            more3dFragment = new More3DFragment();
        }
        FragmentUtil.addFragment(fragmentManager, R.id.container_one_suit, more3dFragment, "more3dFragment");
    }

    /**
     * show more3dFragment
     */
    private void showMore3DFragment() {
        // Created on first use; later calls only toggle visibility.
        if (more3dFragment == null) {
            addMore3DFragment();
        }
        more3dFragment.setViewState(View.VISIBLE);
        oneSuitFragment.setViewState(View.GONE);
        tabGrid.setVisibility(View.GONE);
        if (all3DFragment != null) {
            all3DFragment.setViewState(View.GONE);
        }
        UnityUtil.SetPeopleBBox(0.8f, 1f, 0f, 0f);
        unityState = 1;
    }

    /**
     * edit the category(doudleclick the Category)
     *
     * @param category
     */
    public void changeMore3D(Category category) {
        // more3dFragment exists only after showMore3DFragment has run once.
        more3dFragment.setCategory(category);
    }

    private void addAll3DFragment() {
        all3DFragment = new All3DFragment();
        FragmentUtil.addFragment(fragmentManager, R.id.container_one_suit, all3DFragment, "all3DFragment");
    }

    private void showAll3DFragment() {
        // Created on first use; later calls only toggle visibility.
        if (all3DFragment == null) {
            addAll3DFragment();
        }
        all3DFragment.setViewState(View.VISIBLE);
        oneSuitFragment.setViewState(View.GONE);
        tabGrid.setVisibility(View.GONE);
        if (more3dFragment != null) {
            more3dFragment.setViewState(View.GONE);
        }
        UnityUtil.SetPeopleBBox(1f, 1f, 0f, 0f);
        unityState = 0;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Away from home, back returns to the home view; at home it offers the exit dialog.
        if (!fromHome) {
            showOneSuit();
        } else {
            ActivityUtil.showExitDialog(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the code and intent are kept here; newIntentAction uses them from onResume.
        intentCode = intent.getIntExtra("onNewIntent", -1);
        newIntent = intent;

    }

    public void newIntentAction() {
        // With no pending code and the home view current, only the home resume runs. With no code
        // but away from home, the switch meets -1 and does nothing.
        if (intentCode == -1 && fromHome) {
            ActivityUtil.mainResume(this);
            fromHome = true;
        } else {
            switch (intentCode) {
                case 100000:
                    fromHome = false;
                    // Code 100000 selects the home tab and opens the more-3D panel, then, when
                    // ActivityConstant.products holds items, lists them, selects strip tab 3 and
                    // more tab 1, and tries on the first product with the second as the next one.
                    changeAllTabView(0);
                    ArrayList<Product> products = new ArrayList<Product>();
                    showMore3DFragment();
                    ActivityConstant.ProductOnIndex = 0;
                    if (ActivityConstant.products == null || ActivityConstant.products.size() == 0) {
                        // With a null or empty shared list the panel stays open with its previous
                        // content.
                        return;
                    }
                    selectedProducts = ActivityConstant.products;
                    products = ActivityConstant.products;
                    more3dFragment.setListAdapter(products);
                    more3dFragment.selectTab(3);
                    more3dFragment.setMoreTab(1);
                    ActivityConstant.ProductOnIndex = 0;
                    Product p = ActivityConstant.products.get(0);
                    Product p2 = null;
                    if (ActivityConstant.products.size() > 1)
                        p2 = ActivityConstant.products.get(1);
                    tryon(p, p2, true);
                    break;
                case 4:
                    // Cases 4 and 10110 expect darenFragment or mineFragment to exist already,
                    // that is, the matching tab was opened before the intent arrived.
                    darenFragment.setDarenApplyViewState(View.GONE);
                    break;
                case 5:
                    // Both extras come from the intent stored by onNewIntent.
                    String darenId = newIntent.getStringExtra("id");
                    String state = newIntent.getStringExtra("state");
                    // 从主页达人头像进入时达人页还没有建
                    if (darenFragment != null)
                        darenFragment.setDarenBackFromZone(darenId,state);
                    break;
                case MessageIdConstant.SHARE_PIC_SUIT:
                    if (mineFragment != null)
                        mineFragment.getSharesFromShare();
                    break;
                case MessageIdConstant.PICTURE_MATCHING_REQUEST:
                    // The path comes from the stored intent's "picturePath" extra.
                    String picturePath = newIntent.getStringExtra("picturePath");
                    mineFragment.setUserIcon(picturePath);
                    break;
                default:
                    break;
            }
        }
    }

    public void init3Ds() {
        // init is set to false by tryon, so the loop continues when tryOnDownloaded calls back
        // after a download, or at once for a stored entry; the last line sets it back to true
        // whatever happened before.
        if (init) {
            // An empty product list means no walk at all.
            int len = AppConstant.appInitData.getProducts().size();
            if (initIndex <= len - 1) {
                Product product = AppConstant.appInitData.getProducts().get(initIndex);
                String url = product.getZip3DUrl();
                // Skips the entry when its zip URL equals the previous one, is null, blank, the
                // text "null", or does not start with "http". Since initIndex grows only here, a
                // processed entry is passed on the next call through the url3D match.
                if (url3D.equals(url) || url == null || url.trim().equals("") || url.equals("null") || !url.startsWith("http")) {
                    initIndex++;
                    init3Ds();
                    return;
                }
                url3D = url;
                // Cache path is the zips directory plus the Base64 of the URL bytes plus the text
                // from the URL's last dot, such as ".zip"; parseLoadBg names background files the
                // same way.
                String filePath = FileUtil.getZipsDir() + "/" + Base64Helper.encode(url.getBytes()) + url.substring(url.lastIndexOf("."));
                File file = new File(filePath);
                // An entry is stored when the recorded download path for this URL equals the
                // expected path and the file is still on disk; tryon then adds the cloth at once
                // and starts no download, so the walk moves on here instead of in tryOnDownloaded.
                boolean stored = ActivityUtil.fileDownloadedGet(this, url) != null && file.exists() && ActivityUtil.fileDownloadedGet(this, url).equals(filePath);
                // Set before tryon so tryOnDownloaded can recognise this product's completion.
                awaitedProduct = product;
                tryon(product, null, true);
                if (stored) {
                    init = true;
                    init3Ds();
                }
            }
        }
        init = true;
    }

    private void showProgressDialog(String message) {
        // One dialog is reused; back can cancel it but a touch outside cannot.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * show the loading dialog
     */
    public void showDownloading(Product product) {
        showProgressDialog("正在加载资源");
        // tryOnDownloaded dismisses the dialog and adds the cloth when this product's download id
        // reports.
        this.awaitedProduct = product;
    }

    /**
     * show the loading dialog
     */
    public void showDownloading(Human3D human) {
        showProgressDialog("正在加载资源");
        // setHead applies this human once the download id matching its id reports.
        selectedHuman3d = human;
    }

    public void addFace(Human3D human3d, Param param) {
        // Kept for setHead, which applies the human and parameters after the head download
        // finishes.
        this.param = param;
        this.selectedHuman3d = human3d;
        MainDownload3d.setSystemHead(this, selectedHuman3d, param);
    }

    /**
     * set the human
     */
    public void setHead(int downloadId) {
        // The human's id is a string, parsed to an int to compare with the download id.
        if (selectedHuman3d != null && downloadId == Integer.parseInt(selectedHuman3d.getId())) {
            progressDialog.dismiss();
            UnityUtil.SetSystem(this, selectedHuman3d, param);
        }
    }

    /**
     * addcloth
     *
     * @param downloadId
     */
    public void tryOnDownloaded(int downloadId) {
        // Only the awaited product's completion closes the dialog and adds the cloth in Unity; any
        // completion continues the init walk while the gate is open.
        if (awaitedProduct != null && downloadId == awaitedProduct.getId()) {
            progressDialog.dismiss();
            UnityUtil.AddCloth(this, awaitedProduct);
        }

        if (init) {
            init3Ds();
        }
    }

    private void initHistorys() {
        // Loaded in onCreate before other setup, so tryon always has a list to update.
        ProductDBAction pdba = ProductDBAction.getProductDBAction(this);
        historys = pdba.getHistoryProduct();
    }

    /**
     * @return the mainhandler
     */
    public Handler getHandler() {
        return handler;
    }

    public void initBg() {
        imageViewBg = (ImageView) findViewById(R.id.main_bg);
    }

    /**
     * set bg for screen
     */
    public void setBg() {
        // The view is looked up again on each call; ActivityUtil applies the stored background to
        // it.
        initBg();
        ActivityUtil.setAppBg(this, imageViewBg);
    }

    /**
     * @param product     dressUp now
     * @param nextProduct next product
     * @param isClear     whether to record product in the history
     */
    public void tryon(Product product, Product nextProduct, boolean isClear) {
        // Clearing the gate pauses init3Ds until a download callback or the stored-entry branch
        // resumes it.
        init = false;
        if (isClear) {
            // When recording, the product is stamped and saved to the database, then moved to the
            // front of the in-memory history with any older entry of the same id removed. Example:
            // history ids [5, 9, 2], try on 9, giving [9, 5, 2]; a 101st entry drops the one at
            // index 100.
            product.setLastTime(System.currentTimeMillis());
            ProductDBAction pdba = ProductDBAction.getProductDBAction(this);
            pdba.insertProduct(product);
            pdba.close();

            int len = historys.size();
            for (int i = 0; i < len; i++) {
                if (product.getId() == historys.get(i).getId()) {
                    historys.remove(i);
                    break;
                }
            }
            historys.add(0, product);
            if (historys.size() > 100) {
                historys.remove(100);
            }
        }
        // The download helper takes both products; the second is the one to follow.
        MainDownload3d.downloadThis(this, product, nextProduct);
    }

    /**
     * parse the load bg
     *
     * @param index
     */
    public void parseLoadBg(int index) {
        // Example: index -2 reads bgUrls entry 2, sizes its URL for the screen, maps it to the
        // cached path and sends {"ID": "-2", "Path": path} to Unity object "Main". The path is
        // then saved as the app background and shown behind the 3D view.
        String imageUrl = BgFragment.bgUrls.get(-index);
        imageUrl = StringUtil.parseImageUrl(imageUrl, screenWidth, screenHeight);
        String path = FileUtil.getZipsDir() + "/" + Base64Helper.encode(imageUrl.getBytes()) + imageUrl.substring(imageUrl.lastIndexOf("."));
        String json = "{\"ID\": \"" + index + "\", \"Path\": \"" + path + "\" }";
        UnityPlayer.UnitySendMessage("Main", "SetBackgroud", json);
        ActivityUtil.saveAppbg(this, path);
        setBg();
    }

    /**
     * show loading dialog
     *
     * @param message
     */
    public void showCaptureProgress(String message) {

        // A non-cancelable dialog is reused; the file is named by the current time under the DCIM
        // path, and Unity writes the capture there, reporting through the handler.
        if (captureProgress == null) {
            captureProgress = new ProgressDialog(MainActivity.this);
            captureProgress.setCancelable(false);
            captureProgress.setCanceledOnTouchOutside(false);
        }
        captureProgress.setMessage(message);
        captureProgress.show();
        String path = FileUtil.getMyDCIMPath() + "/" + StringUtil.getNowTime() + ".png";
        UnityUtil.CaptureScreen(path, handler);
    }

    /**
     * capture screen
     */
    public void CaptureScreen(String path) {
        // Decoding works as a readiness check: while the file cannot be decoded, the same message
        // is posted again after 600 ms. Once it decodes, the dialog closes, the bitmap is freed at
        // once, the media scanner is told, and the share fragment gets the path.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Message msg = new Message();
            msg.what = MessageIdConstant.CaptureScreen;
            msg.obj = path;
            handler.sendMessageDelayed(msg, 600);
        } else {
            captureProgress.dismiss();
            bitmap.recycle();
            scanPhotos(path, this);
            shareFragment.setImagePath(path);
        }
    }

    private void addShareFragment() {
        // Called from unityLoadFinished, so the share fragment exists once Unity has finished
        // loading.
        shareFragment = new ShareFragment();
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.main_container, shareFragment, "shareFragment");

    }

    public static void scanPhotos(String fileName, Context context) {
        // The scan broadcast lets gallery apps list the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileName));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * show the progress dialog while the figure is being changed
     */
    public void unity3dBeginChangeFigureM() {
        // One non-cancelable dialog is reused; unity3dEndChangeFigureM closes it.
        if (progress3D == null) {
            progress3D = new ProgressDialog(MainActivity.this);
            progress3D.setCancelable(false);
            progress3D.setCanceledOnTouchOutside(false);
        }
        progress3D.setMessage("正在更换形象，请稍候");
        progress3D.show();
    }

    public void unity3dBeginChangeFigure() {
        // Only posts a message; the visible work is done when the handler processes it.
        handler.sendEmptyMessage(MessageIdConstant.unity3dBeginChangeFigure);
    }

    public void unity3dEndChangeFigure() {
        handler.sendEmptyMessage(MessageIdConstant.unity3dEndChangeFigure);
    }

    public void unity3dEndChangeFigureM() {
        // Guarded because the end can be reported without a matching begin.
        if (progress3D != null)
            progress3D.dismiss();
    }

    /**
     * keep only the worn products whose ids were sent back
     */

    public void unityRepeatSendClothesM(String productIds) {
        // idsMain is updated even for empty input, before the early return. A null or blank list
        // leaves productsOn unchanged; otherwise productsOn is rebuilt with only the ids found in
        // it. Example: keys "3", "7", "9" and ids "7,9,12" give a map with "7" and "9".
        idsMain = productIds;
        ArrayList<Product> productsNew = new ArrayList<Product>();
        HashMap<String, Product> map = new HashMap<String, Product>();

        if (productIds == null || productIds.trim().equals("")) {
            return;
        }
        if (productIds.contains(",")) {
            String[] ids = productIds.split(",");
            int len = ids.length;
            Product product = null;
            for (int i = 0; i < len; i++) {
                product = AppConstant.productsOn.get(ids[i]);
                if (product != null) {
                    productsNew.add(product);
                    map.put(ids[i], product);
                    System.out.println(ids);
                }
            }
        } else {
            // A list without a comma is treated as one id.
            Product product = AppConstant.productsOn.get(productIds);
            if (product != null) {
                productsNew.add(product);
                map.put(productIds, product);
                System.out.println(productIds);
            }
        }

        AppConstant.productsOn = map;
    }

    public void unityRepeatSendClothes(String productIds) {
        // Logs the ids, then hands them to the handler as msg.obj.
        DebugUtil.log("ids1", productIds);
        Message msg = new Message();
        msg.what = MessageIdConstant.unityRepeatSendClothes;
        msg.obj = productIds;
        handler.sendMessage(msg);

    }

    /**
     * Same hand-off as unityRepeatSendClothes, using message 10132, with the ids also kept in
     * repeatSentIds.
     */
    public void unityRepeatSendClothes2(String productIds) {
        this.repeatSentIds = productIds;
        DebugUtil.log("idsMain2", repeatSentIds);
        Message msg = new Message();
        msg.what = MessageIdConstant.unityRepeatSendClothes2;
        msg.obj = productIds;
        handler.sendMessage(msg);
    }

    /**
     * clear the tab of the more3d view
     */
    public void setNullTab() {
        // more3dFragment exists only after the more-3D panel has been shown once.
        more3dFragment.setNullTab();
    }

    public void addAuthorizeFragment() {
        // A new instance on each call; removeAuthorizeFragment removes the latest one.
        authorizeFragment = new AuthorizeFragment();
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.main_container, authorizeFragment, "authorizeFragment");
    }

    public void removeAuthorizeFragment() {
        // Its dialog is closed before removal, and the field is cleared so the next add creates a
        // fresh instance.
        authorizeFragment.cancelDialog();
        FragmentUtil.removeFragment(getSupportFragmentManager(), authorizeFragment);
        authorizeFragment = null;
    }

    /**
     * share
     */
    public void share() {
        // shareFragment is added in unityLoadFinished.
        shareFragment.share();
    }

    /**
     * change the morecloth list when the head in tabStrip
     *
     * @param position
     */
    public void selectMorePosition(int position) {

        // Position 0 takes the history, 1 the selected products, 2 the one-suit list; any other
        // position gives an empty list. The chosen list is used as is, not copied, so the selected
        // flags set here stay on those products.
        ArrayList<Product> products = new ArrayList<Product>();
        if (position == 0 && historys != null) {
            products = historys;

        }
        if (position == 1) {
            products = selectedProducts;

        }
        if (position == 2) {
            products = oneSuitFragment.getProducts();
        }
        int len = products.size();

        // All flags are cleared, then products whose id text equals one of the ids in idsMain are
        // marked. Example: idsMain "4,8" and product ids [8, 5, 4] give true, false, true.
        if (idsMain.contains(",")) {
            String[] ids = idsMain.split(",");
            int len2 = ids.length;
            for (int i = 0; i < len; i++) {
                products.get(i).setSelected(false);
            }
            for (int j = 0; j < len2; j++) {
                for (int i = 0; i < len; i++) {
                    if (Integer.toString(products.get(i).getId()).equals(ids[j])) {
                        products.get(i).setSelected(true);
                    }
                }
            }
        } else {
            // A single id is compared directly; an empty idsMain matches no product, since an id's
            // text is never empty.
            for (int i = 0; i < len; i++) {
                products.get(i).setSelected(false);
                if (Integer.toString(products.get(i).getId()).equals(idsMain)) {
                    products.get(i).setSelected(true);
                }
            }
        }

        // Pushes the chosen list with its refreshed flags to the more-3D panel, which must already
        // exist.
        more3dFragment.setListAdapter(products);

    }
}
