/*
 * Search entry screen that shows hot keywords from the server and up to five recent keywords saved
 * locally. The hot list is requested through SearchPresenter and drawn in onResponse. The history
 * is stored as JSON in the "search_key" preferences under "key" and redrawn by intLocalKey in
 * onCreate and onResume. Searching from the keyboard, a hot tag or a history tag first moves the
 * keyword to the front of the history. It then opens SearchDataActivity with the keyword in the
 * extra "args". The delete icon clears the history.
 */
package com.dorterio.bnonline.search.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.search.model.SearchKeyModel;
import com.dorterio.bnonline.search.presenter.SearchPresenter;
import com.dorterio.bnonline.util.RomUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MvpActivity<SearchPresenter, SearchKeyModel> {

    FlexboxLayout hotFlexboxLayout;
    FlexboxLayout localFlexboxLayout;
    ImageView delIV;
    EditText mSearchET;
    /**
     * Holds the recent keyword history; this file reads and writes it only through the "key"
     * entry.
     */
    SharedPreferences mSharedPreferences;
    public int current=1;
    public int size=10;
    private RelativeLayout mRlRecentlySearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_search);
        mSharedPreferences = getSharedPreferences("search_key", MODE_PRIVATE);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.search_toolbar_tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SearchActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        hotFlexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout_hot);
        localFlexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        mSearchET = (EditText) findViewById(R.id.toolbar_title);
        mRlRecentlySearch = (RelativeLayout) findViewById(R.id.rl_recently_search);


        // The hot keyword result arrives asynchronously in onResponse.
        mvpPresenter.getSearchKeyList();

        intLocalKey();
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning false for other
                // actions leaves them to the default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager)
                            mSearchET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    onSearchData();
                    return true;
                }
                return false;
            }
        });
        delIV = (ImageView) findViewById(R.id.search_delet);
        delIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Storing an empty string makes getLocalKey return an empty SearchKey, so the
                // redraw hides the history section.
                mSharedPreferences.edit().putString("key", "").commit();
                intLocalKey();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void onSearchData() {
        String keyword = mSearchET.getText().toString();
        // TextUtils.isEmpty only checks for null or zero length, so whitespace-only input is still
        // saved and searched.
        if (TextUtils.isEmpty(keyword)) {
            toastShow(R.string.please_enter_search_content);
        } else {
            saveLocalKey(keyword);
            search(keyword);
        }
    }

    private void intLocalKey() {
        // Clearing first keeps repeated calls from duplicating tags; onCreate and onResume both
        // call this at startup.
        localFlexboxLayout.removeAllViews();
        SearchKey localKey = getLocalKey();
        if (localKey != null) {

            // An empty history hides the whole recent-search section, including its delete icon.
            if (localKey.keys.isEmpty()) {//没有搜索记录隐藏搜索记录
                mRlRecentlySearch.setVisibility(View.GONE);
            } else {//显示搜索记录
                mRlRecentlySearch.setVisibility(View.VISIBLE);
                for (final String key : localKey.keys) {
                    View localView = LayoutInflater.from(this).inflate(R.layout.item_key_search, null, false);
                    TextView keyView = (TextView) localView.findViewById(R.id.search_key_tv);
                    keyView.setText(key);
                    localView.setTag(key);
                    keyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Saving before searching moves a tapped history entry to the front of
                            // the list.
                            saveLocalKey(key);
                            search(key);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    localFlexboxLayout.addView(localView);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        intLocalKey();
    }

    /**
     * 保存搜索关键字至 Preference
     */
    public void saveLocalKey(String key) {
        Gson gson = new GsonBuilder().create();
        // An empty stored value means no history yet, so a fresh list holding only this key is
        // written.
        String jsonKeys = mSharedPreferences.getString("key", "");
        if (TextUtils.isEmpty(jsonKeys)) {
            SearchKey searchKey = new SearchKey();
            searchKey.keys.add(key);
            jsonKeys = gson.toJson(searchKey);
        } else {
            SearchKey searchKey = gson.fromJson(jsonKeys, SearchKey.class);
            String oldKey = "";
            for (String item : searchKey.keys) {
                if (item.equals(key)) {
                    oldKey = item;
                }
            }
            // Removing an existing copy first keeps the history free of duplicates, so the key is
            // only moved to the front.
            if (!TextUtils.isEmpty(oldKey)) {
                searchKey.keys.remove(oldKey);
            }
            // The history is capped at five entries. For example, saving "f" on [a,b,c,d,e] first
            // gives [f,a,b,c,d,e], and dropping the last entry leaves [f,a,b,c,d]. Saving "c" on
            // the same list removes it to get [a,b,d,e], then adds it back as [c,a,b,d,e].
            if (searchKey.keys.size() < 5) {
                searchKey.keys.add(0, key);
            } else {
                searchKey.keys.add(0, key);
                searchKey.keys.remove(searchKey.keys.size() - 1);
            }
            jsonKeys = gson.toJson(searchKey);
        }
        // commit writes synchronously, so the redraw in onResume sees the new history.
        mSharedPreferences.edit().putString("key", jsonKeys).commit();

    }

    /**
     * 从 Preferece 取出搜索记录
     */
    public SearchKey getLocalKey() {
        Gson gson = new GsonBuilder().create();
        String jsonKeys = mSharedPreferences.getString("key", "");
        // With no saved history, an empty SearchKey is returned instead of null.
        if (TextUtils.isEmpty(jsonKeys)) {
            return new SearchKey();
        } else {
            return gson.fromJson(jsonKeys, SearchKey.class);
        }
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void onResponse(SearchKeyModel searchKeyModel) {
        hotFlexboxLayout.removeAllViews();
        // Null or empty data leaves the hot keyword area empty, since it was already cleared
        // above.
        if (searchKeyModel.data != null && !searchKeyModel.data.isEmpty()) {
            for (final String key : searchKeyModel.data) {
                View localView = LayoutInflater.from(this).inflate(R.layout.item_key_search, hotFlexboxLayout, false);
                TextView keyView = (TextView) localView.findViewById(R.id.search_key_tv);
                keyView.setText(key);
                localView.setTag(key);
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        saveLocalKey(key);
                        search(key);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                hotFlexboxLayout.addView(localView);
            }
        }
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Hands the keyword to SearchDataActivity through the "args" extra.
     */
    public void search(String key) {
        Intent intent = new Intent(this, SearchDataActivity.class);
        intent.putExtra("args", key);
        startActivity(intent);
    }

    /**
     * Gson stores this as an object with one "keys" array. The constructor makes sure a new
     * instance starts with an empty list, not null.
     */
    public class SearchKey {
        List<String> keys;

        public SearchKey() {
            this.keys = new ArrayList<>();
        }
    }

}
