/*
 * Resolves the SDK's settings (game id, promote id, server URL, access key, source version) from
 * two JSON sources: a string stored in the installed APK and read by IdValueReader, and a text
 * file bundled under assets. init fills both raw strings once, then looks up each setting through
 * getConfigByKey, which prefers the APK value and falls back to the assets file; the access key
 * comes only from the assets file. The promote id first tries the channel from JLUtils.getChannel.
 * The getters return null until init has run on the shared instance.
 */
package com.velvizo.core_library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.vasdolly.reader.IdValueReader;
import com.velvizo.core_library.config.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAndGameUtil {

    private static final String TAG = "ChannelAndGameInfo";
    private String promoteId;
    private static ChannelAndGameUtil instance;
    private String gameId;
    private String sdkUrl;
    private String accessKey;
    private String source_version;
    /**
     * Raw JSON taken from the APK; it stays empty when nothing is stored there or it cannot be
     * read, so lookups fall through to assets_string.
     */
    private String v2_Str = "";
    private String assets_string = "";

    public static ChannelAndGameUtil getInstance() {
        if (instance == null){
            instance = new ChannelAndGameUtil();
        }
        return instance;
    }

    private ChannelAndGameUtil(){

    }
    public void init(Context context){
        v2_Str = getStrByWall(context);
        assets_string = getStrByAssets();
        accessKey = getValueByKey(this.assets_string,"access_key");

        gameId = getConfigByKey("game_id");
        promoteId = JLUtils.getChannel(context);
        // A null or empty channel from JLUtils.getChannel, which includes the case where the
        // reporting SDK is absent, falls back to the configured promote_id.
        if (promoteId == null || promoteId.isEmpty()){
            promoteId = getConfigByKey("promote_id");
        }
        sdkUrl = getConfigByKey("sdk_url");
        source_version = getConfigByKey("source_version");
    }

    private String getConfigByKey(String key) {
        String v2_config = getValueByKey(v2_Str, key);
        // An empty value counts as absent, whether the key is missing or the APK string is empty
        // or not JSON; for example, game_id missing from the APK JSON is read from the assets file
        // instead.
        if (!v2_config.isEmpty()){
            return v2_config;
        }
        return getValueByKey(assets_string,key);
    }

    //通过assets获取配置信息
    private String getStrByAssets(){
        String result = "";
        InputStream inputStream = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            inputStream = this.getClass().getResourceAsStream("/assets/"+ Constant.CONFIG_FILE_NAME +".txt");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append( "\n");
            }
            // The result is assigned only after every line is read, so a failure mid-read, or a
            // missing resource (the null stream makes the reader constructor throw), leaves it
            // empty; each line gains a trailing newline, which the JSON parser ignores.
            result = stringBuilder.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    //通过v2渠道包获取配置信息
    private String getStrByWall(Context context) {
        String result = "";
        try {
            // 由context获取到apk的路径
            String path = context.getPackageResourcePath();
            // Reads the value stored in the APK under this id; a null result means none is stored.
            String channelStr = IdValueReader.getStringValueById(new File(path), 0x71777777);
            LogUtil.e(TAG,"V2:"+channelStr);
            if (channelStr == null){
                return result;
            }
            channelStr = channelStr.trim();
            // Plain JSON is accepted as it is first; the decoding attempt below replaces it when
            // it succeeds, and when decoding throws, the plain JSON, or the empty string, stays.
            try {
                new JSONObject(channelStr);
                result = channelStr;
            }catch (Exception e){

            }
            try {
                result = decryptByString(channelStr);
            }catch (Exception e){
            }
        }catch (Exception e){
        }

       return  result;
    }

    /**
     * Reverses a simple scrambling before Base64: every '=' is removed and counted, the last
     * character gives as a single digit how many leading characters were moved, those characters
     * are reversed and placed after the rest, and the '=' are added back at the end. For example,
     * 'CDAB2==' counts 2 '=', takes digit 2, splits 'CDAB' into 'CD' and 'AB', builds 'ABDC' and
     * decodes 'ABDC=='. A non-digit last character or a too-short string throws, which the caller
     * catches.
     */
    private String decryptByString(String data){
        int num = getKeyTime(data,"=");
        String sub_str = data.replace("=","");

        String times = sub_str.substring(sub_str.length() - 1);

        sub_str = sub_str.substring(0 , sub_str.length() - 1);

        String end_str = sub_str.substring(0 , Integer.parseInt(times));

        String start_str = sub_str.substring(Integer.parseInt(times));

        StringBuilder stringBuilder = new StringBuilder(end_str);

        String result = start_str + stringBuilder.reverse();

        stringBuilder = new StringBuilder();
        stringBuilder.append(result);
        for (int i = 1 ; i<= num ; i++){
            stringBuilder = stringBuilder.append("=");
        }
        byte[] decodedBytes = Base64.decode(stringBuilder.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        // Decoded bytes become a String with the platform default charset.
        return new String(decodedBytes);
    }

    /**
     * Counts non-overlapping occurrences of key by jumping past each match; for '=' in 'a==b=' it
     * returns 3.
     */
    private static int getKeyTime(String str, String key) {
        int value = 0;
        int count = 0;
        while ((value = str.indexOf(key, value)) != -1) {
            value += key.length();
            count++;
        }
        return count;
    }


    /**
     * Returns an empty string for empty input, for input that is not a JSON object, or for a
     * missing key, since getString throws JSONException in the last two cases; non-string values
     * come back converted to text.
     */
    private String getValueByKey(String str, String key){
        String value = "";

        if (TextUtils.isEmpty(str)){
            return value;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
            value = "";
        }
        return value;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    public String getAccessKey() {
        return accessKey;
    }
    public String getSource_version() {
        return source_version;
    }
}
