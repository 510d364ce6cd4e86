/*
 * Runs a photo library screen. Photo sections are loaded from the model on an IO thread and handed
 * to the view on the main thread. The presenter remembers the current filter in assortmentType and
 * assortmentValue: a media type, a year or a location. Listeners registered in the constructor
 * keep the loaded section list in step with delete, add and update broadcasts, and added and
 * updated photos are passed through the current filter first. init starts the syncs and restores a
 * filter saved in per-user preferences. reqAlbums fetches the filter choices and shows a reused
 * bottom sheet whose clicks switch the filter or open album screens.
 */
package com.nordenix.newversion.photo.presenter;

import android.app.Activity;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import rx.android.schedulers.AndroidSchedulers;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoCategory;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.newversion.photo.ActivityAlbumPhotoChild;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.ActivityCreateAlbum;
import com.nordenix.newversion.photo.PhotoAssortmentDialogAdapter;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.newversion.photo.bean.AssortmentBean;
import com.nordenix.newversion.photo.model.PhotoLibraryModelImpl;
import com.nordenix.newversion.widget.CommonContentView;
import com.nordenix.ui.CustomBottomSheetDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds the displayed section list and the active filter. The five message listeners registered in
 * its constructor keep that list current, and each req method replaces the list when a load
 * succeeds.
 */
@Deprecated
public class PhotoLibraryPresenter extends BasePresenter {
    /**
     * Stays null until a req method succeeds. Each listener skips its change while this is null,
     * and getAllPhotoList needs it to be set.
     */
    private AbsSectionListBean sectionListBean;
    private PhotoLibraryView photoLibraryView;
    private PhotoLibraryModel photoLibraryModel;
    /**
     * Holds "year", "location" or the name of a PhotoFilterType constant. init and shouldBeAdd
     * turn any other non-empty text into a constant with valueOf, which throws if no constant has
     * that name.
     */
    private String assortmentType;//相册类型：全部、照片、视频、截屏、自拍、年、地址
    /**
     * Holds the year digits when the type is "year" and the city name when it is "location". For a
     * media type it holds the item name, which is shown in the toolbar.
     */
    private String assortmentValue;
    /**
     * The dialog, its content view and its adapter are built together the first time
     * showChoosePhotoDirDialog runs, and later calls reuse them.
     */
    private CustomBottomSheetDialog dialog;
    private View mDialogContentView;
    private PhotoAssortmentDialogAdapter photoAssortmentDialogAdapter;
    /**
     * Set to true only in the error callbacks of reqPhotoData, reqPhotoTypeData and
     * reqPhotoYearData.
     */
    private boolean inited = false;

