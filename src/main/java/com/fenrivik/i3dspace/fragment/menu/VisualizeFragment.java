/*
 * Runs a body-editing panel: twelve seek bars set body measures, preset bodies rewrite those bars,
 * and two galleries filled from HTTP replies pick a face and a hair product. onCreateView inflates
 * the layout, wires every view and listener, then sends the heads and topic requests; replies
 * return through the handler, and the topic reply sets off a third request for the hair goods. Bar
 * changes, preset picks and the save click rebuild a Param from the bars' progress and pass it to
 * UnityUtil.HumanChange, while face and hair clicks go to the host MainActivity. A row of dots
 * with prev/next arrows shows one panel view at a time, tracked by selectedDot and viewIndex.
 */
package com.fenrivik.i3dspace.fragment.menu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.MainActivity;
import com.fenrivik.i3dspace.adapter.DotGridAdapter;
import com.fenrivik.i3dspace.adapter.FaceGalleryAdapter;
import com.fenrivik.i3dspace.adapter.HairGalleryAdapter;
import com.fenrivik.i3dspace.adapter.SystemBodyGridAdapter;
import com.fenrivik.i3dspace.constant.DotConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.constant.SystemBodyConstant;
import com.fenrivik.i3dspace.entity.Human3D;
import com.fenrivik.i3dspace.entity.MyDot;
import com.fenrivik.i3dspace.entity.Param;
import com.fenrivik.i3dspace.entity.Product;
import com.fenrivik.i3dspace.entity.SystemBody;
import com.fenrivik.i3dspace.json.ParseHuman;
import com.fenrivik.i3dspace.json.ParseProducts;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.UnityUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks cast getActivity() to MainActivity, so this fragment must be hosted by that activity.
 */
public class VisualizeFragment extends MyFragment {

	private SeekBar seekBarHeight;
	private SeekBar seekBarBreast;
	private SeekBar seekBarWaist;
	private SeekBar seekBarHip;
	private SeekBar seekBarHeadsize;
	private SeekBar seekBarArmlen;
	private SeekBar seekBarUpleggirth;
	private SeekBar seekBarLowerleggirth;
	private SeekBar seekBarUparmgirth;
	private SeekBar seekBarLowerarmgirth;
	private SeekBar seekBarShoulderwidth;
	private SeekBar seekBarUpbodyfat;
	private GridView systemBodyGrid;
	private SystemBody selectedSystemBody;

	private TextView editTextHeight;
	private TextView editTextBreast;
	private TextView editTextWaist;
	private TextView editTextHip;
	private TextView editTextHeadsize;
	private TextView editTextArmlen;
	private TextView editTextUpleggirth;
	private TextView editTextLowerleggirth;
	private TextView editTextUparmgirth;
	private TextView editTextLowerarmgirth;
	private TextView editTextShoulderwidth;
	private TextView editTextUpbodyfat;
	private GridView dotsGrid;
	private View prevView;
	private View nextView;

