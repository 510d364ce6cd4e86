/*
 * Help screen for users who received no verification code. It builds the help sentence from three
 * string resources with colored spans and applies the theme color to the title bar and status bar.
 * Its title comes from com_lenovo_lsf_no_getverifycode1.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

public class VerifyCodeActivity extends BaseActivity2{
	private RelativeLayout titleLayout;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(
				this, "layout",
				"com_lenovo_lsf_activity_verifycode"));
        
        String begin = getString(getStringId("verifycode3"));
        String middle = getString(getStringId("verifycode3_detail"));
        String end = getString(getStringId("period"));
        String content = begin + middle + end;
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // The spans cover begin, middle and end in turn. With lengths 5, 10 and 1, content is 16
        // long and the ranges are 0-5 dark, 5-15 blue and 15-16 dark. content.length() -
        // end.length() equals begin.length() + middle.length(), so the ranges meet without
        // overlap.
        style.setSpan(new ForegroundColorSpan(0xff191919), 0, begin.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0xff0B7CD9), begin.length(), content.length() - end.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0xff191919), begin.length() + middle.length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));
		
		// This screen uses actionBarColor, falling back to primaryColor, while the account-name
		// steps use customColor and defaultColor. A null config keeps the layout colors.
		ThemeConfig config = SettingsUtils.loadConfig(this);
		if(config != null){
	        if(config.actionBarColor == null){
	        	SettingsUtils.setViewBackgroundColor(titleLayout, config.primaryColor);
	        	SettingsUtils.setStatusBarColor(this, config.primaryColor);
	        }else{
	        	SettingsUtils.setStatusBarColor(this, config.actionBarColor);
	        	SettingsUtils.setViewBackgroundColor(titleLayout, config.actionBarColor);
	        }
		}
        
    }
   
    @Override
    public final String getTitleText() {
        return getString(ResourceUtil.getResourceId(
				this, "string",
				"com_lenovo_lsf_no_getverifycode1"));
    }
}
