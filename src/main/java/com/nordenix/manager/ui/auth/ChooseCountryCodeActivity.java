/*
 * Shows a searchable, letter-indexed list of country calling codes and returns the tapped entry to
 * the caller as an activity result. onCreate wires the views and listeners, then loadCountryCodes
 * parses a bundled JSON list on an io thread. Back on the main thread it builds SortModel rows
 * with a sort letter, sorts them and hands them to the adapter. The search box filters the loaded
 * sortModels through filterCountries, and the side bar scrolls to the adapter's section position
 * for a letter. A row click puts the SortModel under the "model" extra with RESULT_OK and
 * finishes.
 */
package com.nordenix.manager.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.common.AreaCodeListBean;
import com.nordenix.intergration.module.manager.cluster.choose.CharacterParser;
import com.nordenix.intergration.module.manager.cluster.choose.ChooseCountryAdapter;
import com.nordenix.intergration.module.manager.cluster.choose.PinyinComparator;
import com.nordenix.intergration.module.manager.cluster.choose.SideBar;
import com.nordenix.intergration.module.manager.cluster.choose.SortModel;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.CountryUtil;
import com.pinyin.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChooseCountryCodeActivity extends BaseActivity {

    private ListView contactListView;
    private SideBar sideBar;
    private TextView dialogText;
    private RelativeLayout charHintLayout;
    private EditText searchEdit;
    private ImageView clearTextButton;

    private ChooseCountryAdapter adapter;
    private ArrayList<SortModel> sortModels;
    private ArrayList<AreaCodeListBean.AreaCodeBean> areaCodeBeans;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_country_code);

        initToolBar(getResources().getString(R.string.more_deviceMember_inviteUsers_contacts));

        // initViews must run before setListeners, because the listeners dereference the views and
        // the adapter it creates.
        initViews();
        setListeners();

        loadCountryCodes();
    }


    private void setListeners() {
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                String keyword = searchEdit.getText().toString();
                // An empty box hides the clear button and shows the letter hint layout; any text
                // does the reverse.
                if ("".equals(keyword)) {
                    clearTextButton.setVisibility(View.GONE);
                    charHintLayout.setVisibility(View.VISIBLE);
                } else {
                    clearTextButton.setVisibility(View.VISIBLE);
                    charHintLayout.setVisibility(View.INVISIBLE);
                }
                if (keyword.length() > 0) {
                    // The cast holds because filterCountries always builds an ArrayList.
                    ArrayList<SortModel> filterList = (ArrayList<SortModel>) filterCountries(keyword);
                    adapter.updateListView(filterList);
                } else {
                    // Clearing the search restores the full list from the last load.
                    adapter.updateListView(sortModels);
                }
                // Jumps back to the top after every change so the first match is visible.
                contactListView.setSelection(0);
            }
        });


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no row for that letter, so the list is left where it is.
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });

    }

    private void initViews() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        clearTextButton = (ImageView) findViewById(R.id.ivClearText);
        searchEdit = (EditText) findViewById(R.id.et_search);
        contactListView = (ListView) findViewById(R.id.lv_contacts);
        charHintLayout = (RelativeLayout) findViewById(R.id.rl_char);
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        sortModels = new ArrayList<>();
        // 根据a-z进行排序源数据
        pinyinComparator = new PinyinComparator();
        // The list is still empty here; rows are ordered by the sort in the load subscriber.
        Collections.sort(sortModels, pinyinComparator);
        areaCodeBeans = new ArrayList<>();
        // The click listener field is already set here, because field initializers run before
        // onCreate.
        adapter = new ChooseCountryAdapter(this, sortModels, areaCodeBeans, onItemClickListener);
        contactListView.setAdapter(adapter);
    }

    /**
     * 获取国家码列表
     */
    private void loadCountryCodes() {
        LoadingDialog.showLoading(this);
        Observable.create(new Observable.OnSubscribe<AreaCodeListBean>() {
            @Override
            public void call(Subscriber<? super AreaCodeListBean> subscriber) {
                AreaCodeListBean listBean = new AreaCodeListBean();
                // The Chinese JSON is used when CountryUtil.isChinese() is true, otherwise the
                // default one.
                if (CountryUtil.isChinese()) {
                    listBean.parseJson(CountryUtil.chineseAreaCodeJson);
                } else {
                    listBean.parseJson(CountryUtil.defaultAreaCodeJson);
                }
                // Emits exactly one parsed bean and completes; an exception thrown while parsing
                // goes to the error action below instead.
                subscriber.onNext(listBean);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AreaCodeListBean>() {

                    @Override
                    public void call(AreaCodeListBean areaCodeListBean) {
                        // A fresh list replaces the field, so later searches and the empty-search
                        // reset read the loaded rows rather than the list handed to the adapter in
                        // initViews.
                        sortModels = new ArrayList<>();
                        for (AreaCodeListBean.AreaCodeBean itemData : areaCodeListBean.getData()) {
                            SortModel sortModel = new SortModel(itemData.getCountryName(), itemData.getPhoneCode(), itemData.getCountryName());
                            if (CountryUtil.isChinese()) {
                                // Chinese names get the first letter of their pinyin, other names
                                // their own first letter, and anything else falls back to "#".
                                sortModel.sortLetters = getPinyinInitial(sortModel.name);
                            } else {
                                sortModel.sortLetters = getSimpleInitial(sortModel.name);
                            }
                            sortModels.add(sortModel);
                        }
                        // Rows are sorted before reaching the adapter, and filterCountries keeps
                        // this order because it walks sortModels in sequence.
                        Collections.sort(sortModels, pinyinComparator);

                        adapter.updateListView(sortModels);
                        LoadingDialog.dismiss();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Both the success and the error path dismiss the loading dialog.
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * 获取汉字的拼音首字母
     */
    private String getPinyinInitial(String name) {
        Log.d("pinyin", "pinyin:" + name);
        // "#" is the result when the name is null, the pinyin is empty, or its first character is
        // not A to Z; for example, pinyin "riben" gives "R".
        String sortString = "#";
        if (name != null) {
            String inital = PinyinUtil.toPinyin(ChooseCountryCodeActivity.this, name);
            Log.d("pinyin", "pin:" + inital);
            if (!TextUtils.isEmpty(inital)) {
                String pinyin = inital.substring(0, 1).toUpperCase(Locale.CHINESE);
                // 正则表达式，判断首字母是否是英文字母
                if (pinyin.matches("[A-Z]")) {
                    sortString = pinyin.toUpperCase(Locale.CHINESE);
                }
            }
        }
        return sortString;
    }

    /**
     * 获取首字母
     */
    private String getSimpleInitial(String name) {
        // Returns null for a null or blank name, unlike getPinyinInitial, which gives "#".
        if (name == null || "".equals(name.trim())) {
            return null;
        }
        String sortString = "#";
        // Leading spaces are trimmed before taking the first character, so " france" gives "F" and
        // "1st" gives "#".
        String pinyin = name.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        if (pinyin.matches("[A-Z]")) {
            sortString = pinyin.toUpperCase(Locale.CHINESE);
        }
        return sortString;
    }

    /**
     * 根据输入框中的值来过滤数据
     */
    private List<SortModel> filterCountries(String filterStr) {
        List<SortModel> filterList = new ArrayList<>();
        String filterStrNum = "";
        boolean isNum = false;
        // Text starting with a digit, "+" or "/" takes the number path; hyphens and whitespace are
        // stripped from it, so "+1-23 4" becomes "+1234".
        if (filterStr.matches("^([0-9]|[/+]).*")) {
            isNum = true;
            filterStrNum = filterStr.replaceAll("\\-|\\s", "");
        }
        if (isNum) {
            for (SortModel sortModel : sortModels) {
                // Rows with no number or no name are skipped on both paths.
                if (sortModel.number == null || sortModel.name == null)
                    continue;
                // The stripped text is matched against simpleNumber, while the name is matched
                // against the text as typed.
                if (sortModel.simpleNumber.contains(filterStrNum) || sortModel.name.contains(filterStr)) {
                    // Guards against adding the same row twice.
                    if (!filterList.contains(sortModel)) {
                        filterList.add(sortModel);
                    }
                }
            }
        } else {
            for (SortModel sortModel : sortModels) {
                if (sortModel.number == null || sortModel.name == null)
                    continue;
                String name = sortModel.name;
                // The row is kept if the case-insensitive text occurs in any one of the name, the
                // sortKey with its spaces removed, the short spelling or the full spelling.
                if (name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))
                        || sortModel.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(filterStr.toLowerCase(Locale.CHINESE)) // 中文
                        || sortModel.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))   //简拼
                        || sortModel.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) { //全拼
                    if (!filterList.contains(sortModel)) {
                        filterList.add(sortModel);
                    }
                }
            }
        }

        return filterList;
    }

    /**
     * 简单系统返回结果
     */
    private ChooseCountryAdapter.OnItemClickListener onItemClickListener = new ChooseCountryAdapter.OnItemClickListener() {
        @Override
        public void call(SortModel sortModel) {
            Intent intent = new Intent();
            intent.putExtra("model", sortModel);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    /**
     * Regex for a run of one or more characters in the CJK Unified Ideographs block U+4E00 to
     * U+9FA5.
     */
    String chinesePattern = "[\\u4E00-\\u9FA5]+";
}
