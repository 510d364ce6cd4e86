/*
 * Creates a movie download task from a link the user types. The download button is enabled only
 * while the field has text. On click, a loading dialog appears and an RxJava observable resolves
 * the link on the io scheduler. It uses the first resolved entry's name for both name arguments of
 * the new task, then emits true. The result is observed on the main thread: on success a message
 * is shown and the activity finishes once that message's callback fires. Any error, including an
 * empty resolution list, shows the exception's message instead.
 */
package com.nordenix.intergration.module.movie;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddDownloadByLinkActivity extends BaseActivity implements View.OnClickListener  {

    private EditText et_url;
    private Button btn_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_add_download_task_activity);
        initToolBar("新建下载任务");
        et_url = (EditText) findViewById(R.id.et_url);
        btn_download = (Button) findViewById(R.id.btn_download);
        et_url.addTextChangedListener(textWatcher);
        btn_download.setOnClickListener(this);
    }

    /**
     * Instance initializers run when the object is constructed, so this watcher already exists
     * when onCreate attaches it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, deleting the last character leaves length 0 and disables the button;
            // typing one character enables it again.
            if (s.length() > 0) {
                btn_download.setEnabled(true);
            } else {
                btn_download.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        final String url = et_url.getText().toString();
        // Empty text does nothing, even if the button is pressed while enabled.
        if (url.length() > 0) {
            LoadingDialog.showLoading(this);
            // resolve the link and add the task off the main thread, then report on the main thread
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    try {
                        // When resolving gives an empty list, get(0) throws
                        // IndexOutOfBoundsException. It is caught below and sent to the error
                        // handler.
                        UrlResolveBean resolveBean = CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrl(url).getList().get(0);
                        // The resolved name fills both name parameters, and the last argument is
                        // passed as 0L.
                        CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(url, resolveBean.getName(), resolveBean.getName(), 0L);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Forwarding to onError routes every failure to the second Action1, which
                        // reports it to the user.
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // finish runs only from the message's callback, so the confirmation is
                            // seen before the screen closes.
                            LoadingDialog.showMessageThenCallback("已添加到下载队列", new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    finish();
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LoadingDialog.showMessage(throwable.getMessage());
                        }
                    });
        }
    }
}
