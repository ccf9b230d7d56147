/*
 * Turns a JSON array into a list of UserSmallEntity, one per element, in array order.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSmallListEntity implements Serializable {
    private static final String TAG = "UserSmallListEntity";
    private List<UserSmallEntity> smallList;

    public UserSmallListEntity(JSONArray data) {
        try {
            List<UserSmallEntity> list = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                // Each element must be a JSON object, because the cast has no fallback for other
                // value types.
                UserSmallEntity userSmallAccount = new UserSmallEntity((JSONObject) data.get(i));
                list.add(userSmallAccount);
            }
            // The field is set only after the loop completes, so it stays null if the catch runs.
            // An empty array gives an empty list.
            this.smallList =  list;
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public List<UserSmallEntity> getSmallList() {
        return smallList;
    }

    public void setSmallList(List<UserSmallEntity> smallList) {
        this.smallList = smallList;
    }
}
