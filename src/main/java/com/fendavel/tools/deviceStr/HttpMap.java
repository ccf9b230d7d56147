/*
 * Builds request parameter maps for a single shared instance. createHashMap merges the caller's
 * entries with device, app and SDK identifiers, may switch to iOS fields taken from a JSON ext
 * string, and then signs the result through native code under the key "sign". createDeviceIdMap
 * gathers a wider, unsigned set of hardware, storage, battery, installed-app and security-check
 * values. The two methods share no state with each other; each reads static values held by other
 * classes when it is called.
 */
package com.fendavel.tools.deviceStr;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taldalia.game.util.CheckEmulatorUtils;
import com.taldalia.game.util.MobileInfoUtil;
import com.taldalia.game.util.NetAssistUtil;
import com.taldalia.game.util.SensorUtils;
import com.taldalia.game.util.SharedPreferencesUtils;
import com.taldalia.game.util.URLSortAndEncode;
import com.taldalia.game.util.Util;
import com.taldalia.game.utils.NativeUtils;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.fendavel.tools.ApplicationInformationUtils;
import com.fendavel.tools.utils.GPUUtils;
import com.fendavel.tools.utils.InterrogationUtils;
import com.fendavel.tools.utils.SyStemDataUtils;
import com.fendavel.tools.utils.util.AppSigning;
import com.fendavel.tools.utils.util.CarrierManagerUtil;
import com.fendavel.tools.utils.util.CheckSystemRoot;
import com.fendavel.tools.utils.util.DevStrUtil;
import com.fendavel.tools.utils.util.DeviceUtil;
import com.fendavel.tools.utils.util.EmulatorUtils;
import com.fendavel.tools.utils.util.FinidHook;
import com.fendavel.tools.utils.util.LeLanConfig;
import com.fendavel.tools.utils.util.PackageInfoUtils;
import com.fendavel.tools.utils.util.SecurityCheckUtil;
import com.fendavel.tools.utils.util.TimeUtil;
import com.fendavel.tools.utils.util.VirtualApkCheckUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpMap {
    private static HttpMap httpMap;

    private HttpMap() {
    }

    /**
     * Lazily creates the one instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static HttpMap getInstance(){
        if (httpMap == null) {
            synchronized (HttpMap.class){
                if (httpMap == null){
                    httpMap = new HttpMap();
                }
            }

        }
        return httpMap;
    }


    /**
     * Returns a fresh map on each call. The caller's entries go in first, so any caller key that
     * matches a device field below, such as os_type or imei, is overwritten. A null maps yields
     * only the device fields plus sign.
     */
    public Map<String,String> createHashMap(Map<String,String> maps, Context context){
        Map<String,String> params = new HashMap<>();
        if (maps!=null){
            params.putAll(maps);
        }
        // Read here but placed at the dev_str key further down, where a missing or empty stored
        // value becomes "".
        String phoneImei = (String) SharedPreferencesUtils.getParam(context, "dev_str", "");
        params.put("source_mod", "sdk");
        // android必填
        params.put("os_type", "1");
        // An emulator gets a fixed label; a real device gets brand and model joined by a space,
        // e.g. brand "OPPO" and model "X50" give "OPPO X50".
        params.put("device_type", EmulatorUtils.isEmulator(context) ? "模拟器" : DeviceUtil.getDeviceBrand() + " " + DeviceUtil.getSystemModel());
        params.put("os_ver", DeviceUtil.getSystemVersion());
        params.put("carrier", CarrierManagerUtil.getCellularOperatorType(context));
        
        params.put("network", String.valueOf(NetAssistUtil.getNetworkType(context)));
        Log.d("xxxxxxxxxxx", "oaid"+ApplicationInformationUtils.getInstance().getOaid());
        params.put("mac",DeviceUtil.getMac(context));
        // Both ids are read as integers from XML resources and turned into strings by prefixing
        // "".
        params.put("project_id", "" + Util.getIntDataFromXML(context, "LeLanProjectId"));
        params.put("app_id", "" + Util.getIntDataFromXML(context, "LeLanAppId"));
        params.put("is_visitor", "1");
        String imeiTemp = "";
        // The IMEI is read only when the channel dealer is not "douyincloud"; for that channel,
        // and when the IMEI is empty or null, "" is sent.
        if (!TaldaLiaSDK.getInstance().getChannelDealer().equals("douyincloud")){
            if (TextUtils.isEmpty(MobileInfoUtil.getIMEI(context))){
                imeiTemp = "";
            } else {
                imeiTemp = MobileInfoUtil.getIMEI(context);
            }
        }
        params.put("imei", imeiTemp);
        
        params.put("android_id", ApplicationInformationUtils.getInstance().getAndroidId(TaldaLiaSDK.getInstance().getContext()));
        // An empty or null OAID is sent as "" so the key always carries a string.
        params.put("oaid", TextUtils.isEmpty(ApplicationInformationUtils.getInstance().getOaid())?"":ApplicationInformationUtils.getInstance().getOaid());
        params.put("wid", ApplicationInformationUtils.webId);
        params.put("dev_str", TextUtils.isEmpty(phoneImei) ? "" : phoneImei);
        params.put("sdk_ver", TaldaLiaSDK.getInstance().getChannelInfo().getString("CHANNEL_SDK_VERSION_NAME"));
        params.put("ts", "" + SyStemDataUtils.getCurrentTime(context));
        TaldaLiaLog.d("SensorUtils.sensorData is " + SensorUtils.sensorData);
        // Sends whatever SensorUtils.sensorData holds at call time; nothing here waits for sensor
        // readings.
        params.put("gyroscope", SensorUtils.sensorData);
        params.put("expand",ApplicationInformationUtils.expand);

        params.put("versionName", SyStemDataUtils.getVersionName(context));
        // Only when ext parses and its os_type is exactly "2" do os_type, idfa and caid change.
        // idfa is put even when empty, while caid is put only when non-empty. A parse failure is
        // printed, and the Android values stay as they are.
        if (!TextUtils.isEmpty(ApplicationInformationUtils.getInstance().getExt())){
            try {
                // ios 参数处理
                String ext = ApplicationInformationUtils.getInstance().getExt();
                TaldaLiaLog.d("HttpMap ext="+ext);
                JSONObject extJson = new JSONObject(ext);
                String os_type = extJson.optString("os_type");
                String idfa = extJson.optString("idfa");
                String caid = extJson.optString("caid");
                if (!TextUtils.isEmpty(os_type)&&os_type.equals("2")){
                    params.put("os_type", os_type);
                    params.put("idfa", idfa);
                    if (!TextUtils.isEmpty(caid)){
                        params.put("caid",caid);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }


        // The signature covers every entry put so far, so sign must be added last; a key added
        // after this point would not be covered by it.
        String query = URLSortAndEncode.encrypt(params);
        // An encoded asterisk is put back as a literal '*' before signing, e.g. a value "a*b"
        // encoded as "a%2Ab" is signed as "a*b".
        if (query.contains("%2A")){
            query = query.replace("%2A","*");
        }
        // The native signer takes the context, the query and a fixed key string, and its result is
        // stored unchanged.
        String sign = NativeUtils.getSign(context,
                query,
                "l/o5NUsFgc/t2UGCV/f3ZnCoimF06v7BF+qh451/eRE=");
        params.put("sign", sign);
        return params;
    }


    /**
     * Builds an unsigned map from scratch on each call. context must be an Activity, because the
     * resolution step casts it, and any other Context throws ClassCastException there. Some values
     * have null mapped to "" and the rest go in exactly as returned.
     */
    public Map<String,String> createDeviceIdMap(Context context,Map<String, Object> extandMap){

        Map<String,String> params = new HashMap<>();

        // 提交数据准备
        params.put("serial_id",DeviceUtil.getDeviceSerial());
        params.put("bluetooth_address", DeviceUtil.getBluetoothAddress());
        params.put("sim1_imei", DeviceUtil.getIMEI(context, 0));
        params.put("sim2_imei", DeviceUtil.getIMEI(context, 1));
        params.put("sim_imer_operator",DeviceUtil.getOperators(context));
        // 获取CPU核心数即手机的单核双核或者四核八核
        params.put("cpu_cores", "" + DeviceUtil.getNumCores());
        // 获取CPU的型号
        params.put("cpu_name", DeviceUtil.getCpuName());
        // 获取CPU当前频率
        params.put("cpu_freq", DeviceUtil.getCurCpuFreq());
        // 获取手机的时区
        params.put("timezone", DeviceUtil.getTimeZone());
        // 获取手机的型号 如realmeX50
        params.put("os_model", DeviceUtil.getSystemModel());
        // 获取手机的名称 如 OPPOrealme X50

        params.put("device_name", DeviceUtil.getDeviceBrand() + " " + DeviceUtil.getSystemModel());

        // sdcard的总大小
        params.put("sdcard_size", DeviceUtil.getSDCardMemory()[0] == null ? "" : DeviceUtil.getSDCardMemory()[0]);
        // 获取设备像素 如  1080*2400
  
        params.put("resolution",DeviceUtil.getDisplayMetrics((Activity) context));
        // 获取手机的内存的大小  如3.48gb
        params.put("memory_size", DeviceUtil.getTotalMemory(context) == null ? "" : DeviceUtil.getTotalMemory(context));
        // 获取手机上次到现在时间 ms
        params.put("device_launch_time", DeviceUtil.getTimes());
        // 获取微信安装时间
        params.put("wx_install_time", PackageInfoUtils.getAppInstallTime(context, "wechat") + "");
        // 获取qq安装时间
        params.put("qq_install_time", PackageInfoUtils.getAppInstallTime(context, "qq") + "");
        // 获取支付宝安装时间
        params.put("zfb_install_time", PackageInfoUtils.getAppInstallTime(context, "zhifubao") + "");
        // 获取淘宝安装时间
        params.put("tb_install_time", PackageInfoUtils.getAppInstallTime(context, "taobao") + "");

        
        params.put("device_userName", Build.USER == null ? "" : Build.USER);
        params.put("app_install_time", PackageInfoUtils.getAppInstallTime(context, "oneself") + "");
        params.put("country_code", DeviceUtil.getCurrenArea(context) == null ? "" : DeviceUtil.getCurrenArea(context));
        // The raw update time is passed through a UTC formatter, not sent as a number.
        params.put("system_update_time", TimeUtil.formatUtcTimestamp(DeviceUtil.getSystemUpdateTime()));

        // Values come from LeLanConfig here, while createHashMap uses ApplicationInformationUtils.
        // expand is left out only when it equals "" exactly; a null value is still put.
        params.put("wid", LeLanConfig.webId);
        if (!"".equals(LeLanConfig.expand)) {
            params.put("expand", LeLanConfig.expand);
        }
        // Uses CheckEmulatorUtils, whereas createHashMap uses EmulatorUtils, so the two maps may
        // disagree on whether the device is an emulator. The two simulator keys exist only when
        // this check is true.
        if (CheckEmulatorUtils.isEmulator(context)) {
            params.put("simulator_brand", EmulatorUtils.getSimulatorName(context));
            params.put("multi_simulator_id", EmulatorUtils.fetchShareDirectoryIdentity(context));
        }
        // 电池电量条
        params.put("batteryPercent", DevStrUtil.batteryLevel(context) + "%");
        // 设备是否通过usb充电
        params.put("chargeState", SecurityCheckUtil.getSingleInstance().checkIsUsbCharging(context));
        // 检测Root
        params.put("isRoot", CheckSystemRoot.checkRoot(context) + "");
        //判断是否存在magisk软件
        params.put("isMagisk", PackageInfoUtils.isAppExist("com.topjohnwu.magisk") + "");
        // 获取设备存储大小
        // 总空间/外
        params.put("totalSpace", DeviceUtil.getTotalSpaceExternalStorage());

        //剩余空间/外
        params.put("freeSpace", DeviceUtil.getFreeSpaceExternalStorage());
        //设备的品牌
        params.put("band", DeviceUtil.getBrand());
        // 电池状态
        params.put("batteryStatus", DeviceUtil.getBatteryStatus(context));
        //電池充電模式
        params.put("batteryPlugged", DeviceUtil.getBatteryPlugged(context));
         //屏幕亮度
        params.put("brightness", DeviceUtil.getBrightness(context));
         // 是否开启模拟位置
        params.put("mockLoc", DeviceUtil.getMockLocation(context));
         //是否开启VPN代理
        params.put("proxyV2", DeviceUtil.getProxyV2(context));
        // 获取手机厂商
        params.put("device_manufacturer", DeviceUtil.getManufacturer());
        // 获取手机型号
        params.put("device_model", DeviceUtil.getSystemModel());
        // 获取传感器数量
        params.put("sensor_count", DeviceUtil.getSensorSize(TaldaLiaSDK.getInstance().getContext()));
        // 获取gpu信息
        if (GPUUtils.getInstance().getGpuInfo() != null) {
            // This key is absent until GPUUtils has cached data. A missing inner key becomes the
            // string "null" through concatenation.
            Map<String, Object> gpuMap = GPUUtils.getInstance().getGpuInfo();
            params.put("gpuVendor", gpuMap.get("gpuVendor") + "");
            params.put("gpuRenderer", gpuMap.get("gpuRenderer") + "");
            params.put("gpuVersion", gpuMap.get("gpuVersion") + "");

        }
        // For dealer ids in the fixed list, the hook, multi-run and risky-app checks are not run
        // and all three keys are sent as "".
        if (InterrogationUtils.isOppoChannel()){
            params.put("isHook", "");
            params.put("isMultiRun", "");
            params.put("riskApp", "");
        }else {
            //hook
            params.put("isHook", FinidHook.isHook(context)+"");
            params.put("isMultiRun", "" + VirtualApkCheckUtil.getSingleInstance().isMulti(context));
            // If listing packages throws, riskApp is left out entirely, unlike the "" sent in the
            // branch above.
            try {
                params.put("riskApp", PackageInfoUtils.getPackagesInfo(context).toString());
            } catch (Exception e) {
            
            }
        }

        // The Xposed, process and debugger checks below run for every channel, including those
        // covered by the list above.
        params.put("isXposed", "" + SecurityCheckUtil.getSingleInstance().isXposedExistByThrow());
        //当前手机内是否存在Trida和Frida或Cydia进程
        params.put("isFride", SecurityCheckUtil.getSingleInstance().checkRunningProcesses(context)+"");
        //是否开启调试模式
        params.put("isDebugger", SecurityCheckUtil.getSingleInstance().checkIsDebuggerConnected() + "");
        // 包签名
        params.put("packageSignInfo", AppSigning.getMD5(context));

        //设备当前地址
        params.put("dev_area", DevStrUtil.getAddress(context));
        // 重启时长
        params.put("phoneStartTime",DevStrUtil.getSystemStartupTime());
        params.put("inputMethodList",DevStrUtil.getInputList(context));
        params.put("curBrightness",DevStrUtil.getSystemBrightness(context)+"");
        params.put("maxBrightness",DevStrUtil.getMaxBrightness(context)+"");
        params.put("wifiName",DevStrUtil.getConnectWifiSsid(context));

        // No sign is added, unlike createHashMap.
        return params;
    }

}
