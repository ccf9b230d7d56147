/*
 * Supplies one list row per MenuConfigEntity, showing its title and an icon. Rows are inflated
 * from the item_function_list layout, looked up by name through InflaterUtil, and reused through a
 * ViewHolder kept in the row's tag. setListData swaps in a new list and asks the list view to
 * redraw.
 */
package com.velvizo.core_library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.core_library.entity.MenuConfigEntity;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.LogUtil;

import java.util.List;

import org.xutils.x;

public class MenuConfigAdapter extends BaseAdapter {
    private final Context context;
    private List<MenuConfigEntity> listData;

    public MenuConfigAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference itself. getCount reads listData, which is unset until this
     * method runs, so it must be called before the adapter is attached.
     */
    public void setListData(List<MenuConfigEntity> listDatas) {
        this.listData = listDatas;
        LogUtil.e("MenuConfigAdapter", listDatas.size() + "");
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row builds a ViewHolder, which stores itself as the view's tag. A recycled row
        // gets its holder back from that tag without looking up views again.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = InflaterUtil.getLayout(context, "item_function_list");
            view = mInflater.inflate(layout, null);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MenuConfigEntity menuConfig = listData.get(position);
        // 加载Icon
        if (menuConfig.getIcon().isEmpty()) {
            viewHolder.icon.setImageResource(InflaterUtil.getDrawable(context, "change_user"));
        } else {
            x.image().bind(viewHolder.icon, menuConfig.getIcon());
        }
        viewHolder.tvName.setText(menuConfig.getTitle());
        return viewHolder.getView();
    }

    public class ViewHolder {
        private final View view;
        public View layoutFun;
        public ImageView icon;
        public TextView tvName;

        public ViewHolder(View view) {
            this.view = view;
            this.layoutFun = view.findViewById(InflaterUtil.getIdByName(context, "id", "layout_fun"));
            this.icon = view.findViewById(InflaterUtil.getIdByName(context, "id", "img_icon"));
            this.tvName = view.findViewById(InflaterUtil.getIdByName(context, "id", "tv_name"));
            // Storing the holder in the tag is what lets getView reuse a recycled row without new
            // findViewById calls.
            view.setTag(this);
        }

        public View getView() {
            return view;
        }
    }
}