	private Gallery faceGallery;
	private Gallery hairGallery;
    SystemBodyGridAdapter systemBodyGridAdapter;
	FaceGalleryAdapter faceAdapter;
	private HairGalleryAdapter hairGalleryAdapter;
	private DotGridAdapter dotAdapter;
	private SharedPreferences humanSharedPreferences;
    private View dotView;
    private View saveView;
    private Product productSelected;
    private Human3D human3dSelected;
    private View exitView;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view is inherited from MyFragment, and every lookup in init() goes through it, so it has
		// to be assigned before init() runs.
		view = inflater.inflate(R.layout.fragment_visualize, null);
		init();
		return view;
	}

	/**
	 * Built at construction with no looper argument, so it delivers on the thread that created the
	 * fragment. msg.what picks the parser, and msg.obj carries the reply text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageIdConstant.HUMAN_3D_GET_LIST) {
				parseHuman(msg.obj.toString());
			}
			if(msg.what == MessageIdConstant.GOODS_GET_LIST_HAIR){
				parseHairs(msg.obj.toString());
			}
			// The topic reply only chains the hair goods request; parseHairTopic rethrows parse
			// errors, so they are caught here, while the other two parsers catch their own.
			if (msg.what == MessageIdConstant.Topic_GET_HAIR) {
				try {
					parseHairTopic(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	private String hairTopicId = "183";// 假发
	private String headId = "";
	private int hairId = -1;
	/**
	 * Init* values are each bar's measure at progress 0. A bar's measure is Init plus step times
	 * progress, with the per-bar steps fixed in setSeekBarValue.
	 */
	private float InitHeight = 150;
	private float InitBreast = 78;
	private float InitWaist = 60;
	private float InitHip = 80;
	private float InitHeadsize = 0;
	private float InitArmlen = 70;
	private float InitUpleggirth = 40;
	private float InitLowerleggirth = 30;
	private float InitUparmgirth = 30;
	private float InitLowerarmgirth = 20;
	private float InitShoulderwidth = 38;
	private float InitUpbodyfat = 0;
	/**
	 * Measures used to place the bars when the view is built. Presets carry no headsize, lower leg
	 * girth, lower arm girth, shoulder width or body fat, so these fields are passed for them
	 * unchanged.
	 */
	private float Height = 165;
	private float Breast = 88;
	private float Waist = 70;
	private float Hip = 92.5f;
	private float Headsize = 0.5f;
	private float Armlen = 80;
	private float Upleggirth = 50;
	private float Lowerleggirth = 37.5f;
	private float Uparmgirth = 35;
	private float Lowerarmgirth = 25;
	private float Shoulderwidth = 41.5f;
	private float Upbodyfat = 0.5f;

	/**
	 * Replaced wholesale by each heads reply; face clicks index into whichever list is current.
	 */
	private ArrayList<Human3D> humans = new ArrayList<Human3D>();

	private void init() {
		initView();
		initAction();
	}

	private void initView() {
		// initDot finds the galleries that the HTTP replies fill, so it runs before initAction
		// sends the requests.
		initDot();
		initSeekBar();
	}

	private void initAction() {

		 // Both requests go out together, so their replies may come back in either order; each
		 // reply fills its own gallery independently.
		 HttpUtil.postHttpResponse(HttpParamsConstant.getHeadsParams("", 0,
		 100), handler, MessageIdConstant.HUMAN_3D_GET_LIST);
		  HttpUtil.postHttpResponse(HttpParamsConstant.getTopicListParams("main_b",
		  "", 0, 0), handler, MessageIdConstant.Topic_GET_HAIR);
	}

	/**
	 * Uses the id of the first topic returned as the hair topic, then asks for up to 100 goods in
	 * it, answered with message 10108. With an empty data array the request is not sent and
	 * hairTopicId keeps its default.
	 */
	private void parseHairTopic(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		JSONArray jsonArray = json.getJSONArray("data");
		if (jsonArray != null && jsonArray.length() > 0) {
			hairTopicId = jsonArray.getJSONObject(0).getString("id");
			HttpUtil.postHttpResponse(HttpParamsConstant.getGoodListParams(
					"topic", hairTopicId, 0, 100), handler, MessageIdConstant.GOODS_GET_LIST_HAIR);
		}
	}

	public void setListAdapter(ArrayList<Product> products) {

	}

	/**
	 * Pairs each bar with its text view, then places every bar from the field measures and
	 * attaches its listener.
	 */
	private void initSeekBar() {
		seekBarHeight = (SeekBar) view.findViewById(R.id.seekBarHeight);
		editTextHeight = (TextView) view.findViewById(R.id.editHeight);

		seekBarBreast = (SeekBar) view.findViewById(R.id.seekBarBreast);
		editTextBreast = (TextView) view.findViewById(R.id.editBreast);

		seekBarWaist = (SeekBar) view.findViewById(R.id.seekBarWaist);
		editTextWaist = (TextView) view.findViewById(R.id.editWaist);

		seekBarHip = (SeekBar) view.findViewById(R.id.seekBarHip);
		editTextHip = (TextView) view.findViewById(R.id.editHip);

		seekBarHeadsize = (SeekBar) view.findViewById(R.id.seekBarHeadsize);
		editTextHeadsize = (TextView) view.findViewById(R.id.editHeadsize);

		seekBarArmlen = (SeekBar) view.findViewById(R.id.seekBarArmlen);
		editTextArmlen = (TextView) view.findViewById(R.id.editArmlen);

		seekBarUpleggirth = (SeekBar) view.findViewById(R.id.seekBarUpleggirth);
		editTextUpleggirth = (TextView) view.findViewById(R.id.editUpleggirth);

		seekBarLowerleggirth = (SeekBar) view
				.findViewById(R.id.seekBarLowerleggirth);
		editTextLowerleggirth = (TextView) view
				.findViewById(R.id.editLowerleggirth);

		seekBarUparmgirth = (SeekBar) view.findViewById(R.id.seekBarUparmgirth);
		editTextUparmgirth = (TextView) view.findViewById(R.id.editUparmgirth);

		seekBarLowerarmgirth = (SeekBar) view
				.findViewById(R.id.seekBarLowerarmgirth);
		editTextLowerarmgirth = (TextView) view
				.findViewById(R.id.editLowerarmgirth);

		seekBarShoulderwidth = (SeekBar) view
				.findViewById(R.id.seekBarShoulderwidth);
		editTextShoulderwidth = (TextView) view
				.findViewById(R.id.editShoulderwidth);

		seekBarUpbodyfat = (SeekBar) view.findViewById(R.id.seekBarUpbodyfat);
		editTextUpbodyfat = (TextView) view.findViewById(R.id.editUpbodyfat);

		setSeekBarValue(Height, Breast, Waist, Hip, Headsize, Armlen,
				Upleggirth, Lowerleggirth, Uparmgirth, Lowerarmgirth,
				Shoulderwidth, Upbodyfat);
	}

	/**
	 * Turns a bar's progress into the fraction Param receives, e.g. progress 50 becomes 0.5.
	 */
	private float initFloat(float progress) {

		progress = progress / 100;
		return progress;

	}

	private void setSeekBarValue(float Height, float Breast, float Waist,
			float Hip, float Headsize, float Armlen, float Upleggirth,
			float Lowerleggirth, float Uparmgirth, float Lowerarmgirth,
			float Shoulderwidth, float Upbodyfat) {
		// Each default field measure equals its start plus 50 steps, e.g. hip 80 + 0.25 × 50 =
		// 92.5 and shoulder 38 + 0.07 × 50 = 41.5, so the defaults sit at progress 50.
		setSeekBarChangeListener(seekBarHeight, InitHeight, Height, 0.3f,
				editTextHeight);
		setSeekBarChangeListener(seekBarBreast, InitBreast, Breast, 0.2f,
				editTextBreast);
		setSeekBarChangeListener(seekBarWaist, InitWaist, Waist, 0.2f,
				editTextWaist);
		setSeekBarChangeListener(seekBarHip, InitHip, Hip, 0.25f, editTextHip);
		setSeekBarChangeListener(seekBarHeadsize, InitHeadsize, Headsize, 0.01f,
				editTextHeadsize);
		setSeekBarChangeListener(seekBarArmlen, InitArmlen, Armlen, 0.2f,
				editTextArmlen);
		setSeekBarChangeListener(seekBarUpleggirth, InitUpleggirth, Upleggirth,
				0.2f, editTextUpleggirth);
		setSeekBarChangeListener(seekBarLowerleggirth, InitLowerleggirth,
				Lowerleggirth, 0.15f, editTextLowerleggirth);
		setSeekBarChangeListener(seekBarUparmgirth, InitUparmgirth, Uparmgirth,
				0.1f, editTextUparmgirth);
		setSeekBarChangeListener(seekBarLowerarmgirth, InitLowerarmgirth,
				Lowerarmgirth, 0.1f, editTextLowerarmgirth);
		setSeekBarChangeListener(seekBarShoulderwidth, InitShoulderwidth,
				Shoulderwidth, 0.07f, editTextShoulderwidth);
		setSeekBarChangeListener(seekBarUpbodyfat, InitUpbodyfat, Upbodyfat,
				0.01f, editTextUpbodyfat);
	}

	/**
	 * Shows the raw value, converts it to a progress count of steps above initValue, then installs
	 * a listener that converts back and pushes every change to Unity.
	 */
	private void setSeekBarChangeListener(SeekBar seekBar,
			final float initValue, float value, final float marginValue,
			final TextView editText) {

		editText.setText(Float.toString(value));
		// The int cast drops the fraction, so a value between steps lands on the lower step;
		// breast 88 from start 78 with step 0.2 gives progress 50.
		seekBar.setProgress((int) ((value - initValue)/marginValue));
		// On a repeat call, such as a preset click, the previous listener is still attached while
		// setProgress above runs, so a changed progress already fires onProgressChanged and save()
		// before this replacement is set.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				save();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Inverse of the progress conversion: height bar at progress 49 gives 150 + 0.3 ×
				// 49 = 164.7.
				float value = initValue + marginValue * progress;
				// Math.round of value × 100, cast to float and divided by 100, keeps two decimals:
				// 164.70001 becomes 16470, then 164.7.
				editText.setText(Float.toString((float) Math
						.round(value * 100) / 100));
				// Also fires for programmatic setProgress calls, not only drags, so Unity sees
				// every step.
				save();
			}
		});
	}
	
	public void humanChange(String humanInfo){
		
	}

	/**
	 * Holds the last Param built by setParam; the face click passes it to addFace right after
	 * rebuilding it.
	 */
	Param param;

	private void setParam() {
		// Height is squeezed toward 0.5: progress 100 gives 1.0, then 0.5 − (0.5 − 1.0)/10 = 0.55;
		// progress 0 gives 0.45; progress 50 stays 0.5.
		float ProgressHeight = initFloat(seekBarHeight.getProgress());
		// 身高比例围绕0.5缩小变化幅度
		if(ProgressHeight<0.5){
			ProgressHeight = 0.5f-(0.5f-ProgressHeight)/10;
		} else{
			 ProgressHeight = 0.5f-(0.5f-ProgressHeight)/10;
		}
		float ProgressBreast = initFloat(seekBarBreast.getProgress());
		float ProgressWaist = initFloat(seekBarWaist.getProgress());
		float ProgressHip = initFloat(seekBarHip.getProgress());
		float ProgressHeadsize = initFloat(seekBarHeadsize.getProgress());
		float ProgressArmlen = initFloat(seekBarArmlen.getProgress());
		float ProgressUpleggirth = initFloat(seekBarUpleggirth.getProgress());
		float ProgressLowerleggirth = initFloat(seekBarLowerleggirth
				.getProgress());
		float ProgressUparmgirth = initFloat(seekBarUparmgirth.getProgress());
		float ProgressLowerarmgirth = initFloat(seekBarLowerarmgirth
				.getProgress());
		float ProgressShoulderwidth = initFloat(seekBarShoulderwidth
				.getProgress());
		float ProgressUpbodyfat = initFloat(seekBarUpbodyfat.getProgress());
		// Param receives the progress fractions, not the centimetre-like measures shown in the
		// text views.
		param = new Param(ProgressHeight, ProgressBreast, ProgressWaist,
				ProgressHip, ProgressHeadsize, ProgressArmlen, ProgressUpleggirth,
				ProgressLowerleggirth, ProgressUparmgirth, ProgressLowerarmgirth,
				ProgressShoulderwidth, ProgressUpbodyfat);
	}

	/**
	 * Reads the bars, not the text views, so it reflects whatever progress the bars hold at call
	 * time.
	 */
	private void save() {
		setParam();
		UnityUtil.HumanChange(param);
	}

	private void parseHuman(String jsonString) {
		try {
			// A new adapter and listener are set on every reply; human3dSelected may still point
			// into the previous list after a refresh.
			humans = ParseHuman.parsehumans(jsonString);
			faceAdapter = new FaceGalleryAdapter(
					getActivity(), humans);
			faceGallery.setAdapter(faceAdapter);
			faceGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
										int position, long id) {
					// Re-clicking the selected face is ignored; otherwise the old selection is
					// cleared first so only one face shows as selected.
					Human3D human = humans.get(position);
					if(human.isSelected()){
						return;
					}

					if(human3dSelected != null){
						human3dSelected.setSelected(false);
					}

					headId = human.getId();
					human.setSelected(true);
					faceAdapter.notifyDataSetChanged();
					human3dSelected = human;
					// Rebuilds param from the current bars so the face is applied to the body as
					// currently shaped.
					setParam();
                    ((MainActivity)getActivity()).addFace(human,param);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    private ArrayList<Product> hairs;
	private void parseHairs(String jsonString) {
		try {
			// Like parseHuman, each reply replaces the list, adapter and click listener.
			hairs = ParseProducts.parseProducts(jsonString);
			hairGalleryAdapter = new HairGalleryAdapter(getActivity(), hairs);
			hairGallery.setAdapter(hairGalleryAdapter);
			hairGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
                    Product productClick = hairs.get(position);
					// Compared by reference, so clicking the already chosen product does nothing;
					// the new item is marked before the old one is cleared, which is harmless
					// because they differ.
					if(productClick!= productSelected){
                        productClick.setSelected(true);
                        if(productSelected!= null){
                            productSelected.setSelected(false);
                        }
                        productSelected = productClick;
                        hairGalleryAdapter.notifyDataSetChanged();
                        // The following product in the list, or null when the last item is
                        // clicked.
                        Product productNext = null;
                        if(position<hairs.size()-1){
                            productNext = hairs.get(position+1);
                        }
                        ((MainActivity)getActivity()).tryon(productClick,productNext,false);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built at construction; dots must hold at least one entry because selectedDot reads index 0
	 * immediately.
	 */
	private ArrayList<SystemBody> systemBodys = SystemBodyConstant.getSystemBodys() ;
    private ArrayList<MyDot> dots = DotConstant.getDots();
    /**
     * Starts on the first dot, matching viewIndex's starting value of 0.
     */
    private MyDot selectedDot = dots.get(0);
    private void initDot() {
        systemBodyGrid = (GridView) view.findViewById(R.id.system_bodys);

        systemBodyGridAdapter = new SystemBodyGridAdapter(getActivity(), systemBodys);
        // One column per item puts every preset or dot on a single row.
        systemBodyGrid.setNumColumns(systemBodys.size());
        systemBodyGrid.setAdapter(systemBodyGridAdapter);
        systemBodyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                SystemBody systemBody = systemBodys.get(position);
                // Reselecting the current preset does nothing. The preset's measures move the bars
                // (the others go back to their start values), then save() sends them.
                if(systemBody.isSelected()){
                    return;
                }
                if(selectedSystemBody != null){
                    selectedSystemBody.setSelected(false);
                }
                systemBody.setSelected(true);
                systemBodyGridAdapter.notifyDataSetChanged();
                selectedSystemBody = systemBody;
                // Reattaches every bar listener as a side effect, on top of moving the bars to the
                // preset's measures.
                setSeekBarValue(systemBody.getHeight(), systemBody.getChest(), systemBody.getWaist(), systemBody.getHip(),
                        Headsize, systemBody.getArmLength(), systemBody.getLegGirth(), Lowerleggirth,
                        systemBody.getArmGirth(), Lowerarmgirth, Shoulderwidth, Upbodyfat);
                save();
            }
        });
        prevView = view.findViewById(R.id.visualize_previous);
        nextView = view.findViewById(R.id.visualize_next);
        dotView = view.findViewById(R.id.menu_visualize_view);
        saveView = view.findViewById(R.id.visualize_save);
        exitView = view.findViewById(R.id.visualize_exit);
        dotsGrid = (GridView) view.findViewById(R.id.visualize_dots);
        dotAdapter = new DotGridAdapter(getActivity(), dots);
        dotsGrid.setNumColumns(dots.size());
        dotsGrid.setAdapter(dotAdapter);
        faceGallery = (Gallery) view.findViewById(R.id.faces_gallery);
        hairGallery = (Gallery) view.findViewById(R.id.hairs_gallery);
        // Each arrow shows the opposite arrow, since after one step back there is always a next
        // dot and vice versa.
        prevView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextView.setVisibility(View.VISIBLE);
                // viewIndex moves before the selected check, so it stays in step with the arrows
                // even when the target dot is already selected; a click with viewIndex at 0 would
                // throw, which is why the prev arrow is hidden at index 0, before that check.
                MyDot dot = dots.get(--viewIndex);
                if(viewIndex == 0){
                    prevView.setVisibility(View.GONE);
                }
                if(dot.isSelected()){
                    return;
                }
                if(selectedDot != null){
                    selectedDot.setSelected(false);
                    view.findViewById(selectedDot.getViewId()).setVisibility(View.GONE);
                }
                dot.setSelected(true);
                view.findViewById(dot.getViewId()).setVisibility(View.VISIBLE);

                selectedDot = dot;
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevView.setVisibility(View.VISIBLE);
                // Same pre-increment as the prev arrow; the next arrow is hidden at the last index,
                // before the selected check, so this never reads past the end.
                MyDot dot = dots.get(++viewIndex);
                if(viewIndex == dots.size()-1){
                    nextView.setVisibility(View.GONE);
                }
                if(dot.isSelected()){
                    return;
                }
                if(selectedDot != null){
                    selectedDot.setSelected(false);
                    view.findViewById(selectedDot.getViewId()).setVisibility(View.GONE);
                }
                dot.setSelected(true);
                view.findViewById(dot.getViewId()).setVisibility(View.VISIBLE);

                selectedDot = dot;
            }
        });
        // Grid clicks change selectedDot but not viewIndex, so a later arrow press steps from the
        // last arrow position rather than from the dot chosen here.
        dotsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position,
                                    long id) {
                MyDot dot = dots.get(position);
                if(dot.isSelected()){
                    return;
                }
                if(selectedDot != null){
                    selectedDot.setSelected(false);
                    // The click parameter named view shadows the fragment root, so the outer
                    // instance is named to reach the dot panels.
                    VisualizeFragment.this.view.findViewById(selectedDot.getViewId()).setVisibility(View.GONE);
                }
                dot.setSelected(true);
                VisualizeFragment.this.view.findViewById(dot.getViewId()).setVisibility(View.VISIBLE);
                dotAdapter.notifyDataSetChanged();
                selectedDot = dot;
            }
        });

        dotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current bar values to Unity before the host clears its tab.
                save();
                ((MainActivity)getActivity()).setNullTab();
            }
        });
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the fragment's root view and clears the tab without calling save(); bar
                // moves already sent their values on each change.
                view.setVisibility(View.GONE);
                ((MainActivity)getActivity()).setNullTab();
            }
        });
    }
    /**
     * Position used by the prev/next arrows, kept in step with selectedDot only by the arrows
     * themselves.
     */
    private int viewIndex = 0;
}
