/*
 * Collects the details of a new photo album, either a plain album with a name or a child album
 * with a name and a birthday, and then acts on them according to how the screen was opened. Two
 * intent extras set the entry route and the album type shown first. Tapping one of the two type
 * tiles changes presentType and switches the visible input panel. The toolbar button checks the
 * inputs and builds a CreateAlbumData from them. On some routes that data goes to a following
 * screen that picks photos; on the others the album is created here in the background, using the
 * list stored through setStaticPhotoBeanList.
 */
package com.nordenix.intergration.module.photo;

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
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.intergration.module.photo.widget.SettingDatePanel;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.CommonDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityCreateAlbum extends BaseActivity {
    private FromType fromType; ///< create album from_where
    private CreateType presentType;  ///< create what type album

    private CustomFrameLayout createInputCustom;
    private EditText normalName; ///< input normal-album name
    private EditText childName; ///< input child-album name
    private TextView childBirth; ///< input child-album birthday
    private View normalInfoView; ///< create normal-album item
    private View childInfoView; ///< create child-album item
    /**
     * Shared by every instance of this screen. It holds the photos chosen before the screen opened
     * and is read only when the toolbar action takes an ADD route. It keeps the value most
     * recently stored until it is replaced.
     */
    private static List<PhotoBean> staticPhotoBeanList;

    /**
     * Set by createNormalAlbumData or createChildAlbumData only when their checks pass, and reset
     * to null after each toolbar action. A null value after a check therefore means the input was
     * rejected.
     */
    private CreateAlbumData albumData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_create_album);
        setWillBeFinished(getClass());
        // Either extra may be absent; initCreateAlbumToolbar fills in defaults before anything
        // reads these fields.
        presentType = (CreateType)getIntent().getSerializableExtra("CreateType");
        fromType = (FromType)getIntent().getSerializableExtra("FromType");

        initCreateAlbum();
    }


    /**
     * The order matters. The toolbar step fills in the default types, and refreshInputView needs
     * presentType set and the views that the two steps before it look up.
     */
    private void initCreateAlbum() {   // 开始创建相册
        // 刷新title
        initCreateAlbumToolbar();

        // 创建相册初始化
        initMainFunctionView();
        // 相册信息初始化
        initInfoView();
        // 相册输入初始化
        initInputView();
        // 刷新选择展示
        refreshInputView();
    }

    /**
     * 创建相册Toolbar的通用初始化
     */
    private void initCreateAlbumToolbar() {
        // These defaults keep the later switches on fromType and presentType from receiving null.
        // A Java switch on a null enum throws a NullPointerException.
        if (fromType == null) {
            fromType = FromType.FROM_CREATE_NORMAL;
        }
        if (presentType == null) {
            presentType = CreateType.NORMAL_ALBUM;
        }
        // The four routes differ in two ways. CREATE routes label the button "continue" and pass
        // the data to the photo-picking screen, while ADD routes label it "complete" and create
        // the album here. SHARE routes also mark the data as shared.
        switch (fromType) {
            case FROM_CREATE_NORMAL: // 创建普通相册
                initToolBar(getResources().getString(R.string.photo_createNewAlbum_createOrdinaryAlbum));
                addMenu(getResources().getString(R.string.all_continue), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // presentType is read when the button is clicked, so it reflects the last
                        // tile the user tapped rather than the initial extra.
                        switch (presentType) {
                            case NORMAL_ALBUM :
                                createNormalAlbumData();
                                break;
                            case CHILD_ALBUM:
                                createChildAlbumData();
                                break;
                        }
                        // Clearing albumData after use means that a later tap with invalid input
                        // leaves it null. That tap then does nothing beyond showing the validation
                        // toast.
                        if (albumData != null) {
                            UIShowPhoto.showAdditionCreateActivity(ActivityCreateAlbum.this, albumData);
                            albumData = null;
                        }
                        return false;
                    }
                });
                break;

            case FROM_CREATE_SHARE: // 创建共享相册
                initToolBar(getResources().getString(R.string.photo_createNewAlbum_createShareAlbum));
                addMenu(getResources().getString(R.string.all_continue), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (presentType) {
                            case NORMAL_ALBUM :
                                createNormalAlbumData();
                                break;
                            case CHILD_ALBUM:
                                createChildAlbumData();
                                break;
                        }
                        if (albumData != null) {
                            // The share flag is set on the data here, after the data has been
                            // built.
                            albumData.setShareData(true);
                            UIShowPhoto.showAdditionCreateActivity(ActivityCreateAlbum.this, albumData);
                            albumData = null;
                        }
                        return false;
                    }
                });
                break;

            case FROM_ADD_NORMAL: // 用已选相片创建普通相册
                initToolBar(getResources().getString(R.string.photo_createNewAlbum_createOrdinaryAlbum));
                addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (presentType) {
                            case NORMAL_ALBUM :
                                createNormalAlbumData();
                                break;
                            case CHILD_ALBUM:
                                createChildAlbumData();
                                break;
                        }
                        if (albumData != null) {
                            // Uses the list most recently stored through setStaticPhotoBeanList.
                            reqCreateAlbum(albumData, staticPhotoBeanList);
                            albumData = null;
                        }
                        return false;
                    }
                });
                break;

            case FROM_ADD_SHARE: // 用已选相片创建共享相册
                initToolBar(getResources().getString(R.string.photo_createNewAlbum_createShareAlbum));
                addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (presentType) {
                            case NORMAL_ALBUM :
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

/*******************************************/
/**************** 获取建相册数据 *****************/
/*******************************************/
    /**
     * 生成普通相册数据
     */
    private void createNormalAlbumData() {
        String name = normalName.getText().toString();
        // Only an empty string is rejected; a name made of spaces passes this check.
        if (name.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.photo_album_name_not_nil));
            return;
        }else {
            albumData = new CreateAlbumData(fromType, presentType);
            albumData.setNormalAlbumData(name);
        }
    }

    /**
     * 生成宝宝相册数据
     */
    private void createChildAlbumData() {
        String birthText = childBirth.getText().toString();
        String name = childName.getText().toString();
        long instanceBirth;
        // The name is checked before the birthday, so when both are empty only the name toast is
        // shown.
        if (name.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.setting_kid_name));
            return;
        }
        else if (birthText.isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.photo_album_choose_people_age));
            return;
        }
        else {
            try {
                // This pattern must match the one the date picker's confirm button writes into
                // childBirth, or parsing fails.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE);
                Date birth = sdf.parse(birthText);
                instanceBirth = birth.getTime();
                // Converts milliseconds to whole seconds by integer division. For example,
                // 1,500,000,999 ms becomes 1,500,000 s. The child album data carries the value in
                // seconds.
                instanceBirth = instanceBirth / 1000;
            } catch (ParseException e) {
                ToastUtil.show(getResources().getString(R.string.photo_album_birth_error));
                e.printStackTrace();
                return;
            }
            albumData = new CreateAlbumData(fromType, presentType);
            albumData.setKidAlbumData(name, instanceBirth);
        }
    }
