/*
 * This ListView adapter shows contact service entries, each as an icon, a name and a description.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. Each binding sets all
 * three fields, so a reused row never keeps data from an earlier entry. An icon with no image
 * address shows the error drawable directly. An icon with an address is loaded with Picasso, which
 * shows the same drawable if loading fails.
 */
package com.dorterio.bnonline.person.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.person.model.ContactServiceModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContactWayAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContactServiceModel.DataBean> mList;

    public ContactWayAdapter(Context context, List<ContactServiceModel.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ContactServiceModel.DataBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id because the entries have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. Recycled rows get the
        // holder back from the tag and skip those lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_contact_way, parent, false);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.tv_contact_name = convertView.findViewById(R.id.tv_contact_name);
            holder.tv_contact_time_horizon = convertView.findViewById(R.id.tv_contact_time_horizon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactServiceModel.DataBean listBean = getItem(position);

        if (TextUtils.isEmpty(listBean.getImage())) {
            // With no address there is nothing to load, so the fallback image is set without going
            // through Picasso.
            holder.iv_icon.setImageResource(R.drawable.shape_load_error);
        } else {
            Picasso.with(mContext)
                    .load(listBean.getImage())
                    .error(R.drawable.shape_load_error)//加载失败时的图片
                    .into(holder.iv_icon);
        }

        if (TextUtils.isEmpty(listBean.getContactName())) {
            // The text is cleared on purpose, because a recycled row would otherwise still show
            // the previous entry's name.
            holder.tv_contact_name.setText("");
        } else {
            holder.tv_contact_name.setText(listBean.getContactName());
        }

        if (TextUtils.isEmpty(listBean.getDescription())) {
            // This clearing works like the name field above and keeps an old description off a
            // reused row.
            holder.tv_contact_time_horizon.setText("");
        } else {
            holder.tv_contact_time_horizon.setText(listBean.getDescription());
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_contact_name;
        private TextView tv_contact_time_horizon;
    }

}
