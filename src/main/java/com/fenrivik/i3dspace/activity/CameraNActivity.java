/*
 * Camera screen that previews on a SurfaceView through CameraCallback, takes a picture to filePath
 * and hands the saved path to PictureMatchingActivity. A shot starts from the take button only
 * while saved is true. saved stays false until mHandler receives a success or failure message, so
 * repeated taps cannot start overlapping captures. While the screen is resumed, a timer requests
 * autofocus every three seconds on the UI thread, and pausing cancels it. The back view, the back
 * key and a successful shot each start PictureMatchingActivity and then destroy this screen.
 */
package com.fenrivik.i3dspace.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CameraNActivity extends MyActivity implements OnClickListener {

	private SurfaceView mSurfaceView;
	private SurfaceHolder mHolder;
	private Button mTakePicButton;
	private Button mSwitchButton;
	private CameraCallback mCallback;
	/**
	 * Starts false and is flipped by the switch button; the same value is passed to takePicture.
	 */
	private boolean isFrontCamera;
	/**
	 * True when no capture is in progress; it starts true so the first tap works.
	 */
	private boolean saved = true;
	/**
	 * -1 when the intent has no "code" extra; 12 hides the info button, its panel and the face
	 * view.
	 */
	private int code;	
	private View faceView;
	private LinearLayout back;
	private Button info;
	private View infoView;
	private String filePath;
	private ImageView autoFocusImage;
	private Timer autoFocusTimer = null;
	// 拍照成功
	public static final int MESSAGE_SAVE_SUCCESS = 0;
	// 拍照失败
	public static final int MESSAGE_SAVE_FAILURE = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Either result re-enables the take button, so a failed shot can be retried.
			saved = true;
			switch (msg.what) {
			case MESSAGE_SAVE_SUCCESS:
			{
				// On success the picture's path is passed with the matching request id; the back
				// paths send the same id without a path.
				Intent intent = new Intent(CameraNActivity.this, PictureMatchingActivity.class);
				intent.putExtra("onNewIntent", MessageIdConstant.PICTURE_MATCHING_REQUEST);
				intent.putExtra("imagePath", filePath);
				startActivity(intent);
				ActivityUtil.activityDestroy(CameraNActivity.this);
				break;
			}
			case MESSAGE_SAVE_FAILURE:
				TipUtil.showToast(getApplicationContext(), "拍照失败");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Pushes code 2 onto the shared activity stack before the base class runs.
		ActivityConstant.activityStacks.add(2);
		super.onCreate(savedInstanceState);
		code = this.getIntent().getIntExtra("code", -1);
		setContentView(R.layout.main);
		faceView = findViewById(R.id.face_test);
		filePath = getIntent().getStringExtra("filePath");
		initView();
		autoFocusImage = (ImageView)findViewById(R.id.auto_focus);
		back = (LinearLayout) findViewById(R.id.camera_back);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CameraNActivity.this, PictureMatchingActivity.class);
				intent.putExtra("onNewIntent", MessageIdConstant.PICTURE_MATCHING_REQUEST);
				startActivity(intent);
				ActivityUtil.activityDestroy(CameraNActivity.this);
			}
		});
		infoView = findViewById(R.id.carema_info_view);
		info = (Button)findViewById(R.id.camera_info);
		info.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(infoView.getVisibility() == View.VISIBLE) {
					infoView.setVisibility(View.GONE);
				} else {
					infoView.setVisibility(View.VISIBLE);
				}				
			}			
		});		
		if(code == 12) {
			infoView.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
			faceView.setVisibility(View.GONE);
		}
	}	

	private void initView() {
		mTakePicButton = (Button) findViewById(R.id.camera_take_btn);
		mTakePicButton.setOnClickListener(this);
		mSwitchButton = (Button) findViewById(R.id.camera_switch_btn);
		mSwitchButton.setOnClickListener(this);
		initSurfaceView();
	}

	private void initSurfaceView() {
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		mHolder = mSurfaceView.getHolder();
		mCallback = new CameraCallback(this);
		mHolder.addCallback(mCallback);
		// With one camera or none there is nothing to switch to, so the switch button is hidden.
		if (mCallback.getNumberOfCameras() <= 1)
			mSwitchButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_take_btn:
			if (saved) {
				saved = false;
				mCallback.takePicture(mHandler, filePath, isFrontCamera);
			}
			break;
		case R.id.camera_switch_btn:
			// Flips the flag and asks the callback to switch; later shots receive the same flag.
			isFrontCamera = !isFrontCamera;
			mCallback.switchCamera(isFrontCamera);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	private void back() {
		Intent intent = new Intent(this, PictureMatchingActivity.class);
		intent.putExtra("onNewIntent", MessageIdConstant.PICTURE_MATCHING_REQUEST);
		startActivity(intent);
		ActivityUtil.activityDestroy(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // A new timer on each resume pairs with cancelTimer in onPause, so at most one timer runs
        // while the screen is visible.
        newTimer();
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }
	
	private void newTimer(){
        autoFocusTimer = new Timer();
        // The first focus request comes after 3000 ms, then every 3000 ms at a fixed rate.
        autoFocusTimer.scheduleAtFixedRate(new AutoFocusTask(), 3000, 3000);
    }
    private void cancelTimer(){
        if(autoFocusTimer!=null){
            autoFocusTimer.cancel();
            // Nulled so that a later pause finds nothing to cancel.
            autoFocusTimer = null;
        }
    }
    class AutoFocusTask extends TimerTask{
        @Override
        public void run(){
        	// A TimerTask runs on the timer's own thread, so the focus call is posted to the UI
        	// thread, where autoFocusImage may be touched.
        	runOnUiThread(new Runnable() {
                public void run() {
                	mCallback.autoFocus(autoFocusImage, null);
                }
            });
        }
    }
}
