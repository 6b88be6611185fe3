/*
 * Shows the profile screen: a login and register panel when AppConstant.user is null, otherwise
 * the user's icon, name and intro above a tabbed area of collected products, own shares and
 * brands. onCreateView runs init, which finds the views, builds the tab grid, picks the panel
 * through setUserView, then requests the message list and adds the collection fragment. Each tab's
 * child fragment is created only when first needed and only while a user is logged in, then stored
 * on its Tab so a tab click can hide the old one and show the new one. One Handler receives the
 * network replies for the unread message count and for icon uploads, and setUserIcon starts those
 * uploads.
 */
package com.fenrivik.i3dspace.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.LoginActivity;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.activity.SetActivity;
import com.fenrivik.i3dspace.activity.UserMessageActivity;
import com.fenrivik.i3dspace.adapter.TopTabMenuGridAdapter;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.constant.TabConstant;
import com.fenrivik.i3dspace.entity.Tab;
import com.fenrivik.i3dspace.fragment.brand.BrandListFragment;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.FileHttpUtil;
import com.fenrivik.i3dspace.util.FileUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MineFragment extends MyFragment {

    /**
     * Only one of these two panels is visible at a time, chosen by setUserView.
     */
    private View loginedView, notLoginedView;
    private Button buttonLogin, buttonRegister;
    private ImageView userIcon;
    private ImageView daren_sign;
    private TextView userName, userIntro;

    private GridView tabGrid;
    /**
     * The Tab whose fragment is shown now; it is compared by reference with the entries of
     * tabMenus.
     */
    private Tab selectedTabMenu;
    private TopTabMenuGridAdapter tabMenuGridAdapter;
    private ArrayList<Tab> tabMenus;
    private View containerView;
    private View buttonSetting;

    /**
     * Child fragments of the three tabs; each stays null until its add method runs with a user
     * logged in, and once created it is reused and only reloaded through resetParams.
     */
    BrandListFragment brandListFragment;
    ProductsWaterFallFragment collectionFragment;
    MineSharesWaterFallFragment sharesFragment;

    private TextView messageNumber;
    private View messageView;
    /**
     * Number of entries in the last message reply, before the stored count is subtracted.
     */
    private int num;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the replies that HttpUtil
     * and FileHttpUtil post to it are handled on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // user message list, while the fragment is still on its screen
            if (msg.what == MessageIdConstant.APP_PUSH_USER && isAdded()) {
                try {
                    // The isAdded check matters because parseMessage calls getActivity(), which
                    // returns null once the fragment is detached.
                    parseMessage(msg.obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // icon upload finished
            if (msg.what == MessageIdConstant.FILE_UPLOAD) {
                try {
                    // A reply with ret 0 carries the uploaded icon URL in data; it is saved on the
                    // in-memory user first and then sent together with the user's current name and
                    // intro.
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {
                        String titleUrl = jsonObject.getString("data");
                        AppConstant.user.setIconUrl(titleUrl);
                        HttpUtil.postHttpResponse(
                                HttpParamsConstant.getUserUpDateInfoParams(
                                        AppConstant.user.getId(),
                                        AppConstant.user.getName(), titleUrl,
                                        AppConstant.user.getIntro(), "", ""),
                                handler, MessageIdConstant.USER_UPDATE_INFO);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }
    };

    /**
     * The unread count is the number of entries in data minus the messageNum stored in the private
     * "message" preferences, which is 0 if nothing is stored: 5 messages with 3 stored shows 2,
     * and a result of 0 or less leaves the badge empty.
     */
    public void parseMessage(final String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        num = jsonArray.length();
        SharedPreferences shared = getActivity().getSharedPreferences(
                "message", Context.MODE_PRIVATE);
        int number = shared.getInt("messageNum", 0);
        messageNumber.setText(Integer.toString(num - number));
        messageView.setVisibility(View.VISIBLE);
        if (num - number <= 0) {
            messageNumber.setText("");
        }

        // The listener is set again on each reply, so a click always passes the latest raw JSON to
        // UserMessageActivity without fetching the list again.
        messageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        UserMessageActivity.class);
                intent.putExtra("json", json);
                getActivity().startActivity(intent);

            }
        });
    }

    /**
     * Shared by the login, register and setting buttons: the target starts as LoginActivity, the
     * setting button swaps it for SetActivity, and the register button adds code 1 to the login
     * intent.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            if (v.getId() == R.id.fragment_mine_setting) {
                intent = new Intent(getActivity(), SetActivity.class);
            }
            if (v.getId() == R.id.fragment_mine_register) {
                intent.putExtra("code", 1);
            }
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view is the field inherited from MyFragment that init and every helper read, so it must
        // be assigned before init runs.
        view = inflater.inflate(R.layout.fragment_mine, null);
        init();
        return view;
    }

    /**
     * The order matters: containerView is set in initView, and setUserView hides or shows it, so
     * initView must run first.
     */
    private void init() {
        loginedView = view.findViewById(R.id.mine_view_logined);
         notLoginedView = view.findViewById(R.id.mine_view_not_logined);
        messageNumber = (TextView) view.findViewById(R.id.user_message_number);
        messageView = view.findViewById(R.id.user_message_view);
        userIcon = (ImageView) view.findViewById(R.id.mine_view_user_icon);
        daren_sign = (ImageView) view.findViewById(R.id.mine_view_daren_sign);
        // The cast means this tap only works when the host activity is MainActivity.
        userIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addTakeImageFragment();
            }
        });
        userName = (TextView) view.findViewById(R.id.mine_view_user_name);
        userIntro = (TextView) view.findViewById(R.id.mine_view_user_intro);
        initView();
        setUserView();
        initAction();

    }

    public void setUserView() {
        if (AppConstant.user == null) {

            setUserNotLoginedView();
        } else {

            setUserLoginedView();
        }
    }

    public void setUserNotLoginedView() {
        notLoginedView.setVisibility(View.VISIBLE);
        loginedView.setVisibility(View.GONE);
        // Hiding containerView also hides every tab fragment, because they are all added into
        // mine_content.
        containerView.setVisibility(View.GONE);
    }

    public void setUserLoginedView() {
        notLoginedView.setVisibility(View.GONE);
        loginedView.setVisibility(View.VISIBLE);
        // The icon is requested at 122 by 122 pixels and given a corner of 61, half that size.
        BitmapUtil.setBitmapCorner(userIcon,
                StringUtil.parseImageUrl(AppConstant.user.getIconUrl(), 122,122), 61);
        userName.setText(AppConstant.user.getName());
        userIntro.setText(AppConstant.user.getIntro());
        // getDaren() must not be null here; the sign is shown only for the value "2".
        if (AppConstant.user.getDaren().equals("2")){
            daren_sign.setVisibility(View.VISIBLE);
        } else {
            daren_sign.setVisibility(View.GONE);
        }

        containerView.setVisibility(View.VISIBLE);
        // Fragments that were created under an earlier login are reloaded through resetParams
        // instead of being created again.
        if (sharesFragment != null) {
            sharesFragment.resetParams();
        }
        if (collectionFragment != null) {
            collectionFragment.resetParams();
        }
        if (brandListFragment != null){
            brandListFragment.resetParams();
        }
        // 登录前打开的标签还没有列表
        if (selectedTabMenu == tabMenus.get(1)) {
            addSharesFragment();
        } else {
            // This branch runs for tab 0 and also for tab 2, so the collection fragment is added
            // in both cases.
            addCollectionFragment();
        }
    }

    private void initView() {
        containerView = view.findViewById(R.id.mine_content);
        buttonLogin = (Button) view.findViewById(R.id.fragment_mine_login);
        buttonRegister = (Button) view
                .findViewById(R.id.fragment_mine_register);
        buttonSetting = view.findViewById(R.id.fragment_mine_setting);
        tabGrid = (GridView) view.findViewById(R.id.mine_tab_grid);
        tabMenus = TabConstant.getMineTabMenus();
        // One grid column per tab, so all the tabs sit in a single row.
        tabGrid.setNumColumns(tabMenus.size());
        // The first tab starts selected, and its fragment is the one initAction adds.
        selectedTabMenu = tabMenus.get(0);
        tabMenuGridAdapter = new TopTabMenuGridAdapter(getActivity(), tabMenus);
        tabGrid.setAdapter(tabMenuGridAdapter);
        tabGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Tab menu = tabMenus.get(position);
                // A tap on the tab that is already selected does nothing.
                if (menu.isSelected()) {
                    return;
                }
                // The add call has to come before the show step below, because it attaches a newly
                // created fragment to menu; on a first visit getFragment() would otherwise still
                // be null.
                switch (position) {
                    case 0:
                        addCollectionFragment();
                        break;
                    case 1:
                        addSharesFragment();
                        break;
                    case 2:
                        addBrandFragment();
                    default:
                        break;
                }
                // The previous tab's fragment is set to GONE through setViewState rather than
                // removed, so its loaded items stay.
                if (selectedTabMenu != null) {
                    selectedTabMenu.setSelected(false);
                    if (selectedTabMenu.getFragment() != null) {
                        selectedTabMenu.getFragment().setViewState(View.GONE);
                    }
                }
                menu.setSelected(true);
                if (menu.getFragment() != null) {
                    menu.getFragment().setViewState(View.VISIBLE);
                }
                // Redraws the grid so the highlight follows the new selected flags.
                tabMenuGridAdapter.notifyDataSetChanged();
                selectedTabMenu = menu;
            }
        });
    }

    private void initAction() {
        // The message request is sent whether or not a user is logged in.
        HttpUtil.postHttpResponse(HttpParamsConstant.getMessageParams(),
                handler, MessageIdConstant.APP_PUSH_USER);
        buttonLogin.setOnClickListener(clickListener);
        buttonRegister.setOnClickListener(clickListener);
        buttonSetting.setOnClickListener(clickListener);
        // Adds the fragment of the first tab, which matches the selectedTabMenu set in initView;
        // this does nothing while logged out.
        addCollectionFragment();
    }

    /**
     * Each add method does nothing when logged out or when its fragment already exists, and it
     * stores the new fragment on its tab (index 2 here, 0 and 1 below) so that tab clicks can show
     * and hide it.
     */
    public void addBrandFragment() {
        if (AppConstant.user != null){
            if (brandListFragment == null) {
                brandListFragment = new BrandListFragment();
                FragmentUtil.addFragment(getFragmentManager(),
                        R.id.mine_content, brandListFragment, "brandListFragment");
                tabMenus.get(2).setFragment(brandListFragment);
            }
        }

    }

    public void addCollectionFragment() {
        if (AppConstant.user != null){
            if (collectionFragment == null) {
                // The request params are built only once here; later reloads go through
                // resetParams.
                HashMap<String, Object> params = HttpParamsConstant
                        .getGoodListParams("collected", AppConstant.user.getId(), 0, 8);
                collectionFragment = ProductsWaterFallFragment
                        .newCollectionFragment(params);
                FragmentUtil.addFragment(getFragmentManager(),
                        R.id.mine_content, collectionFragment, "collectionFragment");
                tabMenus.get(0).setFragment(collectionFragment);
            }
        }

    }

    public void addSharesFragment() {
        if (AppConstant.user != null){
            if (sharesFragment == null) {
                // Only the user id is passed, because the shares fragment builds its own request
                // params.
                sharesFragment = MineSharesWaterFallFragment
                        .newCollectionFragment(AppConstant.user.getId());
                FragmentUtil.addFragment(getFragmentManager(),
                        R.id.mine_content, sharesFragment, "sharesFragment");
                tabMenus.get(1).setFragment(sharesFragment);
            }
        }

    }

    /**
     * A null path does nothing. The image is decoded within 480 by 480, turned by the angle read
     * from the file, scaled to 100 by 100 and shown with a corner of 50; the large bitmap is
     * recycled once the thumbnail exists.
     */
    public void setUserIcon(String iconPath) {

        if (iconPath != null) {
            Bitmap bitmap = BitmapUtil.readBitmapAutoSize(iconPath, 480, 480);
            int degree = BitmapUtil.readPictureDegree(iconPath);
            bitmap = BitmapUtil.rotatingImageView(degree, bitmap);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            bitmap.recycle();
            userIcon.setImageBitmap(BitmapUtil.toRoundCorner(thumbBmp, 50));
            // The file name is the current time down to the second, so each upload writes a new
            // file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd+HH-mm-ss");
            Date date = new Date();
            String dataString = simpleDateFormat.format(date);
            try {
                String filePath = FileUtil.getPicturesDir("visualize")
                        + dataString + ".jpg";
                FileOutputStream fout = new FileOutputStream(filePath);
                thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
                // The reply comes back to handler as FILE_UPLOAD, which saves the returned URL on
                // the user and sends the profile update.
                FileHttpUtil.upload(filePath, handler,
                        MessageIdConstant.FILE_UPLOAD);
            } catch (IOException e) {
                TipUtil.showToast(getActivity(), "上传图片失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the collection from the start if the collection tab has been created, after a
     * product is collected or uncollected.
     */
    public void refreshCollection() {
        if (collectionFragment != null) {
            collectionFragment.resetParams();
        }
    }

    /**
     * Reloads the shares list from its first page, but only if the shares tab has already been
     * created.
     */
    public void getSharesFromShare() {
        if (sharesFragment != null) {
            sharesFragment.getSharesFromShare();
        }
    }
}
