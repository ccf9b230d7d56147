/*
 * Application listener that wires M9377SDK and JSMasterSDK into the app's start-up.
 * onProxyAttachBaseContext must run before onProxyCreate, because complatformInit reads the
 * bundled properties asset through the stored context. onProxyCreate registers a listener that
 * resumes M9377SDK on event 991010. It then reads the orientation into screenDir and initialises
 * JSMasterSDK with that orientation before calling CSTracking.launchApp. The remaining overrides
 * do nothing or return null.
 */
package com.taldalia.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.cs.tracking.CSTracking;
import com.midevio.master.entity.JSMasterConfig;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.taldalia.sdk.log.TaldaLiaLog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class M9377ProxyApplication implements IApplicationListener {
	
	/**
	 * Static, so it is shared by all instances; if it is still null when complatformInit runs, the
	 * asset read throws and is caught, leaving the defaults in place.
	 */
	private static Context appContext;
	/**
	 * true means landscape; it stays true when the config cannot be read.
	 */
	private Boolean screenDir = true;
	private String oritentation = "2";

	private final static String CONFIG_FILE_NAME = "taldalia_channel_config.properties";
	
	@Override
	public void onProxyAttachBaseContext(Context context) {
		appContext = context;
	}

	@Override
	public void onProxyCreate() {
		TaldaLiaLog.d("执行 M9377ProxyApplication onCreate");
		EventHandler.getInstance().addListener(new IEventListener() {
			@Override
			public void onEvent(Context activity, int eventId, boolean isSuccess, String strParams, Object objParams) {
				switch (eventId) {
					// TaldaLiaApplication sends 991010 from onActivityResumed, so this runs on
					// every activity resume; other event ids are ignored.
					case 991010:
						try {
							M9377SDK.getInstance().m9377OnResume();
						}catch (Exception e){
							TaldaLiaLog.e("EventHandler onEvent error: "+e.toString());
						}
						break;
					default:
						break;
				}
			}

		});
		// Must come before the config is built, since it sets screenDir, which setLandscape reads
		// on the next line.
		complatformInit(); //获取初始化参数
		JSMasterConfig config = new JSMasterConfig();
		config.setLandscape(screenDir);
		config.setOpenAccredit(true);
		JSMasterSDK.getInstance().initApplication(TaldaLiaSDK.getInstance().getApplication(), config);
		CSTracking.launchApp();
		TaldaLiaLog.d("执行到这里");
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onProxyTerminate() {

	}

	@Override
	public Object onProxyGetSystemService(String name) {
		return null;
	}

	@Override
	public Resources onProxyGetResource() {
		return null;
	}

	public void complatformInit(){
		try (InputStreamReader reader = new InputStreamReader(appContext.getAssets().open(CONFIG_FILE_NAME), StandardCharsets.UTF_8)) {
			Properties pro = new Properties();
			//使用InPutStream流读取properties文件
			pro.load(reader);
			oritentation = pro.getProperty("M9377_ORIENTATION");
			// Only the value "1" selects portrait; any other value selects landscape, e.g. "2"
			// gives screenDir = true. A missing key leaves oritentation null, so equals throws and
			// the catch leaves screenDir unchanged.
			if(oritentation.equals("1")){
				screenDir = false;
				TaldaLiaLog.d("竖屏" );
			}else{
				screenDir = true;
				TaldaLiaLog.d("横屏" );
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		TaldaLiaLog.d("complatformInit...");
		TaldaLiaLog.d("M9377_orientation = " + oritentation);
	}
}
