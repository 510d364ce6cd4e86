/*
 * Shows the files of one category (documents, music, video, images or other) chosen from a row of
 * five tabs, and lists them through a FileDicView or an empty view. Tab taps go through onClick,
 * which calls selectTab and then restyles all five tabs by hand; selectTab and the document type
 * menu both end in loadClassification. That method stores the chosen classification and asks the
 * file manager for its files, and reload repeats the stored one whenever a file event arrives. Two
 * pieces of state work together: selectedIndex picks the tab and docTypeIndex picks which document
 * type the document tab shows.
 */
package com.nordenix.file.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.file.api.FileEventType;
import com.nordenix.file.module.core.FileOperator;
import com.nordenix.file.bean.FileClassification;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.file.ui.BottomMenuHelper;
import com.nordenix.file.ui.UIShowFile;
import com.nordenix.file.widget.file.DisplayType;
import com.nordenix.file.widget.file.FileDicView;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

import java.util.List;

public class ClassificationFragment extends BaseFragment implements
        View.OnClickListener, FileDicView.OnFileItemClickListener, MsgMgr.IObserver {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fl_main_classification_fragment);
        initViews();
        // Each of these events triggers a reload of whatever classification is currently shown.
        addMessageListener(FileEventType.file_create.toString(), this);
        addMessageListener(FileEventType.file_delete.toString(), this);
        addMessageListener(FileEventType.file_update.toString(), this);
        addMessageListener(FileEventType.file_offline_update.toString(), this);
        addMessageListener(FileEventType.file_upload_status_change.toString(), this);
        addMessageListener(FileEventType.file_offline_status_change.toString(), this);
        // The first load is all documents, which agrees with selectedIndex 0 and docTypeIndex 5.
        resetToAllDocuments();
        return getContentView();
    }

    CustomFrameLayout frameLayout;
    FileDicView fileDicView;
    TextView docText;
    private ImageView docIcon;
    private RelativeLayout docLayout;
    private RelativeLayout musicLayout;
    private RelativeLayout videoLayout;
    private RelativeLayout picLayout;
    private RelativeLayout otherLayout;
    private TextView musicText;
    private TextView videoText;
    private TextView picText;
    private TextView otherText;

    /**
     * Index of the selected tab: 0 documents, 1 music, 2 video, 3 images, 4 other.
     */
    private int selectedIndex = 0;

    private void initViews() {
        fileDicView = (FileDicView) findViewById(R.id.file_dic_view);
        fileDicView.setOnFileItemClickListener(this);
        frameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        frameLayout.showForeground(R.id.file_dic_view);
        docText = (TextView) findViewById(R.id.tv_doc);
        musicText = (TextView) findViewById(R.id.tv_music);
        videoText = (TextView) findViewById(R.id.tv_video);
        picText = (TextView) findViewById(R.id.tv_pic);
        otherText = (TextView) findViewById(R.id.tv_other);
        docIcon = (ImageView) findViewById(R.id.iv_doc);

        docLayout = (RelativeLayout) findViewById(R.id.rl_doc);
        docLayout.setOnClickListener(this);
        musicLayout = (RelativeLayout) findViewById(R.id.rl_music);
        musicLayout.setOnClickListener(this);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        videoLayout.setOnClickListener(this);
        picLayout = (RelativeLayout) findViewById(R.id.rl_pic);
        picLayout.setOnClickListener(this);
        otherLayout = (RelativeLayout) findViewById(R.id.rl_other);
        otherLayout.setOnClickListener(this);

        // The initial styling marks the document tab as selected, matching selectedIndex 0.
        docLayout.setBackgroundResource(R.drawable.fl_rectangle_left_corner_);
        docText.setTextColor(Color.WHITE);
        docIcon.setImageResource(R.mipmap.fl_pd_normal_btn);

    }

    private final int transparentColor = Color.parseColor("#00000000");
    private final int selectedColor = Color.parseColor("#448ccc");

    public void resetToAllDocuments() {
        loadClassification(FileClassification.ALL_DOCUMENT);
    }

    /**
     * Tapping a tab that is already selected does nothing, except the document tab, which opens
     * the type menu. For example, with video selected (2) and docTypeIndex 2, tapping documents
     * sets selectedIndex to 0 and loads XLS, and tapping documents again then shows the menu.
     */
    public void selectTab(int index) {
        // Tapping the already selected document tab opens the document type menu
        if (selectedIndex == 0 && index == 0) {
            showTypeMenu();
        } else if (selectedIndex != index) {
            selectedIndex = index;
            switch (index) {
                case 0:
                    // The document tab comes back to the last type picked in the menu; any value
                    // other than 0 to 4 means all documents.
                    if (docTypeIndex == 0) {
                        loadClassification(FileClassification.DOC);
                    } else if (docTypeIndex == 1) {
                        loadClassification(FileClassification.TXT);
                    } else if (docTypeIndex == 2) {
                        loadClassification(FileClassification.XLS);
                    } else if (docTypeIndex == 3) {
                        loadClassification(FileClassification.PPT);
                    } else if (docTypeIndex == 4) {
                        loadClassification(FileClassification.PDF);
                    } else {
                        loadClassification(FileClassification.ALL_DOCUMENT);
                    }
                    break;
                case 1:
                    loadClassification(FileClassification.MUSIC);
                    break;
                case 2:
                    loadClassification(FileClassification.VIDEO);
                    break;
                case 3:
                    loadClassification(FileClassification.IMAGE);
                    break;
                case 4:
                    loadClassification(FileClassification.OTHER);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Position of the chosen item in the type menu, 0 to 4 for DOC, TXT, XLS, PPT and PDF, and 5
     * for the last item; starting at 5 matches the initial load of all documents.
     */
    int docTypeIndex = 5;

    /**
     * The menu can only open while the document tab is selected, so choosing an item needs no
     * change to selectedIndex.
     */
    private void showTypeMenu() {
        CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(getContext());
        menuPopupWindow.addItem("DOC");
        menuPopupWindow.addItem("TXT");
        menuPopupWindow.addItem("XLS");
        menuPopupWindow.addItem("PPT");
        menuPopupWindow.addItem("PDF");
        menuPopupWindow.addItem("全部");
        menuPopupWindow.showAsDropDown(docLayout);
        menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // Items are matched by their label text, so each label here must be the same
                // string passed to addItem above, and the index set must follow the order in which
                // the items were added.
                if (s.equals("DOC")) {
                    docTypeIndex = 0;
                    loadClassification(FileClassification.DOC);
                    docText.setText("DOC");
                } else if (s.equals("TXT")) {
                    docTypeIndex = 1;
                    loadClassification(FileClassification.TXT);
                    docText.setText("TXT");
                } else if (s.equals("XLS")) {
                    docTypeIndex = 2;
                    loadClassification(FileClassification.XLS);
                    docText.setText("XLS");
                } else if (s.equals("PPT")) {
                    docTypeIndex = 3;
                    loadClassification(FileClassification.PPT);
                    docText.setText("PPT");
                } else if (s.equals("PDF")) {
                    docTypeIndex = 4;
                    loadClassification(FileClassification.PDF);
                    docText.setText("PDF");
                } else if (s.equals("全部")) {
                    docTypeIndex = 5;
                    loadClassification(FileClassification.ALL_DOCUMENT);
                    // Picking the last item puts the tab's label back to its general document text
                    // instead of a type name.
                    docText.setText("文档");
                }
            }
        });
    }

    /**
     * Reloads the classification stored by the last call to loadClassification.
     */
    public void reload() {
        loadClassification(classification);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back first leaves multi-select mode and consumes the key; otherwise false is returned so
        // the key goes on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && fileDicView.isSelecting()) {
            fileDicView.setSelecting(false);
            return true;
        }
        return false;
    }

    private FileClassification classification = FileClassification.ALL_DOCUMENT;

    /**
     * The classification is stored before the request is made, so reload asks for it again even if
     * this request produces no list.
     */
    public void loadClassification(final FileClassification classification) {
        this.classification = classification;
        FileOperator.listByClassification(classification, new ISDKRequestCallback() {
            @Override
            public void onComplete(Object result, boolean isInterrupted) {
                // The result is cast without a check; the file manager is expected to return a
                // list of FileBean.
                handleFiles((List<FileBean>) result, isInterrupted);
            }

            public void handleFiles(List<FileBean> fileList, boolean isInterrupted) {
                // An empty list swaps in the empty view; otherwise the list view is shown and
                // given the new files.
                if (fileList.size() == 0) {
                    frameLayout.showForeground(R.id.ll_empty);
                } else {
                    frameLayout.showForeground(R.id.file_dic_view);
                    fileDicView.resetWithFiles(null, fileList);
                    // Called with true each time a non-empty list is shown.
                    fileDicView.setNoLongClick(true);
                }
            }

            @Override
            public void onError(Exception e) {
                frameLayout.showForeground(R.id.ll_empty);
            }
        });
    }

    @Override
    public void onItemClick(FileDicView fileDicView, FileBean item) {
        UIShowFile.openFile(getActivity(), item);
    }

    @Override
    public void onItemLongClick(FileDicView fileDicView, FileBean bean) {
        BottomMenuHelper.showFileMenu(getActivity(), DisplayType.normal, bean);
    }

    @Override
    public void onMessage(String type, Msg msg) {
        // Every handled event type has the same effect, a reload of the current classification.
        if (type.equals(FileEventType.file_create.toString())) {
            reload();
        } else if (type.equals(FileEventType.file_delete.toString())) {
            reload();
        } else if (type.equals(FileEventType.file_update.toString())) {
            reload();
        } else if (type.equals(FileEventType.file_offline_update.toString())) {
            reload();
        } else if (type.equals(FileEventType.file_upload_status_change.toString())) {
            reload();
        } else if (type.equals(FileEventType.file_offline_status_change.toString())) {
            reload();
        }
    }

    @Override
    public void onClick(View v) {
        // selectTab runs first and decides the data to load; the restyling after it runs on every
        // tap, even when selectTab changed nothing. The selected tab gets white text and a filled
        // background, and the others get a transparent background and text in selectedColor.
        switch (v.getId()) {
            case R.id.rl_doc:
                selectTab(0);
                // The document tab uses a left-corner drawable for its filled background and the
                // other tab a right-corner one, while the middle tabs use the plain color.
                docLayout.setBackgroundResource(R.drawable.fl_rectangle_left_corner_);
                docText.setTextColor(Color.WHITE);
                docIcon.setImageResource(R.mipmap.fl_pd_normal_btn);

                musicLayout.setBackgroundColor(transparentColor);
                videoLayout.setBackgroundColor(transparentColor);
                picLayout.setBackgroundColor(transparentColor);
                otherLayout.setBackgroundColor(transparentColor);

                musicText.setTextColor(selectedColor);
                videoText.setTextColor(selectedColor);
                picText.setTextColor(selectedColor);
                otherText.setTextColor(selectedColor);
                break;
            case R.id.rl_music:
                selectTab(1);
                musicLayout.setBackgroundColor(selectedColor);
                docLayout.setBackgroundColor(transparentColor);
                videoLayout.setBackgroundColor(transparentColor);
                picLayout.setBackgroundColor(transparentColor);
                otherLayout.setBackgroundColor(transparentColor);

                musicText.setTextColor(Color.WHITE);
                docText.setTextColor(selectedColor);
                videoText.setTextColor(selectedColor);
                picText.setTextColor(selectedColor);
                otherText.setTextColor(selectedColor);
                // The document icon has a normal image when its tab is selected and a press image
                // otherwise, so every non-document branch sets the press image.
                docIcon.setImageResource(R.mipmap.fl_pd_press_btn);
                break;
            case R.id.rl_video:
                selectTab(2);
                videoLayout.setBackgroundColor(selectedColor);
                docLayout.setBackgroundColor(transparentColor);
                musicLayout.setBackgroundColor(transparentColor);
                picLayout.setBackgroundColor(transparentColor);
                otherLayout.setBackgroundColor(transparentColor);

                videoText.setTextColor(Color.WHITE);
                docText.setTextColor(selectedColor);
                musicText.setTextColor(selectedColor);
                picText.setTextColor(selectedColor);
                otherText.setTextColor(selectedColor);
                docIcon.setImageResource(R.mipmap.fl_pd_press_btn);

                break;
            case R.id.rl_pic:
                selectTab(3);
                picLayout.setBackgroundColor(selectedColor);
                docLayout.setBackgroundColor(transparentColor);
                musicLayout.setBackgroundColor(transparentColor);
                videoLayout.setBackgroundColor(transparentColor);
                otherLayout.setBackgroundColor(transparentColor);

                picText.setTextColor(Color.WHITE);
                docText.setTextColor(selectedColor);
                musicText.setTextColor(selectedColor);
                videoText.setTextColor(selectedColor);
                otherText.setTextColor(selectedColor);
                docIcon.setImageResource(R.mipmap.fl_pd_press_btn);
                break;
            case R.id.rl_other:
                selectTab(4);
                // Only the other tab's background is set from a drawable here; the rest are
                // cleared to transparent.
                otherLayout.setBackgroundResource(R.drawable.fl_rectangle_right_corner);
                docLayout.setBackgroundColor(transparentColor);
                musicLayout.setBackgroundColor(transparentColor);
                picLayout.setBackgroundColor(transparentColor);
                videoLayout.setBackgroundColor(transparentColor);

                otherText.setTextColor(Color.WHITE);
                docText.setTextColor(selectedColor);
                musicText.setTextColor(selectedColor);
                picText.setTextColor(selectedColor);
                videoText.setTextColor(selectedColor);
                docIcon.setImageResource(R.mipmap.fl_pd_press_btn);
                break;
        }
    }
}
