/*
 * Lets the user create a normal album (a name only) or a child album (name, gender and birth date)
 * and then either hands the entered data on or creates the album directly. The intent extras
 * choose the starting album type and the flow, and the flow decides what the toolbar action does.
 * The create flows pass a CreateAlbumData to the next screen through UIShowPhoto. The add flows
 * create the album on a background thread, add the photos last stored by setStaticPhotoBeanList,
 * then open the new album and finish. Tapping a type card switches presentType, which controls
 * both the visible input form and the validator used by the toolbar action.
 */
package com.nordenix.newversion.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.widget.SettingDatePanel;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.CommonDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.utils.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ActivityCreateAlbum extends BaseActivity {
    private View normalInfoView;
    private View childInfoView;
    /**
     * Chosen once in onCreate from the "FromType" extra, or FROM_CREATE_NORMAL when the extra is
     * missing; it fixes the toolbar title and what the toolbar action does.
     */
    private FromType fromType;
    /**
     * Album type currently selected; set from the "CreateType" extra and changed whenever a type
     * card is tapped, so the toolbar action always validates the form that is showing.
     */
    private CreateType presentType;
    private CustomFrameLayout createInputCustom;
    private EditText normalName;
    private EditText childName;
    private TextView childGender;
    private TextView childBirth;
    /**
     * Set only when validation passes and cleared right after each toolbar action uses it, so a
     * tap that fails validation leaves it null and nothing stale is sent.
     */
    private CreateAlbumData albumData;
    /**
     * Photos for the add flows, read when the user taps complete; only setStaticPhotoBeanList
     * assigns it and this class never clears it, so it keeps the last list set across instances.
     */
    private static List<PhotoBean> staticPhotoBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_create_album);
        setWillBeFinished(getClass());
        // Either extra may be absent and come back null; initCreateAlbumToolbar replaces nulls
        // with defaults before anything switches on them.
        presentType = (CreateType) getIntent().getSerializableExtra("CreateType");
        fromType = (FromType) getIntent().getSerializableExtra("FromType");
        initCreateAlbum();
    }

    /**
     * Order matters: the toolbar step replaces a null presentType before refreshInputView switches
     * on it, and the views looked up by initMainFunctionView and initInputView must exist before
     * initInfoView and refreshInputView use them.
     */
    private void initCreateAlbum() {
        initCreateAlbumToolbar();
        initMainFunctionView();
        initInfoView();
        initInputView();
        refreshInputView();
    }

    private void initCreateAlbumToolbar() {
        // Without the extras the screen acts as the plain create flow with a normal album
        // selected.
        if (fromType == null) {
            fromType = FromType.FROM_CREATE_NORMAL;
        }
        if (presentType == null) {
            presentType = CreateType.NORMAL_ALBUM;
        }
        //新建相册
        switch (fromType) {
            case FROM_CREATE_NORMAL:
                initToolBar(getResources().getString(R.string.photo_createNewAlbum_createOrdinaryAlbum));
                // Each of the four listeners runs the validator for the visible form; that
                // validator either fills albumData or shows a toast and leaves it null.
                addMenu(getResources().getString(R.string.all_continue), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (presentType) {
                            case NORMAL_ALBUM:
                                createNormalAlbumData();
                                break;
                            case CHILD_ALBUM:
                                createChildAlbumData();
                                break;
                        }
                        if (albumData != null) {
                            UIShowPhoto.showAdditionCreateActivity(ActivityCreateAlbum.this, albumData);
                            albumData = null;
                        }
                        return false;
                    }
                });
                break;
            // Same as the normal create flow, but the data is marked as shared before it is handed
            // on.
            case FROM_CREATE_SHARE:
                initToolBar(getResources().getString(R.string.photo_createNewAlbum_createShareAlbum));
                addMenu(getResources().getString(R.string.all_continue), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (presentType) {
                            case NORMAL_ALBUM:
                                createNormalAlbumData();
                                break;
                            case CHILD_ALBUM:
                                createChildAlbumData();
                                break;
                        }
                        if (albumData != null) {
                            albumData.setShareData(true);
                            UIShowPhoto.showAdditionCreateActivity(getBaseContext(), albumData);
                            albumData = null;
                        }
                        return false;
                    }
                });
                break;
            //添加到相册
            case FROM_ADD_NORMAL:
                // The add flows use a complete action instead of continue and create the album
                // here, together with staticPhotoBeanList, instead of opening another screen.
                initToolBar(getResources().getString(R.string.photo_createNewAlbum_createOrdinaryAlbum));
                addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (presentType) {
                            case NORMAL_ALBUM:
                                createNormalAlbumData();
                                break;
                            case CHILD_ALBUM:
                                createChildAlbumData();
                                break;
                        }
                        if (albumData != null) {
                            reqCreateAlbum(albumData, staticPhotoBeanList);
                            albumData = null;
                        }
                        return false;
                    }
                });
                break;
            case FROM_ADD_SHARE:
                initToolBar(getResources().getString(R.string.photo_createNewAlbum_createShareAlbum));
                addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (presentType) {
                            case NORMAL_ALBUM:
                                createNormalAlbumData();
                                break;
                            case CHILD_ALBUM:
                                createChildAlbumData();
                                break;
                        }
                        if (albumData != null) {
                            albumData.setShareData(true);
                            reqCreateAlbum(albumData, staticPhotoBeanList);
                            albumData = null;
                        }
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * The parameter hides the albumData field; the caller clears the field as soon as this
     * returns, so the background task works only from the captured parameter. The loading dialog
     * is shown on the calling thread, and the create and add calls run on a pool thread.
     */
    private void reqCreateAlbum(final CreateAlbumData albumData, final List<PhotoBean> photoBeans) {
        LoadingDialog.showLoading(this);
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                // Stays false when either repository call throws, which separates "album created
                // but photos not added" from full success.
                boolean photosAdded = false;
                switch (albumData.getAlbumType()) {
                    case CHILD_ALBUM:
                        AlbumBean childBean = null;
                        try {
                            // If creation throws, childBean stays null and nothing else happens
                            // after the failure toast; if only addPhotosToAlbum throws, childBean
                            // is already set, so the album screen still opens without the
                            // completion toast.
                            childBean = CoreRegistry.getCurrent().getPhotoRepository().createGrowAlbumDetailed(albumData.isShareAlbum(), albumData.getChildAlbumData().getChildName(), albumData.getChildAlbumData().getChildBirth(), albumData.getChildAlbumData().getGender(), null);//创建亲子相册
                            CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(childBean.getAid(), photoBeans);//向相册中添加照片
                            photosAdded = true;
                        } catch (YHSdkException e) {
                            ToastUtil.show(getResources().getString(R.string.photo_add_album_fail) + e.getMessage());
                        }
                        // Posted to the UI thread because this code runs on a pool thread, and it
                        // runs on both success and failure so the loading dialog never stays open.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                            }
                        });
                        // A non-null bean means the album was created. The success path closes the
                        // photo selection, opens the new album's photo screen and then finishes
                        // this screen and the screens before it. Completion is only reported when
                        // the photos were added too.
                        if (childBean != null) {
                            if (photosAdded) {
                                ToastUtil.show(getResources().getString(R.string.photo_add_album_completion));
                            }
                            PhotoMsgSender.closeSelect();
                            if (albumData.isShareAlbum) {
                                UIShowPhoto.showChildAlbumPhotoActivity(ActivityCreateAlbum.this, childBean, ActivityAlbumPhotoChild.FromType.FROM_SHARE, true);
                            } else {
                                UIShowPhoto.showChildAlbumPhotoActivity(ActivityCreateAlbum.this, childBean, ActivityAlbumPhotoChild.FromType.FROM_NORMAL, true);
                            }
                            finish();
                            finishBefore();
                        }
                        break;
                    // Covers NORMAL_ALBUM, the only other CreateType value; the same null-bean and
                    // photosAdded rules as the child branch apply.
                    default:
                        AlbumBean normalBean = null;
                        try {
                            normalBean = CoreRegistry.getCurrent().getPhotoRepository().createAlbum(albumData.isShareAlbum(), albumData.getNormalAlbumData().getAlbumName());//创建相册
                            CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(normalBean.getAid(), photoBeans);//向相册中添加照片
                            photosAdded = true;
                        } catch (YHSdkException e) {
                            ToastUtil.show(getResources().getString(R.string.photo_add_album_fail) + e.getMessage());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                            }
                        });
                        if (normalBean != null) {
                            if (photosAdded) {
                                ToastUtil.show(getResources().getString(R.string.photo_add_album_completion));
                            }
                            PhotoMsgSender.closeSelect();
                            if (albumData.isShareAlbum) {
                                UIShowPhoto.showNormalAlbumPhotoActivity(ActivityCreateAlbum.this, normalBean, ActivityAlbumPhotoNormal.FromType.FROM_SHARE, true);
                            } else {
                                UIShowPhoto.showNormalAlbumPhotoActivity(ActivityCreateAlbum.this, normalBean, ActivityAlbumPhotoNormal.FromType.FROM_NORMAL, true);
                            }
                            finish();
                            finishBefore();
                        }
                        break;
                }

            }


        });

    }

    /**
     * Only emptiness is checked, so a name made only of spaces passes; on an empty name albumData
     * keeps its previous value, which is null between actions.
     */
    private void createNormalAlbumData() {
        String albumName = normalName.getText().toString();
        if (albumName.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.photo_album_name_not_nil));
        } else {
            albumData = new CreateAlbumData(fromType, presentType);
            albumData.setNormalAlbumData(albumName);
        }
    }

    /**
     * Fields are checked in the order name, gender, birth, and only the first missing one is
     * reported; the locals reuse field names and hide the normalName EditText.
     */
    private void createChildAlbumData() {
        String normalBirth = childBirth.getText().toString();
        String normalName = childName.getText().toString();
        String normalGender = childGender.getText().toString();
        if (normalName.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.setting_kid_name));
            return;
        }
        if (normalGender.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.all_photo_createNewAlbum_inputChildGender));
            return;
        }
        if (normalBirth.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.photo_album_choose_people_age));
            return;
        }
        // Uses the same "yyyy/MM/dd" pattern that the birth picker writes, so a confirmed date
        // always parses.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE);
        long birthDate = 0;
        try {
            // Stored as whole seconds since the epoch at local midnight; with a UTC default time
            // zone, "2015/06/01" gives 1433116800000 ms, and dividing by 1000 gives 1433116800.
            birthDate = df.parse(normalBirth).getTime() / 1000L;
        } catch (ParseException e) {
            ToastUtil.show(getResources().getString(R.string.photo_album_birth_error));
            e.printStackTrace();
            return;
        }
        // Codes are 1 for male and 2 for female; text that matches neither keeps 0. The picker
        // only offers the two labels, so 0 appears only if the text came from somewhere else.
        int gender = 0;
        if (normalGender.equals(getResources().getString(R.string.all_sex_male))) {
            gender = 1;
        } else if (normalGender.equals(getResources().getString(R.string.all_sex_female))) {
            gender = 2;
        }
        albumData = new CreateAlbumData(fromType, presentType);
        albumData.setKidAlbumData(normalName, birthDate, gender);
    }

    /**
     * Each card sets presentType before refreshInputView, so the highlighted card, the visible
     * form and the validator stay in step.
     */
    private void initMainFunctionView() {
        normalInfoView = findViewById(R.id.v3_create_album_normal);
        childInfoView = findViewById(R.id.v3_create_album_child);
        normalInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentType = CreateType.NORMAL_ALBUM;
                refreshInputView();
            }
        });
        childInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentType = CreateType.CHILD_ALBUM;
                refreshInputView();
            }
        });
        createInputCustom = (CustomFrameLayout) findViewById(R.id.v3_create_album_input_custom);
        // Registers the two input containers so that showForeground can show one of them at a time
        // by id.
        createInputCustom.setList(new int[]{R.id.v3_create_album_normal_input,
                R.id.v3_create_album_child_input});
    }

    /**
     * Both cards share one layout, so the same child ids are looked up inside each card and filled
     * from the matching CreateType constant.
     */
    private void initInfoView() {
        ((ImageView) normalInfoView.findViewById(R.id.v2_create_album_image)).setImageResource(CreateType.NORMAL_ALBUM.resId);
        ((TextView) normalInfoView.findViewById(R.id.v2_create_album_title)).setText(CreateType.NORMAL_ALBUM.albumName);

        ((ImageView) childInfoView.findViewById(R.id.v2_create_album_image)).setImageResource(CreateType.CHILD_ALBUM.resId);
        ((TextView) childInfoView.findViewById(R.id.v2_create_album_title)).setText(CreateType.CHILD_ALBUM.albumName);
    }

    /**
     * All three child fields are looked up inside the child input container because the ids are
     * only unique within their own container.
     */
    private void initInputView() {
        normalName = (EditText) findViewById(R.id.v3_create_album_normal_input)
                .findViewById(R.id.v2_create_album_normal_name);
        childName = (EditText) findViewById(R.id.v3_create_album_child_input)
                .findViewById(R.id.v2_create_album_child_name);
        childBirth = (TextView) findViewById(R.id.v3_create_album_child_input)
                .findViewById(R.id.v2_create_album_child_birth);
        childGender = (TextView) findViewById(R.id.v3_create_album_child_input)
                .findViewById(R.id.v2_create_album_child_gender);
        initBottomBirthLayout();
    }

    private void initBottomBirthLayout() {
        childBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataSelectView();
            }
        });

        // The chosen menu label becomes the field text, and createChildAlbumData later compares
        // that text with the same two string resources to get the gender code.
        childGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuChooserDialog dialog = new MenuChooserDialog(ActivityCreateAlbum.this);
                dialog.setTitle(getResources().getString(R.string.all_sex));
                dialog.addItem(getResources().getString(R.string.all_sex_male));
                dialog.addItem(getResources().getString(R.string.all_sex_female));
                dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                        childGender.setText(menuInfo.name);
                    }
                });
                dialog.showMenu();
            }
        });
    }

    /**
     * Shows a full-width dialog at the bottom with a date panel; confirm writes the date into
     * childBirth, and cancel clears it.
     */
    private void showDataSelectView() {
        View dateSelectView = LayoutInflater.from(this).inflate(R.layout.v2_child_birth_dialog, null);
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setWindowAnimations(R.style.AnimDownInDownOut);
        final SettingDatePanel panel = new SettingDatePanel(ActivityCreateAlbum.this, 100, 84, 4, 4);
        ((LinearLayout) dateSelectView.findViewById(R.id.v2_data_selector)).addView(panel.getContentView());
        dateSelectView.findViewById(R.id.v2_data_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text makes createChildAlbumData report the missing birth date on
                // the next toolbar action.
                childBirth.setText(null);
                commonDialog.dismissSafely();
            }
        });
        dateSelectView.findViewById(R.id.v2_data_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formats the panel's milliseconds with the pattern that createChildAlbumData
                // parses.
                childBirth.setText(TimeUtil.format(panel.getCurrentMills(), "yyyy/MM/dd"));
                commonDialog.dismissSafely();
            }
        });
        commonDialog.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        commonDialog.setGravity(Gravity.BOTTOM);
        commonDialog.showContent(dateSelectView);
    }

    /**
     * A null presentType would throw here, which is why the toolbar step sets a default before
     * this first runs.
     */
    private void refreshInputView() {
        switch (presentType) {
            case NORMAL_ALBUM:
                switchToNormal();
                break;
            case CHILD_ALBUM:
                switchToChild();
                break;
        }
    }

    /**
     * Marks the normal card as selected, asks for the keyboard on the name field and brings the
     * normal form to the front; switchToChild mirrors this.
     */
    private void switchToNormal() {
        normalInfoView.findViewById(R.id.v2_create_album_icon).setVisibility(View.VISIBLE);
        childInfoView.findViewById(R.id.v2_create_album_icon).setVisibility(View.GONE);
        showInputKey(normalName);
        createInputCustom.showForeground(R.id.v3_create_album_normal_input);
    }

    private void switchToChild() {
        childInfoView.findViewById(R.id.v2_create_album_icon).setVisibility(View.VISIBLE);
        normalInfoView.findViewById(R.id.v2_create_album_icon).setVisibility(View.GONE);
        showInputKey(childName);
        createInputCustom.showForeground(R.id.v3_create_album_child_input);
    }

    private void showInputKey(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even though the request was not
        // made by a user touch on the field.
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Each constant carries the label and image used for its card. The labels are read from the
     * application context when the enum class first loads, so ChainedApp's context must already be
     * available by then.
     */
    public enum CreateType implements Serializable {
        NORMAL_ALBUM(ChainedApp.getAppContext().getResources().getString(R.string.photo_createNewAlbum_ordinaryAlbum), R.mipmap.v2_album_normal),
        CHILD_ALBUM(ChainedApp.getAppContext().getResources().getString(R.string.photo_createNewAlbum_kidAlbum), R.mipmap.v2_album_child);
        String albumName;
        int resId;

        CreateType(String albumName, int resId) {
            this.albumName = albumName;
            this.resId = resId;
        }
    }

    /**
     * The CREATE values hand the data on through the continue action; the ADD values create the
     * album and add photos through the complete action. The SHARE variants also set the share
     * flag.
     */
    public enum FromType implements Serializable {
        FROM_CREATE_NORMAL,
        FROM_CREATE_SHARE,
        FROM_ADD_NORMAL,
        FROM_ADD_SHARE
    }

    /**
     * Must be called before an add flow's complete action; otherwise the action uses whatever list
     * was stored last.
     */
    public static void setStaticPhotoBeanList(List<PhotoBean> photoBeanList) {
        staticPhotoBeanList = photoBeanList;
    }


    /**
     * Holds either normal or child data depending on albumType, and only the matching getter
     * returns a non-null value. It is Serializable, so it can be handed to the next screen in the
     * create flows.
     */
    public static class CreateAlbumData implements Serializable {
        private NormalAlbumData normalAlbumData;
        private KidAlbumData kidAlbumData;
        private boolean isShareAlbum;
        private CreateType albumType;

        /**
         * The share flow listeners set sharing through setShareData after construction.
         */
        CreateAlbumData(FromType fromType, CreateType albumType) {
            isShareAlbum = fromType.equals(FromType.FROM_ADD_SHARE);
            this.albumType = albumType;
            isShareAlbum = false;
        }

        void setNormalAlbumData(String albumName) {
            normalAlbumData = new NormalAlbumData(albumName);
        }

        void setKidAlbumData(String childName, long childBirth, int gender) {
            kidAlbumData = new KidAlbumData(childName, childBirth, gender);
        }

        void setShareData(boolean isShareAlbum) {
            this.isShareAlbum = isShareAlbum;
        }

        public NormalAlbumData getNormalAlbumData() {
            return normalAlbumData;
        }

        public KidAlbumData getChildAlbumData() {
            return kidAlbumData;
        }

        public CreateType getAlbumType() {
            return albumType;
        }

        public boolean isShareAlbum() {
            return isShareAlbum;
        }

        /**
         * A non-static inner class, so each instance keeps a reference to its enclosing
         * CreateAlbumData, which is also Serializable.
         */
        public class NormalAlbumData implements Serializable {
            private String albumName;

            NormalAlbumData(String albumName) {
                this.albumName = albumName;
            }

            public String getAlbumName() {
                return albumName;
            }
        }

        /**
         * childBirth is in seconds since the epoch and gender uses 0, 1 or 2, as produced by
         * createChildAlbumData.
         */
        public class KidAlbumData implements Serializable {
            private String childName;
            private long childBirth;
            private int gender = 0;

            KidAlbumData(String childName, long childBrith, int gender) {
                this.childName = childName;
                this.childBirth = childBrith;
                this.gender = gender;
            }

            public String getChildName() {
                return childName;
            }

            public long getChildBirth() {
                return childBirth;
            }

            public int getGender() {
                return gender;
            }
        }
    }
}
