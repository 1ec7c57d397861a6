/*
 * Lists the user's frequently used insured persons and lets them be added, edited or deleted while
 * the list stays in step with the server. onCreate builds the list, then asks the presenter for
 * the data. onResponse clears and refills the shared list and notifies the adapter, which was
 * built with it. Adding and editing both open the new-insured screen for a result, and a RESULT_OK
 * return triggers a full refetch. Deleting goes through a confirm dialog and then the presenter,
 * and onResponseDelete removes the item locally.
 */
package com.dorterio.bnonline.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.activity.adapter.RecognizeeAdapter;
import com.dorterio.bnonline.person.model.InsuredModel;
import com.dorterio.bnonline.person.model.OperationInsuredModel;
import com.dorterio.bnonline.person.presenter.RecognizeePresenter;
import com.dorterio.bnonline.util.RomUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用被保人
 */
public class FrequentlyUseRecognizeeActivity extends MvpActivity<RecognizeePresenter, InsuredModel> implements View.OnClickListener,
        RecognizeeAdapter.OnItemElementClickListener {
    private RecyclerView mRvRecognizee;
    private RecognizeeAdapter mRecognizeeAdapter;
    private List<InsuredModel.DataBean> mInsuredList;
    //记录最后操作的实体类
    private InsuredModel.DataBean mDataBean;
    //记录正在删除的实体类
    private InsuredModel.DataBean mDeleteBean;
    /**
     * One request code serves both the add and the edit launches, so a single check in
     * onActivityResult covers both.
     */
    private static final int R_CODE = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_frequently_use_recognizee);
        ImageView ivLeft = (ImageView) findViewById(R.id.toolbar_iv_left);
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
        TextView tvRight = (TextView) findViewById(R.id.toolbar_iv_right);
        mRvRecognizee = (RecyclerView) findViewById(R.id.rv_recognizee);
        tvTitle.setText(R.string.frequently_use_recognizee);
        tvRight.setText(R.string.newly_increased);
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        initRecyclerView();
        // The fetch comes after initRecyclerView because onResponse writes into mInsuredList and
        // the adapter, and both must already exist.
        mvpPresenter.getInsured();
    }

    /**
     * Creates the backing list once. Later updates clear and refill this instance instead of
     * assigning a new list to the field.
     */
    private void initRecyclerView() {
        mInsuredList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvRecognizee.setLayoutManager(linearLayoutManager);
        mRecognizeeAdapter = new RecognizeeAdapter(this, mInsuredList);
        mRvRecognizee.setAdapter(mRecognizeeAdapter);
        mRecognizeeAdapter.setOnItemElementClickListener(this);

    }

    @Override
    protected RecognizeePresenter createPresenter() {
        return new RecognizeePresenter(this);
    }

    @Override
    public void onResponse(InsuredModel model) {
        List<InsuredModel.DataBean> data = model.getData();
        // The list is cleared before the null or empty check, so an empty or missing server list
        // empties the screen instead of leaving old rows.
        mInsuredList.clear();
        if (data != null && data.size() > 0) {
            mInsuredList.addAll(data);
        }
        // This runs for every successful fetch, including the refetches after an add or an edit.
        mRecognizeeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.toolbar_iv_right:
                Intent intent = new Intent(this, NewlyIncreasedRecognizeeActivity.class);
                // Adding opens the same screen as editing, but without the insured_info and
                // is_edit extras.
                startActivityForResult(intent,R_CODE);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemElementClick(View view, int eleId, int position) {
        // Stored before branching because the delete dialog and the editor read this field. The
        // item confirmed for deletion is kept apart, for onResponseDelete.
        mDataBean = mInsuredList.get(position);
        // RECOGNIZEE_DELETE asks to confirm a delete and RECOGNIZEE_EDITOR opens the editor with
        // this item. Any other id only records the item.
        if (eleId == RecognizeeAdapter.RECOGNIZEE_DELETE) {
            new AlertDialog.Builder(this, R.style.AertDialog)
                    .setTitle(R.string.person_confirm_dialog_box)
                    .setMessage(R.string.person_affirm_delete)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, (dialog, which) -> {
                                // The item is copied into mDeleteBean at confirm time.
                                // onResponseDelete then removes this item even if another row is
                                // tapped before the reply arrives, since that tap overwrites
                                // mDataBean.
                                mDeleteBean = mDataBean;
                                mvpPresenter.delInsured(mDeleteBean.getId());
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                    ).show();
        } else if (eleId==RecognizeeAdapter.RECOGNIZEE_EDITOR) {
            Intent intent = new Intent(this, NewlyIncreasedRecognizeeActivity.class);
            // The whole item travels as an extra, so DataBean must be a type putExtra accepts,
            // such as Serializable or Parcelable. is_edit is sent as the int 1.
            intent.putExtra("insured_info",mDataBean);
            intent.putExtra("is_edit",1);
            startActivityForResult(intent,R_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the editor, skips the refetch and keeps the
        // current list.
        if (resultCode==RESULT_OK&&requestCode==R_CODE){
            mvpPresenter.getInsured();
        }
    }

    /**
     * On success the item is removed locally, using equals on the item confirmed for deletion,
     * with no refetch. If data is false the list stays unchanged.
     */
    public void onResponseDelete(OperationInsuredModel model) {
        if (model.data) {
            mInsuredList.remove(mDeleteBean);
            mRecognizeeAdapter.notifyDataSetChanged();
        }
    }

}
