/*
 * Splash screen that, when the JSMaster splash finishes, reads the game's main activity class name
 * from the bundled properties asset and starts that activity. Only after a successful start does
 * it mark the splash finished on M9377SDK and close itself.
 */
package com.taldalia.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lib.jsmaster.sdk.JSMasterSplashActivity;
import com.taldalia.sdk.log.TaldaLiaLog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class M9377SplashActivity extends JSMasterSplashActivity {

	private final static String CONFIG_FILE_NAME = "taldalia_channel_config.properties";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSplashBefore(Context context, Bundle savedInstanceState) {

	}

	@Override
	public void onSplashFinish() {
		// Used when the config file cannot be opened or read, or lacks GAME_ACTIVITY_NAME.
		String activityName = "com.shiyuegame.fswy.GameMainActivity";
		try (InputStreamReader reader = new InputStreamReader(getAssets().open(CONFIG_FILE_NAME), StandardCharsets.UTF_8)) {
			Properties pro = new Properties();
			//使用InPutStream流读取properties文件
			pro.load(reader);
			// The fallback is passed as the default, so a file without the key still yields the
			// built-in class name.
			activityName = pro.getProperty("GAME_ACTIVITY_NAME", activityName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TaldaLiaLog.d("complatformInit...");
		TaldaLiaLog.d("GAME_ACTIVITY_NAME = " + activityName);
		Class<?> mclass;
        try {
            // Class.forName throws if no such class is present; the catch then skips the start,
            // the flag and finish, so the splash stays open.
            mclass = Class.forName(activityName);
            startActivity(new Intent(this, mclass));
            // Set only after startActivity has returned without throwing.
            M9377SDK.getInstance().isFinishSplash = true;
			TaldaLiaLog.d("闪屏结束...");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

	}
}
