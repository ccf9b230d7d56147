/*
 * Lists the user's sub-accounts and logs in with whichever one is tapped. The constructor sizes
 * the window, binds a SmallAccountAdapter to the list and immediately posts a list request.
 * smallListHandler fills the adapter on success and calls context.cancelProgress for every reply.
 * A tap posts a login request for that row's id, and smallLoginHandler passes a successful reply
 * to UserLoginModel. The add and back buttons get their listeners from the caller through
 * setAddUser and backLogin, which return the dialog for chaining.
 */
package com.velvizo.core_library.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.adapter.SmallAccountAdapter;
import com.velvizo.core_library.bean.UserLoginModel;
import com.velvizo.core_library.entity.UserSmallListEntity;
import com.velvizo.core_library.entity.UserSmallLoginEntity;
import com.velvizo.core_library.http.process.UserSmallListProcess;
import com.velvizo.core_library.http.process.UserSmallLoginProcess;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.JLUtils;

public class SmallListDialog extends Dialog {

    public static final String TAG = "SmallListDialog";
    /**
     * Typed as TransparencyActivity rather than Context because smallListHandler calls
     * cancelProgress on it, and it is passed to UserLoginModel on login.
     */
    public TransparencyActivity context;
    SmallAccountAdapter smallAccountAdapter;
    ListView listView;
    ImageView add_small_user, back;

    public SmallListDialog(TransparencyActivity context) {
        super(context);

        this.context = context;

        View smallListDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_small_list"), null);
        setContentView(smallListDialogView);
        setCancelable(false);

        Window window = getWindow();
        if (window == null) throw new AssertionError();

        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();

        lp.dimAmount = 0.0f;
        display.getSize(point);

        // Unlike the other dialogs, height is set too: 40% of the display height in portrait and
        // 85% in landscape. For example, a 1920-pixel-tall portrait display gives (int)(1920 *
        // 0.4) = 768.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (point.x * 0.9);
            lp.height = (int) (point.y * 0.4);
        } else {
            lp.width = (int) (point.x * 0.5);
            lp.height = (int) (point.y * 0.85);
        }
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        smallAccountAdapter = new SmallAccountAdapter(context);

        listView = (ListView) smallListDialogView.findViewById(InflaterUtil.getControl(context, "small_list"));
        add_small_user = (ImageView) smallListDialogView.findViewById(InflaterUtil.getControl(context, "add_small_user"));
        back = (ImageView) smallListDialogView.findViewById(InflaterUtil.getControl(context, "back"));

        listView.setAdapter(smallAccountAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the adapter item at the tapped position, so it reflects the
                // list last set by smallListHandler.
                int smallId = smallAccountAdapter.getItem(position).getId();

                UserSmallLoginProcess userSmallLoginProcess = new UserSmallLoginProcess(context);
                userSmallLoginProcess.setSmallId(String.valueOf(smallId));
                userSmallLoginProcess.post(smallLoginHandler);
            }
        });

        // Posted last, after the adapter is bound to the list, so the reply always has an adapter
        // to fill.
        UserSmallListProcess userSmallListProcess = new UserSmallListProcess(context);
        userSmallListProcess.post(smallListHandler);
    }

    Handler smallListHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                UserSmallListEntity userSmallListEntity = (UserSmallListEntity) msg.obj;
                smallAccountAdapter.setListData(userSmallListEntity.getSmallList());
                // a single, freshly registered sub-account counts as a new registration
                if (userSmallListEntity.getSmallList().size() == 1 && userSmallListEntity.getSmallList().get(0).getFirst_register() == 1) {
                    JLUtils.eventRegister();
                }
            }
            // Called for every reply, whether it succeeded or not.
            context.cancelProgress();

            return true;
        }
    });

    Handler smallLoginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Replies other than 1 are ignored, so the dialog stays open with no message.
            if (msg.what == 1) {
                UserSmallLoginEntity userSmallLoginEntity = (UserSmallLoginEntity) msg.obj;
                UserLoginModel.getInstance().smallLoginSuccess(context, userSmallLoginEntity);
            }
            return true;
        }
    });

    public SmallListDialog setAddUser(View.OnClickListener clickListener) {
        add_small_user.setOnClickListener(clickListener);
        return this;
    }
    public SmallListDialog backLogin(View.OnClickListener clickListener) {
        back.setOnClickListener(clickListener);
        return this;
    }
}
