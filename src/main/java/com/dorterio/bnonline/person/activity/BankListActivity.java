/*
 * Shows the user's bank cards in a list and lets them add or delete cards, with all network work
 * going through the presenter. onCreate wires the toolbar back button and the add button, then
 * initData makes two presenter calls: one for system type data and one for the bank list.
 * onResponse builds the adapter from the returned banks, and onCategoryTypeResponse stores a
 * category list on the application object. Both paths end in notifyBankCode, so whichever reply
 * arrives second refreshes the list. A successful return from the add screen and a delete reply
 * both reload everything through initData.
 */
package com.dorterio.bnonline.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.activity.adapter.BankInfoAdapter;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.person.presenter.BankListPresenter;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.AlertDialog;
import com.dorterio.bnonline.widget.ScorListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends MvpActivity<BankListPresenter, BankListModel> {
    private ScorListView mainLL;
    /**
     * Holds the last category list received; onCategoryTypeResponse replaces it wholesale.
     */
    private List<CategoryInfoTitleModel> data = new ArrayList<>();
    /**
     * Stays null until the first successful bank list reply, which is why notifyBankCode checks
     * it.
     */
    private BankInfoAdapter mBankInfoAdapter;

    @Override
    protected BankListPresenter createPresenter() {
        return new BankListPresenter(this);
    }

    @Override
    public void onResponse(BankListModel bankListModel) {
        // A null model is ignored without feedback, while a failed one shows the server's message.
        if (bankListModel != null) {
            if (bankListModel.isSuccess()) {
                initBankCardView(bankListModel.data);
            } else {
                toastShow(bankListModel.resultMsg);
            }
        }
    }

    @Override
    public void onError(String msg) {
        toastShow(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, false);
        setContentView(R.layout.activity_person_banklist);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.add_bake_card);
        findViewById(R.id.toolbar_iv_left)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Reports RESULT_OK even when nothing changed, matching
                                // onBackPressed, so the caller can always refresh.
                                setResult(RESULT_OK);
                                finish();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
        Button mAddBt = findViewById(R.id.person_banklist_add_bt);
        mAddBt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(BankListActivity.this, AddBankInfoActivity.class);
                        // 11000 is the request code that onActivityResult matches to trigger a
                        // reload.
                        startActivityForResult(intent, 11000);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        mainLL = findViewById(R.id.person_banklist_main_ll);
        initData();
    }

    private void initData() {
        mvpPresenter.getSysType();
        mvpPresenter.getBankList();
    }

    private void initBankCardView(List<BankListModel.Bank> bankInfoList) {
        // Each reply builds a new adapter rather than updating the old one, and an item click
        // opens the delete confirmation for that bank's id.
        mBankInfoAdapter = new BankInfoAdapter(bankInfoList, this, new BankInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BankListModel.Bank bankListModel) {
                onDeleteBank(bankListModel.id);
            }
        });
        mainLL.setAdapter(mBankInfoAdapter);
        notifyBankCode();
    }

    private void notifyBankCode() {
        MpApplication mpApplication = (MpApplication) getApplication();
        // The refresh needs both the adapter and a non-empty category list, so it runs only after
        // both replies have arrived, in either order.
        if (!mpApplication.mData.isEmpty() && mBankInfoAdapter != null) {
            mBankInfoAdapter.nodifyTypeData();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen reloads; a cancelled add leaves the list as
        // it is.
        if (requestCode == 11000 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Reloads both the type data and the bank list without looking at the model.
     */
    public void onDelectResponse(BOModel model) {
        initData();
    }

    public void onDeleteBank(final String id) {
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setMsg(getString(R.string.whether_delete_bank_card));
        // Cancel only records the click; nothing is sent.
        dialog.setNegativeButton(
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        dialog.setPositiveButton(
                getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The delete request is sent only after the user confirms.
                        mvpPresenter.delelteBank(id);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        dialog.show();
    }

    public void onCategoryTypeResponse(CategoryBean model) {
        data = model.data;
        MpApplication mpApplication = (MpApplication) getApplication();
        // An empty list does not overwrite the application's stored list, so an earlier non-empty
        // one stays available to the adapter.
        if (!data.isEmpty()) {
            mpApplication.mData = data;
        }
        notifyBankCode();
    }
}
