/*
 * Provides the bottom bar of an upload screen: a row naming the upload target and an upload
 * button. The view itself is the one click listener for both, and it routes each click by view id
 * to UploadBottomBarClickListener. The host changes the target text, the button label and whether
 * the button is enabled through the setters.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

public class UploadBottomBar extends LinearLayout implements View.OnClickListener {

    private TextView tv_target_name;
    private Button btn_upload;
    private UploadBottomBarClickListener uploadBottomBarClickListener;

    public UploadBottomBar(Context context) {
        super(context);
        init();
    }

    public UploadBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both clickable views share this object as their listener; onClick tells them apart by id, so
     * the ids used here must match the cases in its switch.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_upload_bottom_bar, this);
        tv_target_name = (TextView) findViewById(R.id.tv_target_name);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(this);
        findViewById(R.id.ll_target).setOnClickListener(this);
    }

    public void setTargetText(String text) {
        tv_target_name.setText(text);
    }

    /**
     * A disabled Android button does not deliver clicks, so onButtonClick is not reported while
     * this is false.
     */
    public void setButtonEnable(boolean enable) {
        btn_upload.setEnabled(enable);
    }

    public void setButtonText(String text) {
        btn_upload.setText(text);
    }

    public void setUploadBottomBarClickListener(UploadBottomBarClickListener uploadBottomBarClickListener) {
        this.uploadBottomBarClickListener = uploadBottomBarClickListener;
    }

    /**
     * Clicks arriving while no listener is set are dropped. Ids other than the two handled ones
     * fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_target:

                if (uploadBottomBarClickListener != null) {
                    uploadBottomBarClickListener.onTargetClick();
                }
                break;
            case R.id.btn_upload:
                if (uploadBottomBarClickListener != null) {
                    uploadBottomBarClickListener.onButtonClick();
                }
                break;
        }
    }

    public interface UploadBottomBarClickListener {
        void onTargetClick();

        void onButtonClick();
    }
}
