/*
 * Connects a game-facing SDK layer (TaldaLiaSDK, EventHandler) to the JSMasterSDK channel library
 * and to CSTracking analytics calls. initM9377 must run first. It creates the shared masterSDK
 * handle and role-info builder, forwards Activity lifecycle callbacks to masterSDK, and registers
 * an event listener whose 991005 branch runs initSDK; initSDK then reports success back through
 * TaldaLiaSDK.onResult. Login and the floating-ball account switch both wrap the returned token as
 * {"token": ...} for TaldaLiaSDK.onLoginResult and remember the user name, which pay and
 * extEventFunc later copy into orders and role reports. extEventFunc refills the shared builder
 * from a JSON string and, by eventType, calls submitUserInfo, reportGameEvent or a CSTracking
 * method; switchLgoin and exit report a role logout from that same builder before leaving.
 */
package com.taldalia.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.tracking.CSTracking;
import com.midevio.master.api.JSScreenCapturer;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterCpUserInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.taldalia.sdk.extension.plugin.activity.PrivacyActivity;
import com.taldalia.sdk.log.TaldaLiaLog;

import org.json.JSONObject;

public class M9377SDK {
	
	/**
	 * Created lazily by getInstance; the private constructor makes getInstance the only way to get
	 * an object.
	 */
	private static M9377SDK instance;
	
	private static String sdkUid;
	
	/**
	 * Log tag for the android.util.Log calls in parseSDKParams and pay; the other messages go
	 * through TaldaLiaLog.
	 */
	public static String TAG = "TaldaLiaSDK" + " M9377SDK";

	/**
	 * Wall-clock milliseconds stamped in onStart and onDestroy; their difference feeds
	 * CSTracking.time_spent in seconds.
	 */
	private long startTime, stopTime;

	/**
	 * Shared role-info builder, filled by extEventFunc and built anew for every submitUserInfo
	 * call, including the logout reports in switchLgoin and exit; it stays null until
	 * parseSDKParams runs.
	 */
	private JSMasterPlatformSubUserInfo.Builder info;

	/**
	 * Holds the last action passed to submitUserInfo; each caller overwrites it right before
	 * submitting.
	 */
	private JSMasterGameAction action = null;

	/**
	 * Channel SDK handle set by parseSDKParams; the lifecycle callbacks check it for null, but
	 * login, pay, exit and the event methods use it directly and so rely on initM9377 having run.
	 */
	private JSMasterSDK masterSDK;

	private boolean tipFlag = false;
	
    /**
     * Read by initM9377: true raises the 991004 event at once, false raises it 1500 ms later on
     * the main thread, so it has to be set before initM9377 is called.
     */
    public boolean isFinishSplash = false;

	private M9377SDK() {
	};

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static M9377SDK getInstance() {
		if (instance == null) {
			instance = new M9377SDK();
		}
		return instance;
	}

	/**
	 * Creates the builder and fetches the JSMasterSDK instance only where they are still null, so
	 * initM9377 and m9377OnResume can both call it without replacing state that is already filled.
	 */
	private void parseSDKParams() {
		Log.d(TAG, "parseSDKParams");

		if (info == null) {
			info = new JSMasterPlatformSubUserInfo.Builder();
		}

		if (masterSDK == null) {
			masterSDK = JSMasterSDK.getInstance();
		}
	}

