/*
 * Collects order details through nine setters and, on post, sends them as a POST to
 * "spend/create-order". A SpendCreateOrderProcessRequest, built from the caller's Handler and the
 * stored Context, receives the reply. All fields are plain strings kept between calls, so a value
 * set once is reused by every later post until it is replaced. The setters must run before post,
 * which reads every field at call time.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.SpendCreateOrderProcessRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SpendCreateOrderProcess {
    private static final String TAG = "spendCreateOrderProcess";
    /**
     * Each of these nine strings maps to one snake_case key in post; any field left unset goes
     * into the map as null.
     */
    private String smallId;
    private String extend;
    private String amount;
    private String gamePlayerId;
    private String gamePlayerName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String propsName;
    private final Context context;

    public SpendCreateOrderProcess(Context context) {
        this.context = context;
    }


    public void setSmallId(String smallId) {
        this.smallId = smallId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * The amount is passed as text exactly as given; no parsing or range check happens here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGamePlayerId(String gamePlayerId) {
        this.gamePlayerId = gamePlayerId;
    }

    public void setGamePlayerName(String gamePlayerName) {
        this.gamePlayerName = gamePlayerName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

    /**
     * 执行请求
     */
    public void post(Handler handler) {
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        // These keys are the names the server receives, so renaming one changes the request; for
        // example, setGamePlayerId feeds "game_player_id".
        Map<String, String> map = new HashMap<>();
        map.put("small_id", smallId);
        map.put("extend", extend);
        map.put("amount", amount);
        map.put("game_player_id", gamePlayerId);
        map.put("game_player_name", gamePlayerName);
        map.put("role_level", roleLevel);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("props_name", propsName);
        RequestParams params = new RequestParamUtil("spend/create-order", map);
        SpendCreateOrderProcessRequest spendCreateOrderProcessRequest = new SpendCreateOrderProcessRequest(handler, context);
        x.http().post(params, spendCreateOrderProcessRequest);
    }
}
