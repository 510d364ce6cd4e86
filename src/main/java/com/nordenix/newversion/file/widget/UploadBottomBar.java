/*
 * Bottom bar view that inflates its own layout and reports taps on a target row and an upload
 * button to one registered listener. All three constructors run init, so the child views exist as
 * soon as the bar is built. Callers then push the target label, the button label and the button's
 * enabled state through the setters.
 */
package com.nordenix.newversion.file.widget;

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
     * Inflating with this as root attaches the layout's children directly to the bar, so
     * findViewById can find them. The setters below depend on the fields assigned here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_upload_bottom_bar, this);
        tv_target_name = (TextView) findViewById(R.id.tv_target_name);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(this);
        // The target row is not kept in a field; only its clicks are routed through onClick.
        findViewById(R.id.ll_target).setOnClickListener(this);
    }

    public void setTargetText(String text) {
        tv_target_name.setText(text);
    }

    public void setButtonEnable(boolean enabled) {
        btn_upload.setEnabled(enabled);
    }

    public void setButtonText(String text) {
        btn_upload.setText(text);
    }

    public interface UploadBottomBarClickListener {
        void onTargetClick();

        void onButtonClick();

    }

    public void setUploadBottomBarClickListener(UploadBottomBarClickListener uploadBottomBarClickListener) {
        this.uploadBottomBarClickListener = uploadBottomBarClickListener;
    }

    /**
     * Holds at most one listener; each call to the setter replaces the previous one.
     */
    private UploadBottomBarClickListener uploadBottomBarClickListener;

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.ll_target:
                // Taps before a listener is registered are silently dropped rather than failing.
                if (uploadBottomBarClickListener != null)
                    uploadBottomBarClickListener.onTargetClick();
                break;
            case R.id.btn_upload:
                if (uploadBottomBarClickListener != null)
                    uploadBottomBarClickListener.onButtonClick();
                break;
        }
    }
}