	/**
	 * Works in a fixed order: shared objects, the lifecycle callback, the event listener, then the
	 * 991004 event; the listener is added before that event is raised so it is already registered
	 * when the event comes.
	 */
	public void initM9377(SDKParams params) {
		parseSDKParams();

		// 初始化要监听onCreate、onResume这些生命周期
		TaldaLiaSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			// Both onCreate overloads forward to masterSDK.onCreate with the current context and
			// ignore the saved-state bundle.
			@Override
			public void onCreate(Bundle savedInstanceState) {
				TaldaLiaLog.d("onCreate...Bundle arg0");
				if (masterSDK != null) {
					masterSDK.onCreate(TaldaLiaSDK.getInstance().getContext());
				}
			}
			
			@Override
			public void onCreate() {
				TaldaLiaLog.d("onCreate...");
				if (masterSDK != null) {
					masterSDK.onCreate(TaldaLiaSDK.getInstance().getContext());
				}
			}

			@Override
			public void onRestart() {
				TaldaLiaLog.d("onRestart...");
				if (masterSDK != null) {
					masterSDK.onRestart(TaldaLiaSDK.getInstance().getContext());
				}
			}

			// Besides forwarding to masterSDK, calls onWindowFocusChanged(true) on the context
			// directly and resets startTime, so the session measured in onDestroy begins at the
			// latest onStart.
			@Override
			public void onStart() {
				TaldaLiaLog.d("onStart...");
				if (masterSDK != null) {
					masterSDK.onStart(TaldaLiaSDK.getInstance().getContext());
				}
				TaldaLiaSDK.getInstance().getContext().onWindowFocusChanged(true);

				// 研发自己添加的统计在线时长相关 S
				startTime = System.currentTimeMillis();
				// 研发自己添加的统计在线时长相关 E
			}

			// Only signals window focus again; forwarding onResume to masterSDK is done in
			// m9377OnResume instead.
			@Override
			public void onResume() {
				TaldaLiaLog.d("onResume...");
				TaldaLiaSDK.getInstance().getContext().onWindowFocusChanged(true);
			}

			@Override
			public void onPause() {
				TaldaLiaLog.d("onPause...");
				
				if (masterSDK != null) {
					masterSDK.onPause(TaldaLiaSDK.getInstance().getContext());
				}
				
			}

			@Override
			public void onStop() {
				TaldaLiaLog.d("onStop...");
				if (masterSDK != null) {
					masterSDK.onStop(TaldaLiaSDK.getInstance().getContext());
				}
			}

			// Left empty, so back presses are not passed to masterSDK.
			@Override
			public void onBackPressed() {
			}
			
			@Override
			public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
				TaldaLiaLog.d("Coolpad.onRequestPermissionsResult code=" + code);
				if (masterSDK != null) {
					masterSDK.onRequestPermissionsResult(TaldaLiaSDK.getInstance().getContext(), code,
								permissions, grantResults);
				}
			}

			@Override
			public void onNewIntent(Intent newIntent) {
				if (masterSDK != null) {
					masterSDK.onNewIntent(TaldaLiaSDK.getInstance().getContext(), newIntent);
				}
			}

			@Override
			public void onDestroy() {
				TaldaLiaLog.d("Coolpad.onMainActivityDestory()...");
				if (masterSDK != null) {
					masterSDK.onDestroy(TaldaLiaSDK.getInstance().getContext());
				}

				// 研发自己添加的统计在线时长相关 S
				stopTime = System.currentTimeMillis();
				// The time since the last onStart becomes whole seconds by integer division, e.g.
				// 125,900 ms gives 125; a zero or negative difference is not reported.
				long runTime = stopTime - startTime;
				if (runTime > 0) {
					int time = (int) (runTime / 1000);
					CSTracking.time_spent(time);
				}
				// 研发自己添加的统计在线时长相关 E
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				TaldaLiaLog.d("onConfigurationChanged");
				if (masterSDK != null) {
					masterSDK.onConfigurationChanged(TaldaLiaSDK.getInstance().getContext(), newConfig);
				}
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				TaldaLiaLog.d("onActivityResult, requestCode=" + requestCode +", resultCode=" + resultCode);
				if (masterSDK != null) {
					masterSDK.onActivityResult(TaldaLiaSDK.getInstance().getContext(), requestCode,
								resultCode, data);
				}
			}

