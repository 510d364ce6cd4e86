/*
 * A search screen that takes a typed query and asks FileSearchNPresenter to search either the disk
 * or one directory. The "FromType" intent extra chooses which, and the "FileId" extra is passed
 * along with the query. The activity is the presenter's view: results arrive through
 * setSearchValue, and the frame layout switches among loading, empty, list and info-empty states.
 * The activity shows a warning state itself while text is typed over an empty result list. The
 * keyboard Search action, a hardware Enter and the clear icon drive the text field, and any
 * touch-down hides the keyboard.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileListViewSearchD;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityFileSearchD extends BaseActivity implements FileSearchNPresenter.IFileSearchNView {
    private EditText editText;
    private ImageView editIcon;
    private CustomFrameLayout customFrameLayout;
    private FileListViewSearchD fileListViewSearch;

    private FileSearchNPresenter fileSearchPresenter;
    /**
     * Must be present: initEditView reads its hint and requestSearchValue switches on it.
     */
    private FileSearchNPresenter.IFileSearchNView.FromType fromType;
    /**
     * Passed unchanged to both search calls as the scope of the search.
     */
    private String fileId;
    private View funView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_search_d);
        initFileSearchD();
    }

    private void initFileSearchD() {
        initBasicValue();
        initBasicView();
        initEditView();
        initSearchList();
    }

    private void initBasicValue() {
        fromType = (FileSearchNPresenter.IFileSearchNView.FromType) getIntent().getSerializableExtra("FromType");
        fileId = getIntent().getStringExtra("FileId");
        fileSearchPresenter = new FileSearchNPresenter(this, this);
        bindPresenter(fileSearchPresenter);
    }

    private void initBasicView() {
        initToolBar();
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_file_search_disk_custom);
        // The five ids that the state methods and showWarn pass to showForeground.
        customFrameLayout.setList(new int[]{R.id.v3_file_search_disk_empty, R.id.v3_file_search_disk_loading,
                R.id.v3_file_search_disk_list, R.id.v3_file_search_disk_warn, R.id.v3_file_search_info_empty});
        editIcon = (ImageView) findViewById(R.id.v3_file_search_disk_edit_icon);
        funView = findViewById(R.id.v3_file_search_disk_fun);
    }

    private void initEditView() {
        editText = (EditText) findViewById(R.id.v3_file_search_disk_edit);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(fromType.getSearchHint());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the clear icon's setText(""), re-evaluates the icon, the
                // fun view and the warning state.
                refreshEditStatus(editText);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearchValue(editText);
                    return true;
                }
                return false;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A hardware Enter key runs the search once, on its key-up; the editor-action
                // listener above handles the search action.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        requestSearchValue(editText);
                    }
                    return true;

                }
                return false;
            }
        });
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers afterTextChanged, which empties the presenter's list
                // and reopens the keyboard.
                editText.setText("");
            }
        });
    }

    /**
     * With text present, the clear icon shows and the fun view hides. The warning appears only
     * when the presenter's list is empty, so existing results stay visible while the query is
     * edited. With no text, the fun view returns, the presenter's list is cleared and the keyboard
     * is requested.
     */
    private void refreshEditStatus(EditText editText) {
        if (editText.length() > 0) {
            editIcon.setVisibility(View.VISIBLE);
            funView.setVisibility(View.GONE);
            if (fileSearchPresenter.listIsEmpty()) {
                showWarn();
            }
        } else {
            funView.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.GONE);
            fileSearchPresenter.clearList();
            showKeyboard(editText);
        }
    }

    private void requestSearchValue(EditText editText) {
        // The key is stored on the presenter before the search starts. Values of fromType other
        // than FROM_DISK and FROM_DISK_DIR pass through the switch without searching.
        fileSearchPresenter.setSearchKey(editText.getText().toString());
        hideKeyboard(editText);
        switch (fromType) {
            case FROM_DISK:
                fileSearchPresenter.searchDiskValue(editText.getText().toString(), fileId);
                break;
            case FROM_DISK_DIR:
                fileSearchPresenter.searchDiskDirValue(editText.getText().toString(), fileId);
                break;
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // Hides only when the input method is active, using the view's application window token.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED asks for the keyboard even without an explicit user request.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    private void initSearchList() {
        fileListViewSearch = (FileListViewSearchD) findViewById(R.id.v3_file_search_disk_list);
        fileListViewSearch.setOnFileItemClickListener(new FileListViewSearchD.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean file) {
                // Taps on a result go to the presenter, which decides how to open the file.
                fileSearchPresenter.visitFile(file);
            }
        });
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_file_search_disk_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_file_search_disk_empty);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_file_search_disk_list);
    }

    private void showWarn() {
        customFrameLayout.showForeground(R.id.v3_file_search_disk_warn);
    }

    @Override
    public void setSearchValue(FileListBean list, String searchValue) {
        fileListViewSearch.setFileListData(list, searchValue);
    }

    @Override
    public void showInfoEmpty(String searchValue) {
        customFrameLayout.showForeground(R.id.v3_file_search_info_empty);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down anywhere hides the keyboard before the normal dispatch, whose result is
        // returned unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard(editText);
        }
        return super.dispatchTouchEvent(ev);
    }
}
