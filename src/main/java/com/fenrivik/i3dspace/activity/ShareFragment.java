/*
 * Share panel shown after a screenshot: a two-item grid sends the image at imagePath to Sina Weibo
 * or Tencent Weibo. setImagePath must be called before sharing, since both upload paths decode the
 * file from imagePath. Each platform first checks for a stored token. Without one, Sina runs OAuth
 * and uploads from the auth callback, while Tencent shows an AuthorizeFragment and share() is
 * called later from outside. Results are reported only as toasts.
 */
package com.fenrivik.i3dspace.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.fragment.AuthorizeFragment;
import com.fenrivik.i3dspace.util.FragmentUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.util.share.AccessTokenKeeper;
import com.fenrivik.i3dspace.util.share.SinaConstants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 截屏后的分享界面：分享到新浪微博、腾讯微博
 */
public class ShareFragment extends MyFragment {
	private static final String SINA_UPLOAD_URL = "https://api.weibo.com/2/statuses/upload.json";
	private static final String SHARE_TEXT = "我在3D衣间搭配的造型";
	private ImageView imageView;
	private String imagePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept in the base-class field so setViewState can toggle the whole panel.
		view = inflater.inflate(R.layout.activity_share, container, false);
		imageView = (ImageView) view.findViewById(R.id.share_image);
		GridView grid = (GridView) view.findViewById(R.id.grid_share);
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// Order matters: the click listener maps position 0 to Sina and every other position to
		// Tencent.
		items.add(item(R.drawable.logo_sinaweibo, "新浪微博"));
		items.add(item(R.drawable.logo_tencentweibo, "腾讯微博"));
		// The keys icon and name match those built by item() and bind to the icon and text views
		// of each cell.
		grid.setAdapter(new SimpleAdapter(getActivity(), items, R.layout.item_share, new String[] { "icon", "name" },
				new int[] { R.id.icon_item_share, R.id.name_item_share }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					shareSina();
				} else {
					shareTencent();
				}
			}
		});
		// 点击空白处关闭
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setViewState(View.GONE);
			}
		});
		// 截屏后才显示
		setViewState(View.GONE);
		return view;
	}

	private HashMap<String, Object> item(int icon, String name) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("icon", icon);
		item.put("name", name);
		return item;
	}

	/**
	 * Decodes the full file into the preview image, then shows the panel; imageView exists only
	 * after onCreateView, so this must run after the view is created.
	 */
	public void setImagePath(String path) {
		imagePath = path;
		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		setViewState(View.VISIBLE);
	}

	/**
	 * 新浪微博：没有有效的Token时先授权
	 */
	private void shareSina() {
		// A cached token is reused only while isSessionValid holds; otherwise the OAuth flow runs,
		// and a valid result is stored before uploading.
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(getActivity());
		if (token.isSessionValid()) {
			uploadSina(token);
			return;
		}
		new WeiboAuth(getActivity(), SinaConstants.APP_KEY, SinaConstants.REDIRECT_URL, SinaConstants.SCOPE)
				.authorize(new WeiboAuthListener() {
					@Override
					public void onComplete(Bundle values) {
						Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
						if (token.isSessionValid()) {
							AccessTokenKeeper.writeAccessToken(getActivity(), token);
							uploadSina(token);
						} else {
							TipUtil.showToast(getActivity(), "新浪微博授权失败");
						}
					}

					@Override
					public void onCancel() {
						TipUtil.showToast(getActivity(), "新浪微博未登录，授权已取消");
					}

					@Override
					public void onWeiboException(WeiboException e) {
						TipUtil.showToast(getActivity(), "新浪微博授权失败");
					}
				}, 1);
	}

	/**
	 * Posts the share text and the decoded screenshot as pic to the upload endpoint
	 * asynchronously; the listener only toasts success or failure.
	 */
	private void uploadSina(Oauth2AccessToken token) {
		WeiboParameters params = new WeiboParameters();
		params.put("access_token", token.getToken());
		params.put("status", SHARE_TEXT);
		params.put("pic", BitmapFactory.decodeFile(imagePath));
		AsyncWeiboRunner.requestAsync(SINA_UPLOAD_URL, params, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				TipUtil.showToast(getActivity(), "分享成功");
			}

			@Override
			public void onWeiboException(WeiboException e) {
				TipUtil.showToast(getActivity(), "分享到新浪微博失败");
			}
		});
	}

	/**
	 * 腾讯微博：没有Token时先授权，授权后AuthorizeFragment调用share()
	 */
	private void shareTencent() {
		// An empty stored Tencent token means authorization is needed; MainActivity hosts the
		// authorize fragment itself, while other hosts add it over android.R.id.content.
		if (TextUtils.isEmpty(Util.getSharePersistent(getActivity(), "ACCESS_TOKEN"))) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).addAuthorizeFragment();
			} else {
				// 商品详情的分享面板
				FragmentUtil.addFragment(getFragmentManager(), android.R.id.content, new AuthorizeFragment(), "authorizeFragment");
			}
		} else {
			share();
		}
	}

	/**
	 * Public so the authorize flow can call it; reads the token saved under ACCESS_TOKEN. The
	 * callback treats a non-null result as success and null as failure.
	 */
	public void share() {
		AccountModel account = new AccountModel(Util.getSharePersistent(getActivity(), "ACCESS_TOKEN"));
		new WeiboAPI(account).addPic(getActivity(), SHARE_TEXT, "json", 0, 0, BitmapFactory.decodeFile(imagePath), 0, 0,
				new HttpCallback() {
					@Override
					public void onResult(Object object) {
						TipUtil.showToast(getActivity(), object != null ? "分享成功" : "分享到腾讯微博失败");
					}
				}, null, 4);
	}
}
