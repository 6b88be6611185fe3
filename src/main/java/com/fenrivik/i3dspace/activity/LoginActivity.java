/*
 * Hosts local sign-in, local registration and sign-in through Sina or Tencent Weibo accounts,
 * swapping fragments inside one screen. Every sign-in path ends in login(), which sends the user
 * name, password and platform through HttpUtil with the handler as callback. The handler routes
 * each reply to parseLogin or parseRegister by message id. For Weibo sign-in, a user profile is
 * fetched with a stored or newly authorized token; a profile field becomes the user name and
 * MD5Util.MD5String of it becomes the password. A successful login saves the credentials and
 * platform in the "userInfo" preferences, updates MainActivity and closes this screen.
 */
package com.fenrivik.i3dspace.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.ResponseInfo;
import com.fenrivik.i3dspace.fragment.AuthorizeFragment;
import com.fenrivik.i3dspace.fragment.login.ForgotPasswordFragment;
import com.fenrivik.i3dspace.fragment.login.LoginFragment;
import com.fenrivik.i3dspace.fragment.login.RegisterFragment;
import com.fenrivik.i3dspace.json.ParseLogin;
import com.fenrivik.i3dspace.json.ParseResponseInfo;
import com.fenrivik.i3dspace.share.UsersAPI;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.DebugUtil;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.MD5Util;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.util.ToastUtil;
import com.fenrivik.i3dspace.util.share.AccessTokenKeeper;
import com.fenrivik.i3dspace.util.share.SinaConstants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的登录注册
 * <p/>
 * 其中用户登录的方式有：本站登录，腾讯微博登录，新浪微博登陆
 * <p/>
 * 用户注册只有本站注册
 */
public class LoginActivity extends MyActivity implements HttpCallback {
    /**
     * Sina token. getSina reads it from AccessTokenKeeper, and fetchTokenAsync replaces it after
     * an exchange; its expiry time decides whether web authorization runs again.
     */
    private Oauth2AccessToken mAccessToken;
    private WeiboAuth mWeiboAuth;
    /**
     * Authorization code from the last successful Sina web authorization, handed to
     * fetchTokenAsync.
     */
    private String mCode;
    /**
     * 进入该页面进行的操作：1，注册，其他，登录
     */
    private int code;
    /**
     * title上的组件 其中包括注册按钮和忘记密码按钮
     */
    View forgetView, newRegisterView;
    /**
     * 中间的title
     */
    TextView titleView;
    /**
     * 用户的登录界面
     */
    private LoginFragment loginFragment;
    /**
     * 用户的注册界面
     */
    private RegisterFragment registerFragment;
    /**
     * 忘记密码界面
     */
    private ForgotPasswordFragment forgotFragment;
    /**
     * 登录包括第三方登录后拿到的用户名，密码，昵称
     */
    private String userName, password, nickName;
    /**
     * 腾讯接口返回的accessToken
     */
    private String accessToken;
    /**
     * Rebuilt on every getUserInfo call from the token stored by the Tencent SDK.
     */
    private UserAPI userAPI;
    /**
     * Created while the activity is constructed, so it runs on the main thread and receives
     * HttpUtil replies there. Both ifs are checked, so a message id matching neither is ignored. A
     * JSONException while parsing becomes a toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // USER_LOGIN replies come from login() and from the logins that parseRegister starts
            // after a register reply.
            if (msg.what == MessageIdConstant.USER_LOGIN) {
                try {
                    parseLogin((String) msg.obj);
                } catch (JSONException e) {
                    TipUtil.showToast(LoginActivity.this, "登录失败,可能密码错误");
                }
            }
            // USER_REGISTER replies come only from register().
            if (msg.what == MessageIdConstant.USER_REGISTER) {
                try {
                    parseRegister((String) msg.obj);
                } catch (JSONException e) {
                    TipUtil.showToast(LoginActivity.this, "注册失败");
                }
            }

        }

    };
    /**                           
     * 默认登录的方式为本站登录
     */
    private String platForm = "local";

