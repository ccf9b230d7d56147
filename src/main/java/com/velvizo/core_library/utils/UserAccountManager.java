/*
 * Keeps a list of recently used accounts, newest first, as one Gson JSON string in private
 * SharedPreferences. Callers read it with getUserInfoList, while saveUserInfoList and
 * removeAndSaveUserInfoList each read, change and write back the whole list through
 * setUserInfoList.
 */
package com.velvizo.core_library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvizo.core_library.bean.UserAccountBean;
import com.velvizo.core_library.config.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

public class UserAccountManager {


    public  static  final String SHARED_PREFS_FILE = Constant.RESOURCE_PRE+"INTERACTIVE";
    public static final String USERNAME = Constant.RESOURCE_PRE+"USERNAME";

    /**
     * 通过sp保存用户list数据
     */
    private static void setUserInfoList(LinkedList<UserAccountBean> list , Context context){

        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty list clears the whole preferences file rather than storing '[]', so
        // getUserInfoList then finds no string and returns a new empty list.
        if(list == null || list.size()==0){
            editor.clear();
            editor.apply();
        }else {
            //将用户列表序列化为JSON字符串
            Gson gson = new Gson();
            //通过Gson提供的toJson方法序列化
            String strJson = gson.toJson(list);
            // commit writes synchronously here, while the clearing branch uses asynchronous apply.
            editor.putString(USERNAME, strJson);
            editor.commit();

        }

    }

    public static LinkedList<UserAccountBean> getUserInfoList(Context context){
        LinkedList<UserAccountBean> list = new LinkedList<>();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        String strJson = sp.getString(USERNAME, "");

        // Missing data gives a mutable empty list instead of null.
        if (TextUtils.isEmpty(strJson))
            return list;

        Gson gson = new Gson();
        list =gson.fromJson(strJson,new TypeToken<LinkedList<UserAccountBean>>(){}.getType());
        return list;
    }

    /**
     * 保存会员帐号信息
     */
    public static void saveUserInfoList(Context context,UserAccountBean userAccountBean) {
        LinkedList<UserAccountBean> list = getUserInfoList(context);

        if (list == null || list.size() == 0) {
            list = new LinkedList<UserAccountBean>();
            list.add(userAccountBean);
        } else {
            // 如果存在重复的用户名，删除其位置的用户，并将新用户添加在最前面
            for (int i = 0; i< list.size(); i++){
                // Accounts match by exact string equality, and the new account's getAccount must
                // not be null.
                if (userAccountBean.getAccount().equals(list.get(i).getAccount())){
                    list.remove(i);
                }

            }
            // 移除旧数据后重新检测
            if (list.size() == 5) {
                list.remove(4);
            }
            list.addFirst(userAccountBean);
        }

        setUserInfoList(list,context);

    }

    /**
     * 移除并保存会员帐号信息
     */
    public static void removeAndSaveUserInfoList(Context context,int position) {
        LinkedList<UserAccountBean> list = getUserInfoList(context);
        // position must be within the stored list; otherwise LinkedList.remove throws
        // IndexOutOfBoundsException and nothing is saved.
        list.remove(position);
        setUserInfoList(list,context);
    }

}
