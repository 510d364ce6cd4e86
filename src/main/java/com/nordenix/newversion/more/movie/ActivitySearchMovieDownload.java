/*
 * Searches a keyword for downloadable URLs and turns each one that resolves into a remote download
 * task, while showing a short list of past keywords. A search starts from the keyboard's search
 * action or from a tap on a history row; both call setMovieSearchData. That method runs the lookup
 * on an io thread and sends one code back to the main thread. Code 1 means no URLs were found: the
 * keyword is saved to history and the source-search screen opens. Code 2 reports how many tasks
 * were created. The history list comes from HistoryDao through getHistoryData into the adapter,
 * which also decides which of the two message views is shown. The urlNumber counter is written by
 * the background loop and read by the main-thread callback.
 */
package com.nordenix.newversion.more.movie;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscriber;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.bean.config.HistoryRecord;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.storage.HistoryDao;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The delete icon, the message views and the adapter are fields because the listeners and the
 * inner adapter reach them after onCreate returns.
 */
public class ActivitySearchMovieDownload extends BaseActivity {

    private EditText editText;
    private ImageView editDeleteIV;
    private TextView movieMessageTV;
    private TextView historyMessageTV;
    private RecyclerView recyclerView;
    private MovieSearchHistoryAdapter movieListAdapter;
    private List<HistoryRecord> historyRecordList;

