/*
 * Turns a list of Daren entries into rows that each show the entry's icon and nick. Each row also
 * has a confirm view that hands the entry's id to the hosting SelectDarenActivity through
 * saveDaren. The adapter keeps the list reference it was given, so the caller's later edits appear
 * when the list view next asks for rows.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.SelectDarenActivity;
import com.fenrivik.i3dspace.entity.Daren;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.StringUtil;

import java.util.ArrayList;

public class ListSelectDarenAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<Daren> darenList;

    public ListSelectDarenAdapter(Activity activity, ArrayList<Daren> darenList) {
        this.activity = activity;
        // The inflater is fetched once from the activity and reused for every row.
        this.layoutInflater = activity.getLayoutInflater();
        this.darenList = darenList;
    }

    @Override
    public int getCount() {
        return darenList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never used, so no row can carry
        // over another entry's image or listener.
        View itemView = layoutInflater.inflate(R.layout.item_select_daren, null);
        final Daren daren = darenList.get(position);
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon_item_select_daren);
        TextView name = (TextView) itemView.findViewById(R.id.name_item_select_daren);
        View confirm = itemView.findViewById(R.id.confirm_item_select_daren);

        // The icon URL goes through StringUtil.parseImageUrl with 122 by 122, and 61, half of that
        // 122, is the third argument to setBitmapCorner.
        BitmapUtil.setBitmapCorner(icon, StringUtil.parseImageUrl(daren.getIconUrl(), 122, 122), 61);
        name.setText(daren.getNick());

        // The listener casts the stored activity to SelectDarenActivity, so the adapter must be
        // built with that activity or the first confirm tap throws ClassCastException.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存选择达人到自己的用户
                ((SelectDarenActivity) activity).saveDaren(daren.getId());
            }
        });


        return itemView;
    }

}
