/*
 * Turns a JSON reply into a list of Suit objects. parseStrollCollocations walks the top-level
 * "data" array, builds each entry's base fields with parseSuit, then adds member ids and at most
 * one image. A missing required key throws JSONException and aborts the whole list.
 */
package com.fenrivik.i3dspace.json;

import com.fenrivik.i3dspace.entity.MyImage;
import com.fenrivik.i3dspace.entity.Suit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSuit {

	public static ArrayList<Suit> parseStrollCollocations(String json)
			throws JSONException {

		ArrayList<Suit> suits = new ArrayList<Suit>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			Suit suit = parseSuit(object);
			// member is optional; without it, setIds is never called and the suit keeps whatever
			// ids its constructor gave it.
			if (object.has("member")) {
				suit.setIds(object.getString("member"));
			}

			ArrayList<MyImage> images = new ArrayList<MyImage>();
			// pic_urls must exist but may be empty, which gives an empty image list. Only its
			// first entry is kept. width and height arrive as strings, so a non-numeric one throws
			// NumberFormatException.
			JSONArray picJsonArray = object.getJSONArray("pic_urls");
			if (picJsonArray.length() > 0) {
				JSONObject picJsonObject = picJsonArray.getJSONObject(0);
				images.add(new MyImage(picJsonObject.getString("pic_url"),
						Integer.parseInt(picJsonObject.getString("width")), Integer
								.parseInt(picJsonObject.getString("height"))));
			}

			suit.setImages(images);
			suits.add(suit);
		}
		return suits;
	}

	public static Suit parseSuit(JSONObject jsonObject) throws JSONException {

		Suit suit = new Suit(jsonObject.getString("id"),
				jsonObject.getString("title"), jsonObject.getString("intro"));
		suit.setCollectionNum(jsonObject.getString("collection_num"));
		suit.setCommentNum(jsonObject.getString("comment_num"));
		// is_collected defaults to "0" when the key is absent; every other key read here is
		// required.
		suit.setIs_collected("0");
		if (jsonObject.has("is_collected")) {
			suit.setIs_collected(jsonObject.getString("is_collected"));
		}
		suit.setHas_voted(jsonObject.getString("has_voted"));
		suit.setUp_num(jsonObject.getString("up_num"));
		suit.setDown_num(jsonObject.getString("down_num"));
		suit.setDaren_head(jsonObject.getString("daren_head"));
		suit.setDaren_nick(jsonObject.getString("daren_nick"));
		return suit;
	}

}
