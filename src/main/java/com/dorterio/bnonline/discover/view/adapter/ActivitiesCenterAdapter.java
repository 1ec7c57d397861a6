/*
 * Feeds activity pictures to an AdapterView such as a ListView, one ImageView per row, loading
 * each entry's list picture URL rather than its discover picture.
 */
package com.dorterio.bnonline.discover.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.DiscoverActivityModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivitiesCenterAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiscoverActivityModel.DataBean> mList;

    public ActivitiesCenterAdapter(Context context, List<DiscoverActivityModel.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DiscoverActivityModel.DataBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids change whenever entries move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and caches the ImageView in a ViewHolder tag only for new rows; recycled rows
        // reuse the tag and skip another findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_activity, viewGroup, false);
            holder.iv_activity_pic = view.findViewById(R.id.iv_activity_pic);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DiscoverActivityModel.DataBean dataBean = getItem(i);
        // Picasso cancels any earlier request on the same ImageView, so a recycled row does not
        // later receive a picture meant for its previous item.
        Picasso.with(mContext).load(dataBean.getListPicture()).into(holder.iv_activity_pic);

        return view;
    }

    class ViewHolder {
        ImageView iv_activity_pic;
    }
}
