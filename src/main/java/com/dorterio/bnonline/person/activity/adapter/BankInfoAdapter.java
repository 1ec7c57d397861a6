/*
 * Supplies the rows of a list of bank cards. Each row shows a background and logo chosen by
 * bankCode, a card type label from TypeEnum, a bank name looked up in the application's shared
 * category list, and the last four digits of the account number. The category list is read from
 * MpApplication.mData in the constructor and again in nodifyTypeData, which then redraws every
 * row. A tap on a row's background passes that row's Bank to the OnItemClickListener.
 */
package com.dorterio.bnonline.person.activity.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.TypeEnum;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.person.model.BankListModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BankInfoAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    List<BankListModel.Bank> bankList;
    Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts as an empty list so the name lookup in getView always has a non-null list. It is
     * replaced by the application's own list, shared rather than copied, once that list has
     * entries.
     */
    private List<CategoryInfoTitleModel> typeData = new ArrayList<>();

    public BankInfoAdapter(List<BankListModel.Bank> models, Activity context, OnItemClickListener onItemClickListener) {
        mContext = context;
        bankList = models;
        MpApplication application = (MpApplication) mContext.getApplication();
        // An empty application list is not adopted, so typeData stays as the empty default.
        if (!application.mData.isEmpty()) {
            typeData = application.mData;
        }
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public BankListModel.Bank getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankListModel.Bank bean = bankList.get(position);
        ViewHolder holder;
        // A recycled view is reused only when it carries a tag. Otherwise the row is inflated and
        // its child views are looked up into a new holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank_card, null, false);
            holder = new ViewHolder();
            holder.typeTV = (TextView) convertView.findViewById(R.id.bank_item_type_tv);
            holder.accNOTV = (TextView) convertView.findViewById(R.id.bank_item_card_end_tv);
            holder.nameBankTV = (TextView) convertView.findViewById(R.id.bank_item_name_tv);
            holder.backgroudLL = (LinearLayout) convertView.findViewById(R.id.bank_item_main_ll);
            holder.iconLogoIV = (ImageView) convertView.findViewById(R.id.iv_icon);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Eleven bank codes each pick a matching background and logo. Any other code leaves the
        // images that the row layout came with.
        if (TextUtils.equals("01", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.icib);
            holder.iconLogoIV.setImageResource(R.mipmap.icib_logo);
        } else if (TextUtils.equals("02", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.abc);
            holder.iconLogoIV.setImageResource(R.mipmap.abc_logo);
        } else if (TextUtils.equals("03", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.boc);
            holder.iconLogoIV.setImageResource(R.mipmap.boc_logo);
        } else if (TextUtils.equals("04", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.ccb);
            holder.iconLogoIV.setImageResource(R.mipmap.ccb_logo);
        } else if (TextUtils.equals("05", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.bcm);
            holder.iconLogoIV.setImageResource(R.mipmap.bcm_logo);
        } else if (TextUtils.equals("06", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.ceb);
            holder.iconLogoIV.setImageResource(R.mipmap.ceb_logo);
        } else if (TextUtils.equals("07", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.cmb);
            holder.iconLogoIV.setImageResource(R.mipmap.cmb_logo);
        } else if (TextUtils.equals("09", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.psbc);
            holder.iconLogoIV.setImageResource(R.mipmap.psbc_logo);
        } else if (TextUtils.equals("12", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.ecitic);
            holder.iconLogoIV.setImageResource(R.mipmap.ecitic_logo);
        } else if (TextUtils.equals("14", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.cgb);
            holder.iconLogoIV.setImageResource(R.mipmap.cgb_logo);
        } else if (TextUtils.equals("17", bean.bankCode)) {
            holder.backgroudLL.setBackgroundResource(R.mipmap.cib);
            holder.iconLogoIV.setImageResource(R.mipmap.cib_logo);
        }

        // cardType is compared with the two TypeEnum values. A value that matches neither leaves
        // the type text unset.
        if (TypeEnum.BANKREDITTypeEnun.getValue().equals(bean.cardType)) {
            holder.typeTV.setText(TypeEnum.BANKREDITTypeEnun.getName());
        } else if (TypeEnum.BANKTypeEnun.getValue().equals(bean.cardType)) {
            holder.typeTV.setText(TypeEnum.BANKTypeEnun.getName());
        }
        if (!typeData.isEmpty()) {
            // The loop does not break, so when several entries share the code, the label of the
            // last one is shown. When nothing matches, the name text is left as it is.
            for (CategoryInfoTitleModel item : typeData) {
                if (item.value.equals(bean.bankCode)) {
                    holder.nameBankTV.setText(item.label);
                }
            }
        }
        // Only the last four characters are shown, so "12345678" gives "5678". A null or empty
        // number, or one of four characters or fewer, shows "****".
        if (!TextUtils.isEmpty(bean.accNo) && bean.accNo.length() > 4) {
            holder.accNOTV.setText(bean.accNo.substring(bean.accNo.length() - 4, bean.accNo.length()));
        } else {
            holder.accNOTV.setText("****");
        }
        // A new listener is set on each bind so that the click carries this row's bean.
        holder.backgroudLL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(bean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    /**
     * Re-reads the application list, keeping the current one if the new one is empty, then
     * notifies the list so that every visible row rebinds and picks up the bank names.
     */
    public void nodifyTypeData() {
        MpApplication application = (MpApplication) mContext.getApplication();
        if (!application.mData.isEmpty()) {
            typeData = application.mData;
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView nameBankTV;
        private ImageView iconLogoIV;
        private TextView typeTV;
        private TextView accNOTV;
        private LinearLayout backgroudLL;
    }


    /**
     * Receives the Bank of the row that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(BankListModel.Bank bean);
    }


}