/**
 * ////////////////////////////////////////////////////
 * //////////////// 创建相册初始化相关方法 ///////////////////
 * ///////////////////////////////////////////////////
 */

    /**
     * 最上层的CustomFrame和控制两种相册展示的view
     */
    private void initMainFunctionView() {
        // A tile tap replaces presentType and redraws the inputs, so the user's choice overrides
        // the CreateType taken from the intent.
        normalInfoView = findViewById(R.id.v2_create_album_normal);
        childInfoView = findViewById(R.id.v2_create_album_child);
        normalInfoView.setOnClickListener(new View.OnClickListener() {  // 选定这个类型，刷新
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

        createInputCustom = (CustomFrameLayout)findViewById(R.id.v2_create_album_input_custom);
        // The two panel ids registered here are the same ones that switchToNormal and
        // switchToChild later pass to showForeground.
        createInputCustom.setList(new int[]{R.id.v2_create_album_normal_input, R.id.v2_create_album_child_input});
    }

    /**
     * 初始化创建相册的 模块
     */
    private void initInfoView(){
        ((ImageView)normalInfoView.findViewById(R.id.v2_create_album_image)).setImageResource(CreateType.NORMAL_ALBUM.resId);
        ((TextView)normalInfoView.findViewById(R.id.v2_create_album_title)).setText(CreateType.NORMAL_ALBUM.albumName);
        ((ImageView)childInfoView.findViewById(R.id.v2_create_album_image)).setImageResource(CreateType.CHILD_ALBUM.resId);
        ((TextView)childInfoView.findViewById(R.id.v2_create_album_title)).setText(CreateType.CHILD_ALBUM.albumName);
    }

    /**
     * 相册基本信息数据填写界面
     */
    private void initInputView() {
        normalName = (EditText) findViewById(R.id.v2_create_album_normal_input).findViewById(R.id.v2_create_album_normal_name);
        childName = (EditText) findViewById(R.id.v2_create_album_child_input).findViewById(R.id.v2_create_album_child_name);
        childBirth = (TextView) findViewById(R.id.v2_create_album_child_input).findViewById(R.id.v2_create_album_child_birth);
        initBottomBirthLayout();
    }

    /**
     * 初始化底层的生日选择器面板
     */
    private void initBottomBirthLayout() {
        // childBirth is filled only through the picker dialog opened here, not by typing.
        childBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataSelectView();
            }
        });
    }

    /**
     * 展示日期选择界面
     */
    private void showDataSelectView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.v2_child_birth_dialog, null);
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setWindowAnimations(R.style.AnimDownInDownOut);
        final SettingDatePanel panel = new SettingDatePanel(this, 100, 84, 4, 4);

        ((LinearLayout) contentView.findViewById(R.id.v2_data_selector)).addView(panel.getContentView());

        contentView.findViewById(R.id.v2_data_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears any birthday chosen earlier, so createChildAlbumData will ask for
                // one again.
                childBirth.setText(null);
                dialog.dismissSafely();
            }
        });

        contentView.findViewById(R.id.v2_data_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the time chosen on the panel using the same yyyy/MM/dd pattern that
                // createChildAlbumData parses back.
                childBirth.setText(TimeUtil.format(panel.getCurrentMills(), "yyyy/MM/dd"));
                dialog.dismissSafely();
            }
        });
        // The dialog spans the full display width and sits at the bottom of the screen.
        dialog.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        dialog.setGravity(Gravity.BOTTOM);
        dialog.showContent(contentView);
    }

    /**
     * 刷新输入界面
     */
    private void refreshInputView() {
        // Each branch does four things: it marks the chosen tile's icon, hides the other tile's
        // icon, brings that type's input panel forward and requests the keyboard for its name
        // field.
        switch (presentType) {
            case NORMAL_ALBUM:
                switchToNormal();
                break;
            case CHILD_ALBUM:
                switchToChild();
                break;
        }
    }

    private void switchToNormal() {
        normalInfoView.findViewById(R.id.v2_create_album_icon).setVisibility(View.VISIBLE);
        childInfoView.findViewById(R.id.v2_create_album_icon).setVisibility(View.GONE);
        showInputKey(normalName);
        createInputCustom.showForeground(R.id.v2_create_album_normal_input);
    }

    private void switchToChild() {
        childInfoView.findViewById(R.id.v2_create_album_icon).setVisibility(View.VISIBLE);
        normalInfoView.findViewById(R.id.v2_create_album_icon).setVisibility(View.GONE);
        showInputKey(childName);
        createInputCustom.showForeground(R.id.v2_create_album_child_input);
    }

    // 展示键盘
    private void showInputKey(View view) {
        InputMethodManager ims = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the soft keyboard even though the user did not tap the field.
        ims.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


/**
 * ////////////////////////////////////////////////////
 * ////////////////////// 创建相册 ///////////////////////
 * ///////////////////////////////////////////////////
 */

    /**
     * 调用SDK的request，实现创建相册
     */
    private void reqCreateAlbum(final CreateAlbumData albumData, final List<PhotoBean> beanList) {
        // The loading dialog is shown here on the UI thread. In each branch below, the worker
        // posts its dismissal back to the UI thread.
        LoadingDialog.showLoading(this);

        // The SDK calls run on a pool thread, away from the UI thread.
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                AlbumBean albumBean = null;
                boolean photosAdded = false;
                // The two branches differ only in the repository call and the screen they open. A
                // plain album uses createAlbum with the name; a child album uses createGrowAlbum
                // with the name and the birthday in seconds.
                switch (albumData.getAlbumType()) {
                    case NORMAL_ALBUM:
                        albumBean = null;
                        // Album creation and photo addition share one try block. If
                        // addPhotosToAlbum fails, albumBean stays set while photosAdded stays
                        // false.
                        try {
                            albumBean = CoreRegistry.getCurrent().getPhotoRepository().createAlbum(albumData.isShareAlbum(), albumData.getNormalAlbumData().getAlbumName());
                            CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(albumBean.getAid(), beanList);
                            photosAdded = true;
                        } catch (YHSdkException e) {
                            // The failure toast appends the exception message to the localized
                            // prefix text.
                            ToastUtil.show(getResources().getString(R.string.photo_add_album_fail) + e.getMessage());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                            }
                        });
                        // albumBean stays null when creation throws, so the screen stays open for
                        // another try. An album that was created is opened; completion is only
                        // reported when its photos were added too.
                        if (albumBean != null) {
                            if (photosAdded) {
                                ToastUtil.show(getResources().getString(R.string.photo_add_album_completion));
                            }
                            PhotoMsgSender.closeSelect();
                            // The share flag chooses the FromType passed to the album screen:
                            // FROM_SHARE for a shared album, FROM_NORMAL otherwise.
                            if (albumData.isShareAlbum) {
                                UIShowPhoto.showNormalAlbumPhotoActivity(ActivityCreateAlbum.this, albumBean, ActivityAlbumPhotoNormal.FromType.FROM_SHARE);
                            }
                            else {
                                UIShowPhoto.showNormalAlbumPhotoActivity(ActivityCreateAlbum.this, albumBean, ActivityAlbumPhotoNormal.FromType.FROM_NORMAL);
                            }

                            // finish closes this screen, and BaseActivity's finishBefore is called
                            // right after it.
                            finish();
                            finishBefore();
                        }
                        break;
                    case CHILD_ALBUM:
                        albumBean = null;
                        try {
                            // getChildBirth returns the seconds value computed in
                            // createChildAlbumData.
                            albumBean = CoreRegistry.getCurrent().getPhotoRepository().createGrowAlbum(albumData.isShareAlbum(), albumData.getChildAlbumData().getChildName(), albumData.getChildAlbumData().getChildBirth());
                            CoreRegistry.getCurrent().getPhotoRepository().addPhotosToAlbum(albumBean.getAid(), beanList);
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
                        if (albumBean != null) {
                            if (photosAdded) {
                                ToastUtil.show(getResources().getString(R.string.photo_add_album_completion));
                            }
                            PhotoMsgSender.closeSelect();
                            if (albumData.isShareAlbum) {
                                UIShowPhoto.showChildAlbumPhotoActivity(ActivityCreateAlbum.this, albumBean, ActivityAlbumPhotoChild.FromType.FROM_SHARE);
                            }
                            else {
                                UIShowPhoto.showChildAlbumPhotoActivity(ActivityCreateAlbum.this, albumBean, ActivityAlbumPhotoChild.FromType.FROM_NORMAL);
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
     * Must be called before the toolbar action on an ADD route, because that action reads the list
     * when it is clicked. Each call replaces any earlier list.
     */
    public static void setStaticPhotoBeanList(List<PhotoBean> photoBeanList) {
        staticPhotoBeanList = photoBeanList;
    }

/**
 * ----------------------- 内部使用的创建相关枚举和类定义 ------------------------
 */
   /**
    * 填写信息的界面，各种枚举变量
    */
    public static enum CreateType implements Serializable{
        /**
         * The labels are looked up through the app context once, when the enum is first
         * initialised.
         */
        NORMAL_ALBUM(ChainedApp.getAppContext().getResources().getString(R.string.photo_createNewAlbum_ordinaryAlbum), R.mipmap.v2_album_normal),
        CHILD_ALBUM(ChainedApp.getAppContext().getResources().getString(R.string.photo_createNewAlbum_kidAlbum),R.mipmap.v2_album_child);

        /**
         * albumName and resId supply the tile title and image in initInfoView.
         */
        String albumName;
        int resId;
        CreateType(String name, int resId){
            albumName = name;
            this.resId = resId;
        }
    }

    /**
     * CREATE routes collect photos on the following screen; ADD routes use photos chosen before
     * this screen opened.
     */
    public static enum FromType implements Serializable {
        FROM_CREATE_NORMAL,
        FROM_CREATE_SHARE,
        FROM_ADD_NORMAL,
        FROM_ADD_SHARE
    }

    /**
     * 创建相册的基本数据
     */
    public static class CreateAlbumData implements Serializable {
        /**
         * Read by the share branching in reqCreateAlbum and by the following screen through
         * isShareAlbum(). On share routes it is set afterwards through setShareData.
         */
        private boolean isShareAlbum;   //是否是共享相册
        private CreateType albumType;  // 相册分类
        private NormalAlbumData normalAlbumData; //数据
        private KidAlbumData kidAlbumData; //数据

        CreateAlbumData(FromType fromType, CreateType albumType) {
            if (fromType.equals( FromType.FROM_ADD_SHARE)) {
                isShareAlbum = true;
            } else {
                isShareAlbum = false;
            }

            this.albumType = albumType;
            isShareAlbum = false;
        }

        /**
         * The activity calls only the setter that matches albumType. The other holder stays null,
         * so its getter returns null.
         */
        void setNormalAlbumData(String albumName) {
            normalAlbumData = new NormalAlbumData(albumName);
        }

        void setKidAlbumData(String childName, long childBirth) {
            kidAlbumData = new KidAlbumData(childName, childBirth);
        }

        void setShareData(boolean isShare) {
            isShareAlbum = isShare;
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
         * These are non-static inner classes, so each instance holds a reference to its enclosing
         * CreateAlbumData and is serialized together with it.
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

        public class KidAlbumData implements Serializable{
            private String childName;
            /**
             * The birthday in seconds since the epoch, as computed in createChildAlbumData.
             */
            private long childBirth;

            KidAlbumData(String childName, long childBirth) {
                this.childName = childName;
                this.childBirth = childBirth;
            }

            public String getChildName() {
                return childName;
            }

            public long getChildBirth() {
                return childBirth;
            }
        }
    }
}
