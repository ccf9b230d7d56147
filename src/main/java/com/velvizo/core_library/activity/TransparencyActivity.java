/*
 * A transparent host activity whose only UI is a series of dialogs. The intent's "type" extra
 * picks the first one, and each show method except showAutoLogin calls closeDialog before showing
 * its own dialog. Dialogs and callbacks reach the activity through the static instance set in
 * onCreate. doRealAuthCheck, doGetVipQr and doGetNotice form a chain, where each request's handler
 * either shows a dialog or starts the next request, and the last one closes the activity when no
 * notice is due. The exit listener ends the whole process.
 */
package com.velvizo.core_library.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velvizo.core_library.bean.UserLoginModel;
import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.dialog.AddSmallUserDialog;
import com.velvizo.core_library.dialog.CertificationDialog;
import com.velvizo.core_library.dialog.ChangePasswordDialog;
import com.velvizo.core_library.dialog.ExitGameDialog;
import com.velvizo.core_library.dialog.ForgetPwdDialog;
import com.velvizo.core_library.dialog.LoginDialog;
import com.velvizo.core_library.dialog.LogoutDialog;
import com.velvizo.core_library.dialog.NoticeDialog;
import com.velvizo.core_library.dialog.SmallListDialog;
import com.velvizo.core_library.dialog.UpdataDialog;
import com.velvizo.core_library.dialog.VipQrcodeDialog;
import com.velvizo.core_library.entity.NoticeEntity;
import com.velvizo.core_library.entity.RealAuthStatusEntity;
import com.velvizo.core_library.entity.UserLoginEntity;
import com.velvizo.core_library.entity.UserShowQrcodeEntity;
import com.velvizo.core_library.http.process.ToolNoticeProcess;
import com.velvizo.core_library.http.process.ToolRealAuthStatusProcess;
import com.velvizo.core_library.http.process.UserAutoLoginProcess;
import com.velvizo.core_library.http.process.UserEquipmentDownProcess;
import com.velvizo.core_library.http.process.UserShowQrcodeProcess;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.open.ApiFactory;

/**
 * 类描述：透明的activity 弹窗使用
 */
public class TransparencyActivity extends BaseActivity {

	/**登陆确定下来的窗口*/
	Dialog loginNewDialog;
	/**
	 * Together with loginNewDialog, these fields keep the last dialog of each kind so closeDialog
	 * can dismiss it. The notice, certification and VIP dialogs are not among those it dismisses.
	 */
	Dialog noticeDialog;
	Dialog certificationDialog;
	Dialog forgetPwdDialog;/**忘记密码*/
	Dialog confirmPasswordDialog;/**手机绑定*/
	Dialog addSmallUserDialog;/**添加小号*/
	Dialog smallListDialog;/**显示小号列表*/
	Dialog exitGameDialog;/**退出游戏*/
	Dialog vipQrcodeDialog;/**VIP二维码*/
	Dialog logoutDialog;/**注销*/

	private static final String TAG = "TransparencyActivity";
	/**
	 * Values of the "type" extra that onCreate switches on. PHONE_LOGIN and USER_LOGIN are passed
	 * to showNewLogin as the login mode, and a type with no case leaves the activity with no
	 * dialog.
	 */
	public static final int START_LOGIN = 1;
	public static final int START_UPDATE = 2;
	public static final int EXIT_GAME = 3;
	public static final int LOGOUT = 4;
	public static final int PHONE_LOGIN = 5;
	public static final int USER_LOGIN = 6;
	public static final int AUTO_LOGIN = 0;

