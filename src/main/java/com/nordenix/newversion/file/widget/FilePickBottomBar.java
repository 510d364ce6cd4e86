/*
 * Bottom bar of the file picker with a tappable target row and an action button, both routed to
 * one UploadBottomBarClickListener. initBottomBar inflates the layout, keeps the target label and
 * button, and registers this view as the click handler for both. Callers then set the label, the
 * button text and whether the button is enabled.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

public class FilePickBottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * Optional: clicks are ignored while it is null.
     */
    private UploadBottomBarClickListener uploadBottomBarClickListener;

    private TextView tv_target_name;
    private Button btn_upload;

    public FilePickBottomBar(Context context) {
        super(context);
        initBottomBar();
    }

    public FilePickBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBottomBar();
    }

    public FilePickBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBottomBar();
    }

    public interface UploadBottomBarClickListener {
        void onTargetClick();
        void onButtonClick();
    }

    private void initBottomBar() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_file_pick_bottom_bar, this);
        tv_target_name = findViewById(R.id.tv_target_name);
        btn_upload = findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(this);
        findViewById(R.id.ll_target).setOnClickListener(this);
    }

    public void setTargetText(String target_name){
        tv_target_name.setText(target_name);
    }

    public void setButtonEnable(boolean enable){
        // A disabled button delivers no clicks, so onButtonClick is not called while it is off.
        btn_upload.setEnabled(enable);
    }

    public void setButtonText(String text){
        btn_upload.setText(text);
    }

    public void setUploadBottomBarClickListener(UploadBottomBarClickListener uploadBottomBarClickListener) {
        this.uploadBottomBarClickListener = uploadBottomBarClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id: the ll_target row calls onTargetClick and the
        // upload button calls onButtonClick.
        switch (v.getId()) {
            case R.id.ll_target: {
                if (uploadBottomBarClickListener != null) {
                    uploadBottomBarClickListener.onTargetClick();
                }
            }
            break;
            case R.id.btn_upload: {
                if (uploadBottomBarClickListener != null) {
                    uploadBottomBarClickListener.onButtonClick();
                }
            }
            default:
                break;
        }
    }
}
