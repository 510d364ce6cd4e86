/*
 * Runs a file search screen: it reads the query from an EditText, hands it to
 * FileSearchNPresenter, and shows whichever result pane is current. onCreate reads the "FromType"
 * and "FileId" extras, creates and binds the presenter, and wires the views. Only then does it
 * call presenter.init(), so every view exists before the presenter can touch it. Text changes, the
 * IME search action and a hardware Enter key-up all go through requestSearchValue. That method
 * either resets to the empty state or starts a directory-scoped or global search. The
 * IFileSearchNView methods at the bottom switch the CustomFrameLayout pane and fill the result
 * list; this activity is the view passed to the presenter.
 */
package com.nordenix.newversion.file;

import android.content.Context;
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
import com.nordenix.newversion.file.widget.FileListViewSearch;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityFileSearchN extends BaseActivity implements FileSearchNPresenter.IFileSearchNView {
    private CustomFrameLayout customFrameLayout;
    private FileListViewSearch fileListViewSearch;
    private FileSearchNPresenter fileSearchNPresenter;
    /**
     * Chooses both the search scope in requestSearchValue and the hint text; it is read from the
     * launching Intent and used without a null check.
     */
    private FileSearchNPresenter.IFileSearchNView.FromType fromType;
    private EditText editText;//搜索字段
    private ImageView editIcon;
    private String fileId;  //针对来自普通文件目录搜索的情况
    private View funView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_search_normal);
        initFileSearchNormal();
    }

    private void initFileSearchNormal() {
        initBasicValue();
        initBasicView();
        initEditView();
        initSearchList();
        // Must stay last so the presenter starts only after the presenter, layout panes, edit box
        // and list are all set up.
        fileSearchNPresenter.init();
    }

    private void initBasicValue() {
        fromType = (FileSearchNPresenter.IFileSearchNView.FromType) getIntent().getSerializableExtra("FromType");
        fileId = getIntent().getStringExtra("FileId");
        // The activity passes itself as the view, so the presenter's results come back through the
        // override methods below.
        fileSearchNPresenter = new FileSearchNPresenter(this, this);
        bindPresenter(fileSearchNPresenter);
    }

    private void initBasicView() {
        initToolBar();
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_file_search_custom);
        // These four ids are the panes that showLoading, showEmpty, showList and showInfoEmpty
        // bring to the front, one at a time.
        customFrameLayout.setList(new int[]{R.id.v3_file_search_list, R.id.v3_file_search_loading,
                R.id.v3_file_search_empty,R.id.v3_file_search_info_empty});
        editIcon = (ImageView) findViewById(R.id.v3_file_search_edit_icon);
        funView=findViewById(R.id.v3_file_search_fun);
    }

    private void initEditView() {
        editText = (EditText) findViewById(R.id.v3_file_search_edit);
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
                // Fires on every edit, including the clear button's setText(""), so typing
                // searches live without needing the search key.
                requestSearchValue(editText);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearchValue(editText);
                    hideKeyboard(textView);
                    // Returning true consumes the search action so the IME does not also apply its
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // A hardware Enter key runs the search once, on its key-up.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        requestSearchValue(editText);
                    }
                    // Returning true on the key-down as well keeps Enter from also reaching the
                    // EditText's own key handling.
                    return true;
                }
                return false;
            }
        });
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text goes through afterTextChanged, which takes the empty-query
                // branch of requestSearchValue.
                editText.setText("");
            }
        });
    }

    private void requestSearchValue(EditText editText){
        String searchValue = editText.getText().toString();
        // The key is stored even when empty, so the presenter always holds the text currently
        // shown.
        fileSearchNPresenter.setSearchKey(searchValue);
        // Empty query: hide the clear icon, show the function area, reopen the keyboard and show
        // the empty pane, without calling any search on the presenter.
        if (searchValue.length() == 0) {
            editIcon.setVisibility(View.GONE);
            funView.setVisibility(View.VISIBLE);
            showKeyboard(editText);
            showEmpty();
        } else {
            editIcon.setVisibility(View.VISIBLE);
            funView.setVisibility(View.GONE);
            // Only FROM_DIR limits the search to the directory id passed in as "FileId"; every
            // other FromType runs a global search that receives the type itself.
            if (fromType.equals(FileSearchNPresenter.IFileSearchNView.FromType.FROM_DIR))
                fileSearchNPresenter.searchDirValue(searchValue,fileId);
            else
                fileSearchNPresenter.searchGlobalValue(fromType,searchValue);
        }
    }

    /**
     * 隐藏系统键盘
     *
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding when the input method manager reports no active input.
        if(imm.isActive() )
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
    }

    /**
     * 显示系统键盘
     *
     */
    private void showKeyboard(View v) {
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the system would not show it on its own,
        // e.g. after it was just hidden.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    private void initSearchList() {
        fileListViewSearch = (FileListViewSearch) findViewById(R.id.v3_file_search_list);
        fileListViewSearch.setOnFileItemClickListener(new IFileListView.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean bean) {
                // A tapped result is opened through the presenter rather than here.
                fileSearchNPresenter.visitFile(bean);
            }
        });
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_file_search_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_file_search_empty);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_file_search_list);
    }

    @Override
    public void setSearchValue(FileListBean fileListBean,String keyText) {
        fileListViewSearch.setFileListData(fileListBean);
        // The search key is passed to the list along with the results, so the list has both the
        // rows and the query that produced them.
        fileListViewSearch.setKeyText(keyText);
    }

    @Override
    public void showInfoEmpty(String error) {
        customFrameLayout.showForeground(R.id.v3_file_search_info_empty);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down anywhere in the window hides the keyboard first; the event is still
        // dispatched normally afterward.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            hideKeyboard(editText);
        }
        return super.dispatchTouchEvent(ev);
    }
}
