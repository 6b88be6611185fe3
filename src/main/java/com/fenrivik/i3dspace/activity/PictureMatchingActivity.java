/*
 * Gets a photo, either through ActivityUtil.selectPic or by taking one with CameraNActivity,
 * depending on the requestCode extra. The chosen image path comes back through onNewIntent under
 * "imagePath" and feeds getFace. getFace runs Android's FaceDetector, sets the crop fields x, y,
 * width and height around the face, and posts message 1 so the handler cuts, shows and saves the
 * crop as a JPEG. With no face found, the whole scaled image is saved instead. The use button
 * forwards the saved picturePath to the screen chosen by activityCode and closes this one.
 */
package com.fenrivik.i3dspace.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.BitmapUtil;
import com.fenrivik.i3dspace.util.FileUtil;
import com.fenrivik.i3dspace.util.StringUtil;
import com.fenrivik.i3dspace.util.TipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一键匹配和虚拟试衣中的照片匹配
 *  使用系统的人脸识别工具对照片进行识别并且再返回规整图片用
 */
public class PictureMatchingActivity extends MyActivity {
    /**
     * Size of the scaled and rotated bitmap; FaceDetector is built with these values so they match
     * the bitmap passed to findFaces.
     */
    private int imageWidth;
    private int imageHeight;
    private Button usePicture, anotherPicture;
    /**
     * the width of the captured bitmap
     */
    private int width;
    /**
     * the height of the captured bitmap
     */
    private int height;
    /**
     * a middle bitmap
     */
    private Bitmap pictureBitmap;
    /**
     * the request code
     */
    private int requestCode;
    /**
     * activity code
     */
    private int activityCode = -1;
    /**
     * the middle picture view
     */
    private ImageView pictureView;

