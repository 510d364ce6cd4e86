/*
 * Drives a screen that links a sign-in from an external provider, passed in through the launching
 * intent's extras, to an account of this service. onCreate reads the extras and picks loginMode
 * from SIM state, regional config, the sso flag and whether an account and its existed flag were
 * supplied; onResume then binds every view and shows the panel that mode needs. The OK button
 * either starts the one-key flow (airplane check, permission check, then an authentication thread)
 * or validates typed credentials and starts a LoginTask, while startLogin runs a LoginThread2
 * behind a progress dialog. Package-level static helpers take the activity as an argument and
 * reach its private members from outside an instance. The destroyed and cancelled flags, set in
 * onDestroy, let late callbacks see that the screen is gone.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.IdSdkConfig;
import com.lenovo.lsf.lenovoid.util.OneKeyInfo;
import com.lenovo.lsf.lenovoid.util.PasswordValidator;
import com.lenovo.lsf.lenovoid.util.PermissionUtils;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;
import com.lenovo.lsf.lenovoid.util.SettingsUtils;
import com.lenovo.lsf.lenovoid.util.TelephonyUtils;
import com.lenovo.lsf.lenovoid.util.ThemeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Performs binding actions between local account and a Lenovo account.
 *
 */
public class AccountBindingActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the password-reset screen; onActivityResult only treats a result as reset
     * credentials when it carries this code together with result code 8.
     */
    private static final int REQUEST_RESET_PWD=7;

    /**
     * Built once per onCreate with this activity; handleLoginMessage is the static entry that
     * turns one of its messages into a login.
     */
    BindingHandler bindingHandler;
    /**
     * Non-null while a LoginTask is in flight, which is what stops onClick from starting a second
     * one; clearLoginTask sets it back to null.
     */
    LoginTask loginTask;
    /**
     * Assigned by registerSmsReceiver and unregistered in onDestroy through unregisterSmsReceiver;
     * it stays null if that registration never happened.
     */
    SmsSendReceiver smsReceiver;
    OneKeyInfo oneKeyInfo;

    /**
     * Starts true and is never changed in this class.
     */
    boolean initialized = true;

    private LinearLayout bindingLayout;
    private LinearLayout titleLayout;
    private LinearLayout inputLayout;
    private LinearLayout errorLayout;

    private ScrollView scrollView;
    private TextView welcomeText, accountNameText, descriptionText, inputHintText, bindAnotherText, forgetPasswordText,
            errorText;
    ImageView photoView;
    private ImageView titleBackIcon;
    private LinearLayout bindAnotherLayout;
    AutoCompleteTextView accountEdit;
    EditText passwordInput;
    private Button okButton;

    /**
     * account and password hold the credentials handed to LoginTask or LoginThread2; they are
     * overwritten by onClick, onActivityResult and handleLoginMessage just before each login
     * starts.
     */
    String account, password, appKey, accessToken, refreshToken, oauthVersion, providerName, thirdPartyDesc;
    /**
     * Loaded from the "emails" array resource at the end of onCreate.
     */
    String[] emailSuffixes;


    ImageView accountIcon, passwordIcon;

    String[] accountNames;
    /**
     * Volatile because they are flipped by onDestroy, onLoginTimeout and resetTimedOut, while
     * other threads may read them.
     */
    volatile boolean destroyed = false, timedOut = false;
    ArrayAdapter accountAdapter;
    /**
     * Set true by showError and highlightError, false by hideError.
     */
    boolean errorShown;

    private TextView titleText;

    /**
     * revealScreenName, when present, is shown instead of screenName in the welcome text;
     * existedFlag equal to "0" selects mode 3 in onCreate.
     */
    private String screenName, revealScreenName, existedFlag, profileImageUrl;
    private ThemeConfig themeConfig;

    /**
     * Time in milliseconds of the last accepted click, used by onClick to drop a second click that
     * comes within one second.
     */
    private long lastClickTime;;

    Button clearAccountButton;
    private Button showPasswordButton;
    RelativeLayout accountNameLayout, passwordLayout;

    String requestId;
    /**
     * Read from the "sso" extra; it changes how onCreate picks loginMode.
     */
    private boolean ssoLogin = false;
    // Onekey login
    private Thread authThread;
    /**
     * Holds the LoginThread2 started by startLogin; a new login interrupts and replaces the old
     * one.
     */
    private Thread loginThread;
    /**
     * Tracks whether the password field currently shows plain text; the show-password button flips
     * it.
     */
    private boolean passwordVisible = false;
    private TextWatcher accountWatcher, passwordWatcher;
    /**
     * True only while the "bind another" panel replaced a mode 1 or mode 3 panel; onBackPressed
     * uses it to restore that panel instead of leaving.
     */
    private boolean inAnotherMode = false;
    /**
     * The single dialog tracked for both the authentication and the login progress;
     * dismissProgress clears it.
     */
    private ProgressDialog progressDialog = null;
    String appPackageName, appSign;
    /**
     * Saved loginMode from before the "bind another" switch, restored by onBackPressed; -1 until
     * that switch happens.
     */
    private int previousMode = -1;
    /**
     * Chosen in onCreate (1 to 4), read by onResume to lay out the screen and by onClick to choose
     * between the one-key flow and credential validation; -1 means onCreate has not run yet.
     */
    int loginMode = -1;
    /**
     * Volatile cancellation flag, set before authThread is interrupted so that code on that thread
     * can see the cancellation even if the interrupt is missed.
     */
    volatile boolean cancelled = false;

    /**
     * Marks the login as timed out and shows the timeout message; it touches views, so it belongs
     * on the UI thread.
     */
    static void onLoginTimeout(AccountBindingActivity activity) {
        activity.timedOut = true;
        activity.showError(ResourceUtil.getLenovoResourceId(activity, "string", "register_time_out"));
    }

    /**
     * Registers a receiver for the "SMS_SEND_ACTION" broadcast and keeps it in smsReceiver so
     * onDestroy can unregister it.
     */
    static void registerSmsReceiver(AccountBindingActivity activity) {
        activity.smsReceiver = new SmsSendReceiver(activity);
        IntentFilter filter = new IntentFilter("SMS_SEND_ACTION");
        // Protect the receiver with the callback permission when required
        if (PermissionUtils.needsCallbackPermission(activity)) {
            // When required, the permission string limits which senders can deliver this broadcast
            // to the receiver.
            activity.registerReceiver(activity.smsReceiver, filter, "com.lenovo.lsf.permission.sms_callback", null);
        } else {
            activity.registerReceiver(activity.smsReceiver, filter);
        }
    }

    /**
     * Shows a dialog offering retry and cancel after a failed SMS send, with a RetrySendListener
     * bound to this activity handling the buttons.
     */
    static void showSmsSendFailureDialog(AccountBindingActivity activity) {
        DialogUtil.buildDialog(activity, "lenovouser_onekey_error_titlt",
                ResourceUtil.getLenovoResourceId(activity, "string", "lenovouser_register_sendfailure"), null,
                ResourceUtil.getLenovoResourceId(activity, "string", "lenovouser_btn_retry"),
                ResourceUtil.getLenovoResourceId(activity, "string", "lenovouser_btn_cancel"), true,
                new RetrySendListener(activity), true);
    }

    /**
     * Clears the timeout flag; the return value is always false.
     */
    static boolean resetTimedOut(AccountBindingActivity activity) {
        activity.timedOut = false;
        return false;
    }

    /**
     * Sets the cancellation flag; the return value is always true.
     */
    static boolean setCancelled(AccountBindingActivity activity) {
        activity.cancelled = true;
        return true;
    }

    /**
     * Static wrapper so the image download in loadBitmap can be called without an instance;
     * returns null when the download or decode fails.
     */
    static Bitmap fetchBitmap(String url) {
        return loadBitmap(url);
    }

    /**
     * Static pass-through to the private showError, for callers that only hold the activity
     * reference.
     */
    static void showErrorFor(AccountBindingActivity activity, int error) {
        activity.showError(error);
    }

    /**
     * Starts a login with the username and password carried in the message's Bundle, unless
     * onDestroy has already run; startLogin(true) passes true on to LoginThread2.
     */
    static void handleLoginMessage(AccountBindingActivity activity, Message message) {
        if (!activity.destroyed) {
            Bundle data = message.getData();
            activity.account = data.getString("username");
            activity.password = data.getString("password");
            activity.startLogin(true);
        }
    }

    /**
     * Static pass-through to the private highlightError; true marks the account field, false the
     * password field.
     */
    static void highlightErrorFor(AccountBindingActivity activity, boolean accountError) {
        activity.highlightError(accountError);
    }

    /**
     * Drops the reference to the current LoginTask so the next OK click can start a new one;
     * always returns null.
     */
    static LoginTask clearLoginTask(AccountBindingActivity activity) {
        activity.loginTask = null;
        return null;
    }

    /**
     * Static entry that runs startLogin with false, using whatever account and password are
     * already stored in the fields.
     */
    static void startLoginFor(AccountBindingActivity activity) {
        activity.startLogin(false);
    }

    /**
     * Reads the intent extras and chooses loginMode; views are looked up later in onResume, so
     * this method touches no widgets.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21; the translucent flag is cleared first so the colour
        // set here takes effect.
        if ((android.os.Build.VERSION.SDK_INT >= 21)) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }

        // The title feature has to be removed before setContentView, otherwise
        // requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLenovoResourceId(this, "layout", "account_binding"));

        Intent intent = getIntent();
        appKey = intent.getStringExtra("appkey");
        accessToken = intent.getStringExtra("accesstoken");
        refreshToken = intent.getStringExtra("refreshtoken");
        oauthVersion = intent.getStringExtra("oauthversion");
        screenName = intent.getStringExtra("screenname");
        account = intent.getStringExtra("email");
        providerName = intent.getStringExtra("name");
        thirdPartyDesc = intent.getStringExtra("thirddesc");
        existedFlag = intent.getStringExtra("existed");
        profileImageUrl = intent.getStringExtra("profileimageurl");
        revealScreenName = intent.getStringExtra("reveal_ScreenName");

        ssoLogin = intent.getBooleanExtra("sso", false);
        requestId = intent.getStringExtra("rid");
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");

        // Created here, on the UI thread, with a reference back to this activity.
        bindingHandler = new BindingHandler(this);
        // May be null; every later use of themeConfig checks for that and skips the
        // theme-dependent choices.
        themeConfig = SettingsUtils.loadConfig(this);

        if (ssoLogin) {

            if (account == null) {// One key
                // check onekey entrance enabled
                if (TelephonyUtils.isSimReady(this) && themeConfig != null && themeConfig.oneKeyEnabled) {
                    loginMode = 1;
                } else {
                    loginMode = 4;
                }

            } else {
                if (existedFlag != null && existedFlag.equals("0")) {
                    loginMode = 3;
                } else {
                    loginMode = 2;
                }
            }
        } else {
            // Outside SSO, mode 1 needs a ready SIM, a non-overseas config and one-key enabled,
            // and wins even when an account was passed. Example: no SIM, account null gives 4; no
            // SIM, account given, existed "1" gives 2.
            if (TelephonyUtils.isSimReady(this) && !IdSdkConfig.isOverseas(this) && themeConfig != null
                    && themeConfig.oneKeyEnabled) {
                loginMode = 1;
            } else if (account == null) {
                loginMode = 4;
            } else {
                if (existedFlag != null && existedFlag.equals("0")) {
                    loginMode = 3;
                } else {
                    loginMode = 2;
                }
            }
        }
        // Uses ResourceUtil.getResourceId rather than getLenovoResourceId, unlike the lookups
        // elsewhere in this class.
        emailSuffixes = getResources().getStringArray(
                ResourceUtil.getResourceId(this, "array", "emails"));
    }

    /**
     * Rebinds every view, lays out the panel for loginMode, fills the account suggestions and
     * applies the theme each time the screen resumes, so state kept only in the views can be
     * replaced here.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        titleText = (TextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "accountbinding_title_text"));
        titleBackIcon = (ImageView)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "accountbinding_title_back"));
        titleText.setOnClickListener(this);
        titleBackIcon.setOnClickListener(this);

        bindingLayout = (LinearLayout)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "account_binding_layout"));
        titleLayout = (LinearLayout)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "accountbinding_title_layout"));
        scrollView = (ScrollView)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "account_bingding_scrollview"));
        inputLayout = (LinearLayout)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "account_binging_input_layout"));
        bindAnotherLayout = (LinearLayout)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "binding_another_layout"));
        bindAnotherLayout.setOnClickListener(this);

        welcomeText = (TextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "binding_welcome"));
        accountNameText = (TextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "binging_account_name"));
        descriptionText = (TextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "account_binding_description"));
        inputHintText = (TextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "account_binding_input_textview"));
        bindAnotherText = (TextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "binding_another"));
        bindAnotherText.setOnClickListener(this);

        forgetPasswordText = (TextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "binding_text_forgetpwd"));
        forgetPasswordText.setOnClickListener(this);
        
        // In an overseas config the hint is switched to the email-only text, matching the
        // email-only suggestion list built further down.
        accountEdit = (AutoCompleteTextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "account_binging_edit_account"));
        if(IdSdkConfig.isOverseas(this)){
            accountEdit.setHint(ResourceUtil.getLenovoResourceId(this, "string", "register_string_accounthint_email"));
        }
        passwordInput = (EditText)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "account_binging_edit_password"));
        Typeface numberTypeface = Typeface.SANS_SERIF;
        passwordInput.setTypeface(numberTypeface);
        // Falls back to screenName only when revealScreenName is null.
        welcomeText.setText(revealScreenName == null ? screenName : revealScreenName);
        // Focus goes to the welcome text so no input field takes focus on entry.
        welcomeText.requestFocus();
        photoView = (ImageView)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "photo"));
        showPasswordButton = (Button)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "b_account_bindingshowPW"));
        showPasswordButton.setOnClickListener(this);

        clearAccountButton = (Button)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "b_account_bindingclearAccountName"));
        clearAccountButton.setOnClickListener(this);

        accountNameLayout = (RelativeLayout)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "re_binding_accountname"));
        passwordLayout = (RelativeLayout)findViewById(ResourceUtil
                .getLenovoResourceId(this, "id", "re_binding_password"));

        accountIcon = (ImageView)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "account_binging_account"));
        passwordIcon = (ImageView)findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "account_binging_password"));

        /*
         * One key logic
         */
        if (loginMode == 1) {
            // Mode 1: the account panel and the "bind another" link are shown, the input fields
            // hidden, and the forgot-password link is hidden but still takes up space.
            bindAnotherLayout.setVisibility(View.VISIBLE);
            bindingLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);

            forgetPasswordText.setVisibility(View.INVISIBLE);

            accountNameText.setText(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_phone_num"));
            // Picks the provider label and avatar from providerName; any other name, including
            // null, falls to the last branch. The label is then put into the description format
            // string.
            String str = "";
            if (providerName != null && providerName.equals("qqsns")) {
                str = getString(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_name_qq"));
                photoView.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable", "photo_qq"));
            } else if (providerName != null && providerName.equals("google")) {
                str = getString(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_name_google"));
                photoView.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable", "photo_google"));
            } else if (providerName != null && providerName.equals("facebook")) {
                str = getString(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_name_facebook"));
                photoView.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable", "photo_facebook"));
            } else {
                str = getString(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_name_sina"));
                photoView.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable", "photo_sina"));
            }
            descriptionText.setText(getResources().getString(
                    ResourceUtil.getLenovoResourceId(this, "string", "account_binding_description"), str));

        } else {
            // Modes 2 to 4 repeat the same provider choice for the description and then differ
            // only in which panels are visible.
            forgetPasswordText.setVisibility(View.VISIBLE);
            String str = "";
            if (providerName != null && providerName.equals("qqsns")) {
                str = getString(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_name_qq"));
                photoView.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable", "photo_qq"));
            } else if (providerName != null && providerName.equals("google")) {
                str = getString(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_name_google"));
                photoView.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable", "photo_google"));
            } else if (providerName != null && providerName.equals("facebook")) {
                str = getString(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_name_facebook"));
                photoView.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable", "photo_facebook"));
            } else {
                str = getString(ResourceUtil.getLenovoResourceId(this, "string", "binding_account_name_sina"));
                photoView.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable", "photo_sina"));
            }
            descriptionText.setText(getResources().getString(
                    ResourceUtil.getLenovoResourceId(this, "string", "account_binding_description"), str));

            // Mode 3 shows the passed account in a read-only text view; onClick later reads it
            // from there rather than from the edit field.
            if (loginMode == 3) {
                bindingLayout.setVisibility(View.VISIBLE);
                bindAnotherLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                accountNameText.setText(account);
            } else if (loginMode == 2) {
                bindingLayout.setVisibility(View.GONE);
                bindAnotherLayout.setVisibility(View.GONE);
                accountEdit.setText(account);
                inputHintText.setText(getResources().getString(
                        ResourceUtil.getLenovoResourceId(this, "string", "account_binding_exists_account_description"),
                        str));

            } else if (loginMode == 4) {
                // Mode 4 shows only the empty input form.
                inputLayout.setVisibility(View.VISIBLE);
                bindingLayout.setVisibility(View.GONE);
                bindAnotherLayout.setVisibility(View.GONE);
            }
        }

        // The error panel starts hidden but keeps its space, so showing it later does not shift
        // the layout.
        errorLayout = (LinearLayout)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "layout_error"));
        errorText = (TextView)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "text_error"));
        errorLayout.setVisibility(View.INVISIBLE);

        okButton = (Button)findViewById(ResourceUtil.getLenovoResourceId(this, "id", "account_binding_ok"));
        okButton.setOnClickListener(this);

        // Account names saved on the device become the autocomplete suggestions.
        AccountStore.getInstance();
        String[] accountString = AccountStore.listAccountNames(this);

        // Overseas, only entries that pass isValidEmail are kept. toArray fills the presized array
        // in place, so with 3 stored names of which 2 pass, accountNames ends up with length 2.
        if (IdSdkConfig.isOverseas(this)) {
            List<String> emailList = new ArrayList<String>();
            for (int i = 0; i < accountString.length; i++) {
                if (PasswordValidator.isValidEmail(accountString[i])) {
                    emailList.add(accountString[i]);
                }
            }
            accountNames = new String[emailList.size()];
            accountNames = emailList.toArray(accountNames);
        } else {
            accountNames = accountString;
        }

        // The adapter is built from the array as it stands now; onDestroy later swaps the field
        // for an empty array.
        @SuppressWarnings("rawtypes")
        ArrayAdapter adapter = new ArrayAdapter<String>(this, ResourceUtil.getLenovoResourceId(this, "layout",
                "autocomplete_item"), accountNames);
        accountAdapter = adapter;
        accountEdit.setAdapter(accountAdapter);

        accountEdit.setOnClickListener(new AccountClickListener(this));
        accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));
        // The previous watcher is removed before a new one is added; without this each resume
        // would stack one more watcher on the same field and each edit would run all of them.
        accountEdit.removeTextChangedListener(accountWatcher);
        accountWatcher = new AccountTextWatcher(this);
        accountEdit.addTextChangedListener(accountWatcher);
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordInput.removeTextChangedListener(passwordWatcher);
        passwordWatcher = new PasswordTextWatcher(this);
        passwordInput.addTextChangedListener(passwordWatcher);

        // Each theme part falls back to its default value when the custom one is null: title bar
        // and status bar colour, link text colour, OK button drawable, and page background.
        if (themeConfig != null) {
            if(null==themeConfig.titleColor){
                SettingsUtils.setViewBackgroundColor(titleLayout, themeConfig.defaultColor);
                SettingsUtils.setStatusBarColor(this, themeConfig.defaultColor);
            }else{
                SettingsUtils.setStatusBarColor(this, themeConfig.titleColor);
                SettingsUtils.setViewBackgroundColor(titleLayout, themeConfig.titleColor);
            }
            
            if(null==themeConfig.linkColor){
                SettingsUtils.setTextColor(bindAnotherText, themeConfig.defaultColor);
                SettingsUtils.setTextColor(forgetPasswordText, themeConfig.defaultColor);
            }else{
                SettingsUtils.setTextColor(bindAnotherText, themeConfig.linkColor);
                SettingsUtils.setTextColor(forgetPasswordText, themeConfig.linkColor);
            }
            
            if(null==themeConfig.buttonBackground){
                SettingsUtils.setButtonBackground(okButton, this, "drawable", themeConfig.defaultButtonBackground);
            }else{
                SettingsUtils.setButtonBackground(okButton, this, "drawable", themeConfig.buttonBackground);
            }
            
            if(null==themeConfig.background){
                SettingsUtils.setViewBackgroundColor(scrollView, themeConfig.defaultBackground);
            }else{
                SettingsUtils.setViewBackgroundColor(scrollView, themeConfig.background);
            }
            
        }

        // Loads the provider avatar in the background only when a URL was passed; otherwise the
        // provider icon set above stays.
        if (profileImageUrl != null) {
            new AvatarLoadTask(this, (byte) 0).execute(profileImageUrl);
        }
        // Every resume starts with the error panel hidden.
        hideError();
    }

    /**
     * Downloads the URL and decodes it into a bitmap; any exception, including a bad URL or
     * network failure, leaves the result null, and BitmapFactory also yields null when the data
     * cannot be decoded.
     */
    private static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {

        } finally {
            // The stream is closed on both success and failure; a failure while closing is ignored
            // so the decoded bitmap is still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Shows the message for the given string resource id and marks an error as shown; it does not
     * change field highlights, which highlightError handles.
     */
    private void showError(int error) {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(error);
        errorShown = true;
    }

    /**
     * Hides the message but keeps its layout space; field highlights set by highlightError are not
     * reset here.
     */
    final void hideError() {
        errorLayout.setVisibility(View.INVISIBLE);
        errorShown = false;
    }

    /**
     * Handles every clickable view of the screen, telling them apart by comparing the view id with
     * resource ids looked up by name.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();

        // A click counts as quick when it comes within 1000 ms of the last accepted one. Example:
        // accepted at 10,000, a click at 10,600 is ignored and does not move lastClickTime, so a
        // click at 11,100 (1,100 later) is accepted.
        boolean quickClick = Math.abs(currentTime - lastClickTime) < 1000;

        if (!quickClick) {
            lastClickTime = currentTime;

            int id = v.getId();

            // OK button: mode 1 goes to the one-key flow, all other modes validate credentials and
            // start a LoginTask.
            if (id == ResourceUtil.getLenovoResourceId(this, "id", "account_binding_ok")) {
                if (loginMode == 1) {
                    
                    // In airplane mode the one-key flow is not started and only a toast is shown.
                    if(TelephonyUtils.isAirplaneModeOn(this)){
                        Toast.makeText(AccountBindingActivity.this, ResourceUtil.getLenovoResourceId(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
                    }else{
 
                    // A running authentication is cancelled and interrupted before a new one
                    // starts; cancelled is then reset so the new run is not treated as cancelled.
                    if (authThread != null) {
                        cancelled = true;
                        try {
                            authThread.interrupt();
                        } catch (Exception ignored) {
                        }
                        authThread = null;
                    }
                    cancelled = false;
                    checkPermissions();
                    }

                } else {
                    // Mode 3 takes the account from the read-only label and uses the fixed
                    // password "111111", which has 6 characters and so passes the 4 to 20 length
                    // check below.
                    if (loginMode == 3) {
                        account = accountNameText.getText().toString();
                        password = "111111";
                    } else {
                        account = accountEdit.getText().toString();
                        password = passwordInput.getText().toString();
                    }

                    // Checks in order: empty account, empty password, an "@" with an invalid
                    // email, no "@" and not a valid phone number, and password length outside 4 to
                    // 20. Only the first failure is shown, with its field focused and highlighted.
                    // Example: a valid account with password "abc" (3 characters) fails the length
                    // check.
                    if (account.length() == 0) {
                        showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_error5"));
                        accountEdit.requestFocus();
                        highlightError(true);
                    } else if (password.length() == 0) {
                        showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_error4"));
                        passwordInput.requestFocus();
                        highlightError(false);
                    } else {
                        if (account.contains("@") && !PasswordValidator.isValidEmail(account)) {
                            showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_error7"));
                            accountEdit.requestFocus();
                            highlightError(true);
                        } else if (!PasswordValidator.isValidPhoneNumber(account) && !account.contains("@")) {
                            showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_login_error7"));
                            accountEdit.requestFocus();
                            highlightError(true);
                        } else if (password.length() < 4 || password.length() > 20) {
                            showError(ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_register_error3"));
                            passwordInput.requestFocus();
                            highlightError(false);
                        } else {
                            // Starts a task only if none is running; a second valid OK click while
                            // loginTask is set does nothing.
                            if (loginTask == null) {
                                loginTask = new LoginTask(this);
                                loginTask.execute(account);
                            }
                        }
                    }
                }
            } else if (id == ResourceUtil.getLenovoResourceId(this, "id", "binding_text_forgetpwd")) {
                // Opens the reset screen with the typed account; a result code of 8 for this
                // request logs in with the returned credentials in onActivityResult.
                Intent intent = new Intent(this,FindPasswordActivity.class);
                intent.putExtra("current_account", accountEdit.getText().toString());
                intent.putExtra("isBinding", true);
                startActivityForResult(intent, REQUEST_RESET_PWD);
            } else if (id == ResourceUtil.getLenovoResourceId(this, "id", "accountbinding_title_text")
                    || id == ResourceUtil.getLenovoResourceId(this, "id", "accountbinding_title_back")) {
                // The soft keyboard is hidden before going back; any failure in doing so is
                // ignored so that going back still happens.
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception ignored) {
                }
                onBackPressed();
            } else if (id == ResourceUtil.getLenovoResourceId(this, "id", "b_account_bindingshowPW")) {
                // Toggles between masked and plain password text and swaps the button image to
                // match.
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordButton.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable",
                            "password_visible_icon"));
                    passwordVisible = false;
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPasswordButton.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable",
                            "password_invisible_icon"));
                    passwordVisible = true;
                }
                // Moves the cursor to the end of the text after the input type change.
                passwordInput.setSelection(passwordInput.getText().length());
            } else if (id == ResourceUtil.getLenovoResourceId(this, "id", "b_account_bindingclearAccountName")) {
                accountEdit.setText("");
            } else if (id == ResourceUtil.getLenovoResourceId(this, "id", "binding_another")) {
                // Switches to the empty input form as mode 4, saving the old mode so that
                // onBackPressed can bring back the previous panel.
                hideError();
                inputLayout.setVisibility(View.VISIBLE);
                bindingLayout.setVisibility(View.GONE);
                bindAnotherLayout.setVisibility(View.GONE);
                forgetPasswordText.setVisibility(View.VISIBLE);
                accountEdit.setText("");
                passwordInput.setText("");

                previousMode = loginMode;
                loginMode = 4;
                inAnotherMode = true;
            }
        }
    }

    /**
     * Unregisters the SMS receiver if one was set; an exception, for example when the receiver was
     * never registered, is printed and not rethrown.
     */
    final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles two results: credentials returned from the password-reset screen, which start a
     * login right away, and a selected account name under RESULT_OK, which fills the account field
     * and clears the password.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 8 from REQUEST_RESET_PWD counts as reset credentials; any other result
        // from that request falls through to the RESULT_OK branch.
        if(requestCode==REQUEST_RESET_PWD&&resultCode==8){
            account=data.getStringExtra("UserName");
            password=data.getStringExtra("Password");
            startLogin(false);
        }else{
            if ((resultCode == Activity.RESULT_OK)) {
                String selectedAccount = data.getStringExtra("username");
                if (selectedAccount != null) {
                    passwordInput.setText("");
                    accountEdit.setText(selectedAccount);
                    // Puts the cursor after the selected name.
                    accountEdit.setSelection(selectedAccount.length());
                    hideError();
                }
            }
        }
    }

    /**
     * Back from the "bind another" form restores the panel and mode saved in onClick instead of
     * closing the activity.
     */
    @Override
    public void onBackPressed() {

        if (inAnotherMode) {
            hideError();
            forgetPasswordText.setVisibility(View.INVISIBLE);
            inputLayout.setVisibility(View.GONE);
            bindingLayout.setVisibility(View.VISIBLE);
            bindAnotherLayout.setVisibility(View.VISIBLE);

            // Restores the mode saved when the form was opened, so the OK button acts as it did
            // before.
            loginMode = previousMode;
            inAnotherMode = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a non-cancellable progress dialog and starts a new LoginThread2 for the current
     * account and password, replacing any login thread still running.
     */
    private void startLogin(boolean login) {

        String logining = getResources().getString(
                ResourceUtil.getLenovoResourceId(this, "string", "account_binding_progress_description"));
        // Any dialog still showing is dismissed first because showProgressDialog overwrites the
        // progressDialog field, and a dialog no longer referenced could not be dismissed later.
        dismissProgress();
        showProgressDialog(getString(ResourceUtil.getLenovoResourceId(this, "string","login_entrance_onekey_logining_title")), logining, false);

        // An empty long toast is created here, on the UI thread, and handed to the thread.
        Toast toast = Toast.makeText(this,"",Toast.LENGTH_LONG);

        // The previous login thread is interrupted and dropped; interrupting only sets its flag,
        // so it stops only if its own code checks for that.
        if (loginThread != null) {
            try {
                loginThread.interrupt();
            } catch (Exception ignored) {
            }
            loginThread = null;
        }

        loginThread = new LoginThread2(this, login, toast);
        loginThread.start();
    }

    /**
     * Marks the activity destroyed first, then releases the dialog, the SMS receiver and the
     * background work.
     */
    @Override
    protected void onDestroy() {
        // Set before anything else so that handleLoginMessage ignores any message that arrives
        // during or after teardown.
        destroyed = true;

        // Replaces the suggestion list with an empty array; the adapter keeps the array it was
        // given in onResume.
        if (accountNames != null) {
            accountNames = new String[0];
        }

        dismissProgress();

        unregisterSmsReceiver();

        // cancelled is set before the interrupt, the same order onClick uses, so the
        // authentication thread can see the cancellation either way.
        if (authThread != null) {
            cancelled = true;
            try {
                authThread.interrupt();
            } catch (Exception ignored) {
            }

            authThread = null;
        }

        if (loginThread != null) {
            try {
                loginThread.interrupt();
            } catch (Exception ignored) {
            }
            loginThread = null;
        }

        // The task is only dereferenced here, not cancelled.
        if (loginTask != null) {
            loginTask = null;
        }
        super.onDestroy();
    }

    // ==============One key method service===================
    final void checkPermissions() {
        // Starts one-key authentication once SEND_SMS and READ_PHONE_STATE are both granted, or
        // shows the airplane mode toast and does nothing more.
        if(TelephonyUtils.isAirplaneModeOn(this)){
            Toast.makeText(AccountBindingActivity.this, ResourceUtil.getLenovoResourceId(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
        }else{
            // Need SEND_SMS and READ_PHONE_STATE permissions
            if (Build.VERSION.SDK_INT >= 23) {

                // Runtime permissions exist from API 23; below that both are granted at install
                // time and authentication starts directly.
                int sendSMSPermisson = checkSelfPermission(Manifest.permission.SEND_SMS);
                int readPhoneStatePermisson = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

                if (sendSMSPermisson != PackageManager.PERMISSION_GRANTED
                        || readPhoneStatePermisson != PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are requested together even when only one is missing; the
                    // answer comes back in onRequestPermissionsResult, which starts authentication
                    // when both are granted.
                    requestPermissions(new String[] {
                            Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE
                    }, permissionRequestCode);
                    return;
                }
            }
            startAuthentication();
        }
    }

    /**
     * Shows a progress dialog whose cancel button is enabled, then starts an AuthThread bound to
     * this activity and keeps it in authThread for later interruption.
     */
    private void startAuthentication() {

        String authTitle = getString(ResourceUtil.getLenovoResourceId(this, "string",
                "login_entrance_onekey_authentication_title"));
        String authTips = getString(ResourceUtil.getLenovoResourceId(this, "string",
                "login_entrance_onekey_authentication_tips"));
        showProgressDialog(authTitle, authTips, true);
        authThread = new AuthThread(this);
        authThread.start();
    }

    /**
     * Private final int set to a constant, which makes it a constant variable that can be used as
     * a case label in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 120;

    /**
     * Marks one field as wrong by swapping its background and icon to the error drawables; true
     * picks the account field, false the password field.
     */
    private void highlightError(boolean accountError) {
        errorShown = true;
        if (accountError) {
            accountNameLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable",
                    "edite_background_error"));
            accountIcon.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable",
                    "text_field_icon_accountname_error"));
        } else {
            passwordLayout.setBackgroundResource(ResourceUtil.getLenovoResourceId(this, "drawable",
                    "edite_background_error"));
            passwordIcon.setImageResource(ResourceUtil.getLenovoResourceId(this, "drawable",
                    "text_field_icon_password_error"));
        }
    }

    /**
     * Creates and shows a new non-cancellable ProgressDialog with a custom layout; pt is the
     * title, pd the tip text, and dc decides whether its cancel button works.
     */
    @SuppressWarnings("deprecation")
    private void showProgressDialog(String pt, String pd, boolean dc) {

        progressDialog = new ProgressDialog(this);
        // Back and outside touches cannot close the dialog; the only way out is the layout's
        // cancel button, when enabled, or dismissProgress.
        progressDialog.setCancelable(false);
        progressDialog.show();

        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                ResourceUtil.getLenovoResourceId(this, "layout", "alert_dialog_onekey_doing"), null);

        TextView title = (TextView)layout.findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "alert_progress_dialog_title"));
        title.setText(pt);
        TextView ts = (TextView)layout.findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "iv_progress_dialog_tips"));
        ts.setText(pd);

        Button btn = (Button)layout.findViewById(ResourceUtil.getLenovoResourceId(this, "id",
                "alert_progress_dialog_cancle"));
        btn.setText(ResourceUtil.getLenovoResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"));

        // A disabled cancel button is drawn in grey so it looks inactive.
        if (!dc) {
            btn.setTextColor(Color.parseColor("#d1d1d1"));
        }

        // The listener is always attached, but setClickable(dc) right after decides whether clicks
        // reach it.
        btn.setOnClickListener(new CancelClickListener(this));
        btn.setClickable(dc);

        // The custom layout is set after show(), so it replaces the content the dialog put up when
        // it was shown.
        if (progressDialog != null) {
            progressDialog.setContentView(layout);
        }
    }

    /**
     * Synchronized so that the check and the clearing of progressDialog run as one step; a dialog
     * that exists but is no longer showing is left in the field.
     */
    final synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Handles the answer to the SEND_SMS and READ_PHONE_STATE request sent by checkPermissions;
     * other request codes go to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:

                // Index 0 is SEND_SMS and index 1 READ_PHONE_STATE, the order used in the request;
                // authentication starts only when both were granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startAuthentication();
                } else {
                    // Only the first denied permission is reported: SMS denial wins over phone
                    // denial, and the generic message covers the remaining case, for example when
                    // the result array is empty.
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        DialogUtil.buildDialog(
                                AccountBindingActivity.this,
                                null,
                                ResourceUtil.getLenovoResourceId(this, "string", "no_such_permission_sms"),
                                null, -1,
                                ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_btn_ok"), true,
                                null, true);
                    } else if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        DialogUtil.buildDialog(
                                AccountBindingActivity.this,
                                null,
                                ResourceUtil.getLenovoResourceId(this, "string",
                                        "no_such_permission_phone"), null, -1,
                                ResourceUtil.getLenovoResourceId(this, "string", "lenovouser_btn_ok"), true,
                                null, true);
                    } else {
                        DialogUtil
                                .buildDialog(
                                        AccountBindingActivity.this,
                                        null,
                                        ResourceUtil.getLenovoResourceId(this, "string", "no_such_permission"),
                                        null, -1, ResourceUtil
                                                .getLenovoResourceId(this, "string", "lenovouser_btn_ok"), true,
                                        null, true);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
