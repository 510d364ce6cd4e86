/*
 * Manages one shared popup built from a common layout, plus helpers for progress dialogs that
 * callers own. buildDialog and showSimpleDialog first dismiss any previous popup, then fill in the
 * title, tip, optional extra view and buttons. They hide parts whose argument is -1 or null and
 * attach listener classes that route clicks and keys to a PayCallback. Static fields hold the
 * current dialog, its extra view and containers, and the skipDismiss flag that OK clicks consult.
 * The synchronized static methods and OkClickListener all lock on DialogUtil.class.
 */
package com.lenovo.lsf.lenovoid.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogUtil{

	/**
	 * The popup currently shown; it is replaced on each build, and dismissDialog dismisses it
	 * without clearing the reference.
	 */
	private static Dialog dialog;

	/**
	 * The caller's extra view for the current popup, kept so it can be detached from extraLayout
	 * and reused in a later popup.
	 */
	private static View extraView;

	private static LinearLayout extraLayout;

	private static RelativeLayout tipLayout;
	
	/**
	 * When true, OkClickListener leaves the popup open after OK; showDialog sets it and
	 * dismissDialog clears it, while buildDialog alone leaves it as it was.
	 */
	static boolean skipDismiss = false;

	/**
	 * 显示对话框
	 * 
	 * @param title
	 *            对话框标题字符串资源名称，如果为null,则不显示
	 * @param tipResId
	 *            提示文字资源id， 如果为-1，不显示提示文字
	 * @param extraView
	 *            自定义内容区域 ，如果tipResId不为-1，则显示在tip文字下面，否则占据整个内容区域
	 * 
	 * @param okTextResId
	 *            确定按钮文字为资源id，如果为-1，不显示ok按钮
	 * @param cancelTextResId
	 *            取消按钮文字为资源id，如果为-1，不显示取消按钮
	 * @param isCancelable
	 *            对话框是否可取消
	 * @param onClickListener
	 *            按钮单击回调
	 * @param singleButtonHighlight
	 *            true表示高亮确定按钮，false表示高亮取消按钮
	 */
	public synchronized static void showDialog(Context context,
	String title,int tipResId,
	View extraView,
	int okTextResId,
	int cancelTextResId,
	boolean isCancelable,
	final PayCallback onClickListener,
	boolean singleButtonHighlight){	
		
		// Set before building so this popup's OK button reports success without closing; the
		// caller then closes it with dismissDialog.
		skipDismiss = true;
		DialogUtil.buildDialog(context, title, tipResId, extraView, okTextResId, cancelTextResId,
				isCancelable, onClickListener, singleButtonHighlight);
	}

	public synchronized static void buildDialog(Context context,
	String title,int tipResId,
	View extraView,
	int okTextResId,
	int cancelTextResId,
	boolean isCancelable,
	final PayCallback onClickListener,
	boolean singleButtonHighlight){		
		
		// Only one popup exists at a time: the previous one is dismissed and dropped before
		// building, and a dismiss failure is logged and ignored.
		if(dialog != null){
			try{
				dialog.dismiss();
			}catch(Exception e){
			    Logger2.logDebug("DialogUtil", e.toString());
			}
			dialog = null;
		}
		
		// Detaches the incoming extra view from the previous popup's container, since addView
		// below fails for a view that still has a parent.
		if(extraLayout != null && extraView != null){
			if(extraView.getParent() != null)
			extraLayout.removeView(extraView);
		}
        DialogUtil.extraView = extraView;
		
		// The style, layout and view ids are looked up by name at run time through ResourceUtil.
		dialog = new Dialog(context, ResourceUtil.getResourceId(context,"style", "LenovoSDKDialog"));		
		dialog.setContentView(ResourceUtil.getResourceId(context,"layout", "com_lenovo_lsf_dialog_lenovo"));
		
		Window window = dialog.getWindow();
		
		
		WindowManager.LayoutParams lp = window.getAttributes(); 
		window.setGravity(Gravity.CENTER); 
		
		// This title gets a fixed height of 77.5% of the screen height, rounded: 1920 px gives
		// 1920*0.775+0.5 = 1488.5, stored as 1488.
		if("country_select_title".equals(title)){
			float scale = context.getResources().getDisplayMetrics().heightPixels;
			lp.height = (int)(scale * 0.775 + 0.5); 
		}
		window.setAttributes(lp);
		
		View btnTwoLayout = window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_ok_cancel_mid"));

		TextView titleText = (TextView) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_title"));

		RelativeLayout titleLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceId(context,"id",
				"lenovodialog_titlelayout"));

		TextView tipText = (TextView) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_tip"));
		
		extraLayout = (LinearLayout) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_extralayout"));

		tipLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_tiplayout"));
		
		TextView ok = (TextView) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_ok"));
		TextView cancel = (TextView)window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_cancel"));

        ThemeConfig config = SettingsUtils.loadConfig(context);

		// The highlight selector goes to OK or Cancel depending on singleButtonHighlight; when a
		// config exists, the theme colors applied further down overwrite it.
		ColorStateList colors = context.getResources().getColorStateList(ResourceUtil.getLenovoResourceId(context,"drawable", "dialog_button_text_field_focus_selector"));
		if(singleButtonHighlight){
			ok.setTextColor(colors);		
		}else{
			cancel.setTextColor(colors);
		}
		// title is a string resource name, not display text; null hides the whole title bar.
		if (title != null) {
			titleText.setText(ResourceUtil.getLenovoResourceId(context, "string", title));
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		// -1 hides both the tip text and its container; when the title bar is hidden, the tip
		// container takes a different background drawable.
		if(tipResId != -1){
			tipText.setText(tipResId);
			if(titleLayout.getVisibility() == View.GONE)
				tipLayout.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable", "com_lenovo_lsf_roundconner_white_upper" ));
		}else{
			tipText.setVisibility(View.GONE);
			tipLayout.setVisibility(View.GONE);
		}
		
		if(extraView != null){
			extraLayout.setVisibility(View.VISIBLE);
			// If the view is still attached elsewhere, addView throws; the error is logged and the
			// popup is shown without the view.
			try{
				extraLayout.addView(extraView);
			}catch(Exception e){
			    Logger2.logDebug("DialogUtil", e.toString());
			}
		}
		
		// A -1 id hides that button and right-aligns the button row; OK reports onSuccess and
		// Cancel reports onError, both through the shared callback.
		if(okTextResId != -1){
			ok.setText(okTextResId);
			ok.setOnClickListener(new OkClickListener(onClickListener));
		}else{
			alignViewRight(btnTwoLayout);
			ok.setVisibility(View.GONE);
		}
		if(cancelTextResId != -1){
			if("vb_info_title".equals(title)){
				cancel.setTextColor(context.getResources().getColor(ResourceUtil.getLenovoResourceId(context,"color", "next_button")));
			}
			
			cancel.setText(cancelTextResId);
			cancel.setOnClickListener(new CancelClickListener(onClickListener));
		}else{
			alignViewRight(btnTwoLayout);
			cancel.setVisibility(View.GONE);
		}		
		// The cancel listener is attached only to cancelable popups, so a non-cancelable popup
		// never reports onError through cancellation.
		dialog.setCancelable(isCancelable);
		if(isCancelable){
			dialog.setOnCancelListener(new CancelListener(onClickListener));
		}

        // Theme colors override the highlight colors set above, using textColor when present and
        // otherwise primaryColor for both buttons.
        if(config != null){
            if(config.textColor == null){
                SettingsUtils.setTextColor(ok, config.primaryColor);
                SettingsUtils.setTextColor(cancel, config.primaryColor);
            }else{
                SettingsUtils.setTextColor(ok, config.textColor);
                SettingsUtils.setTextColor(cancel, config.textColor);
            }
        }
        // Attached whatever isCancelable is, so Back always closes the popup and reports onCancel.
        dialog.setOnKeyListener(new KeyListener(onClickListener));
        // A failure to show is logged and swallowed, so callers get no error.
        try {
			dialog.show();
		} catch (Exception e) {
			Logger2.logDebug("DialogUtil", e.toString());
		}
	}

	/**
	 * Shows a one-button, non-cancelable popup with literal tip text; its OK button always closes
	 * it, ignoring skipDismiss, before reporting onSuccess.
	 */
	public synchronized static void showSimpleDialog(Context context, int titleResId, String tipString, int okTextResId, final PayCallback onClickListener){
		if(dialog != null){
			try{
				dialog.dismiss();
			}catch(Exception e){
			    Logger2.logDebug("DialogUtil", e.toString());
			}
			dialog = null;
		}
		// There is no extra view here, so a later dismissDialog has nothing to detach.
		extraView = null;
		
		dialog = new Dialog(context,  ResourceUtil.getResourceId(context,"style", "LenovoSDKDialog"));		
		dialog.setContentView(ResourceUtil.getResourceId(context,"layout", "com_lenovo_lsf_dialog_lenovo"));
		
		Window window = dialog.getWindow();
		
		WindowManager.LayoutParams lp = window.getAttributes(); 
		window.setGravity(Gravity.CENTER); 
		window.setAttributes(lp);
		
		View btnTwoLayout = window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_ok_cancel_mid"));

		TextView titleText = (TextView) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_title"));

		RelativeLayout titleLayout = (RelativeLayout) window.findViewById(ResourceUtil.getResourceId(context,"id",
				"lenovodialog_titlelayout"));

		TextView tipText = (TextView) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_tip"));
		
		extraLayout = (LinearLayout) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_extralayout"));

		TextView ok = (TextView) window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_ok"));
		TextView cancel = (TextView)window.findViewById(ResourceUtil.getResourceId(context,"id", "lenovodialog_cancel"));
		ColorStateList colors = context.getResources().getColorStateList(ResourceUtil.getLenovoResourceId(context,"drawable", "dialog_button_text_field_focus_selector"));
		ok.setTextColor(colors);	
		if (titleResId != -1) {
			titleText.setText(titleResId);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		
		if(tipString != null){
			tipText.setText(tipString);
		}else{
			tipText.setVisibility(View.GONE);
	    }
		
		if(okTextResId != -1){
			ok.setText(okTextResId);
			ok.setOnClickListener(new SingleButtonClickListener(onClickListener));
		}else{
			alignViewRight(btnTwoLayout);
			ok.setVisibility(View.GONE);
		}
			
		// The cancel button is always hidden, so the button row is right-aligned whether or not OK
		// is shown.
		alignViewRight(btnTwoLayout);
		cancel.setVisibility(View.GONE);
		// Not cancelable and given no key listener, so Back does not close it; only OK or
		// dismissDialog does.
		dialog.setCancelable(false);
        try {
			dialog.show();
		} catch (Exception e) {
			Logger2.logDebug("DialogUtil", e.toString());
		}
	}
	
	public synchronized  static void dismissDialog(){
		// Clears skipDismiss so later popups close on OK again, then detaches the extra view so it
		// can join another popup.
		skipDismiss = false;
		if(dialog != null){
			try{
				dialog.dismiss();
				if(extraLayout != null && extraView != null){
					extraLayout.removeView(extraView);
				}
			}catch(Exception e){
			    Logger2.logDebug("DialogUtil", e.toString());
			}
		}
	}


    public static void showProgressDialog(Context context, Dialog progressDialog,
			String tips) {
		// The caller owns progressDialog; it is made non-cancelable and shown before its content
		// is replaced by the inflated layout carrying the tip text.
		progressDialog.setCancelable(false);
		progressDialog.show();
		View dialogContent = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				ResourceUtil.getLenovoResourceId(context, "layout", "alert_dialog_doing"), null);
		TextView textView = (TextView) dialogContent
				.findViewById(ResourceUtil.getLenovoResourceId(context, "id",
						"iv_progress_dialog_tips"));
		if (textView != null) {
			textView.setText(tips);
		}
		progressDialog.setContentView(dialogContent);
	}

	public static void setProgressDialogTips(Dialog progressDialog,
			String tips) {
		// Null-safe; changes the tip only if the dialog's current content contains the tip view.
		if (progressDialog != null) {
			Context context = progressDialog.getContext();
			TextView textView = (TextView) progressDialog
					.findViewById(ResourceUtil.getLenovoResourceId(context, "id",
							"iv_progress_dialog_tips"));
			if (textView != null) {
				textView.setText(tips);
			}
		}
	}

	public static void showFullProgressDialog(Context context,
			Dialog progressDialog, String tips) {
		// Same steps as showProgressDialog, but with the full-screen layout name.
		progressDialog.setCancelable(false);
		progressDialog.show();
		View dialogContent = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				ResourceUtil.getLenovoResourceId(context, "layout",
						"full_alert_dialog_doing"), null);
		TextView textView = (TextView) dialogContent
				.findViewById(ResourceUtil.getLenovoResourceId(context, "id",
						"iv_progress_dialog_tips"));
		if (textView != null) {
			textView.setText(tips);
		}
		progressDialog.setContentView(dialogContent);
	}

	public static void showProgressDialogSafe(Context context,
			ProgressDialog progreDlg, String tips) {
		// Only IllegalArgumentException and AndroidRuntimeException are logged and swallowed;
		// other exceptions reach the caller.
		try {
			showProgressDialog(context, progreDlg, tips);
		} catch (IllegalArgumentException e) {
		    Logger2.logDebug("DialogUtil", e.toString());
		} catch (AndroidRuntimeException e) {
		    Logger2.logDebug("DialogUtil", e.toString());
		}
	}

	private static void alignViewRight(View view) {
		// Assumes the view's layout params are RelativeLayout ones; adding the same rule twice has
		// no further effect.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(lp);
	}

	private DialogUtil(){
		
	}
}
