/*
 * Builds the popup entirely in code: a ListView whose anonymous adapter reads the given list and
 * builds each row as a LinearLayout with the account text and a delete icon. Row taps reach the
 * caller's OnItemClickListener through the ListView, while the icon's own click listener calls
 * ResultCallback.result with the row's position. The popup is focusable and closes on a touch
 * outside it.
 */
package com.velvizo.core_library.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvizo.core_library.bean.UserAccountBean;
import com.velvizo.open.callback.ResultCallback;

import java.util.List;

/**
 * The saved-account drop-down of the login dialog: one row per account; a row tap goes to the item
 * listener, the row's delete icon to the ResultCallback, each with the row's position.
 */
public class SpinnerPopWindow extends PopupWindow {

    public SpinnerPopWindow(final Context context, final List<UserAccountBean> list,
                            AdapterView.OnItemClickListener itemClickListener, final ResultCallback resultCallback) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The caller's list is read here, not copied, so its size and order at draw time
                // decide the rows.
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                // The recycled view is never reused, so each call builds a new row. pad is 10dp,
                // which is 30 pixels at density 3.
                int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                TextView account = new TextView(context);
                account.setText(list.get(position).getAccount());
                account.setTextColor(Color.parseColor("#1D2129"));
                // A width of 0 with weight 1 lets the text take all the space the icon leaves.
                row.addView(account, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                ImageView delete = new ImageView(context);
                delete.setImageResource(android.R.drawable.ic_menu_delete);
                // position is captured separately for each row, so the callback gets the index of
                // this row's account.
                delete.setOnClickListener(v -> resultCallback.result(position));
                row.addView(delete, new LinearLayout.LayoutParams(pad * 2, pad * 2));
                return row;
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take touches and the back key; with outside touch on, a
        // tap outside it dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
