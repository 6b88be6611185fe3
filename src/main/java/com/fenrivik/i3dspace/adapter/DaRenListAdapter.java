/*
 * Lists Daren users, each with an avatar, a nickname and a follow button. Tapping the button when
 * the user is not followed either sends a logged-out viewer to nullLoginedUserId with 10068 and a
 * toast, or posts an add-collect request. The reply goes to the shared handler, which marks mDaren
 * as "1" when ret is 0. A row tap also sets mDaren before opening the user's zone, so a later
 * setDarenState call with that id updates it directly.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Daren;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DaRenListAdapter extends BaseAdapter {
	private List<Daren> darens = new ArrayList<Daren>();
	private Activity activity;
	private LayoutInflater inflater;

	public DaRenListAdapter(Activity activity, List<Daren> darens) {
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		this.darens = darens;
	}

	@Override
	public int getCount() {
		return darens.size();
	}

	@Override
	public Object getItem(int position) {
		return darens.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Daren daren = darens.get(position);
		// A recycled view is reused only if its tag is this same Daren object, compared by
		// reference; the tag is set just before the view is returned.
		if (convertView == null || convertView.getTag() != daren) {
			convertView = inflater.inflate(R.layout.daren_bang_view_item, null);
		}

		ImageView userImg = (ImageView) convertView.findViewById(R.id.daren_bang_user_img);
		TextView userInfo = (TextView) convertView.findViewById(R.id.daren_bang_info);
		TextView guanZhu = (TextView) convertView.findViewById(R.id.daren_bang_attention);
		
		BitmapUtil.setBitmapCorner(userImg, StringUtil.parseImageUrl(darens.get(position).getIconUrl(),122,122),61);
		userInfo.setText(darens.get(position).getNick());
		// "0" shows the red follow button and "1" shows the followed style. Any other value leaves
		// the view as it was inflated.
		if (darens.get(position).getIsCollected().equals("0")) {
			guanZhu.setText("+关注");
			guanZhu.setTextColor(Color.WHITE);
			guanZhu.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
		} else if (darens.get(position).getIsCollected().equals("1")) {
			guanZhu.setText("已关注");
			guanZhu.setTextColor(Color.BLACK);
			guanZhu.setBackgroundResource(R.drawable.custom_transparent);
		}
		guanZhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the flag is "1", the tap does nothing, so there is no unfollow from this
				// list.
				if (!darens.get(position).getIsCollected().equals("1")) {
					if (AppConstant.user == null) {
						ActivityUtil.nullLoginedUserId(activity, 10068);
						TipUtil.showToast(activity, "请您先登录");
					}else {
						// Each follow reply marks the user it was sent for, whatever was tapped
						// or opened since.
						final Daren followed = darens.get(position);
						HttpUtil.postHttpResponse(HttpParamsConstant.getAddCollectParams(AppConstant.user.getId(), "daren", followed.getId()), new Handler() {
							@Override
							public void handleMessage(Message msg) {
								mDaren = followed;
								// mDaren is set before forwarding, so the shared handler updates
								// the user this request was sent for.
								handler.handleMessage(msg);
							}
						}, MessageIdConstant.COLLECTION_ADD_DAREN);
					}
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click(darens.get(position));
			}
		});
		convertView.setTag(daren);
		return convertView;
	}
	
	private void click(Daren daren){
		mDaren = daren;
		ActivityUtil.toDarenZone(activity, daren.getId());
	}
	/**
	 * Holds the last Daren tapped, or the one a follow reply belongs to; the shared handler and
	 * setDarenState both read it.
	 */
	Daren mDaren;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageIdConstant.COLLECTION_ADD_DAREN) {
				try {
					JSONObject mResponse = new JSONObject((String) msg.obj);
					// ret 0 marks the user as followed and redraws. Any other value shows the
					// failure toast, and a reply that does not parse is only printed.
					int result = mResponse.getInt("ret");
					if (result == 0) {
						mDaren.setIsCollected("1");
						notifyDataSetChanged();
					} else {
						TipUtil.showToast(activity, "加关注失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void setDarenState(String id,String state){
		// Checks mDaren first, then scans the list and updates only the first id that matches. If
		// no id matches, nothing changes and nothing redraws.
		if (mDaren!=null && mDaren.getId().equals(id)) {
			mDaren.setIsCollected(state);
			notifyDataSetChanged();
		}
		else{
			int s=darens.size();
			Daren daren;
			for (int i = 0; i < s; i++) {
				daren = darens.get(i);
				if (daren.getId().equals(id)) {
					daren.setIsCollected(state);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}
	
}
