/*
 * Hosts two fragments in one container, a first list and a second list that can move on to further
 * batches, and shows only one at a time through setViewState. fragmentIndex records which one is
 * shown, so back from the second list returns to the first and back from the first closes the
 * activity. saveDaren sends the chosen id, together with the stored user's other profile fields,
 * to HttpUtil.updateUserInfo. The reply arrives on the handler as USER_UPDATE_INFO: a successful
 * response closes the activity, while a failure or a JSON error only shows a toast.
 */
package com.fenrivik.i3dspace.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.fragment.teststyle.SelectDarenChangeFragment;
import com.fenrivik.i3dspace.fragment.teststyle.SelectDarenFirstFragment;
import com.fenrivik.i3dspace.json.ParseResponseInfo;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import org.json.JSONException;

/**
 * 选择达人
 */
public class SelectDarenActivity extends MyActivity {
    private SelectDarenFirstFragment selectDarenFirstFragment;
    private SelectDarenChangeFragment selectDarenChangeFragment;
    private int fragmentIndex = 1;//当前的Fragment记录 第一个fragment 为 1


    /**
     * The handler is created on the main thread during field initialisation, so the replies posted
     * to it are handled on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MessageIdConstant.USER_UPDATE_INFO:
                    try {
                        // msg.obj is converted to a string and checked by ParseResponseInfo. Only
                        // a successful reply closes the screen; after a failure the user stays and
                        // can pick again.
                        if (ParseResponseInfo.responseSuccessful(msg.obj.toString())) {
                            TipUtil.showToast(getApplicationContext(), "选择推荐达人成功");
                            ActivityUtil.activityDestroy(SelectDarenActivity.this);

                        } else {
                            TipUtil.showToast(getApplicationContext(), "选择推荐达人失败");
                        }
                    } catch (JSONException e) {
                        TipUtil.showToast(getApplicationContext(), "选择推荐达人失败");
                        e.printStackTrace();
                    }
                    break;


            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pushes 10 onto the shared activity stack; saveDaren passes the same 10 to
        // nullLoginedUserId.
        ActivityConstant.activityStacks.add(Integer.valueOf(10)); //放进栈

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_daren);
        findViewById(R.id.activity_select_daren_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The first tap creates and shows the second list, and each later tap also asks it for its
        // next batch.
        findViewById(R.id.activity_select_daren_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment2();
            }
        });
        addFragment1();

    }

    /**
     * 添加第一个Fragment
     */
    public void addFragment1() {
        // Each fragment is created and added once, then reused; later calls switch which one is
        // visible, and addFragment2 also moves the second list on to its next batch.
        if (selectDarenFirstFragment == null) {
            selectDarenFirstFragment = new SelectDarenFirstFragment();
            FragmentUtil.addFragment(getSupportFragmentManager(), R.id.activity_select_daren_container, selectDarenFirstFragment, "selectDarenFirstFragment");
        }
        fragmentIndex = 1;
        showFragment(fragmentIndex);

    }

    /**
     * 添加第二个Fragment
     */
    public void addFragment2() {

        if (selectDarenChangeFragment == null) {
            selectDarenChangeFragment = new SelectDarenChangeFragment();
            FragmentUtil.addFragment(getSupportFragmentManager(), R.id.activity_select_daren_container, selectDarenChangeFragment, "selectDarenChangeFragment");
        } else {
            // 每次换一批都显示下一批
            selectDarenChangeFragment.change();
        }

        fragmentIndex = 2;
        showFragment(fragmentIndex);
    }

    /**
     * 显示某个fragment
     *
     * @param index 1 为第一个fragment，2 为第二个fragment
     */
    public void showFragment(int index) {

        // Every fragment that exists so far is hidden before one is shown. The null checks are
        // needed because the second fragment exists only after the first change tap.
        if (selectDarenFirstFragment != null) {
            selectDarenFirstFragment.setViewState(View.GONE);
        }
        if (selectDarenChangeFragment != null) {
            selectDarenChangeFragment.setViewState(View.GONE);
        }

        // Callers set fragmentIndex and create the matching fragment first, so the fragment being
        // shown is not null. An index other than 1 or 2 leaves both fragments hidden.
        switch (index) {
            case 1:
                selectDarenFirstFragment.setViewState(View.VISIBLE);
                break;
            case 2:
                selectDarenChangeFragment.setViewState(View.VISIBLE);
                break;
        }
    }

    public void back() {
        // From the second list, back returns to the first without removing the second fragment.
        // Its current batch is kept, and the next change tap moves it on.
        if (fragmentIndex == 2) {
            addFragment1();
        } else {
            ActivityUtil.activityDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void saveDaren(String darenId) {

        // With no stored user, this screen's stack code 10 goes to nullLoginedUserId, a login
        // prompt is shown, and no request is sent.
        if (AppConstant.user == null) {
            ActivityUtil.nullLoginedUserId(this, 10);
            TipUtil.showToast(SelectDarenActivity.this, "请您先登录");
        } else {

            // Passes the stored name, icon URL and intro unchanged, an empty string as the fifth
            // argument, and the chosen id. The reply comes back to handler.
            HttpUtil.updateUserInfo(AppConstant.user.getId(), AppConstant.user.getName(), AppConstant.user.getIconUrl(), AppConstant.user.getIntro(), "", darenId, handler);

        }

    }
}
