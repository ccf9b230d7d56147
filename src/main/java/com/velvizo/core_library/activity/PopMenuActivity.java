/*
 * Shows the floating-ball menu as an untitled, undimmed window, with a layout and slide animation
 * chosen by orientation. onCreate sets up the window before the content, then initData binds the
 * views by name, starts a worker-thread download of the saved avatar, and posts the menu-config
 * request. The reply reaches menuConfigHandler, which fills the grid with the server items plus a
 * local account-switch item. The downloaded bitmap passes through Constant.TOUXIANG_BITMAP to
 * handler, which sets it on the avatar view. Tapping a cell opens the matching screen and closes
 * the menu with the reverse slide.
 */
package com.velvizo.core_library.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvizo.core_library.adapter.MenuConfigAdapter;
import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.entity.MenuConfigEntity;
import com.velvizo.core_library.entity.MenuConfigListEntity;
import com.velvizo.core_library.http.process.ToolMenuConfigProcess;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.core_library.view.NiceImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：悬浮球点击弹出的菜单
 */
public class PopMenuActivity extends BaseActivity {

	private NiceImageView head_img;
	private List<MenuConfigEntity> list = new ArrayList<>();
	private MenuConfigAdapter menuConfigAdapter;
	private final String TAG = "PopMenuActivity";
	private static final int GET_BITMAP_SUCCESS = 0x1001;
	private GridView recycler_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ComeOutType must run before setContentView, because Window.requestFeature throws once
		// content has been set.
		ComeOutType();
		fullscreen();
		//根据横竖屏加载布局
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			setContentView(InflaterUtil.getLayout(this,"activity_pop_function"));
		}else {
			//横屏
			setContentView(InflaterUtil.getLayout(this,"activity_pop_function_land"));
		}
		// initData looks controls up by name, so it needs the layout set just above.
		initData();
	}


	/**
	 * Dialog出来的方式
	 */
	private void ComeOutType() {
		Window window = this.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);/*透明状态栏*/
		window.setDimAmount(0f);
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			overridePendingTransition(InflaterUtil.getAnim(this,"push_bottom_in"),0);
		}else {
			overridePendingTransition(InflaterUtil.getAnim(this,"push_left_in"),0);
		}

	}

	private void initData() {
		TextView name = findViewById(InflaterUtil.getControl(this,"name"));
		recycler_view = findViewById(InflaterUtil.getControl(this,"recycler_view"));
		View view_close = findViewById(InflaterUtil.getControl(this,"view_close"));
		head_img = findViewById(InflaterUtil.getControl(this,"head_img"));
		head_img.isCircle(true);/*设置圆形头像*/
		if(!SharedPreferencesUtil.getString(this,Constant.HEAD_IMG).isEmpty()
				||!SharedPreferencesUtil.getString(this,Constant.HEAD_IMG).equals("")) {
			//在子线程中下载并显示头像
			new Thread(()-> {
				// The download blocks on the network, so it runs off the main thread and reports
				// back only through handler.
				setFloatingPic(this);
			}).start();

		}
		name.setText(UserModel.getInstance().getUsername());
		view_close.setOnClickListener(v -> {
				finish();
		});

		// Portrait uses 4 columns and landscape uses 2, matching the layout chosen in onCreate.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			recycler_view.setNumColumns(4);
		}else{
			recycler_view.setNumColumns(2);
		}
		// The adapter is attached only when the menu reply arrives, so the grid stays empty until
		// then and no cell can be tapped before list is filled.
		menuConfigAdapter = new MenuConfigAdapter(this);
		ToolMenuConfigProcess toolMenuConfigProcess = new ToolMenuConfigProcess(this);
		// menuConfigHandler was built during construction on the main thread, so its reply runs
		// there and may touch views.
		toolMenuConfigProcess.post(menuConfigHandler);
		recycler_view.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent();
			// Items are matched by title: the "切换账号" entry opens TransparencyActivity with type
			// LOGOUT; every other item opens its url in WebViewActivity. Either way the
			// menu closes.
			if(list.get(position).getTitle().equals("切换账号")){
				intent.putExtra("type",TransparencyActivity.LOGOUT);
				intent.setClass(this,TransparencyActivity.class);
			}else{
				intent.putExtra("url",list.get(position).getUrl());
				intent.setClass(this,WebViewActivity.class);
			}
			startActivity(intent);
			finish();
		});
	}

	Handler menuConfigHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A what of 1 means success, and obj then holds a MenuConfigListEntity. Its list is
			// used as is and the account-switch entry is appended last, so 5 server items become 6
			// cells, with the sixth opening the logout dialog.
			if(msg.what==1){
				MenuConfigListEntity menuConfigListEntity = (MenuConfigListEntity)msg.obj;
				list = menuConfigListEntity.getMenuConfigEntityList();
				MenuConfigEntity menuConfigData = new MenuConfigEntity();
				menuConfigData.setIcon("");
				menuConfigData.setTitle("切换账号");
				menuConfigData.setUrl("");
				list.add(menuConfigData);
				menuConfigAdapter.setListData(list);
				recycler_view.setAdapter(menuConfigAdapter);
			}else{
				// Any other what only logs, and the grid stays without an adapter.
				LogUtil.e(TAG,"请求失败");
			}
			return true;
		}
	});

	@Override
	public void finish() {
		// The animation is set right after super.finish() so it applies to this close. An enter
		// animation of 0 leaves the screen underneath still.
		super.finish();
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			overridePendingTransition(0,InflaterUtil.getAnim(this,"push_bottom_out"));
		}else {
			overridePendingTransition(0,InflaterUtil.getAnim(this,"push_left_out"));
		}
	}
	/**
	 * Built on the main thread, so setting the bitmap here is done on the UI thread even though
	 * the message comes from the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_BITMAP_SUCCESS:
					// The field is null when decodeStream could not decode the body, or when the
					// url was malformed.
					if (Constant.TOUXIANG_BITMAP == null) {
						LogUtil.e(TAG,"bitmap is null");
					} else {
						head_img.setImageBitmap(Constant.TOUXIANG_BITMAP);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Runs on the worker thread started in initData. Only an HTTP 200 reply is decoded and
	 * signalled; any other code returns without a message.
	 */
	private void setFloatingPic(Context context) {
		String logo = SharedPreferencesUtil.getString(this,Constant.HEAD_IMG);

		if (TextUtils.isEmpty(logo)) {
			LogUtil.e(TAG,"logo is null");
			return;
		}
		InputStream is = null;
		try {
			URL url = new URL(logo);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				Constant.TOUXIANG_BITMAP = BitmapFactory.decodeStream(is);
				handler.sendEmptyMessage(GET_BITMAP_SUCCESS);
			}

		} catch (MalformedURLException e) {
			// A malformed url clears the shared bitmap, while an IOException leaves any earlier
			// bitmap in place.
			Constant.TOUXIANG_BITMAP = null;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is opened only on a 200 reply, so it is closed only when that branch ran.
			if (is != null){
				try {
					is.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			}

		}
	}
}
