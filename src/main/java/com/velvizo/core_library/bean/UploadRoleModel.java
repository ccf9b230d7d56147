/*
 * Sends a game role's server, id, name, level and combat number through UploadRoleProcess, keyed
 * by the user id as small id, and hands the reply code back to the caller. There is one lazily
 * created instance, and it holds no state.
 */
package com.velvizo.core_library.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velvizo.core_library.http.process.UploadRoleProcess;
import com.velvizo.open.bean.RoleInfo;
import com.velvizo.open.callback.UploadRoleCallBack;

public class UploadRoleModel {

    private static UploadRoleModel instance;

    public static UploadRoleModel getInstance() {
        if (instance == null) {
            instance = new UploadRoleModel();
        }
        return instance;
    }

    private UploadRoleModel() {

    }

    /**
     * callBack must not be null: every reply code, success or failure, is passed to result
     * unchanged. That happens on the Looper of the thread that called upload.
     */
    public void upload(final Context context, RoleInfo roleInfo, final UploadRoleCallBack callBack) {
        UploadRoleProcess uploadRoleProcess = new UploadRoleProcess(context);
        uploadRoleProcess.setSmallId(roleInfo.getUserId());
        uploadRoleProcess.setServerId(roleInfo.getServerId());
        uploadRoleProcess.setServerName(roleInfo.getServerName());
        uploadRoleProcess.setRoleId(roleInfo.getRoleId());
        uploadRoleProcess.setRoleName(roleInfo.getRoleName());
        uploadRoleProcess.setRoleLevel(roleInfo.getRoleLevel());
        uploadRoleProcess.setCombatNumber(roleInfo.getCombatNumber());

        uploadRoleProcess.post(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                callBack.result(msg.what);
                return true;
            }
        }));
    }
}