    /**
     * face detect object
     */
    private FaceDetector myFaceDetect;
    /**
     * face objects
     */
    private FaceDetector.Face[] myFace;
    /**
     * number of face detected
     */
    int numberOfFaceDetected;
    /**
     * path of the picture
     */
    String picturePath;
    /**
     * eyes distance
     */
    float myEyesDistance;
    /**
     * Left corner starting X-coordinate of the graphics
     */
    private int x;
    /**
     * Left corner starting Y-coordinate of the graphics
     */
    private int y;
    /**
     * Largest number of faces FaceDetector looks for. With 1, the loop in getFace runs at most
     * once, so the crop follows the single face found.
     */
    private int numberOfFace = 1;
    /**
     * intent data received
     */
    private Intent intent;
    /**
     * ui handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is posted only by getFace after a face was found, so x, y, width and
            // height already hold the clamped crop. The crop is saved at JPEG quality 100, named
            // by the current time to the second, in the "visualize" pictures directory.
            // picturePath is set to that file before it is opened, so the use button forwards the
            // crop rather than the source photo.
            if (msg.what == 1) {
                Bitmap bitmap = Bitmap.createBitmap(pictureBitmap, x, y, width, height);
                pictureView.setImageBitmap(bitmap);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String dateString = simpleDateFormat.format(new Date());
                FileOutputStream fout;
                try {
                    picturePath = FileUtil.getPicturesDir("visualize") + dateString + ".jpg";
                    fout = new FileOutputStream(picturePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityConstant.activityStacks.add(8);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_matching);
        intent = getIntent();
        // requestCode picks the photo source and the retry label; activityCode picks the
        // destination screen. Both default to -1 when the extra is absent.
        requestCode = intent.getIntExtra("requestCode", -1);
        activityCode = intent.getIntExtra("activityCode", -1);
        initMainView();
        actionView();
    }

    private void initMainView() {
        pictureView = (ImageView) findViewById(R.id.picture_matching);
        usePicture = (Button) findViewById(R.id.picture_matching_use);
        anotherPicture = (Button) findViewById(R.id.picture_matching_another);
        // Only the two known request codes relabel the retry button; any other value keeps the
        // layout's text.
        switch (requestCode) {
            case MessageIdConstant.SELECT_PICTURE_REQUEST:
                anotherPicture.setText("重选");
                break;
            case MessageIdConstant.TAKE_PICTURE_REQUEST:
                anotherPicture.setText("重照");
                break;
        }
    }

    private void actionView() {
        usePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The destination defaults to MainActivity, and activityCode 15, 4, 11 or 12 picks
                // a screen, with 11 also giving MainActivity. The target receives the path plus
                // PICTURE_MATCHING_REQUEST under "onNewIntent".
                Intent data = new Intent(PictureMatchingActivity.this, MainActivity.class);
                if (activityCode == 15) {
                    data = new Intent(PictureMatchingActivity.this, UserInfoActivity.class);
                }
                if (activityCode == 4) {
                    data = new Intent(PictureMatchingActivity.this, DarenApplyActivity.class);
                }
                if (activityCode == 11) {
                    data = new Intent(PictureMatchingActivity.this, MainActivity.class);
                }
                if (activityCode == 12) {
                    data = new Intent(PictureMatchingActivity.this, SharePicOrSuitActivity.class);
                }
                data.putExtra("picturePath", picturePath);
                data.putExtra("onNewIntent", MessageIdConstant.PICTURE_MATCHING_REQUEST);
                startActivity(data);
                back();
            }
        });
        anotherPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getPicture();
            }
        });
        // The photo source is opened right away, so the screen starts by fetching a picture.
        getPicture();
    }

    private void getPicture() {
        switch (requestCode) {
            case MessageIdConstant.SELECT_PICTURE_REQUEST:
                ActivityUtil.selectPic(this, MessageIdConstant.PICTURE_MATCHING_REQUEST);
                break;
            case MessageIdConstant.TAKE_PICTURE_REQUEST:
                // For the camera, the "hc" directory under the SD root is created if needed, and a
                // new file is named after the current time. CameraNActivity gets that path and
                // activityCode and is started with startActivity, so no result comes back through
                // onActivityResult.
                String  fileDir = FileUtil.getSdDir()+"/hc";
                File  dir = new File(fileDir);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                file = new File(fileDir,StringUtil.getNowTime()+".jpg");
                Intent intent = new Intent(this, CameraNActivity.class);
                intent.putExtra("code",activityCode);
                intent.putExtra("filePath", file.getAbsolutePath());
                startActivity(intent);
                break;
        }
    }

    /**
     * 获得人脸。并且获得它的位置。
     * @param picturePath
     */
    private void getFace(String picturePath) {
        // Loads the picture through BitmapUtil with 480 by 480 size arguments, then rotates it by
        // the degree read from the file, before showing and analysing it.
        pictureBitmap = BitmapUtil.readBitmapAutoSize(picturePath,480,480);
        int degree = BitmapUtil.readPictureDegree(picturePath);
        pictureBitmap = BitmapUtil.rotatingImageView(degree, pictureBitmap);
        pictureView.setImageBitmap(pictureBitmap);

        // A null bitmap shows an "image not usable" toast, and nothing is detected or saved.
        if (pictureBitmap != null) {
            imageWidth = pictureBitmap.getWidth();
            imageHeight = pictureBitmap.getHeight();
            // the face array
            myFace = new FaceDetector.Face[numberOfFace];
            // building the face detect object
            myFaceDetect = new FaceDetector(imageWidth, imageHeight, numberOfFace);
            // return the number of faces if it recognition is succeed
            numberOfFaceDetected = myFaceDetect.findFaces(pictureBitmap, myFace);
            // The crop box scales with the eye distance around the face midpoint: 1.6 eye
            // distances left, 1.8 up, 3.2 wide and 4.1 tall, clamped to the bitmap. For example,
            // midpoint (240, 200) with eye distance 50 gives x 160, y 110, width 160 and height
            // 205. In a bitmap 300 tall, the height is cut to 300 - 110 = 190.
            for (int i = 0; i < numberOfFaceDetected; i++) {
                FaceDetector.Face face = myFace[i];
                PointF myMidPoint = new PointF();
                // get mid point
                face.getMidPoint(myMidPoint);
                // distance between two eyes
                myEyesDistance = face.eyesDistance();
                //the coordinate of the cut image
                // Left corner starting x-coordinate
                x = (int) (myMidPoint.x - myEyesDistance * 1.6);
                if (x < 0) {
                    x = 0;
                }
                // Left corner starting y-coordinate
                y = (int) (myMidPoint.y - myEyesDistance * 1.8);
                if (y < 0) {
                    y = 0;
                }
                // cut image width
                width = (int) (myEyesDistance * 3.2);
                // Checked after x is raised to 0, so the right edge stays inside the bitmap.
                if (x + width > pictureBitmap.getWidth()) {
                    width = pictureBitmap.getWidth() - x;
                }
                // cut image height
                height = (int) (myEyesDistance * 4.1);
                if (height + y > pictureBitmap.getHeight()) {
                    height = pictureBitmap.getHeight() - y;
                }
            }
            // With no face, the whole scaled image is saved directly without the handler, so
            // picturePath still moves to a new file.
            if (numberOfFaceDetected >= 1) {
                handler.sendEmptyMessage(1);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String dateString = simpleDateFormat.format(new Date());
                FileOutputStream fout;
                try {
                    this.picturePath = FileUtil.getPicturesDir("visualize") + dateString + ".jpg";
                    fout = new FileOutputStream(this.picturePath);
                    pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            TipUtil.showToast(getApplicationContext(),"图片不可用");
        }
    }

    private void back() {
        ActivityUtil.activityDestroy(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying PICTURE_MATCHING_REQUEST under "onNewIntent" are handled. A
        // non-blank "imagePath" replaces picturePath and goes through getFace. A blank or missing
        // path closes the screen only if no picture was processed before, so an abandoned retry
        // keeps the earlier result.
        int onNewIntent = intent.getIntExtra("onNewIntent",-1);
        if(onNewIntent==MessageIdConstant.PICTURE_MATCHING_REQUEST){
            String picturePath = intent.getStringExtra("imagePath");
            if(picturePath!=null&&!picturePath.trim().equals("")){
                this.picturePath = picturePath;
                getFace(this.picturePath);
            }else {
                if(this.picturePath == null){
                    ActivityUtil.activityDestroy(this);
                }
            }
        }

    }
}
