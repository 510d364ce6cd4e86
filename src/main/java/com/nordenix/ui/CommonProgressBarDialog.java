/*
 * An alert dialog whose custom content is a progress bar with a hint line. After the base setup
 * inflates the custom layout, initProgressViews resets the bar to 0 of 100 and clears the hint.
 * setProgress and setHint do nothing until that has happened.
 */
package com.nordenix.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordenix.framework.R;
import com.gc.materialdesign.views.ProgressBarDeterminate;

public class CommonProgressBarDialog extends CommonAlertDialog{
    private ProgressBarDeterminate progressBar;
    private TextView hintText;

    public CommonProgressBarDialog() {
    }

    public CommonProgressBarDialog(Context context) {
        super(context, R.layout.common_progress_bar_dialog);
    }

    @Override
    public void onCreateViewOk(View rootView) {
        // super runs first, because it inflates the custom view that initProgressViews searches.
        super.onCreateViewOk(rootView);
        initProgressViews();
    }

    public void initProgressViews(){
        this.hintText = (TextView) getCustomView().findViewById(R.id.hint_txt);
        this.hintText.setText("");
        this.progressBar = (ProgressBarDeterminate) getCustomView().findViewById(R.id.progressBar);
        this.progressBar.setMax(100);
        this.progressBar.setProgress(0);
    }

    /**
     * Progress is measured against a max of 100, so a value of 45 fills 45% of the bar.
     */
    public void setProgress(int progress){
        if(progressBar != null){
            progressBar.setProgress(progress);
        }
    }

    public void setHint(String hint){
        if(hintText != null){
            hintText.setText(hint);
        }
    }
}
