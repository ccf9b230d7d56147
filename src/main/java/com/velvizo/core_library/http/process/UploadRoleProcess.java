/*
 * Sends a player's role details to "user-play-info/upload-role-info". Callers fill the seven
 * string fields through the setters and then call post. Post copies the fields into a map under
 * snake_case keys and posts it through xUtils, with a DefaultRequest built from the Handler and
 * the Context receiving the reply. The getters return the stored values, so the same object can be
 * inspected, changed and posted again.
 */
package com.velvizo.core_library.http.process;

import android.content.Context;
import android.os.Handler;

import com.velvizo.core_library.http.request.DefaultRequest;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadRoleProcess {
    private static final String TAG = "UploadRoleProcess";
    /**
     * These seven values persist across posts; a field that was never set is put into the map as
     * null.
     */
    private String smallId;
    private String roleName;
    private String roleLevel;
    private String combatNumber;
    private String serverId;
    private String serverName;
    private String roleId;


    private final Context context;

    public UploadRoleProcess(Context context) {
        this.context = context;
    }


    /**
     * 执行请求
     */
    public void post(Handler handler) {
        if (handler == null) {
            LogUtil.e(TAG, "fun#post handler 为空");
            return;
        }
        // The puts do not follow field order, and HashMap keeps no order anyway. Key names, not
        // position, tie each value to its server field; for example, setCombatNumber feeds
        // "combat_number".
        Map<String, String> map = new HashMap<>();
        map.put("small_id", smallId);
        map.put("role_level", roleLevel);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("combat_number", combatNumber);
        RequestParams params = new RequestParamUtil("user-play-info/upload-role-info", map);
        DefaultRequest defaultRequest = new DefaultRequest(handler, context);
        x.http().post(params, defaultRequest);
    }

    public String getSmallId() {
        return smallId;
    }

    public void setSmallId(String smallId) {
        this.smallId = smallId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCombatNumber() {
        return combatNumber;
    }

    public void setCombatNumber(String combatNumber) {
        this.combatNumber = combatNumber;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
