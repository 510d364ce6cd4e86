/*
 * Lets a user link a second account to the one named by the current_account extra. An account
 * containing "@" gets the phone panel, any other account gets the mailbox panel, and the
 * isBindDeputyAccount extra swaps both for a panel that shows the linked account and an unbind
 * button. onClick checks the entered value and starts a SendVerifyTask. The static helpers expose
 * the private error display and the task fields, and start TgtTask3 or EmailTgtTask with the TGT
 * stored for the account. A non-null task field marks a run in progress and blocks a second start
 * until the field is cleared or onDestroy cancels it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.ImgCodeDialog;
import com.nordenix.library.utils.NetUtil;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

public class SetSafemailOrBindPhoneNumActivity extends BaseActivity2
        implements View.OnClickListener {
    TextView emailErrorTip;
    TextView phoneErrorTip;
    EditText phoneNumberInput;
    AutoCompleteTextView emailInput;
    Button sendVerifyButton;
    Button verifyButton;

    String currentAccount;
    String phoneNumber;
    String email;
    /**
     * Read from the isBindDeputyAccount extra, defaulting to false; when true, onCreate hides both
     * input panels and shows the linked-account panel.
     */
    private boolean bindDeputyAccount;
    /**
     * Non-null while a phone bind run exists; requestPhoneBinding starts one only when this is
     * null, clearPhoneTask resets it, and onDestroy cancels it.
     */
    TgtTask3 phoneTask;
    /**
     * Same rule as phoneTask, for the mailbox bind, reset by clearEmailTask.
     */
    EmailTgtTask emailTask;
    /**
     * Overwritten from AccountStore key "TgtData" for currentAccount each time a bind task is
     * created, so phone and mailbox binds share this one field.
     */
    String tgtData;
    /**
     * Stored account names that contain "@", rebuilt on each resume for phone accounts only; it is
     * the list behind adapter.
     */
    List suggestions;
    ArrayAdapter adapter;
    private TextWatcher emailSuggestionWatcher;
    private LinearLayout associatePhoneLayout;
    private LinearLayout safemailLayout;
    private LinearLayout hasBoundLayout;
    private TextView drawableTip;
    private TextView hasBoundTip;
    private TextView currentBoundAccount;
    private Button unbindButton;
    /**
     * Shared by the phone and mailbox buttons, so only one verification send can be pending across
     * both panels; the boolean passed in is true for a phone number and false for a mailbox.
     */
    SendVerifyTask sendVerifyTask;
    UnbindTask2 unbindTask;
    String bindAccountName;
    private TextView emailDescription;
    /**
     * One flag for both panels: set by showPhoneError and showEmailError, cleared by
     * clearPhoneError and clearEmailError.
     */
    boolean hasError;
    Button clearAccountNameButton;
    String[] emails;
    RelativeLayout passwordLayout;
    RelativeLayout associatedPhoneLayout;
    String phoneText;
    ImgCodeDialog loadingDialog;
    private RelativeLayout titleLayout;
    String accountText;
    String currentText = "";
    String previousText = "";

    /**
     * Static wrapper so code outside this class can reach the private showPhoneError.
     */
    static void reportPhoneError(SetSafemailOrBindPhoneNumActivity activity, int errorId) {
        activity.showPhoneError(errorId);
    }

    static void reportEmailError(SetSafemailOrBindPhoneNumActivity activity, int stringId) {
        activity.showEmailError(stringId);
    }

    /**
     * Undoes showEmailError: hides the tip and puts the focus background back on passwordLayout,
     * the frame that showEmailError marks red.
     */
    static void clearEmailError(SetSafemailOrBindPhoneNumActivity activity) {
        activity.hasError = false;
        activity.emailErrorTip.setVisibility(View.INVISIBLE);
        activity.passwordLayout.setBackgroundResource(
                ResourceUtil.getLenovoResourceId(activity, "drawable", "edite_background_focus"));
    }

    /**
     * Phone-panel counterpart of clearEmailError, restoring the associatedPhoneLayout frame.
     */
    static void clearPhoneError(SetSafemailOrBindPhoneNumActivity activity) {
        activity.hasError = false;
        activity.phoneErrorTip.setVisibility(View.INVISIBLE);
        activity.associatedPhoneLayout.setBackgroundResource(
                ResourceUtil.getLenovoResourceId(activity, "drawable", "edite_background_focus"));
    }

    /**
     * Always returns null after resetting the field, which lets the next requestPhoneBinding start
     * a fresh task.
     */
    static TgtTask3 clearPhoneTask(SetSafemailOrBindPhoneNumActivity activity) {
        activity.phoneTask = null;
        return null;
    }

    // Validates the entered phone number and starts binding it with the stored TGT.
    static void requestPhoneBinding(SetSafemailOrBindPhoneNumActivity activity) {
        // Checks run in order: empty, then phone pattern, then network; only the first failure is
        // reported, and a missing network shows a toast instead of marking the field.
        activity.phoneNumber = activity.phoneNumberInput.getText().toString().trim();
        if (TextUtils.isEmpty(activity.phoneNumber)) {
            activity.showPhoneError(ResourceUtil
                    .getResourceId(activity, "string", "com_lenovo_lsf_string_empty_phone_number"));
        } else if (!PasswordValidator.isPhoneNumber(activity.phoneNumber)) {
            activity.showPhoneError(ResourceUtil
                    .getResourceId(activity, "string", "com_lenovo_lsf_string_account_pattern_is_wrong"));
        } else if (!NetUtil.isAvailable(activity)) {
            activity.showToast(ResourceUtil.getResourceId(activity, "string", "com_lenovo_lsf_string_no_net_work"));
        } else {
            // Only the tip text is cleared here; its visibility, the frame background and hasError
            // keep whatever state an earlier error left.
            activity.phoneErrorTip.setText("");
            // A request while a task already exists is dropped without feedback.
            if (activity.phoneTask == null) {
                activity.tgtData = AccountStore.getInstance().getAccountData(activity, "TgtData", activity.currentAccount);
                activity.phoneTask = new TgtTask3(activity);
                activity.phoneTask.execute(new Void[0]);
            }
        }
    }

    static EmailTgtTask clearEmailTask(SetSafemailOrBindPhoneNumActivity activity) {
        activity.emailTask = null;
        return null;
    }

    // Validates the entered mailbox and starts binding it with the stored TGT.
    static void requestEmailBinding(SetSafemailOrBindPhoneNumActivity activity) {
        // Same order as the phone path: empty, mailbox pattern, network, each with its own
        // message.
        activity.email = activity.emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(activity.email)) {
            activity.showEmailError(ResourceUtil
                    .getResourceId(activity, "string", "com_lenovo_lsf_string_account_is_empty"));
        } else if (!PasswordValidator.isEmail(activity.email)) {
            activity.showEmailError(ResourceUtil
                    .getResourceId(activity, "string", "com_lenovo_lsf_string_email_patter_is_wrong"));
        } else if (!NetUtil.isAvailable(activity)) {
            activity.showToast(ResourceUtil.getResourceId(activity, "string", "com_lenovo_lsf_string_no_net_work"));
        } else {
            activity.emailErrorTip.setText("");
            // A second request while emailTask exists is ignored.
            if (activity.emailTask == null) {
                activity.tgtData = AccountStore.getInstance().getAccountData(activity, "TgtData", activity.currentAccount);
                activity.emailTask = new EmailTgtTask(activity);
                activity.emailTask.execute(new Void[0]);
            }
        }
    }

    /**
     * Lets the send button work again; since both panels share sendVerifyTask, this unblocks phone
     * and mailbox sends together.
     */
    static SendVerifyTask clearSendVerifyTask(SetSafemailOrBindPhoneNumActivity activity) {
        activity.sendVerifyTask = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name through ResourceUtil, so each name must exist
        // in the app resources or the lookup fails.
        setContentView(
                ResourceUtil.getResourceId(this, "layout", "com_lenovo_lsf_activity_set_safemail_and_associate_phone"));
        bindDeputyAccount = getIntent().getBooleanExtra("isBindDeputyAccount", false);

        emailErrorTip = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_set_safemail_error_tip"));
        phoneErrorTip = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_associated_phone_error_tip"));
        associatePhoneLayout = (LinearLayout) findViewById(
                ResourceUtil.getResourceId(this, "id", "ll_associate_phone_number"));
        safemailLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "ll_set_safemail"));
        phoneNumberInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "et_set_phone_number"));
        emailInput = (AutoCompleteTextView) findViewById(
                ResourceUtil.getResourceId(this, "id", "et_set_safemail_mailbox"));
        sendVerifyButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "btn_send_verify_message"));
        verifyButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "btn_set_safemail_verify"));

        // Needed whenever isBindDeputyAccount is true, because contains("@") is called on it below
        // and again when unbind is clicked.
        bindAccountName = getIntent().getStringExtra("bindAccountName");
        hasBoundLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "ll_has_set"));
        drawableTip = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_drawable_tip"));
        hasBoundTip = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_has_band__tip"));
        currentBoundAccount = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_has_band_current_account"));
        unbindButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "btn_set_unbind"));
        clearAccountNameButton = ((Button) findViewById(getViewId("setothername_clearAccountName")));
        emailDescription = ((TextView) findViewById(getViewId("tv_email_description")));
        passwordLayout = (RelativeLayout) findViewById(getViewId("passwordLayout"));
        associatedPhoneLayout = (RelativeLayout) findViewById(getViewId("rl_associated_phone"));
        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));
        this.loadingDialog = new ImgCodeDialog(this);
        // With no theme config the layout's own colours stay; otherwise titleBarColor wins over
        // themeColor for both title and status bar, and confirmButtonDrawable wins over
        // buttonDrawable for the verify button.
        ThemeConfig themeConfig = SettingsUtils.loadConfig(this);
        if (themeConfig != null) {
            if (themeConfig.titleBarColor == null) {
                SettingsUtils.setViewBackgroundColor(titleLayout, themeConfig.themeColor);
                SettingsUtils.setStatusBarColor(this, themeConfig.themeColor);
            } else {
                SettingsUtils.setStatusBarColor(this, themeConfig.titleBarColor);
                SettingsUtils.setViewBackgroundColor(titleLayout, themeConfig.titleBarColor);
            }
            if (themeConfig.confirmButtonDrawable == null) {
                SettingsUtils.setButtonBackground(verifyButton, this, "drawable", themeConfig.buttonDrawable);
            } else {
                SettingsUtils.setButtonBackground(verifyButton, this, "drawable", themeConfig.confirmButtonDrawable);
            }
        }
        // These watchers are added once here; onResume adds the separate suggestion watcher.
        emailInput.addTextChangedListener(new EmailTextWatcher(this));
        phoneNumberInput.addTextChangedListener(new PhoneTextWatcher(this));
        emails = getResources().getStringArray(ResourceUtil.getResourceId(this,
                "array", "emails"));
        // Must be present: contains("@") is called on it below for a non-deputy launch and in
        // every onResume.
        currentAccount = getIntent().getStringExtra("current_account");
        if (bindDeputyAccount) {
            currentBoundAccount.setText(bindAccountName);
            if (bindAccountName.contains("@")) {
                drawableTip.setBackgroundResource(ResourceUtil
                        .getResourceId(this, "drawable", "com_lenovo_lsf_auxiliary_email_1"));
                hasBoundTip.setText(ResourceUtil
                        .getResourceId(this, "string", "com_lenovo_lsf_string_has_band_safemail"));
            } else {
                drawableTip.setBackgroundResource(ResourceUtil
                        .getResourceId(this, "drawable", "com_lenovo_lsf_auxiliary_number_1"));
                hasBoundTip.setText(ResourceUtil
                        .getResourceId(this, "string", "com_lenovo_lsf_string_has_associated_phone"));
                emailDescription.setText(ResourceUtil
                        .getResourceId(this, "string", "com_lenovo_lsf_string_associated_phone_description1"));
            }

            hasBoundLayout.setVisibility(View.VISIBLE);
            associatePhoneLayout.setVisibility(View.GONE);
            safemailLayout.setVisibility(View.GONE);
        } else {
            hasBoundLayout.setVisibility(View.GONE);
            if (currentAccount.contains("@")) {
                associatePhoneLayout.setVisibility(View.VISIBLE);
                safemailLayout.setVisibility(View.GONE);
            } else {
                associatePhoneLayout.setVisibility(View.GONE);
                safemailLayout.setVisibility(View.VISIBLE);
            }
        }
        sendVerifyButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        clearAccountNameButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mailbox suggestions are only set up for phone accounts, which are the only ones shown
        // the mailbox panel. This runs on every resume, so each resume replaces the
        // EmailSuggestionWatcher, the adapter and the focus listener.
        if (!currentAccount.contains("@")) {
            suggestions = new ArrayList();
            String[] codeArray = AccountStore.getInstance().listNewAccountNames(this);

            // A null or empty name list leaves suggestions empty, not null.
            if ((codeArray != null) && (codeArray.length != 0)) {
                for (String str : codeArray) {
                    if (str.contains("@")) {
                        suggestions.add(str);
                    }
                }

            }
            // Removing the previous watcher before adding the new one keeps watchers from piling
            // up across resumes.
            emailInput.removeTextChangedListener(emailSuggestionWatcher);
            emailSuggestionWatcher = new EmailSuggestionWatcher(this);
            emailInput.addTextChangedListener(emailSuggestionWatcher);
            adapter = new ArrayAdapter(this, ResourceUtil.getResourceId(this,
                    "layout", "com_lenovo_lsf_autocomplete_item"), suggestions);

            emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the list empties what the suggestion adapter holds.
        if (this.suggestions != null) {
            this.suggestions.clear();
        }
        // cancel(true) may interrupt running work; fields are nulled so nothing reads a dead task,
        // and any exception is swallowed so super.onDestroy still runs.
        try {
            if (this.sendVerifyTask != null) {
                this.sendVerifyTask.cancel(true);
                this.sendVerifyTask = null;
            }
            if (this.phoneTask != null) {
                this.phoneTask.cancel(true);
                this.phoneTask = null;
            }
            if (this.emailTask != null) {
                this.emailTask.cancel(true);
                this.emailTask = null;
            }
        } catch (Exception localException) {
        }
        super.onDestroy();
    }

    /**
     * Shows the message, turns the mailbox frame red and sets hasError; clearEmailError reverses
     * all three.
     */
    private void showEmailError(int stringId) {
        this.emailErrorTip.setVisibility(View.VISIBLE);
        emailErrorTip.setText(stringId);
        passwordLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable", "edite_background_error"));
        hasError = true;
    }

    /**
     * Phone-panel counterpart of showEmailError, applied to associatedPhoneLayout.
     */
    private void showPhoneError(int errorId) {
        phoneErrorTip.setVisibility(View.VISIBLE);
        phoneErrorTip.setText(errorId);
        associatedPhoneLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable", "edite_background_error"));
        hasError = true;
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click, as everywhere else in this class, instead of
        // through R constants.
        int viewId = view.getId();
        // Ids are looked up by name at each click, because resources are resolved through
        // ResourceUtil rather than R constants.
        if (viewId == ResourceUtil.getResourceId(this, "id", "tv_set_safemail_back")) {
            finish();
        } else if (viewId == ResourceUtil.getResourceId(this, "id", "btn_send_verify_message")) {
            // Same checks as requestPhoneBinding, but a valid number starts a verification send
            // instead of a bind.
            phoneNumber = (phoneNumberInput.getText().toString().trim());

            if (TextUtils.isEmpty(phoneNumber)) {
                showPhoneError(ResourceUtil
                        .getResourceId(this, "string", "com_lenovo_lsf_string_empty_phone_number"));
            } else if (!PasswordValidator.isPhoneNumber(phoneNumber)) {
                showPhoneError(ResourceUtil
                        .getResourceId(this, "string", "com_lenovo_lsf_string_account_pattern_is_wrong"));
            } else if (!NetUtil.isAvailable(this)) {
                showToast(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_no_net_work"));
            } else if (sendVerifyTask == null) {
                phoneErrorTip.setText("");
                sendVerifyTask = new SendVerifyTask(this, phoneNumberInput.getText().toString().trim(), true);
                sendVerifyTask.execute(new Void[0]);
            }
        } else if (viewId == ResourceUtil.getResourceId(this, "id", "btn_set_safemail_verify")) {
            email = emailInput.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                showEmailError(ResourceUtil
                        .getResourceId(this, "string", "com_lenovo_lsf_string_account_is_empty"));
            } else if (!PasswordValidator.isEmail(email)) {
                showEmailError(ResourceUtil
                        .getResourceId(this, "string", "com_lenovo_lsf_string_email_patter_is_wrong"));
            } else if (!NetUtil.isAvailable(this)) {
                showToast(ResourceUtil.getResourceId(this, "string", "com_lenovo_lsf_string_no_net_work"));
            } else if (sendVerifyTask == null) {
                emailErrorTip.setText("");
                sendVerifyTask = new SendVerifyTask(this, emailInput.getText().toString().trim(), false);
                sendVerifyTask.execute(new Void[0]);
            }
        } else if (viewId == ResourceUtil.getResourceId(this, "id", "btn_set_unbind")) {
            // Without a network this branch calls showMessage, while the send buttons call
            // showToast.
            if (!NetUtil.isAvailable(this)) {
                showMessage(ResourceUtil
                        .getResourceId(this, "string", "com_lenovo_lsf_string_no_net_work"));
            } else {
                String accountName = bindAccountName;
                int contentDialogId1;
                // A name without "@" is treated as a phone number and gets the phone unbind text.
                if (!accountName.contains("@")) {
                    contentDialogId1 = getStringId("unbind_content_phone");
                } else {
                    contentDialogId1 = getStringId("unbind_content_mail");
                }
                // The title is passed as a resource name while the body and button labels are ids;
                // UnbindListener receives the user's choice.
                DialogUtil.showConfirmDialog(this,
                        "unbindaccount_title",
                        contentDialogId1,
                        null,
                        getStringId("unbind_confirm"),
                        getStringId("unbind_cancel"),
                        true, new UnbindListener(this), false);
            }
        } else if (viewId == ResourceUtil.getResourceId(this, "id", "setothername_clearAccountName")) {
            // Clearing the field also fires the text watchers attached to emailInput.
            emailInput.setText("");
        }
    }

    @Override
    public final String getBindHint() {
        // Re-reads current_account from the intent, overwriting the field; a mailbox account gets
        // the bind-phone hint and any other account the bind-mailbox hint, matching the panel
        // chosen in onCreate.
        currentAccount = getIntent().getStringExtra("current_account");
        if (currentAccount.contains("@")) {
            return getString(ResourceUtil
                    .getResourceId(this, "string", "com_lenovo_lsf_bind_phone"));
        }
        return getString(ResourceUtil
                .getResourceId(this, "string", "com_lenovo_lsf_bind_email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with result code 6 closes this screen; any other pair leaves it
        // open.
        if ((requestCode == 5) && (resultCode == 6)) {
            finish();
        }
    }
}
