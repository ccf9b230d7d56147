/*
 * Base activity that gives subclasses one reused progress dialog and two immersive system-UI
 * modes. Subclasses call showProgress and cancelProgress around work, and fullscreen or hideNav
 * once the activity is created.
 */
package com.velvizo.core_library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;

public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	/**
	 * 显示进度条
	 */
	public void showProgress() {
		// The dialog is built on first use and then reused. It is not cancelable, so back presses
		// and outside touches leave it up until cancelProgress runs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		// The message is set on every call, so a dialog that is already showing keeps its current
		// text.
		progressDialog.setMessage("正在登录中");
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 取消进度条
	 */
	public void cancelProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}

	//隐藏导航栏
	public void hideNav() {
		Window window = getWindow();
		// IMMERSIVE_STICKY lets a swipe show the navigation bar for a moment before it hides
		// again.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * 设置当前Activity全屏(隐藏状态栏、导航栏)
	 */
	public void fullscreen() {
		//获取当前window
		Window window = getWindow();
		// The LAYOUT_ flags let content draw behind the hidden bars, so the layout does not jump
		// when the bars appear.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
