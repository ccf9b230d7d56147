/*
 * Turns a JSON array into a list of MenuConfigEntity, one per element, in array order.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuConfigListEntity implements Serializable {
    private static final String TAG = "MenuConfigListEntity";
    private List<MenuConfigEntity> menuConfigEntityList;

    public MenuConfigListEntity(JSONArray data) {
        try {
            List<MenuConfigEntity> list = new ArrayList<>();
            // Each element must be a JSON object, because the cast has no fallback for other value
            // types.
            for (int i = 0; i < data.length(); i++) {
                MenuConfigEntity menuConfigData = new MenuConfigEntity((JSONObject) data.get(i));
                list.add(menuConfigData);
            }
            // The field is assigned only after the loop completes, so if the catch runs it stays
            // null rather than holding a partial list. An empty array gives an empty list.
            this.menuConfigEntityList = list;
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public List<MenuConfigEntity> getMenuConfigEntityList() {
        return menuConfigEntityList;
    }

    public void setMenuConfigEntityList(List<MenuConfigEntity> FuncationList) {
        this.menuConfigEntityList = FuncationList;
    }
}