    /**
     * The model is created here, and the five listeners are registered before any load starts. A
     * broadcast that arrives before the first load succeeds finds sectionListBean null and is
     * dropped.
     */
    public PhotoLibraryPresenter(BaseActivity activity, final PhotoLibraryView view) {
        super(activity);
        this.photoLibraryView = view;
        photoLibraryModel = new PhotoLibraryModelImpl();
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, final Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + s);
                // The runnable moves the change onto the main looper. The req callbacks also
                // replace sectionListBean there, so reads and writes of the shared list happen on
                // one thread.
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        // Delete, add and update messages all carry their photos under the
                        // "photoBeanList" key.
                        List<PhotoBean> deletePhotoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                        if (sectionListBean != null) {
                            // Deletions go to the list without filtering, unlike adds and updates.
                            sectionListBean.delete(deletePhotoBeanList);
                            Logger2.info("PhotoLibrary 根据消息删除的照片数量：  " + deletePhotoBeanList.size());
                        }
                    }
                });
            }
        });
        addMessageListener(PhotoEvent.photo_AddPhotoToLibrary.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, final Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + s);
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        List<PhotoBean> addPhotoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                        if (sectionListBean != null) {
                            // Only photos that match the active filter are added. For example,
                            // while the filter is a year, photos taken in other years are left
                            // out. The log below reports the count before filtering.
                            sectionListBean.add(filterPhotoList(addPhotoBeanList));
                            Logger2.info("PhotoLibrary 根据消息添加的照片数量：  " + addPhotoBeanList.size());
                        }
                    }
                });
            }
        });
        addMessageListener(PhotoEvent.photo_Update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, final Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + s);
                postInMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        List<PhotoBean> updatePhotoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                        if (sectionListBean != null) {
                            sectionListBean.update(filterPhotoList(updatePhotoBeanList));
                            Logger2.info("PhotoLibrary 根据消息更新的照片数量：  " + updatePhotoBeanList.size());
                        }
                    }
                });
            }
        });
        // This handler is not posted to the main looper, so the view is called on whatever thread
        // delivers the message.
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + s);
                int remainCount = msg.getInt("remainCount");
                int failCount = msg.getInt("failCount");
                // The upload state is read from the global file manager at the moment the message
                // arrives; the message itself only supplies the two counts.
                FileManager.UploadState uploadState = CoreRegistry.getCurrent().getFileManager().getUploadStatusHolder().getAutoUploadState();
                view.setPhotoBackupStatus(remainCount, failCount, uploadState);
            }
        });
        addMessageListener(PhotoEvent.photo_AutoFirstUploadProgressChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                Logger2.debug("PhotoLibrary 消息类型：  " + s);
                // The backup info object is passed to the view as it comes and is not checked.
                PhotoBackupInfoBean photoBackupInfoBean = (PhotoBackupInfoBean) msg.getObject("photoBackupInfoBean");
                photoLibraryView.setPhotoAutoBackupBean(photoBackupInfoBean);
            }
        });

    }

    /**
     * Starts three background jobs, then loads the list for the saved filter. The photo sync and
     * the album sync are each subscribed without waiting on the other's result. Only failures of
     * the photo sync and the album sync are shown to the user.
     */
    @Override
    public void init() {
        //同步单照片，再同步相册。
        photoLibraryModel.syncPhotos().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Logger2.info("照片已同步成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(getContext().getResources().getString(R.string.photo_synchronization_fail) + "，" + throwable.getMessage());
                    }
                });
        // The success value of the album sync is ignored; only a failure produces a toast.
        photoLibraryModel.syncAlbums().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("影集同步失败，" + throwable.getMessage());
                    }
                });

        // Failures of findLocalAdd are only logged. The error action still has to be supplied so
        // that a failure reaches a handler instead of going unhandled in RxJava.
        photoLibraryModel.findLocalAdd().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.debugError("findLocalAdd失败", throwable);
                    }
                });

        // The preference keys are read under AppConfig.uid. An empty default means no filter was
        // saved, and that case falls through to loading all photos.
        assortmentType = PreferencesUtil.getStringValue(AppConfig.uid, "photo_tab_assortment_type", "");
        if (!TextUtils.isEmpty(assortmentType)) {
            assortmentValue = PreferencesUtil.getStringValue(AppConfig.uid, "photo_tab_assortment_value", "");
            if (!TextUtils.isEmpty(assortmentValue)) {
                // The saved year text is parsed with Integer.parseInt. The toolbar shows the
                // digits followed by the all_year string.
                if (assortmentType.equals("year")) {
                    reqPhotoYearData(Integer.parseInt(assortmentValue));
                    photoLibraryView.setToolBar(assortmentValue + getContext().getResources().getString(R.string.all_year));
                } else if (assortmentType.equals("location")) {
                    reqLocationAlbum(assortmentValue);
                    photoLibraryView.setToolBar(assortmentValue);
                } else if (assortmentType.equals(PhotoRepository.PhotoFilterType.TYPE_ALL.toString())) {
                    reqPhotoData();
                    photoLibraryView.setToolBar(getContext().getResources().getString(R.string.photo_all));
                } else {
                    // Any other saved type is mapped to a filter constant. The toolbar then shows
                    // the saved item name, not a resource string.
                    reqPhotoTypeData(Enum.valueOf(PhotoRepository.PhotoFilterType.class, assortmentType));
                    photoLibraryView.setToolBar(assortmentValue);
                }
            } else {
                // A type saved with an empty value is treated as no filter at all.
                reqPhotoData();
                photoLibraryView.setToolBar(getContext().getResources().getString(R.string.photo_all));
            }
        } else {
            reqPhotoData();
            photoLibraryView.setToolBar(getContext().getResources().getString(R.string.photo_all));

        }
    }

    /**
     * Builds a new list that keeps the input order and holds only the photos that shouldBeAdd
     * accepts. An empty input gives an empty list.
     */
    private List<PhotoBean> filterPhotoList(List<PhotoBean> photoBeanList) {
        List<PhotoBean> photoBeanToAdd = new ArrayList<>();
        for (PhotoBean bean : photoBeanList) {
            if (shouldBeAdd(bean)) {
                photoBeanToAdd.add(bean);
            }
        }
        return photoBeanToAdd;
    }

    /**
     * Checks a photo against the active filter. An empty assortmentType means no filter, so every
     * photo passes.
     */
    private boolean shouldBeAdd(PhotoBean photoBean) {

        boolean result = true;
        if (!TextUtils.isEmpty(assortmentType)) {

            if (assortmentType.equals("year")) {
                // The take time is multiplied by 1000 because Date expects milliseconds. getYear
                // counts from 1900 in the default time zone, so 1900 is added back before the
                // value is compared with the saved year text.
                result = new Date(photoBean.getTakePhotoTm() * 1000).getYear() + 1900 == Integer.valueOf(assortmentValue);

            } else if (assortmentType.equals("location")) {
                // The city must equal the saved location name exactly.
                result = photoBean.getTakePhotoCity().equals(assortmentValue);
            } else {
                // Any constant without a case below, including TYPE_ALL, leaves result at true, so
                // every photo passes.
                PhotoRepository.PhotoFilterType filterType = PhotoRepository.PhotoFilterType.valueOf(assortmentType);
                switch (filterType) {
                    case TYPE_PHOTO:
                        result = photoBean.getCategory() == PhotoCategory.photo;
                        break;
                    case TYPE_SCREEN_SHOT:
                        result = photoBean.getCategory() == PhotoCategory.screenShot;
                        break;
                    case TYPE_SELFIE:
                        result = photoBean.getCategory() == PhotoCategory.selfie;
                        break;
                    case TYPE_VIDEO:
                        result = photoBean.getCategory() == PhotoCategory.video;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Runs the photo sync again on its own. The empty error action keeps a failure from going
     * unhandled, but it shows nothing to the user.
     */
    public void sycPhotos() {
        photoLibraryModel.syncPhotos().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Logger2.info("照片已同步成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Shows the loading state, queries all photos on an IO thread, and on the main thread either
     * publishes the result or shows a toast and the empty state. reqPhotoTypeData and
     * reqPhotoYearData follow the same steps with a filtered query.
     */
    public void reqPhotoData() {
        Logger2.debug("PhotoLibrary开始获取照片");
        photoLibraryView.showLoading();
        photoLibraryModel.reqPhotoData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<AbsSectionListBean>() {
                    @Override
                    public void call(AbsSectionListBean absSectionListBean) {
                        // The result is stored before it is handed to the view. The stored
                        // instance is the one passed below, so later add, update and delete
                        // messages act on that same instance.
                        sectionListBean = absSectionListBean;
                        photoLibraryView.setPhotoListViewData(sectionListBean);
                        Logger2.debug("PhotoLibrary获取照片成功 Size:" + absSectionListBean.getAllList().size());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load leaves the previous sectionListBean in place, while the
                        // view switches to its empty state.
                        ToastUtil.show(throwable.getMessage());
                        photoLibraryView.showEmpty();
                        inited = true;
                    }
                });

    }

    /**
     * The result replaces the shared list just as in reqPhotoData. Saving the matching filter type
     * is left to the caller.
     */
    public void reqPhotoTypeData(PhotoRepository.PhotoFilterType photoFilterType) {
        Logger2.debug("PhotoLibrary开始获取照片");
        photoLibraryView.showLoading();
        photoLibraryModel.reqPhotoTypeData(photoFilterType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<AbsSectionListBean>() {
                    @Override
                    public void call(AbsSectionListBean absSectionListBean) {
                        sectionListBean = absSectionListBean;
                        photoLibraryView.setPhotoListViewData(sectionListBean);
                        Logger2.debug("PhotoLibrary获取照片成功 Size:" + absSectionListBean.getAllList().size());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.show(throwable.getMessage());
                        photoLibraryView.showEmpty();
                        inited = true;
                    }
                });

    }


    /**
     * The year given here is passed straight to the model. Callers store it in assortmentValue as
     * text so that init and shouldBeAdd can parse it back.
     */
    public void reqPhotoYearData(int year) {
        Logger2.debug("PhotoLibrary开始获取照片");
        photoLibraryView.showLoading();
        photoLibraryModel.reqPhotoYearData(year).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<AbsSectionListBean>() {
                    @Override
                    public void call(AbsSectionListBean absSectionListBean) {
                        sectionListBean = absSectionListBean;
                        photoLibraryView.setPhotoListViewData(sectionListBean);
                        Logger2.debug("PhotoLibrary获取照片成功 Size:" + absSectionListBean.getAllList().size());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.show(throwable.getMessage());
                        photoLibraryView.showEmpty();
                        inited = true;
                    }
                });

    }

    /**
     * Works like the other loaders, but it logs nothing, and its error path does not set inited.
     */
    public void reqLocationAlbum(String locationName) {
        photoLibraryView.showLoading();
        photoLibraryModel.reqLocationAlbumData(locationName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DateSectionListBean>() {
                    @Override
                    public void call(DateSectionListBean data) {
                        sectionListBean = data;
                        photoLibraryView.setPhotoListViewData(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        photoLibraryView.showEmpty();
                    }
                });
    }

    /**
     * Calls the overload of reqPhotoTypeData that takes no arguments. It returns the dialog
     * entries, not a section list. Each success opens the choice sheet with a listener that either
     * switches the filter or opens another screen.
     */
    public void reqAlbums() {
        photoLibraryModel.reqPhotoTypeData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PhotoTypeData>() {
                    @Override
                    public void call(PhotoTypeData albumListInfo) {
                        showChoosePhotoDirDialog(getContext(), albumListInfo, new PhotoAssortmentDialogAdapter.OnAssortmentClickListener() {
                            @Override
                            public void onAssortmentClickListener(AssortmentBean assortmentBean) {
                                // Item types 1 and 4 change the filter, and 3 and 5 open another
                                // screen. Every other item type does nothing.
                                switch (assortmentBean.getItemType()) {
                                    case 1:
                                        if (assortmentBean.getPhotoTypeEnum() == PhotoRepository.PhotoFilterType.TYPE_ALL) {
                                            reqPhotoData();
                                            photoLibraryView.setToolBar(getContext().getResources().getString(R.string.photo_all));
                                        } else {
                                            reqPhotoTypeData(assortmentBean.getPhotoTypeEnum());
                                            photoLibraryView.setToolBar(assortmentBean.getItemName());
                                        }
                                        // The filter is saved right after the request starts. The
                                        // load's result arrives later on the main thread, and from
                                        // this point on shouldBeAdd judges incoming photos by the
                                        // new filter. For TYPE_ALL the stored string matches the
                                        // TYPE_ALL branch that init checks.
                                        setAssortmentType(assortmentBean.getPhotoTypeEnum().toString());
                                        setAssortmentValue(assortmentBean.getItemName());
                                        break;
                                    case 3:
                                        // Opening an album leaves the current filter and list
                                        // unchanged. The only choice made here is between the
                                        // child album screen and the normal album screen, based on
                                        // the album type.
                                        if (assortmentBean.getAlbumBean().getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
                                            UIShowPhoto.showChildAlbumPhotoActivity(getContext(), assortmentBean.getAlbumBean(), ActivityAlbumPhotoChild.FromType.FROM_NORMAL, false);
                                        } else {
                                            UIShowPhoto.showNormalAlbumPhotoActivity(getContext(), assortmentBean.getAlbumBean(), ActivityAlbumPhotoNormal.FromType.FROM_NORMAL, false);
                                        }
                                        break;
                                    case 4:
                                        reqLocationAlbum(assortmentBean.getAlbumBean().getName());
                                        photoLibraryView.setToolBar(assortmentBean.getAlbumBean().getName());
                                        // The album name serves three roles: the location query,
                                        // the toolbar title and the stored value that shouldBeAdd
                                        // compares against each photo's city.
                                        setAssortmentType("location");
                                        setAssortmentValue(assortmentBean.getAlbumBean().getName());
                                        break;
                                    case 5:
                                        UIShowPhoto.showCreateAlbumActivity(getContext(), ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_CREATE_NORMAL);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onYearClickListener(int year) {
                                reqPhotoYearData(year);
                                photoLibraryView.setToolBar(year + getContext().getResources().getString(R.string.all_year));
                                // The year is stored as decimal text, which is the form init and
                                // shouldBeAdd parse back with Integer.
                                setAssortmentType("year");
                                setAssortmentValue(year + "");
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });

    }

    private void setAssortmentType(String assortmentType) {
        this.assortmentType = assortmentType;
    }

    private void setAssortmentValue(String assortmentValue) {
        this.assortmentValue = assortmentValue;
    }

    /**
     * Returns the photos of the current section list. A load must have succeeded first, because
     * before that sectionListBean is null.
     */
    public List<PhotoBean> getAllPhotoList() {
        return sectionListBean.getPhotoBeanList();
    }

    /**
     * The listener is attached only when the dialog is first built. Later calls keep that first
     * listener and only give the adapter the new data before showing the sheet again.
     */
    private void showChoosePhotoDirDialog(Activity activity, final PhotoTypeData data, PhotoAssortmentDialogAdapter.OnAssortmentClickListener listener) {
        if (dialog == null) {
            dialog = new CustomBottomSheetDialog(activity);
            mDialogContentView = LayoutInflater.from(activity).inflate(R.layout.v3_dialog_choose_photo_dir, null);
            RecyclerView recyclerDir = (RecyclerView) mDialogContentView.findViewById(R.id.recycler_view);
            recyclerDir.setHasFixedSize(true);
            recyclerDir.setLayoutManager(new LinearLayoutManager(activity));
            photoAssortmentDialogAdapter = new PhotoAssortmentDialogAdapter(activity);
            recyclerDir.setAdapter(photoAssortmentDialogAdapter);
            photoAssortmentDialogAdapter.setOnAssortmentClickListener(listener);
            photoAssortmentDialogAdapter.setAssortmentListBeen(data);
            // The adapter gets the dialog, apparently so that it can close the sheet itself after
            // a choice is made.
            photoAssortmentDialogAdapter.setCustomBottomSheetDialog(dialog);
            photoAssortmentDialogAdapter.notifyDataSetChanged();
            dialog.setContentView(mDialogContentView);

        } else {
            // The bottom sheet behavior belongs to the parent the dialog wrapped around the
            // content view. If the sheet was swiped away, it keeps the HIDDEN state, so it is set
            // back to COLLAPSED here so that it appears when shown again.
            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) mDialogContentView.getParent());
            if (mDialogBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            photoAssortmentDialogAdapter.setAssortmentListBeen(data);
        }
        dialog.show();
    }

    /**
     * The screen contract, which adds the toolbar title, selection mode and backup status calls to
     * the shared list view and content view contracts.
     */
    public interface PhotoLibraryView extends CommonPhotoListView, CommonContentView {

        void setToolBar(String name);

        void setPhotoListSelectStatus(boolean isSelectState);

        List<PhotoBean> getSelectedPhotoList();

        void setPhotoBackupStatus(int remainCount, int failCount, FileManager.UploadState uploadState);

        void setPhotoAutoBackupBean(PhotoBackupInfoBean photoBackupInfoBean);

    }

    /**
     * Holds the dialog's entries in four lists, each starting empty. The model fills them, and the
     * adapter receives the whole object.
     */
    public static class PhotoTypeData {
        public List<AssortmentBean> typeList = new ArrayList<>();
        public List<AssortmentBean> timeList = new ArrayList<>();
        public List<AssortmentBean> locationList = new ArrayList<>();
        public List<AssortmentBean> albumList = new ArrayList<>();
    }


    /**
     * The data source. Every method returns an Observable, which this presenter subscribes on the
     * IO scheduler and observes on the main thread. reqPhotoTypeData is overloaded: with a filter
     * it returns a section list, and without arguments it returns the dialog's PhotoTypeData.
     */
    public interface PhotoLibraryModel {
        Observable<DateSectionListBean> reqPhotoData();

        Observable<DateSectionListBean> reqPhotoTypeData(PhotoRepository.PhotoFilterType type);

        Observable<DateSectionListBean> reqDataFromAlbum(long albumId);

        Observable<DateSectionListBean> reqPhotoYearData(int year);

        Observable<DateSectionListBean> reqLocationAlbumData(String name);

        Observable<PhotoTypeData> reqPhotoTypeData();

        Observable<Boolean> syncPhotos();

        Observable<Boolean> syncAlbums();

        Observable<Boolean> findLocalAdd();
    }
}
