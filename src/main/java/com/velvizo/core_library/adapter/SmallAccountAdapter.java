/*
 * Lists a user's small accounts by nickname and shows the icon view only for the entry whose
 * is_last is nonzero. Rows come from the item_small_account layout, and recycled views are reused,
 * but both child views are looked up by name on every getView call. The list starts empty, so the
 * adapter can be attached before setListData supplies data.
 */
package com.velvizo.core_library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvizo.core_library.entity.UserSmallEntity;
import com.velvizo.core_library.utils.InflaterUtil;

import java.util.ArrayList;
import java.util.List;

public class SmallAccountAdapter extends BaseAdapter {
    private final Context context;
    private List<UserSmallEntity> listData = new ArrayList<UserSmallEntity>();
    private static final String TAG = "SmallAccountAdapter";

    public SmallAccountAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference with the caller's list and redraws. Later changes to that list
     * show up only after another notifyDataSetChanged.
     */
    public void setListData(List<UserSmallEntity> listDatas) {
        this.listData = listDatas;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public UserSmallEntity getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, InflaterUtil.getLayout(context, "item_small_account"), null);
        }
        UserSmallEntity small = listData.get(position);
        TextView small_account = view.findViewById(InflaterUtil.getIdByName(context, "id", "small_account"));
        TextView icon = (TextView) view.findViewById(InflaterUtil.getIdByName(context, "id", "icon"));
        small_account.setText(small.getNickname());
        // is_last 0 hides the icon, and any other value, such as 1, shows it. Both branches set
        // visibility so a recycled row never keeps the previous entry's state.
        if (small.getIs_last() == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