    //拿来计算这次搜索的地址数量
    private int urlNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_search_movie_download);

        initToolBar(getResources().getString(R.string.more_function_title_remoteDownload));
        // initRecyclerCustom must run before getHistoryData, because setMovieBeanList uses the
        // adapter and both message TextViews that it creates; in the other order those fields are
        // still null.
        initRecyclerCustom();
        getHistoryData();
    }

    /**
     * Called from onResume, so the toolbar menu is rebuilt each time the screen returns; clearMenu
     * is called before addMenu on every pass.
     */
    private void addCustomMenu() {
        clearMenu();
        addMenu(R.mipmap.ic_file_download_white_48dp, getResources().getString(R.string.manager_downloadList_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowMovie.showRemoteDownloadListActivity(ActivitySearchMovieDownload.this);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        addCustomMenu();
    }

    /**
     *  获取搜索历史数据
     */
    private void getHistoryData() {
        this.historyRecordList=new ArrayList<>();
        this.historyRecordList = HistoryDao.getHistory(AppConfig.movieSearchHistoryKey, 5);
        // setMovieBeanList reads this.historyRecordList to choose the message view, so the field
        // has to be assigned before this call.
        movieListAdapter.setMovieBeanList(historyRecordList);
    }

    /**
     *  初始化Recycler视图
     */
    private void initRecyclerCustom() {
        editDeleteIV = (ImageView) this.findViewById(R.id.iv_edittext_delete);
        // The edit field starts empty, so the clear icon starts hidden; onTextChanged below shows
        // or hides it from then on.
        editDeleteIV.setVisibility(View.INVISIBLE);

        recyclerView=(RecyclerView) this.findViewById(R.id.rv_search_history);
        movieListAdapter = new MovieSearchHistoryAdapter(this);
        recyclerView.setLayoutManager((new LinearLayoutManager(this)));
        recyclerView.setAdapter(movieListAdapter);
        // No getItemViewType override exists, so every row uses view type 0, and this keeps at
        // most 5 spare row views in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 5);
        // With no animator, the notifyDataSetChanged calls in setMovieBeanList redraw the list
        // without change animations.
        recyclerView.setItemAnimator(null);
        historyMessageTV=(TextView)this.findViewById(R.id.tv_history_message);
        movieMessageTV=(TextView)this.findViewById(R.id.tv_movie_message);

        editText=(EditText)this.findViewById(R.id.v3_video_addition_edit);

        //设置软键盘事件监听器
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                // The second parameter holds the IME action id, not a key code. Only the search
                // action with non-empty text starts a search and consumes the event. Any other
                // action returns false, so the default handling still runs.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH&&!TextUtils.isEmpty(editText.getText())) {
                    setMovieSearchData(editText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        //设置输入框变化列表事件监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible exactly when the field holds text; an empty field
                // hides it.
                if(TextUtils.isEmpty(s)){
                    editDeleteIV.setVisibility(View.INVISIBLE);
                }
                else{
                    editDeleteIV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //设置清空输入框内容事件监听器
        editDeleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which hides the clear icon again.
                editText.setText("");
            }
        });

    }

    /**
     *  设置搜索数据
     */
    public void setMovieSearchData(final String key){
        // If the account check fails, the method returns before the loading dialog appears and
        // before urlNumber is reset.
        if(!UIShowMore.checkThunderAccount(this)){
            return;
        }
        // Reset on every search so the count shown for code 2 covers only this run.
        urlNumber = 0;
        // The dialog is dismissed only in case 1; case 2 and the error path replace it by calling
        // showWithMessage.
        LoadingDialog.showLoading(this);
        // Emits a single code: 1 when the keyword yields no URLs, 2 when at least one URL was
        // tried. The work runs on Schedulers.io and the result is delivered on the Android main
        // thread.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber){
                try{
                    List<String> urlList=CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadableUrls(key);
                    if(urlList.isEmpty()) subscriber.onNext(1);
                    else{
                        Exception failure=null;
                        for(int i=0;i<urlList.size();i++){
                            String url=urlList.get(i);
                            try{
                                GetUrlResolveBean urlResolveBean=CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrl(url);
                                // Only the first resolve entry is used; its name is passed as both
                                // name arguments, with 0L as the last argument.
                                if(!urlResolveBean.getList().isEmpty()){
                                    UrlResolveBean resolveBean=urlResolveBean.getList().get(0);
                                    CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(url, resolveBean.getName(), resolveBean.getName(), 0L);
                                    urlNumber++;//统计正常解析得到的URL数量
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                // A failing URL is kept and the loop goes on; the error is
                                // reported only if no URL became a task.
                                failure=e;
                            }
                        }
                        // Worked example: of 3 URLs, 1 becomes a task and 2 throw, so urlNumber is
                        // 1 and code 2 reports 1. If all 3 throw, the last exception goes to
                        // onError. If all 3 resolve to empty lists without throwing, urlNumber is
                        // 0 and failure is null, so code 2 reports 0.
                        if(urlNumber==0&&failure!=null) subscriber.onError(failure);
                        else subscriber.onNext(2);
                    }

                }catch (YHSdkException e){
                    // The per-URL loop catches its own exceptions, so an SDK error from
                    // getDownloadableUrls is the failure that reaches this point.
                    e.printStackTrace();
                    subscriber.onError(e);

                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        switch (code){
                            case 1:
                                LoadingDialog.dismiss();
                                // This records the edit field's text, not key. When the search
                                // came from a history row, the field was set to that row's value
                                // just before, so the two match.
                                HistoryDao.addHistory(AppConfig.movieSearchHistoryKey, editText.getText().toString());
                                // The history is reloaded after the add so the new keyword appears
                                // in the list before the next screen opens.
                                getHistoryData();
                                UIShowMovie.showDownloadSourceSearch(ActivitySearchMovieDownload.this,key);
                                break;
                            case 2:
                                // urlNumber is read here on the main thread after the io loop has
                                // finished, and is formatted into the success string as text.
                                LoadingDialog.showWithMessage(ActivitySearchMovieDownload.this, String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), String.valueOf(urlNumber)));
                                break;
                            default:

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The loading dialog is replaced with the exception's own message.
                        LoadingDialog.showWithMessage(ActivitySearchMovieDownload.this,throwable.getMessage());
                    }
                });

    }

    /**
     * A non-static inner class, so it can switch the activity's message views and call
     * getHistoryData and setMovieSearchData.
     */
    public class MovieSearchHistoryAdapter extends RecyclerView.Adapter<MovieSearchHistoryAdapter.MovieViewHolder> {

        private Context context;
        private List<HistoryRecord> historyConfigList;

        public MovieSearchHistoryAdapter(Context context) {
            this.context = context;
        }

        public void setMovieBeanList(List<HistoryRecord> configList) {
            this.historyConfigList = configList;
            notifyDataSetChanged();
            // This reads the activity's list rather than configList; getHistoryData passes that
            // same list in, so they agree. A non-empty history shows the history heading; an empty
            // one shows the movie message instead.
            if(ActivitySearchMovieDownload.this.historyRecordList.size()>0){
                ActivitySearchMovieDownload.this.historyMessageTV.setVisibility(View.VISIBLE);
                ActivitySearchMovieDownload.this.movieMessageTV.setVisibility(View.GONE);
            }
            else{
                ActivitySearchMovieDownload.this.historyMessageTV.setVisibility(View.GONE);
                ActivitySearchMovieDownload.this.movieMessageTV.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MovieViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_item_search_history, parent, false));
        }

        @Override
        public void onBindViewHolder(MovieViewHolder holder, int position) {
            HistoryRecord record = historyConfigList.get(position);
            holder.setItemData(record);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setMovieBeanList has supplied a list.
            return this.historyConfigList == null ? 0 : this.historyConfigList.size();
        }

        public class MovieViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_history;
            private TextView historyText;
            private ImageView iv_delete;


            MovieViewHolder(View view) {
                super(view);
                this.ll_history=(LinearLayout)view.findViewById(R.id.ll_history_click);
                this.iv_delete=(ImageView)view.findViewById(R.id.iv_movie_delete_history);
                this.historyText =(TextView)view.findViewById(R.id.tv_history_text);
            }

            void setItemData(final HistoryRecord record){
                this.historyText.setText(record.getValue());
                this.ll_history.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //将记录设置到搜索栏内，并触发搜索事件
                        ActivitySearchMovieDownload.this.editText.setText(historyText.getText().toString());
                        ActivitySearchMovieDownload.this.setMovieSearchData(record.getValue());

                    }
                });
                this.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //将记录从搜索历史中删除，刷新界面
                        HistoryDao.updateHistory(AppConfig.movieSearchHistoryKey,historyText.getText().toString());
                        getHistoryData();
                    }
                });
            }
        }
    }

}