			// Empty, so focus changes from the host are not forwarded; onStart and onResume push
			// focus to the context themselves.
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			}

			// Only logs; nothing is written into outState.
			@Override
	        public void	onSaveInstanceState(Bundle outState){
	        	TaldaLiaLog.d("onSaveInstanceState...");
	        };

		});

		// SDK回调监听
		EventHandler.getInstance().addListener(new IEventListener() {
			// Branches on the event code. Each branch has its own try/catch and the outer catch
			// covers the rest, so no exception leaves the listener; codes without a case are
			// ignored.
			@Override
			public void onEvent(Context context, int what, boolean result, String sMsg, Object objExt) {
				try {
					switch (what) {
						case 991004:// 同意协议回调
						try {
							// Only logs; the consent event triggers nothing further in this class.
							TaldaLiaLog.d("同意协议......");
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						case 991001:// 登录成功回调
							try {
								TaldaLiaLog.d("融合登录成功......");
								// Only reports the login to CSTracking; token handling happens in
								// the login callbacks.
								CSTracking.logIn();
							} catch (Exception ex) {
								TaldaLiaLog.e("EventHandler onEvent error: " + ex.toString());
							}
						break;
						case 991005:  // SDK初始化回调
							try {
								// Logs the call and then runs initSDK; in this class this branch
								// is the only path to initSDK.
								EventHandler.getInstance().makeCallLog("TaldaLiaUser.postInit");
								initSDK();
							} catch (Exception ex) {
								TaldaLiaLog.e("EventHandler onEvent error: " + ex.toString());
							}
						break;
						default:
						break;
					}
				} catch (Exception ex) {
					TaldaLiaLog.e("EventHandler onEvent error: " + ex.toString());
				}
			}
		});
		
		// Either branch raises 991004 with result true and then sets
		// PrivacyActivity.approveCallbacked; in the delayed branch both steps run together on the
		// main thread after 1500 ms.
		if(isFinishSplash){
			EventHandler.getInstance().onEvent(null, 991004, true, null, null);
	        PrivacyActivity.approveCallbacked = true;
		}else{
			TaldaLiaLog.d("闪屏未完成，等待1500毫秒后进行初始化");
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
				@Override
				public void run(){
					EventHandler.getInstance().onEvent(null, 991004, true, null, null);
					PrivacyActivity.approveCallbacked = true;
				}
			}, 1500);
		}
	}
	
	/**
	 * Needs masterSDK from parseSDKParams. Calls initGameActivity before onCreate on the same
	 * context, installs the floating-ball switch listener and a screen capturer, and sends code 1
	 * to TaldaLiaSDK.onResult only as the last step, after all of these are set up.
	 */
	private void initSDK(){
		TaldaLiaLog.d("initSDK");

		TaldaLiaLog.d("masterSDK 不为空 = " + masterSDK.toString());
		TaldaLiaLog.d("ActivityName = " + TaldaLiaSDK.getInstance().getContext().getClass().getName());

		masterSDK.initGameActivity(TaldaLiaSDK.getInstance().getContext());
		masterSDK.onCreate(TaldaLiaSDK.getInstance().getContext());
		// 悬浮球切换账号回调
		masterSDK.setFloatViewSwitchAccountListener(TaldaLiaSDK.getInstance().getContext(), new JSMasterCallBack<JSMasterGotUserInfo>(){
			@Override
			public void onSuccess(JSMasterGotUserInfo t) {
				TaldaLiaLog.d("切换账号 onSuccess");
				// Same handling as login: "" + getUserName() turns a null name into the text
				// "null", and a null or empty token means onLoginResult is not called.
				String token = t.getToken();
				userName = "" + t.getUserName();
				if(!TextUtils.isEmpty(token)){			
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("token", token);
						TaldaLiaSDK.getInstance().onLoginResult(jsonObject.toString());			
					}catch(Exception e){
						e.printStackTrace();
						TaldaLiaLog.d("向服务端传失败");
					}
				}
			}
			
			@Override
			public void onFailed(JSMasterErrorInfo error) {
				TaldaLiaLog.d("悬浮球切换账号 onFailed");
				
				// Only error code -1000103 leads to TaldaLiaSDK.onSwitchAccount; every other
				// failure code is only logged above.
				switch (error.getErrorCode()){
					case -1000103:
						TaldaLiaLog.d("SDK悬浮球切换");
						TaldaLiaSDK.getInstance().onSwitchAccount();
						break;
					default:
						break;
				}
			
			}
		});

		// 设置截图
		masterSDK.setScreenCapturer(new JSScreenCapturer() {
			// Gives masterSDK no image.
			@Override
			public Bitmap caputureImage() {
				return null;
			}
		});
        TaldaLiaLog.d("init Success");
        TaldaLiaSDK.getInstance().onResult(1, "init success");
	}
	
	/**
	 * Login name from the last successful login or floating-ball switch; pay and extEventFunc copy
	 * it into user info, and it is null before any login.
	 */
	private String userName;
	
	/**
	 * Starts the channel login; the result comes back asynchronously in the callback, which
	 * forwards the token as a JSON object such as {"token":"abc"} to TaldaLiaSDK.onLoginResult.
	 */
	public void login() {
		TaldaLiaLog.d("login...");
		masterSDK.login(TaldaLiaSDK.getInstance().getContext(),
				new JSMasterCallBack<JSMasterGotUserInfo>() {
					@Override
					public void onSuccess(JSMasterGotUserInfo t) {
						TaldaLiaLog.d("登录账号...");
						String token = t.getToken();
						userName = "" + t.getUserName();
						if(!TextUtils.isEmpty(token)){
							TaldaLiaLog.d("调试登录，已获取token");					
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("token", token);
								TaldaLiaSDK.getInstance().onLoginResult(jsonObject.toString());			
							}catch(Exception e){
								e.printStackTrace();
								TaldaLiaLog.d("向服务端传失败");
							}	
						}
						
					}

					// Failure is only logged; TaldaLiaSDK is not told.
					@Override
					public void onFailed(JSMasterErrorInfo e) {
						TaldaLiaLog.d("登录失败！");
					}
						
			});
	}

	/**
	 * Reports ROLE_LOGOUT with the current role info first, then logs out; only a successful
	 * logout calls TaldaLiaSDK.onSwitchAccount, and the failure callback does nothing.
	 */
	public void switchLgoin() {
		if (info != null) {
			action = JSMasterGameAction.ROLE_LOGOUT;
			masterSDK.submitUserInfo(
					TaldaLiaSDK.getInstance().getContext(), action,
					info.build());
		}

		masterSDK.logout(TaldaLiaSDK.getInstance().getContext(),
				new JSMasterCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						TaldaLiaLog.d("注销成功");
						TaldaLiaSDK.getInstance().onSwitchAccount();
					}

					@Override
					public void onFailed(JSMasterErrorInfo errorInfo) {
						
					}
				});
	}

	/**
	 * Hands over entirely to exit, so it runs the quit flow rather than a plain account logout.
	 */
	public void logout() {
		TaldaLiaLog.d("logout");
		exit();
	}

	/**
	 * Uses the channel's own quit UI when hadPlatformQuitUI is true, otherwise a local
	 * confirmation dialog.
	 */
	public void exit() {
		if (masterSDK.hadPlatformQuitUI()) {
			TaldaLiaLog.d("当前渠道存在退出接口");
			masterSDK.quit(TaldaLiaSDK.getInstance().getContext(),
					new JSMasterQuitCallBack() {
						@Override
						public void cancel() {
						}

						@Override
						public void quit() {
							// The logout report is submitted before destroySDK; then the activity
							// is finished and System.exit(0) ends the process, so nothing after it
							// runs.
							if (info != null) {
								action = JSMasterGameAction.ROLE_LOGOUT;
								masterSDK.submitUserInfo(
										TaldaLiaSDK.getInstance().getContext(),
										action, info.build());
							}
							masterSDK.destroySDK(TaldaLiaSDK.getInstance().getContext());
							TaldaLiaSDK.getInstance().getContext().finish();
							System.exit(0);
						}

					});
		} else {
			// The local dialog path ends the process the same way, but without the ROLE_LOGOUT
			// report.
			TaldaLiaLog.d("当前渠道不存在退出接口，自己构造退出接口");
			new AlertDialog.Builder(TaldaLiaSDK.getInstance().getContext())
					.setTitle("确认退出游戏？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									masterSDK.destroySDK(TaldaLiaSDK.getInstance().getContext());
									TaldaLiaSDK.getInstance().getContext().finish();
									System.exit(0);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancel only dismisses the dialog, and the game keeps
									// running.
									return;
								}
							}).show();
		}
	}

	/**
	 * Only logs; no user center is opened.
	 */
	public void showUserCenter() {
		TaldaLiaLog.d("SDK.showUserCenter()");
		
	}

	/**
	 * Only logs the data type; values other than 1 to 4 match no case and log nothing, and nothing
	 * reaches masterSDK in any case.
	 */
	public void submitGameData(UserExtraData data) {
		switch (data.getDataType()) {
		case 1:
			TaldaLiaLog.d("submitGameData 选择服务器");
			break;
		case 2:
			TaldaLiaLog.d("submitGameData 创建角色");
			break;
		case 3:
			TaldaLiaLog.d("submitGameData 角色登录");
			break;
		case 4:
			TaldaLiaLog.d("submitGameData 角色升级");
			break;
		}
	}

	/**
	 * Builds the channel order from PayParams. Role and zone data go into both the user info and
	 * the pay info, the order id travels in the extra data, and the result callback only logs.
	 */
	public void pay(PayParams data) {
		Log.d(TAG, "pay......Extension = " + data.getExtension());
		JSMasterCpPayInfo payInfo = new JSMasterCpPayInfo();
		JSMasterCpUserInfo.Builder userBuild = new JSMasterCpUserInfo.Builder();
		// The price is divided by 100 before it becomes the amount string passed to setAmount
		// below.
		String price = String.valueOf(data.getPrice() / 100);

		// userName is whatever the last login stored, so paying before any login passes null.
		userBuild.setRoleName(data.getRoleName())
				// 角色名	
				.setRoleId(data.getRoleId()) // 角色Id
				.setUserName(userName) // 登录用的用户名
				.setGameLevel(String.valueOf(data.getRoleLevel())) // 游戏等级
				.setVipLevel(String.valueOf(data.getVip())) // vip等级
				.setZoneId(data.getServerId()) // 区服参数
				.setZoneName(data.getServerName()) // 区服参数
				.setBalance(""); // 代币

		TaldaLiaLog.d("支付金额：" + price + "元");

		payInfo.setCpUserInfo(userBuild.build());
		payInfo.setDeveloperUrl(data.getExtension()); // 支付结果回调地址
		payInfo.setAmount(price); // 代币支付的金额
		payInfo.setRatio(10); // 游戏中的商品和代币的倍率
		payInfo.setProductName(data.getProductName()); // 游戏商品的名称，如10元点卡
		payInfo.setProductId(data.getProductId()); // 游戏商品id
		payInfo.setAppName(getAppName()); // 手游的名称
		payInfo.setZoneId(data.getServerId()); // 区服参数
		payInfo.setZoneName(data.getServerName()); // 区服参数
		payInfo.setTerminalId(""); // 充值参数

		// Extra data is a JSON object with one key, e.g. {"order_id":"123"}; the "" + prefix turns
		// a null id into "null".
		JSONObject extraJB = new JSONObject();
		try {
			TaldaLiaLog.d("当前订单：order_id = "
					+ data.getOrderID());
			extraJB.put("order_id", "" + data.getOrderID());
		} catch(Exception e) {
			e.printStackTrace();
		}
		payInfo.setExtraData(extraJB.toString()); // 支付回调自定义参数

		// 如果是带计量单位的商品，如6000灵玉，请在此处设置商品的名称，不带计量单位和数字，如灵玉
		String strippedName = data.getProductName().replaceAll("[0-9]", "");
		// Every ASCII digit anywhere in the name is removed, e.g. "6000 gold" becomes " gold" with
		// its leading space kept, and "Pack2X" becomes "PackX".
		payInfo.setProductNameNoCount(strippedName);
		payInfo.setCount(data.getBuyNum());

		// Success and failure are only logged; neither result is passed to TaldaLiaSDK.
		masterSDK.doPayBySDK(TaldaLiaSDK.getInstance().getContext(), payInfo,
				new JSMasterCallBack<Bundle>() {
					@Override
					public void onSuccess(Bundle t) {
						TaldaLiaLog.d("支付成功");
					}

					@Override
					public void onFailed(JSMasterErrorInfo e) {
						TaldaLiaLog.d("支付失败");
					}
				});
	}

	/**
	 * 账号绑定开放平台
	 */
	public void realName() {
		// Only logs; no binding is performed.
		TaldaLiaLog.d("M9377SDK.realName()... not support!");
	}

	/**
	 * 查询实名信息
	 * 
	 * @param seq 请求序列
	 */
	public void queryAge(int seq) {
		// seq is only logged, and no query result is produced.
		TaldaLiaLog.d("M9377SDK.sdkQueryAge()..." + seq + ",Uid is not uesd here...");
	}

	/**
	 * 扩展事件上报
	 *
	 * @param jsonStr JSON数据，eventType为事件类型；
	 *   serverID、serverName、roleID、roleName、roleCTime、roleLevel、roleGender、vip、power为角色信息
	 */
	@SuppressLint("LongLogTag")
	public void extEventFunc(String jsonStr) {
		
		// Every field starts as "", and optString also returns "" for a missing key, so absent
		// values reach the builder as empty strings; if the JSON fails to parse, they all stay ""
		// and json stays null.
		String eventType = "";
		String serverID = "";
		String serverName = "";
		String roleID = "";
		String roleName = "";
		String roleCTime = "";
		String roleLevel = "";
		String roleGender = "";
		String vip = "";
		String professionID = "";
		String professionName = "";
		String moneyNum = "";
		String power = "";
		String partyName = "";
		String dailyActive = "";
		String innerVersion = "";
		
		TaldaLiaLog.d("extEventFunc data: " + jsonStr);
		
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
			eventType = json.optString("eventType");
			serverID = json.optString("serverID");
			serverName = json.optString("serverName");
			roleID = json.optString("roleID");
			roleName = json.optString("roleName");
			roleCTime = json.optString("roleCTime");
			roleLevel = json.optString("roleLevel");
			roleGender = json.optString("roleGender");
			vip = json.optString("vip");
			professionID = json.optString("professionID");
			professionName = json.optString("professionName");
			moneyNum = json.optString("moneyNum");
			power = json.optString("power");
			partyName = json.optString("partyName");
			dailyActive = json.optString("dailyActive");
			innerVersion = json.optString("innerVersion");
		} catch(Exception ex) {
			TaldaLiaLog.d("extEventFunc json error: " + ex.getMessage());
		}
		
		// power must parse as an int and roleCTime as a long. If either fails, the whole builder
		// chain is skipped and info keeps the values from the previous call, which the switch
		// below still submits.
		try {
			TaldaLiaLog.d("当前战力：" + Integer.parseInt(power) + ", 创角时间：" + Long.parseLong(roleCTime));
			
			// roleCTime is divided by 1000 for setRoleCTime, e.g. 123456 gives 123; the
			// profession, guild, balance and recharge fields get fixed placeholders instead of
			// JSON values.
			info.setPower(Integer.parseInt(power)) // 用户角色的战力值，只接受int类型数据
					.setProfessionId(0) // 用户的职业Id
					.setProfession("无") // 用户的职业
					.setGuildName("无") // 用户的公会
					.setGuildId(0) // 用户的公会Id
					.setGuildTitleId(0) // 用户的公会职位Id
					.setGuildTitleName("无") // 用户的公会职位
					.setGender(roleGender) // 用户的性别
					.setUserName(userName) // 用户的登录名
					.setRoleName(roleName) // 用户的角色名
					.setRoleId(roleID) // 用户的角色id
					.setGameLevel(roleLevel) // 用户的游戏等级
					.setZoneId(serverID) // 用户的区服id
					.setZoneName(serverName) // 用户的区服名
					.setBalance("0") // 用户当前的余额
					.setRoleCTime(Long.parseLong(roleCTime) / 1000L) // 用户的角色的创建时间，如果没有角色的创建时间 则填写登录游戏的时间
					.setVipLevel(vip) // 用户的vip等级
					.setFirstRechargeAmount("0") // 用户的第一次充值金额
					.setTotalRechargeAmount("0") // 用户历史累计充值金额
					.setCpSign("") // 游戏方传给我们数据进行验证签名
					.setCpTimestamp(getCurTimeStamp()); // 游戏方传给我们的时间戳
			} catch (Exception infoEx) {
				try {
					TaldaLiaLog.d("info error：" + infoEx.getMessage());
					infoEx.printStackTrace();
				} catch (Exception ex) {
					TaldaLiaLog.d("extEventFunc Exception: " + ex.getMessage());
				}
			}

			try {
				// Each case reads its own optional keys with defaults, e.g. joinUnion without
				// unionId sends "ud_100"; any exception inside a case is logged by the catch below
				// and ends the call.
				switch (eventType) {
				case "roleCreate": // 创建角色
					TaldaLiaLog.d("数据上报-创角");
					action = JSMasterGameAction.CREATE_ROLE;
					masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
					// gameRoleSum defaults to 1 when it is absent.
					CSTracking.createGameRole(roleID, json.optInt("gameRoleSum", 1));
					break;
				case "roleUp": // 角色升级
					TaldaLiaLog.d("数据上报-角色升级");
					action = JSMasterGameAction.LEVEL_UP;
					masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
					int levelNumber = 1;
					try { // 防止int类型转换错误
						// A roleLevel that is "" or not numeric leaves levelNumber at 1.
						levelNumber = Integer.parseInt(roleLevel);
					}catch(Exception ex) {
						ex.printStackTrace();
					}
					CSTracking.updateLevel(levelNumber, json.optInt("levelValue", 1), 
							json.optInt("itemType", 0), roleID);
					break;
				case "selectServer": // 选服
					TaldaLiaLog.d("数据上报-选服");
					action = JSMasterGameAction.SELECT_SERVER;
					masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
					break;
				case "showAdvice":
					// Only writes an info log under a fixed tag; the SuppressLint on the method
					// covers this tag's length, which is over the 23 characters that lint warns
					// about.
					android.util.Log.i("taldalia:escalation:showadvice:success", "显示健康忠告成功！");
					break;
				case "roleLogin": // 角色登录
					TaldaLiaLog.d("数据上报-角色登录");
					// Three reports in a row with the same role info, LOGIN, then ENTER_GAME, then
					// ENTER_SERVER; action ends as ENTER_SERVER.
					action = JSMasterGameAction.LOGIN;
					masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
					TaldaLiaLog.d("数据上报—进入区服");
					action = JSMasterGameAction.ENTER_GAME;
					masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
					TaldaLiaLog.d("数据上报-角色进入场景");
					action = JSMasterGameAction.ENTER_SERVER;
					masterSDK.submitUserInfo(TaldaLiaSDK.getInstance().getContext(), action, info.build());
					break;
				case "hotFixBegin": // 游戏资源下载开始
					TaldaLiaLog.d("数据上报-游戏资源下载开始");
					// Resource events go through reportGameEvent and carry no role info.
					masterSDK.reportGameEvent(JSMasterGameAction.HOTFIX_BEGIN);
					break;
				case "hotFixEnd": // 游戏资源加载结束
					TaldaLiaLog.d("数据上报-游戏资源加载结束");
					masterSDK.reportGameEvent(JSMasterGameAction.HOTFIX_END);
					break;
				case "completeTutorial": // 完成教程
					CSTracking.completeTutorial(true);
					break;
				case "stageClear": // 关卡完成
					CSTracking.completeSection(
						json.optString("sectionType", "0"), 
						json.optInt("stage", 1), 
						json.optInt("sectionValue", 1), 
						json.optString("sectionName", ""), 
						json.optInt("stage", 1), 
						json.optInt("numOfMainlines", 1));
					break;
				case "quest": // 发生任务
					CSTracking.quest(
						json.optString("questType", "1"), 
						json.optInt("questValue", 1), 
						json.optString("questId", "1"), 
						json.optString("questName", ""));
					break;
				case "gainToken": // 获得代币
					CSTracking.gainToken(
						json.optInt("virtualCurrencyAmount", 0), 
						json.optInt("tokenType", 0), 
						json.optString("tradeName", "钻石"));
					break;
				case "consumeToken": // 消耗代币
					CSTracking.consumeToken(
						json.optInt("virtualCurrencyAmount", 0), 
						json.optInt("tokenType", 0), 
						json.optString("tradeName", "钻石"));
					break;
				case "gainResource": // 获得资源
					CSTracking.gainResource(
						json.optString("tradeName", "复活甲"), 
						json.optInt("resourceValue", 1), 
						json.optInt("resourceNum", 1), 
						json.optString("resourceType", "1"), 
						json.optInt("resourceSource", 3));
					break;
				case "consumeResource": // 消耗资源
					CSTracking.consumeResource(
						json.optString("tradeName", "复活甲"), 
						json.optInt("resourceValue", 1), 
						json.optInt("resourceNum", 1), 
						json.optString("resourceType", "1"), 
						json.optInt("resourceSource", 3));
					break;
				case "openShop": // 打开商店
					CSTracking.openShop(json.optString("shopId", "vip"));
					break;
				case "compete": // 竞技对战
					CSTracking.compete(
						json.optString("competeType", "PVP"), 
						json.optString("isSuccess"), 
						json.optInt("score", 0));
					break;
				case "achievementsUnlock": // 获得成就
					CSTracking.achieveSuccess(
						json.optString("achievementType", "1"), 
						json.optInt("achievementSum", 10), 
						json.optString("achievementId", "1001"));
					break;
				case "addFriend": // 添加好友
					CSTracking.addFriend(
						json.optString("friendId", "f_1008"), 
						json.optInt("friendSum", 1));
					break;
				case "createUnion": // 创建公会
					CSTracking.createUnion(
						json.optString("unionId", "ud_10000"));
					break;
				case "joinUnion": // 加入公会
					CSTracking.joinUnion(
						json.optString("unionId", "ud_100"));
					break;
				case "drawLottery": // 抽奖行为
					CSTracking.drawLottery(
						json.optInt("lotteryTime", 1), 
						json.optInt("lotterySum", 2));
					break;
				case "occupyTerritory": // 攻城略地
					CSTracking.occupyTerritory(json.optString("groundId", "g_106"));
					break;
				default:
					// An unknown or empty eventType, including the "" left after a JSON parse
					// failure, is only logged.
					TaldaLiaLog.d("Unsupported eventType: " + eventType);
					break;
				}
			}catch (Exception ex) {
				TaldaLiaLog.d("extEventFunc Exception: " + ex.getMessage());
			}
	}	
		
	/**
	 * Reads the label of the app's own package through PackageManager and turns it into a String
	 * with "" +; any exception yields "", which pay then sends as the app name.
	 */
	public String getAppName() {		
		try {
			ApplicationInfo ai = TaldaLiaSDK.getInstance().getApplication()
					.getPackageManager()
					.getApplicationInfo(TaldaLiaSDK.getInstance().getApplication().getPackageName(),
							PackageManager.GET_META_DATA);
			String name = "" + ai.loadLabel(TaldaLiaSDK.getInstance().getApplication().getPackageManager());
			TaldaLiaLog.d("当前应用名为：" + name);
			return name;
		} catch (Exception e) {
			e.printStackTrace();
			TaldaLiaLog.d("获取应用名异常");
			return "";
		}
	}	

	/**
	 * Seconds since the epoch by integer division, boxed as a Long; extEventFunc uses it as the cp
	 * timestamp.
	 */
	public Long getCurTimeStamp() {
		return (System.currentTimeMillis() / 1000);
	}
	
	/**
	 * Calls parseSDKParams first so masterSDK exists even if initM9377 has not run yet; then
	 * forwards onResume, which the lifecycle adapter's onResume does not do.
	 */
	public void m9377OnResume(){
		parseSDKParams();
		TaldaLiaLog.d("m9377 onResume...");
        if (masterSDK != null) {
            masterSDK.onResume(TaldaLiaSDK.getInstance().getContext());
        }else{
            TaldaLiaLog.d("m9377 masterSDK is Null");
        }
	}

}