    /**
     * Non-null only while the Tencent authorization page is shown; back() checks it first, so Back
     * closes that page before anything else.
     */
    private AuthorizeFragment authorizeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConstant.activityStacks.add(6);
        setContentView(R.layout.activity_login);
        // The "code" extra picks the first fragment. A value of 1 opens registration directly; any
        // other value, or a missing extra (default 0), opens the login form. When registration is
        // opened directly no login fragment exists, so back() later closes the activity instead of
        // returning to a login form.
        code = getIntent().getIntExtra("code", 0);
        forgetView = findViewById(R.id.forget_password);
        titleView = (TextView) findViewById(R.id.login_title);
        newRegisterView = findViewById(R.id.login_register);
        newRegisterView.setOnClickListener(clickListener);
        findViewById(R.id.login_back).setOnClickListener(clickListener);
        findViewById(R.id.forget_password).setOnClickListener(clickListener);
        findViewById(R.id.sina_view).setOnClickListener(clickListener);
        findViewById(R.id.tencent_view).setOnClickListener(clickListener);
        if (code == 1) {
            addRegisterFragment();
        } else {
            addLoginFragment();
        }
    }

    /**
     * click listener
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the title-bar views and both Weibo buttons; ids not listed are
            // ignored.
            switch (v.getId()) {
                case R.id.login_back:
                    back();
                    break;
                case R.id.forget_password:
                    addForgotPasswordFragment();
                    break;
                case R.id.sina_view:
                    getSina();
                    break;
                case R.id.tencent_view:
                    getTencentWeibo();
                    break;
                case R.id.login_register:
                    addRegisterFragment();
                    break;
            }
        }
    };
    /**
     * Receives the Sina user profile requested in getSina. An empty response is dropped without
     * any message, and unparsable JSON shows a login-failure toast.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(final String response) {
            if (!TextUtils.isEmpty(response)) {
                DebugUtil.log("sina",response);
                try {
                    parseSina(response);
                } catch (JSONException e) {
                    ToastUtil.showToast(getApplicationContext(), "登录失败");
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.showToast(getApplicationContext(), "登录失败");
        }
    };

    /**
     * Turns the Sina profile into local credentials: "id" becomes the user name and "name" the
     * nickname. The password is MD5Util.MD5String of the id, so the same Sina account always
     * yields the same password. A missing field throws JSONException back to mListener.
     */
    private void parseSina(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        userName = jsonObject.getString("id");// id
        nickName = jsonObject.getString("name");//昵称
        password = MD5Util.MD5String(userName);
        platForm = "sina";
        login(userName, password, platForm);
    }

    /**
     * get tencent weibo information
     * get access token
     */
    public void getTencentWeibo() {
        // A null or empty token from the Tencent SDK's shared storage shows the authorization
        // fragment; otherwise the profile is requested at once.
        accessToken = Util.getSharePersistent(LoginActivity.this, "ACCESS_TOKEN");
        if (accessToken == null || "".equals(accessToken)) {
            // 启动 认证页面
            addAuthorizeFragment();
        } else {
            getUserInfo();
        }
    }

    public void getUserInfo() {
        // Rereads the stored token instead of using the field, so this public method does not
        // depend on getTencentWeibo having run first.
        accessToken = Util.getSharePersistent(LoginActivity.this, "ACCESS_TOKEN");
        AccountModel account = new AccountModel(accessToken);
        userAPI = new UserAPI(account);
        // The activity itself is passed as the HttpCallback, so the profile arrives in onResult.
        userAPI.getUserInfo(this, "json", LoginActivity.this, null, 4);
    }

    @Override
    public void onResult(Object object) {
        // A null result is ignored without any message.
        if (object != null) {
            ModelResult result = (ModelResult) object;
            try {
                parseTencent(result.getObj().toString());
            } catch (JSONException e) {
                ToastUtil.showToast(getApplicationContext(), "登录失败");
                e.printStackTrace();
            }
            DebugUtil.log("re", result.getObj().toString());
        }
    }

    /**
     * Tencent profile fields sit under "data": "name" becomes the user name and "nick" the
     * nickname. The password is derived from the name as in parseSina, and the platform string is
     * "tecent".
     */
    private void parseTencent(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        jsonObject = jsonObject.getJSONObject("data");
        userName = jsonObject.getString("name");
        nickName = jsonObject.getString("nick");
        password = MD5Util.MD5String(userName);
        platForm = "tecent";
        login(userName, password, platForm);
    }

    /**
     * Stores the values in fields before sending, because parseLogin saves these fields, not
     * anything from the server reply, into preferences.
     */
    public void login(String userName, String password, String platForm) {
        this.userName = userName;
        this.password = password;
        this.platForm = platForm;
        HttpUtil.login(userName, password, platForm, handler);
    }

    /**
     * Keeps the email as userName together with the password and platform, so parseRegister can
     * log in with the same values. The nickname and invite email go only into the request
     * parameters.
     */
    public void register(String email, String password, String nick, String inviteEmail, String platForm) {
        this.userName = email;
        this.password = password;
        this.platForm = platForm;
        HttpUtil.postHttpResponse(HttpParamsConstant.getRegisterParams(email, password, nick, inviteEmail), handler,
                MessageIdConstant.USER_REGISTER);
    }

    private void parseRegister(String json) throws JSONException {

        // Re-enables the register form before parsing, so it is usable again even when parsing
        // throws.
        if (registerFragment != null) {
            registerFragment.enableRegister();
        }
        ResponseInfo responseInfo = ParseResponseInfo.parseResponseInfo(json);
        // Code 0 means success and starts a login with the saved credentials. On any other code,
        // the "local" platform shows a toast that the email may already be registered, while any
        // other platform logs in anyway.
        if (responseInfo.getCode() == 0) {
            HttpUtil.login(userName, password, platForm, handler);
        } else {
            if (platForm.equals("local")) {
                TipUtil.showToast(this, "注册失败,可能该邮箱已被注册");
            } else {
                HttpUtil.login(userName, password, platForm, handler);
            }
        }

    }

    private void parseLogin(String json) throws JSONException {
        // Both forms are re-enabled first. If ParseLogin throws JSONException, nothing below runs,
        // and the handler shows the failure toast.
        if (loginFragment != null) {
            loginFragment.enableLogin();
        }
        if (registerFragment != null) {
            registerFragment.enableRegister();
        }
        ParseLogin.parseLogin(LoginActivity.this, json);
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("autoLogin", true);
        editor.putString("platform", platForm);
        editor.putString("userName", userName);
        editor.putString("password", password);
        // commit() writes synchronously, so the autoLogin flag, platform, user name and password
        // are stored before loginSuccessful closes the screen.
        editor.commit();
        TipUtil.showToast(this, "登录成功");
        loginSuccessful();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Unwinds one layer per call in fixed priority: the authorization page first; then the
     * register form, only when it sits over a login form; then the forgotten-password page. With
     * none of these applying, the activity is closed.
     */
    public void back() {
        if (authorizeFragment != null) {
            removeAuthorizeFragment();
        } else if (registerFragment != null && loginFragment != null) {
            removeRegisterFragment();
        } else if (forgotFragment != null) {
            removeForgotPasswordFragment();
        } else {
            ActivityUtil.activityDestroy(this);
        }
    }

    /**
     * add login fragment
     */
    private void addLoginFragment() {
        loginFragment = new LoginFragment();
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.login_container, loginFragment, "loginFragment");
    }

    /**
     * add register fragment
     */
    private void addRegisterFragment() {
        // The register form is added into the login container, the title-bar register and
        // forgot-password views are hidden, and the login form's views are hidden too when it
        // exists.
        registerFragment = new RegisterFragment();
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.login_container, registerFragment, "registerFragment");
        newRegisterView.setVisibility(View.GONE);
        forgetView.setVisibility(View.GONE);
        titleView.setText("注册");
        if (loginFragment != null) {
            loginFragment.setViewState(View.GONE);
        }

    }

    private void removeRegisterFragment() {
        FragmentUtil.removeFragment(getSupportFragmentManager(), registerFragment);
        registerFragment = null;
        newRegisterView.setVisibility(View.VISIBLE);
        forgetView.setVisibility(View.VISIBLE);
        titleView.setText("登录");
        // Requires loginFragment to be non-null; back() only calls this when both fragments exist.
        loginFragment.setViewState(View.VISIBLE);

    }

    /**
     * add forget password fragment
     */
    private void addForgotPasswordFragment() {
        forgotFragment = new ForgotPasswordFragment();
        // Uses the login_c container, the same one the authorization page uses.
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.login_c, forgotFragment, "forgotFragment");
    }

    /**
     * remove forget password fragment
     */
    private void removeForgotPasswordFragment() {
        FragmentUtil.removeFragment(getSupportFragmentManager(), forgotFragment);
        forgotFragment = null;
    }

    /**
     * login success
     */
    public void loginSuccessful() {
        // Requires the static MainActivity.mainActivity to be set, so the main screen can switch
        // to its logged-in view before this one closes.
        MainActivity.mainActivity.setUserLoginedView();
        ActivityUtil.activityDestroy(this);
    }

    /**
     * add authorize fragment
     */
    public void addAuthorizeFragment() {
        authorizeFragment = new AuthorizeFragment();
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.login_c, authorizeFragment, "authorizeFragment");
    }

    /**
     * remove authorize fragment
     */
    public void removeAuthorizeFragment() {
        // The fragment's dialog is dismissed before removal; authorizeFragment must be non-null
        // here, which back() checks.
        authorizeFragment.cancelDialog();
        FragmentUtil.removeFragment(getSupportFragmentManager(), authorizeFragment);
        authorizeFragment = null;
    }

    /**
     * Static, so a secret read from config in getSina stays for later instances of this activity.
     */
    private static String WEIBO_DEMO_APP_SECRET = "YOUR_SINA_APP_SECRET";
    private static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";

    public void getSina() {
        // Each config value replaces the current key, redirect URI or secret only when it is
        // present and not blank; otherwise the earlier value stays.
        String app_secret = Util.getConfig(getApplicationContext()).getProperty("SINA_APP_KEY_SEC");
        String app_key = Util.getConfig(getApplicationContext()).getProperty("SINA_APP_KEY");
        String app_reurl = Util.getConfig(getApplicationContext()).getProperty("SINA_REDIRECT_URI");
        if (app_key != null && !app_key.trim().equals("")) {
            SinaConstants.APP_KEY = app_key;
        }
        if (app_reurl != null && !app_reurl.trim().equals("")) {
            SinaConstants.REDIRECT_URL = app_reurl;
        }
        if (app_secret != null && !app_secret.trim().equals("")) {
            WEIBO_DEMO_APP_SECRET = app_secret;
        }
        // An expiry time before now starts web authorization; otherwise the profile of the token's
        // uid is requested with mListener. For example, an expiry 1000 ms in the past gives eTime
        // - nTime = -1000, which is below 0, so authorization runs again.
        mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        long eTime = mAccessToken.getExpiresTime();
        long nTime = System.currentTimeMillis();
        if(eTime-nTime<0){
            sinaOauth();
        }else {
            UsersAPI mUsersAPI = new UsersAPI(mAccessToken);
            long uid = Long.parseLong(mAccessToken.getUid());
            mUsersAPI.show(uid, mListener);
        }
    }
    private void sinaOauth(){
        // The listed permission scopes are requested, and the outcome is delivered to
        // AuthListener.
        mWeiboAuth = new WeiboAuth(this, SinaConstants.APP_KEY, SinaConstants.REDIRECT_URL,
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog," + "invitation_write");
        mWeiboAuth.authorize(new AuthListener(), 0);
    }
    /**
     * get access token
     */
    public void fetchTokenAsync(String authCode, String appSecret) {
        // OAuth 2 authorization-code exchange: POSTs the app key, secret, code and redirect URI to
        // the token endpoint. A valid parsed token is stored with AccessTokenKeeper and getSina
        // runs again, now finding an unexpired token and fetching the profile. An invalid token
        // ends the flow with no message.
        WeiboParameters requestParams = new WeiboParameters();
        requestParams.put("client_id", SinaConstants.APP_KEY);
        requestParams.put("client_secret", appSecret);
        requestParams.put("grant_type", "authorization_code");
        requestParams.put("code", authCode);
        requestParams.put("redirect_uri", SinaConstants.REDIRECT_URL);
        AsyncWeiboRunner.requestAsync(OAUTH2_ACCESS_TOKEN_URL, requestParams, "POST", new RequestListener() {
            @Override
            public void onComplete(String response) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(response);
                if (token != null && token.isSessionValid()) {
                    mAccessToken = token;
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
                    getSina();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtil.showToast(getApplicationContext(), "授权失败");
            }
        });
    }

    /**
     * auth within web content
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            // A null bundle or an empty "code" shows an authorization-failure toast; otherwise the
            // code is exchanged using the secret current at that moment.
            if (values == null) {
                ToastUtil.showToast(getApplicationContext(), "授权失败");
                return;
            }

            String code = values.getString("code");
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(getApplicationContext(), "授权失败");
            } else {
                mCode = code;
                fetchTokenAsync(mCode, WEIBO_DEMO_APP_SECRET);
            }

        }

        @Override
        public void onCancel() {
            // The user closed the authorization page, so only a cancellation toast is shown and no
            // token is requested.
            ToastUtil.showToast(getApplicationContext(), "取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.showToast(getApplicationContext(), "授权失败");

        }



    }
}
