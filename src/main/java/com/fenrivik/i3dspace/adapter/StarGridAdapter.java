/*
 * Draws a grid of Star entries, each with a drawable icon, name and time. Divider lines and
 * backgrounds are adjusted by position: odd positions drop their right line, and positions 10 and
 * 11 drop their bottom line and take corner backgrounds. Every cell is inflated anew, so these
 * visibility changes never leak into other positions.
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
import com.fenrivik.i3dspace.entity.Star;

import java.util.ArrayList;

public class StarGridAdapter extends BaseAdapter {

    private ArrayList<Star> stars = new ArrayList<Star>();
    private Activity activity;
    private LayoutInflater layoutInflater;

    public StarGridAdapter(Activity activity, ArrayList<Star> stars) {
        this.activity = activity;
        this.stars = stars;
        this.layoutInflater = this.activity.getLayoutInflater();
    }

    @Override
    public int getCount() {

        return stars == null ? 0 : stars.size();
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
    public View getView(int position, View contentView, ViewGroup parentView) {

        View item = layoutInflater.inflate(R.layout.item_star, null);

        Star star = stars.get(position);

        View lineRight = item.findViewById(R.id.star_line_right);
        View lineBottom = item.findViewById(R.id.star_line_bottom);
        View starBg = item.findViewById(R.id.item_star_bg);

        // Odd positions lose their right divider, so position 5 loses it while 4 keeps it; this
        // marks the right-hand column only when the grid uses two columns.
        if (position % 2 == 1) {

            lineRight.setVisibility(View.GONE);
        }
        // Positions 10 and 11 get no bottom line and their own corner backgrounds, which fits a
        // list of exactly twelve stars. With more stars, the cells after 11 still draw bottom
        // lines, and 10 and 11 keep the corner styling.
        if (position == 10) {
            lineBottom.setVisibility(View.GONE);
            starBg.setBackgroundResource(R.drawable.bg_star_bottom_left);
        }

        if (position == 11) {
            lineBottom.setVisibility(View.GONE);
            starBg.setBackgroundResource(R.drawable.bg_star_bottom_right);
        }

        ImageView icon = (ImageView) item.findViewById(R.id.item_star_icon);
        // The icon comes from a resource id on the Star rather than a URL, so it is set directly
        // with no image loading.
        icon.setImageResource(star.getIconResId());

        TextView name = (TextView) item.findViewById(R.id.item_star_name);
        TextView time = (TextView) item.findViewById(R.id.item_star_time);

        name.setText(star.getName());

        time.setText(star.getTime());

        return item;
    }


}
