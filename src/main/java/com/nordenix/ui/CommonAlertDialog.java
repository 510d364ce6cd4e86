/*
 * An alert dialog fragment with an optional title, either a text message or a custom layout, and a
 * row of flat buttons. Constructors and chained setters store the title, content, layout and
 * buttons. onCreateView hands the alert layout to the base panel with this as its OnCreateView
 * callback. onCreateViewOk then sets size, animation and gravity and runs setupViews to fill the
 * views. Each button reports its click through the shared panelEventListener, which dismisses the
 * dialog when dismissOnClick is set and forwards the button text to eventListener.
 */
package com.nordenix.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.PanelView;
import com.nordenix.framework.R;
import com.gc.materialdesign.views.ButtonFlat;

import java.util.ArrayList;

public class CommonAlertDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {
    /**
     * Used to inflate the custom layout and to build the buttons. show4 casts it to
     * FragmentActivity.
     */
    private Context context;
    private String title, content;
    private TextView titleView;
    private TextView contentText;
    private LinearLayout buttonContainer;
    private RelativeLayout contentContainer;
    private ArrayList<MyButton> buttons = new ArrayList<MyButton>();
    private OnCreateView onCreateViewListener;
    private OnAlertDialogEventListener eventListener;
    /**
     * A value of 0 means there is no custom layout, and setupViews then shows the content text
     * instead.
     */
    private int layoutRes;
    private boolean dismissOnClick = true;
    private View customView;

    public BaseDialogFragmentPanel setOnDismissListener(DialogInterface.OnDismissListener o) {
        // Returns the base type. setDismissListener does the same work but returns this dialog for
        // chaining.
        return setDismissListener(o);
    }

    public CommonAlertDialog() {
        // The context is whatever ChainedApp.getCurrentActivity() returns when the dialog is
        // constructed.
        this.context = ChainedApp.getCurrentActivity();
    }

    public CommonAlertDialog(Context context) {
        this.context = context;
    }

    public CommonAlertDialog(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public CommonAlertDialog(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public CommonAlertDialog(Context context, String title, int layoutRes) {
        this.context = context;
        this.title = title;
        this.layoutRes = layoutRes;
    }

    public CommonAlertDialog(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.content = content;
    }

    public CommonAlertDialog setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Must run after the content view exists, because it finds views by id; onCreateViewOk calls
     * it. The buttons were already built when they were added and are only attached here.
     */
    public void setupViews() {
        titleView = (TextView) findViewById(R.id.title);
        buttonContainer = (LinearLayout) findViewById(R.id.button_content);
        contentContainer = (RelativeLayout) findViewById(R.id.view_content);
        contentText = (TextView) findViewById(R.id.content_text);
        // A title that is null or "" hides the title view.
        if (title == null || "".equals(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(this.title);
        }

        if (layoutRes != 0) {
            // The custom layout is inflated with attachToRoot false and then added, so its layout
            // params come from contentContainer. Any content string is ignored on this branch.
            customView = LayoutInflater.from(context).inflate(layoutRes, contentContainer, false);
            contentContainer.addView(customView);
            contentText.setVisibility(View.GONE);
        } else {
            contentText = (TextView) findViewById(R.id.content_text);
            if (content == null || "".equals(content)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(content);
            }
        }

        // Button panels are added in the order the addButton calls were made, and they all share
        // one event listener.
        for (MyButton button : this.buttons) {
            buttonContainer.addView(button.getContentView());
            button.setOnPanelEventListener(panelEventListener);
        }
    }

    /**
     * One listener is shared by all buttons. Its data is the text that MyButton.onClick sends, so
     * a press on "OK" delivers "OK" to eventListener.
     */
    PanelView.PanelEventListener panelEventListener = new PanelView.PanelEventListener() {
        @Override
        public void OnEvent(String event, Object data) {
            // The dialog is dismissed before eventListener is called.
            if (dismissOnClick) {
                dismiss();
            }
            if (eventListener != null) {
                eventListener.onEvent((String) data);
            }
        }
    };

    public View getCustomView() {
        return customView;
    }

    /**
     * Before the views exist, only the field is stored for setupViews. Afterwards the view is
     * updated and made visible, even when the new title is empty.
     */
    public CommonAlertDialog setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The content is read only in setupViews, so calling this after the views are set up does not
     * change the text on screen.
     */
    public CommonAlertDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonAlertDialog addButton(String title, View.OnClickListener listener) {
        // The button is built at once with the stored context. Its own listener runs before the
        // shared panel event.
        MyButton button = new MyButton(context, title, listener);
        buttons.add(button);
        return this;
    }

    public CommonAlertDialog addButtonNoListener(String title) {
        MyButton button = new MyButton(context, title);
        buttons.add(button);
        return this;
    }

    public void show4() {
        // Casts the stored context, so it must be a FragmentActivity at this point.
        super.showDialog((FragmentActivity) context);
    }

    public CommonAlertDialog setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.common_alert_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public CommonAlertDialog setOnCreateViewListener(OnCreateView onCreateViewListener) {
        this.onCreateViewListener = onCreateViewListener;
        return this;
    }

    public void settWindowAnimations(int resId) {
        super.settWindowAnimations(resId);
    }

    @Override
    public void onCreateViewOk(View rootView) {
        // Size, animation and centered gravity are set before the views are filled. The external
        // callback runs last, so it sees the views already populated.
        setDialogSizeRatio(0.0, 0);
        settWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        setupViews();
        if (onCreateViewListener != null) onCreateViewListener.onCreateViewOk(rootView);
    }


    /**
     * A PanelView that wraps one ButtonFlat and reports its clicks as panel events.
     */
    public class MyButton extends PanelView implements View.OnClickListener {
        private String text;
        private View.OnClickListener clickListener;

        public MyButton(Context context, String text) {
            super(context);
            this.text = text;
            initView();
        }


        public MyButton(Context context, String text, View.OnClickListener listener) {
            super(context);
            this.text = text;
            this.clickListener = listener;
            initView();
        }

        public void initView() {
            setContentView(R.layout.alert_dialog_button);
            ButtonFlat but = (ButtonFlat) findViewById(R.id.but);
            but.setText(this.text);
            but.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The caller's listener runs first. The "click" event then carries the button text,
            // which panelEventListener casts to String.
            if (clickListener != null) clickListener.onClick(v);
            onPanelEvent("click", text);


        }

    }

    public interface OnAlertDialogEventListener {
        /**
         * Receives the text of the button that was pressed.
         */
        public void onEvent(String event);
    }
}
