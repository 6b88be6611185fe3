/*
 * Shows each Secret as a header with the author's rounded image, nick, intro, title, motto and a
 * fixed closing line. Below the header, an embedded grid uses its own SecretGridListAdapter to
 * list that Secret's goods. Tapping the image opens DarenZoneActivity with the Secret's darenId.
 * The list starts empty, and resetSecrets replaces it or addSecrets extends it, each followed by a
 * redraw.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.DarenZoneActivity;
import com.fenrivik.i3dspace.entity.Secret;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.view.MyGridView;

import java.util.ArrayList;

public class SecretListAdapter extends BaseAdapter {

	private ArrayList<Secret> secrets = new ArrayList<Secret>();
	private Activity activity;
	private LayoutInflater layoutInflater;

	public SecretListAdapter(Activity activity) {
		this.activity = activity;
		this.layoutInflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount() {

		return secrets == null ? 0 : secrets.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {

		final Secret secret = secrets.get(position);

		// A view is rebuilt only when its tag is not this exact Secret object. A matching view is
		// returned untouched, so changes made to a Secret after its row was drawn do not show
		// while that view keeps being reused for it.
		if (convertView == null || convertView.getTag() != secret) {
			convertView = layoutInflater.inflate(R.layout.secret_head, null);
			ImageView darenUser = (ImageView) convertView.findViewById(R.id.daren_cheats_item_user);
			TextView infoName = (TextView) convertView.findViewById(R.id.daren_cheats_item_info_name);
			TextView infoMotto = (TextView) convertView.findViewById(R.id.daren_cheats_item_info_content);
			TextView infoEnd = (TextView) convertView.findViewById(R.id.daren_cheats_item_info_end);
			TextView infoContent = (TextView) convertView.findViewById(R.id.daren_cheats_item_motto);
			MyGridView daRenGridView = (MyGridView) convertView.findViewById(R.id.daren_cheats_item_gridview);
			TextView infoTitle = (TextView) convertView.findViewById(R.id.daren_cheats_item_title);

			// Each header gets a new grid adapter over the Secret's goods list, which the grid
			// adapter reads directly.
			SecretGridListAdapter adapter = new SecretGridListAdapter(activity, secret.getGoods());
			daRenGridView.setAdapter(adapter);

			// Each toString call throws NullPointerException on a null field, so every Secret must
			// carry a head URL, nick, intro, title and motto.
			BitmapUtil.setBitmapCorner(darenUser, StringUtil.parseImageUrl(secret.getHeadUrl().toString(), 122, 122), 61);
			infoName.setText(secret.getNick().toString());
			infoContent.setText(secret.getIntro().toString());
			infoTitle.setText(secret.getTitle().toString());
			infoEnd.setText("-------美丽宣言");
			infoMotto.setText(secret.getMotto().toString());
			darenUser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, DarenZoneActivity.class);
					intent.putExtra("darenId", secret.getDarenId());
					activity.startActivity(intent);
				}
			});

			convertView.setTag(secret);
		}

		return convertView;
	}

	public void resetSecrets(ArrayList<Secret> secrets) {
		// The given list becomes the backing list itself, and a later addSecrets appends into that
		// same object, so the caller's list grows too.
		this.secrets = secrets;
		notifyDataSetChanged();
	}
	
	public void addSecrets(ArrayList<Secret> secrets) {
		// This appends to the current list; on a fresh adapter that is the initial empty list, so
		// addSecrets works before any reset.
		this.secrets.addAll(secrets);
		notifyDataSetChanged();
	}

}
