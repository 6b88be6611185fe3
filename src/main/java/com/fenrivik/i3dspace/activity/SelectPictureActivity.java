package com.fenrivik.i3dspace.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.constant.MessageIdConstant;

/**
 * 将一些从其他应用选择图片　路由到自己的应用里面
 */
public class SelectPictureActivity extends MyActivity {


    private int state = 0;
    private int requestCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the code of the screen that asked for a picture, read once here. It is separate
        // from the picker's own request code and decides where the result goes; it defaults to 0
        // when the extra is missing.
        requestCode = getIntent().getIntExtra("requestCode", 0);
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType("image/*");
        // The picker's result always comes back to onActivityResult with SELECT_PICTURE_REQUEST as
        // its request code.
        startActivityForResult(getAlbum, MessageIdConstant.SELECT_PICTURE_REQUEST);
    }

    public int getRequestCode() {
        return requestCode;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
    }

    public void setDirAdapter(String dir) {
    }

    @Override
    public void onBackPressed() {
        // Whatever screen started this one, back reopens PictureMatchingActivity with that
        // screen's request code as the onNewIntent extra, then closes the picker.
        Intent newintent = new Intent(SelectPictureActivity.this, PictureMatchingActivity.class);
        newintent.putExtra("onNewIntent", MessageIdConstant.PICTURE_MATCHING_REQUEST);
        startActivity(newintent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK lands here, for example when the user cancels the picker. The
        // parameter requestCode is ignored and the stored caller code decides what happens.
        if (resultCode != RESULT_OK) {

            // Only the picture-matching caller is reopened on cancel; for any other caller this
            // activity simply finishes.
            switch (this.requestCode) {
                case MessageIdConstant.PICTURE_MATCHING_REQUEST: //图搭
                    Intent newintent = new Intent(SelectPictureActivity.this, PictureMatchingActivity.class);
                    newintent.putExtra("onNewIntent", MessageIdConstant.PICTURE_MATCHING_REQUEST);
                    startActivity(newintent);
                    break;
            }
            finish();
        } else if (requestCode == MessageIdConstant.SELECT_PICTURE_REQUEST && resultCode == RESULT_OK) {
            //点击相册按钮获取的图片
            try {
                Uri originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery ties the cursor's lifecycle to this activity, and the single column
                // it projects is the file path.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                //　获得图片路径所在列的索引值
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //　将光标移至开头　．这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                //　最后根据索引值获取图片路径
                String picturePath = cursor.getString(column_index);
                Intent intent = null;
                // Callers 7 and 12 receive 10104 as their onNewIntent value, 10110 receives 10110;
                // any other requestCode leaves intent null, so putExtra throws and the catch closes
                // this activity with no picture.
                switch (this.requestCode) {
                    case 7:
                        intent = new Intent(SelectPictureActivity.this, MainActivity.class);
                        intent.putExtra("onNewIntent", MessageIdConstant.SELECT_PICTURE_REQUEST);
                        break;
                    case 12:
                        intent = new Intent(SelectPictureActivity.this, SharePicOrSuitActivity.class);
                        intent.putExtra("onNewIntent", MessageIdConstant.SELECT_PICTURE_REQUEST);
                        break;
                    case MessageIdConstant.PICTURE_MATCHING_REQUEST: //图搭
                        intent = new Intent(SelectPictureActivity.this, PictureMatchingActivity.class);
                        intent.putExtra("onNewIntent", MessageIdConstant.PICTURE_MATCHING_REQUEST);
                        break;
                }
                // Every target gets the same imagePath extra, and the onNewIntent value tells it
                // which flow the path belongs to.
                intent.putExtra("imagePath", picturePath);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }
}
