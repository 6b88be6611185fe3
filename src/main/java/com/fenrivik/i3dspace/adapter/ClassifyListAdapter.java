/*
 * Shows top-level categories three to a row. Tapping one selects it, and that category's grid then
 * lists its second-level categories through a nested ClassifyGridViewAdapter. Second-level lists
 * load only when first needed: HttpUtil posts a "second" request, and the reply goes to a Handler
 * bound to the requested category. classifyTwo parses the reply, stores the list on that category
 * and calls notifyDataSetChanged so the rows redraw. selectedSearch holds the shared selection
 * that click moves and categoryListLocal parses into. The first category starts as the selection
 * when the list is not empty.
 */
package com.fenrivik.i3dspace.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Category;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.view.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyListAdapter extends BaseAdapter {

	private ArrayList<Category> list = new ArrayList<Category>();

	ListView expandableListView;

	// Each row shows three categories
	@Override
	public int getCount() {

		// The row count is the size divided by three, rounded up. Seven categories give 2 + 1 = 3
		// rows, and an empty list gives 0 rows.
		return list.size() % 3 == 0 ? list.size() / 3 : (list.size() / 3) + 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Holds the chosen category. It stays null unless the constructor got a non-empty list, and
	 * click reads its id, so clicks need a list that was non-empty at construction.
	 */
	private Category selectedSearch;

	private Activity context;

	private LayoutInflater inflater;

	public ClassifyListAdapter(ListView expandableListView, ArrayList<Category> list,
			Activity context) {
		this.expandableListView = expandableListView;
		this.list = list;
		if(list!=null && list.size()>0){
			selectedSearch=list.get(0);
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		// Row n covers list indexes 3n, 3n+1 and 3n+2; for example, row 2 covers 6, 7 and 8. Only
		// the first index is sure to exist, so the other two are checked against size.
		final int first = position * 3;
		final int second = position * 3 + 1;
		final int third = position * 3 + 2;
		int size = list.size();
		inflater = LayoutInflater.from(context);
		// A new row is inflated on every call. The second and third cells keep their
		// layout-defined visibility unless their category exists.
		View view = inflater.inflate(R.layout.classify_view_item_hand, null);
		final MyGridView layout =  (MyGridView) view.findViewById(R.id.classifygirdly);
		layout.setPadding(7, 15, 7, 0);
		layout.setBackgroundResource(R.color.hyaline);

		final ImageView first_imgView = (ImageView) view.findViewById(R.id.imgOnes);
		ImageView second_imgView = (ImageView) view.findViewById(R.id.imgTwos);
		ImageView third_imgView = (ImageView) view.findViewById(R.id.imgThrees);

		TextView first_txtView = (TextView) view.findViewById(R.id.txtOnes);
		TextView second_txtView = (TextView) view.findViewById(R.id.txtTwos);
		TextView third_txtView = (TextView) view.findViewById(R.id.txtThrees);
		LinearLayout vislayout2 = (LinearLayout) view.findViewById(R.id.second);
		LinearLayout vislayout3 = (LinearLayout) view.findViewById(R.id.third);
		LinearLayout vislayout1bg = (LinearLayout) view.findViewById(R.id.first_bg);

		LinearLayout vislayout2bg = (LinearLayout) view.findViewById(R.id.second_bg);

		LinearLayout vislayout3bg = (LinearLayout) view.findViewById(R.id.third_bg);



		// Filling the first cell needs no check, because rounding up in getCount gives every row
		// at least one category.
		setView(first, first_imgView, vislayout1bg, vislayout1bg, layout);

		first_txtView.setText(list.get(first).getName());
		
		// Each row redraw checks the first category again and posts its second-level request until
		// a reply has stored a list. While a request is pending, redraws can post it again.
		if (list != null && list.size() > 0 && list.get(0).getSecondCategories()==null) {
			HttpUtil.postHttpResponse(HttpParamsConstant.getCategoryParams(
					"second", list.get(0).getId(),0,0), handler(list.get(0)),
					MessageIdConstant.CATEGORY_GET_LIST_SECOND);
		}


		first_imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click(first ,layout);

			}
		});
		
		

		// If an index falls past the end of the list, that cell is left untouched and unbound in
		// the last row.
		if (second < size) {

			setView(second, second_imgView, vislayout2bg, vislayout2,layout);

			second_txtView.setText(list.get(second).getName());

			vislayout2.setVisibility(View.VISIBLE);
			second_imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					click(second, layout);

				}
			});

		} 

		if (third < size) {
			setView(third, third_imgView, vislayout3bg, vislayout3,layout);

			third_txtView.setText(list.get(third).getName());

			vislayout3.setVisibility(View.VISIBLE);
		
			third_imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					click(third, layout);
				}
			});

		} 

		return view;
	}

	/**
	 * Handles the second-level reply asked for this category, whichever category is selected when
	 * it arrives.
	 */
	private Handler handler(final Category category) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj must be the response text. If the JSON does not parse, the raw text is
				// shown as a toast.
				if (msg.what == MessageIdConstant.CATEGORY_GET_LIST_SECOND) {
					try {
						classifyTwo(((String) msg.obj), category);
					} catch (JSONException e) {

						Toast.makeText(context, ((String) msg.obj), 3000).show();

					}
				}
			}
		};
	}

	/**
	 * Attaches a reply that is already held as text to the category selected now, not to the one
	 * it was asked for. Parse errors are only printed.
	 */
	public void categoryListLocal(String data){
		try {
			classifyTwo(data, selectedSearch);

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}
	
	
	/**
	 * Parses data.categories into a list and attaches it to the given category.
	 */
	public void classifyTwo(String data, Category category) throws JSONException {
		// Expects {"data":{"categories":[{"id","name","pic_url"}]}}. Each id is read as a string
		// and then parsed, so a non-numeric id throws NumberFormatException, which the
		// JSONException handlers do not catch.
		JSONObject reader = new JSONObject(data);
		JSONObject maind = reader.getJSONObject("data");
		JSONArray categories = maind.getJSONArray("categories");
		ArrayList<Category> twolist = new ArrayList<Category>();
		for (int j = 0; j < categories.length(); j++) {
			Category searchs = new Category(Integer.parseInt(categories.getJSONObject(j).getString("id")), categories.getJSONObject(j).getString("name"), categories.getJSONObject(j).getString("pic_url"));
			twolist.add(searchs);
		}
		// Replaces any earlier list. An empty array still stores a non-null list, which stops
		// further requests for that category.
		category.setSecondCategories(twolist);
		notifyDataSetChanged();
	}


	/**
	 * Flips the tapped category's selected flag and clears the previous selection if it is a
	 * different category. Tapping the selected category again turns it off, but it stays in
	 * selectedSearch.
	 */
	private void click(int position,View layout) {
		Category search = list.get(position);
		boolean selected = search.isSelected();
		search.setSelected(!selected);
		if(selectedSearch.getId()!=search.getId()){
			selectedSearch.setSelected(false);
		}
		selectedSearch = search;
		notifyDataSetChanged();
		
		
		// Posts a request only when this category has no second-level list yet.
		if(selectedSearch.getSecondCategories()==null) HttpUtil.postHttpResponse(HttpParamsConstant.getCategoryParams("second", search.getId(), 0, 0), handler(search), MessageIdConstant.CATEGORY_GET_LIST_SECOND);
	}

	
	/**
	 * Binds one cell: the icon, the background and, for a selected category, the row's grid.
	 */
	private void setView(int position,ImageView imageView,View bg,View view,GridView gridView){
		Category search = list.get(position);
		if(search.isSelected()){
			bg.setBackgroundResource(R.drawable.custom_rectangle_corner_red);
			BitmapUtil.setBitmap(imageView, search.getIconNotUrl());
			// The remainder picks the column's grid background; index 7 gives 7 % 3 = 1, the
			// classify_zhong drawable.
			switch (position%3) {
			    case 0:
			        gridView.setBackgroundResource(R.drawable.classify_zuo);
					break;
				case 1:
			        gridView.setBackgroundResource(R.drawable.classify_zhong);
					break;
			    case 2:
			        gridView.setBackgroundResource(R.drawable.classify_you);
					break;
				default:
					break;
				}
			
			gridView.setVisibility(View.VISIBLE);
			// The grid becomes visible at once but gets an adapter only after the second-level
			// list has been stored.
			if(search.getSecondCategories()!=null) gridView.setAdapter(new ClassifyGridViewAdapter(search.getSecondCategories(), context));
		}
		else{
			bg.setBackgroundResource(R.drawable.custom_rectangle_corner_red_not);
			BitmapUtil.setBitmap(imageView, search.getIconUrl());
			
		}
		bg.setBackgroundResource(R.drawable.custom_transparent);
		view.setVisibility(View.VISIBLE);
	}


}
