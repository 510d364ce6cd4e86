/*
 * Collects a keyword for finding movie sources online and opens the source search screen with it
 * and the "movie_id" extra, which is 0 when absent. The search button is enabled only while the
 * field holds text. Both the button and the keyboard's search action reject empty input with a
 * toast.
 */
package com.nordenix.intergration.module.movie;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;

public class ActivityFromInternet extends BaseActivity {

    private Button btn_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_from_internet);
        initFromInternet();
    }

    private void initFromInternet() {
        initToolBar("全网搜片");
        final EditText editText = (EditText) findViewById(R.id.v2_search_from_internet_edit);
        btn_search = (Button) findViewById(R.id.btn_search);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state is recalculated on every edit. Before the first edit it comes
                // from the layout.
                btn_search.setEnabled(!s.toString().isEmpty());
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                // The listener returns true (consumed) for any other action and for empty input.
                // It returns false only after a search has started, which leaves the editor's
                // default handling to run.
                boolean isEnter = true;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String editStr = editText.getText().toString();
                    if (editStr.equals("")) {
                        ToastUtil.show("请输入搜索关键字");
                    } else {
                        // If the intent has no "movie_id", the search screen receives 0.
                        UIShowMovie.showDownloadSourceSearch(ActivityFromInternet.this, editStr,getIntent().getLongExtra("movie_id",0l));
                        isEnter = false;
                    }
                }
                return isEnter;
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button repeats the keyboard path's empty check and launch, so both entry
                // points behave the same.
                String editStr = editText.getText().toString();
                if (editStr.equals("")) {
                    ToastUtil.show("请输入搜索关键字");
                } else {
                    UIShowMovie.showDownloadSourceSearch(ActivityFromInternet.this, editStr,getIntent().getLongExtra("movie_id",0l));
                }
            }
        });
    }
}
