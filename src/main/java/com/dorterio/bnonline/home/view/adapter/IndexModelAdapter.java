/*
 * Backs an AdapterView list of index categories, one inflated row per entry showing an icon and
 * the entry's name. Rows are recycled through a ViewHolder kept in the view's tag, so findViewById
 * runs only when a new row is inflated.
 */
package com.dorterio.bnonline.home.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.HomeIndexModel;

import java.util.List;

public class IndexModelAdapter extends ArrayAdapter<HomeIndexModel.IndexModelData> {
    private LayoutInflater inflater;
    private List<HomeIndexModel.IndexModelData> list;

    public IndexModelAdapter(Context context, List<HomeIndexModel.IndexModelData> list) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        HomeIndexModel.IndexModelData bean = list.get(position);
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, set when that row was first
        // inflated below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_home_index_app, null);
            holder = new ViewHolder();
            holder.iv_icon = convertView.findViewById(R.id.item_iv_icon);
            holder.name = convertView.findViewById(R.id.item_app_name);
            convertView.setTag(holder);
        }
        // Icons are chosen by position, not by the entry's data: positions 0 to 4 each get a fixed
        // icon and any later position reuses the position-4 icon, so reordering the list changes
        // the names but not the icons.
        if (position == 0) {
            holder.iv_icon.setImageResource(R.mipmap.ic_severe_illness);
        } else if (position == 1) {
            holder.iv_icon.setImageResource(R.mipmap.ic_life_insurance);
        } else if (position == 2) {
            holder.iv_icon.setImageResource(R.mipmap.ic_medical_treatment);
        } else if (position == 3) {
            holder.iv_icon.setImageResource(R.mipmap.ic_annuity);
        } else if (position == 4) {
            holder.iv_icon.setImageResource(R.mipmap.ic_accident);
        } else {
            holder.iv_icon.setImageResource(R.mipmap.ic_accident);
        }
        holder.name.setText(bean.name);

        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView name;
    }
}