	/**
	 * Receives the reply to the request posted by showAutoLogin. A what of 1 carries a
	 * UserLoginEntity in obj.
	 */
	Handler AutoLoginHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// On success the login is recorded and the small-account list replaces the current
			// dialog; on a failure the progress goes and the login dialog takes over.
			if (msg.what == 1) {
				UserLoginEntity userLoginSuccess = (UserLoginEntity) msg.obj;
				LogUtil.e(TAG, userLoginSuccess.toString());
				UserLoginModel.getInstance().loginSuccess(instance, userLoginSuccess);
				showSmallList();
			} else {
				LogUtil.e(TAG, "登陆失败");
				cancelProgress();
				showNewLogin(USER_LOGIN);
			}
			return true;
		}
	});

	/**
	 * Set in onCreate and used by the show methods and listeners, so they act on the most recently
	 * created TransparencyActivity.
	 */
	public static TransparencyActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullscreen();
		// Must be set before the switch below, because every branch goes through instance.
		instance = this;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Launching without extras throws. With extras but no "type", START_LOGIN is used. For
		// example, PopMenuActivity's account-switch item sends 4 (LOGOUT), which reaches
		// showLogoutDialog.
		if (extras == null)
			throw new AssertionError();
		int type = extras.getInt("type", START_LOGIN);
		switch (type) {
			case START_LOGIN://登陆
				showNewLogin(USER_LOGIN);
				break;
			case AUTO_LOGIN://登陆
				showAutoLogin();
				break;
			case START_UPDATE://更新
				showUpdate();
				break;
			case LOGOUT:
				showLogoutDialog();
				break;
			case EXIT_GAME:
				showExitDialog();
				break;
		}
	}

	/**
	 * 登陆新页面
	 */
	public void showNewLogin(int Login_Type) {
		// Login_Type goes to LoginDialog along with the listener that switches to the
		// forgot-password dialog.
		instance.closeDialog();
		loginNewDialog = new LoginDialog(instance)
				.setOnclickListener(showForgetPwdClick, Login_Type);
		loginNewDialog.show();
	}

	/**
	 * 进入实名认证弹窗
	 */
	public void showCertificationDialog(boolean show_close) {
		instance.closeDialog();
		certificationDialog = new CertificationDialog(instance).showClose(show_close);
		certificationDialog.show();
	}

	/**
	 * 退出游戏
	 */
	private void showExitDialog() {
		instance.closeDialog();
		// ExitClick is handed to the dialog as its confirm action.
		exitGameDialog = new ExitGameDialog(instance).ExitGame(ExitClick);
		exitGameDialog.show();
	}

	/**
	 * 显示注销弹窗
	 */
	public void showLogoutDialog() {
		instance.closeDialog();
		logoutDialog = new LogoutDialog(instance);
		logoutDialog.show();
	}

	/**
	 * 忘记密码获取验证码
	 */
	public void showConfirmPasswordDialog() {
		instance.closeDialog();
		confirmPasswordDialog = new ChangePasswordDialog(instance).setOnclickListener(showPhoneloginClick);
		confirmPasswordDialog.show();
	}

	private void showAutoLogin() {
		// The progress dialog stays up during the auto-login request. AutoLoginHandler cancels it
		// on the failure path.
		showProgress();
		// Loads the saved user id (0 if none) and token into UserModel before the request object
		// is built.
		UserModel.getInstance().setUserId(SharedPreferencesUtil.getInt(instance, Constant.USER_ID, 0));
		UserModel.getInstance().setToken(SharedPreferencesUtil.getString(instance, Constant.TOKEN));
		UserAutoLoginProcess userAutoLoginProcess = new UserAutoLoginProcess(instance);
		userAutoLoginProcess.post(AutoLoginHandler);
	}

	/**
	 * vip充值
	 *
	 * @param qr_url 二维码地址
	 */
	public void showVipQrcodeDialog(String qr_url) {
		instance.closeDialog();
		vipQrcodeDialog = new VipQrcodeDialog(instance).Content(instance, qr_url);
		vipQrcodeDialog.show();
	}

	/**
	 * 显示公告
	 *
	 * @param content     公告内容
	 * @param type        点击按钮跳转链接
	 * @param url         跳转链接
	 * @param close_flag: 是否强制关闭（跳转）
	 */
	public void showNoticeDialog(String content, String type, String url, String close_flag) {
		instance.closeDialog();
		// close_flag arrives as the string form of the notice's close value, so a close of 1
		// becomes "1".
		noticeDialog = new NoticeDialog(instance).Content(instance, content, type, url, close_flag);
		noticeDialog.show();
	}

	public void showSmallList() {
		instance.closeDialog();
		// The list's add action leads to showAddSmallUser, and its back action leads to the login
		// dialog in USER_LOGIN mode.
		smallListDialog = new SmallListDialog(instance)
				.setAddUser(showAddSmallClick)
				.backLogin(showLoginClick);
		smallListDialog.show();
	}

	public void showForgetPwdDialog() {
		instance.closeDialog();
		forgetPwdDialog = new ForgetPwdDialog(instance).setBackListener(showLoginClick);
		forgetPwdDialog.show();
	}

	public void showAddSmallUser() {
		instance.closeDialog();
		addSmallUserDialog = new AddSmallUserDialog(instance).setBackList(showSmallListClick);
		addSmallUserDialog.show();
	}

	private void showUpdate() {
		instance.closeDialog();
		// Missing extras become -1 for the int values and null for the strings.
		UpdataDialog updataDialog = new UpdataDialog(instance)
				.Content(this,
						getIntent().getIntExtra("server_time", -1),
						getIntent().getIntExtra("force", -1),
						getIntent().getStringExtra("content"),
						getIntent().getStringExtra("size"),
						getIntent().getStringExtra("url"),
						getIntent().getIntExtra("version", -1)
				);
		updataDialog.show();
	}

	/**
	 * Each dialog is dismissed only if it exists and is showing. The fields keep their references
	 * afterwards, so a later call just skips them.
	 */
	private void closeDialog() {
		if (loginNewDialog != null
				&& loginNewDialog.isShowing()) {
			loginNewDialog.dismiss();
		}

		if (smallListDialog != null
				&& smallListDialog.isShowing()) {
			smallListDialog.dismiss();
		}
		if (addSmallUserDialog != null
				&& addSmallUserDialog.isShowing()) {
			addSmallUserDialog.dismiss();
		}
		if (exitGameDialog != null
				&& exitGameDialog.isShowing()) {
			exitGameDialog.dismiss();
		}
		if (logoutDialog != null
				&& logoutDialog.isShowing()) {
			logoutDialog.dismiss();
		}
		if (forgetPwdDialog != null
				&& forgetPwdDialog.isShowing()) {
			forgetPwdDialog.dismiss();
		}
		if (confirmPasswordDialog != null
				&& confirmPasswordDialog.isShowing()) {
			confirmPasswordDialog.dismiss();
		}
	}

	/**
	 * 关闭 当前页面
	 */
	public void closeActivity() {
		// The isFinishing check makes repeated calls do nothing after the first.
		if(!isFinishing())
		{
			closeDialog();
			finish();
		}
	}


	/**
	 * Removes the floating ball, posts the offline request, reports the exit to the game, then
	 * finishes and ends the process at once without waiting for the reply.
	 */
	private final View.OnClickListener ExitClick = v -> {
		instance.closeDialog();
		// 悬浮球移除
		ApiFactory.getApi().stopFloating(instance);
		UserEquipmentDownProcess userEquipmentDownProcess = new UserEquipmentDownProcess(instance);
		userEquipmentDownProcess.post(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						LogUtil.e(TAG, "下线成功");
						break;
					case 0:
						LogUtil.e(TAG, "下线失败");
						break;
				}
				return true;
			}
		}));
		ApiFactory.getApi().getExitCallback().result(1);
		instance.finish();
		// The process ends right after finish() is requested, so nothing queued after this point
		// runs in it.
		System.exit(0);
	};

	/**
	 * 获取VIP的连接地址
	 */
	public void doGetVipQr() {
		// Part of the post-login chain: real-name check, then VIP QR, then notice. An empty QR url
		// or a failed request skips straight to the notice request.
		UserShowQrcodeProcess userShowQrcodeProcess = new UserShowQrcodeProcess(instance);
		userShowQrcodeProcess.post(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// Any what other than 1 is treated as having no QR url.
				UserShowQrcodeEntity userShowQrcodeEntity = message.what == 1 ? (UserShowQrcodeEntity) message.obj : null;
				if (userShowQrcodeEntity != null && !userShowQrcodeEntity.getQrUrl().equals("")) {
					instance.showVipQrcodeDialog(userShowQrcodeEntity.getQrUrl());
				} else {
					doGetNotice();
				}
				return true;
			}
		}));
	}

	/**
	 * 获取公告信息
	 */
	public void doGetNotice() {
		ToolNoticeProcess toolNoticeProcess = new ToolNoticeProcess(instance);
		toolNoticeProcess.post(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// A failed request gives null here and falls through to closing the activity.
				NoticeEntity noticeEntity = msg.what == 1 ? (NoticeEntity) msg.obj : null;
				// The notice is shown only when showNotice is 1; otherwise, or when the request
				// failed, the chain ends and the activity closes.
				if (noticeEntity != null && noticeEntity.getShowNotice() == 1) {
					instance.showNoticeDialog(noticeEntity.getTips(), noticeEntity.getType(), noticeEntity.getUrl(), String.valueOf(noticeEntity.getClose()));
				} else {
					instance.closeActivity();
				}
				return true;
			}
		}));
	}

	/**
	 * 获取用户实名状态
	 **/
	public void doRealAuthCheck() {
		ToolRealAuthStatusProcess toolRealAuthStatusProcess = new ToolRealAuthStatusProcess(instance);
		toolRealAuthStatusProcess.post(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// Only case 1 returns inside the switch. Every other what falls through to the
				// code below.
				switch (message.what) {
					case 1:
						RealAuthStatusEntity realAuthStatusEntity = (RealAuthStatusEntity) message.obj;
						// Status "1" with age status 0 asks for certification; its close button is
						// hidden only when isForceReal is 1. Otherwise the login result is
						// reported and the VIP step follows, as after a failed reply.
						if (realAuthStatusEntity.getStatus().equals("1")
								&& realAuthStatusEntity.getUserAgeStatus() == 0) {
							instance.showCertificationDialog(
									realAuthStatusEntity.getIsForceReal() != 1);
						} else {
							// The login result is reported before the VIP request starts, on this
							// path and on the failure path below.
							UserLoginModel.getInstance().loginCallBackData();
							instance.doGetVipQr();
						}
						return true;
				}
				// Reached for any reply other than 1, which takes the same path as a success that
				// needs no certification.
				UserLoginModel.getInstance().loginCallBackData();
				instance.doGetVipQr();
				return true;
			}
		}));
	}

	/**
	 * 进入登陆页面
	 */
	private final View.OnClickListener showLoginClick = v -> {
		// Used by the small-list and forgot-password dialogs to return to the normal login mode.
		showNewLogin(USER_LOGIN);
	};

	/**
	 * 手机验证码绑定
	 */
	private final View.OnClickListener showPhoneloginClick = v -> {
		// Given to ChangePasswordDialog, and reopens login in PHONE_LOGIN mode.
		showNewLogin(PHONE_LOGIN);
	};

	/**
	 * 添加小号
	 */
	private final View.OnClickListener showAddSmallClick = v -> {
		// Given to SmallListDialog for its add-account action.
		showAddSmallUser();
	};

	/**
	 * 显示小号列表
	 */
	private final View.OnClickListener showSmallListClick = v -> {
		// Given to AddSmallUserDialog to return to the small-account list.
		showSmallList();
	};

	/**
	 * 显示忘记密码弹窗窗口
	 */
	private final View.OnClickListener showForgetPwdClick = v -> {
		// Given to LoginDialog to switch to the forgot-password dialog.
		showForgetPwdDialog();
	};





}
