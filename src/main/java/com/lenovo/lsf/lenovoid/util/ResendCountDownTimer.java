package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public final class ResendCountDownTimer extends CountDownTimer {

    private TextView textView;
    private boolean resendReady;
    private Context context;

    /**
     * Reset view
     *
     * @param tv          view showing the countdown
     * @param ready       ready
     * @param applicationContext applicationContext
     */
    public ResendCountDownTimer(TextView tv, boolean ready, Context applicationContext) {
        // Count down 60 seconds, ticking every second
        super(60000, 1000);
        this.textView = tv;
        this.resendReady = ready;
        this.context = applicationContext;
    }

    /**
     * Required setup to count until it gets to zero
     */
    @Override
    public final void onTick(long millisUntilFinished) {
        resendReady = false;
        textView.setClickable(false);

        textView.setText(ResourceUtil.getLenovoResourceId(context, "string", "common_msg_recode_send"));
        // Update the textView with time display to represent it counting down
        textView.setText((millisUntilFinished / 1000) + textView.getText().toString());

        // disable it while counting down
        textView.setEnabled(false);
        // 设置颜色
        SpannableString r = new SpannableString(textView.getText().toString());
        // Colors only the leading digits, which show the remaining seconds.
        r.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, String.valueOf(millisUntilFinished / 1000).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置到textview上
        textView.setText(r);

    }

    /**
     * Required setup to let user know when count is finished.
     */
    @Override
    public final void onFinish() {
        // Change the textView to represent it is finished
        textView.setText(ResourceUtil.getLenovoResourceId(context, "string", "common_msg_recode"));
        textView.setClickable(true);
        // re-enable it
        textView.setEnabled(true);
        // The resend option becomes available only after the full 60 seconds, or if the timer was
        // constructed with ready set.
        resendReady = true;
    }

    public final boolean isResendReady() {
        return resendReady;
    }
}
