/*
 * Shows a share panel where the cancel button and a tap on the background both close the host
 * activity, while the picture button opens SharePicOrSuitActivity with picState 1.
 */
package com.fenrivik.i3dspace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrivik.i3dspace.MyFragment;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.activity.SharePicOrSuitActivity;

public class MineShareFragment extends MyFragment {

    private Button iconCancel;
    private Button iconImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_share, null);
        init();
        return view;
    }

    private void init() {
        initView();
        initAction();
    }

    private void initView() {
        iconCancel = (Button) view.findViewById(R.id.main_share_cancel);
        iconImage = (Button) view.findViewById(R.id.main_share_pic);
        iconCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();

            }
        });
        // The root view receives the taps that miss both buttons, so tapping the background also
        // finishes the activity.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();

            }
        });
        iconImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentS = new Intent(getActivity(),
                        SharePicOrSuitActivity.class);
                // picState 1 is the same value that the share entry of the shares waterfall sends.
                intentS.putExtra("picState", 1);
                startActivity(intentS);

            }
        });

    }

    /**
     * Left empty, because every listener is set up in initView.
     */
    private void initAction() {

    }

}
