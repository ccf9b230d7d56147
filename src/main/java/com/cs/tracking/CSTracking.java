/*
 * Offers one static method per game event. Each builds a HashMap whose keys repeat its parameter
 * names, or passes null when it has no fields, and sends it under a fixed event name through
 * reportEvent. reportEvent logs the event and forwards it to CSGameEventReportUtil, and no state
 * is kept between calls.
 */
package com.cs.tracking;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CSTracking {

    private static final String TAG = CSTracking.class.getSimpleName();

    /**
     * Runs only register(), so it sends a single register event with no map.
     */
    public static void main(String[] args) {
        register();
    }

    public static void reportEvent(String event, Map<String, Object> map) {
        try {
            // A null or empty map takes the else branch, which logs the trimmed name. A null event
            // there makes trim throw, the catch swallows it, and the event is not forwarded. For
            // example, completeTutorial(true) takes the first branch and logs "game_event:
            // complete_tutorial map：{is_success=true}".
            if (map != null && !map.isEmpty()) {
                Log.e(TAG, "game_event: " + event + " map：" + map.toString());
            } else {
                Log.e(TAG, "game_event: " + event.trim() + " map：null" );
            }
            // The map is handed on as it is, so an empty map reaches the tracker empty rather than
            // null, even though it was logged as null.
            CSGameEventReportUtil.reportEvent(event, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册事件
     */
    public static void register() {
        reportEvent("register", null);
    }

    /**
     * 登录事件
     */
    public static void logIn() {
        reportEvent("log_in", null);
    }

    /**
     * 完成新手引导
     */
    public static void completeTutorial(boolean is_success) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The boolean is boxed to Boolean, so the map holds true or false, not a string.
        map.put("is_success", is_success);
        reportEvent("complete_tutorial", map);
    }

    /**
     * 创建游戏角色
     */
    public static void createGameRole(String gamerole_id, int gamerole_sum) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gamerole_id", gamerole_id);
        // Counts such as gamerole_sum are boxed to Integer. HashMap keeps no insertion order, so
        // logged keys may not follow the put order.
        map.put("gamerole_sum", gamerole_sum);
        reportEvent("create_gamerole", map);
    }

    /**
     * 角色升级
     */
    public static void updateLevel(int level, int level_value, int item_type, String item_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("level", level);
        map.put("level_value", level_value);
        map.put("item_type", item_type);
        map.put("item_id", item_id);
        // All four entries are sent even when item_id is null, since HashMap accepts null values.
        reportEvent("update_level", map);
    }

    /**
     * 关卡完成事件
     */
    public static void completeSection(String section_type, int main_section_no, int section_value, String section_name, int section_id, int section_sum) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("section_type", section_type);
        map.put("main_section_no", main_section_no);
        map.put("section_value", section_value);
        map.put("section_name", section_name);
        map.put("section_id", section_id);
        map.put("section_sum", section_sum);
        reportEvent("complete_section", map);
    }

    /**
     * 任务事件
     */
    public static void quest(String quest_type, int quest_value, String quest_id, String quest_name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("quest_type", quest_type);
        map.put("quest_value", quest_value);
        map.put("quest_id", quest_id);
        map.put("quest_name", quest_name);
        reportEvent("quest", map);
    }

    /**
     * 货币获得
     */
    public static void gainToken(int value, int token_type, String token_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("value", value);
        map.put("token_type", token_type);
        map.put("token_id", token_id);
        // gain_token and consume_token carry the same three keys, so only the event name tells a
        // gain from a spend.
        reportEvent("gain_token", map);
    }

    /**
     * 货币消耗
     */
    public static void consumeToken(int value, int token_type, String token_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("value", value);
        map.put("token_type", token_type);
        map.put("token_id", token_id);
        reportEvent("consume_token", map);
    }

    /**
     * 资源获得
     */
    public static void gainResource(String resource_name, int resource_value, int resource_num, String resource_type, int resource_source) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("resource_name", resource_name);
        map.put("resource_value", resource_value);
        map.put("resource_num", resource_num);
        map.put("resource_type", resource_type);
        map.put("resource_source", resource_source);
        // Same five keys as consume_resource, so the event name alone separates gaining a resource
        // from using one up.
        reportEvent("gain_resource", map);
    }


    /**
     * 资源消耗
     */
    public static void consumeResource(String resource_name, int resource_value, int resource_num, String resource_type, int resource_source) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("resource_name", resource_name);
        map.put("resource_value", resource_value);
        map.put("resource_num", resource_num);
        map.put("resource_type", resource_type);
        map.put("resource_source", resource_source);
        reportEvent("consume_resource", map);
    }

    /**
     * 游戏时长
     */
    public static void time_spent(int game_time) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("game_time", game_time);
        // game_time is sent as passed, with no unit conversion or range check here.
        reportEvent("time_spent", map);
    }


    /**
     * 启动游戏
     */
    public static void launchApp() {
        // No fields, so reportEvent logs it as map：null and forwards a null map.
        reportEvent("launch_app",null);
    }

    /**
     * 打开商店
     */
    public static void openShop(String shop_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("shop_id", shop_id);
        reportEvent("open_shop", map);
    }

    /**
     * 竞技事件
     */
    public static void compete(String compete_type, String is_success, int score) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("compete_type", compete_type);
        // is_success is a String here, while completeTutorial stores a Boolean under the same key,
        // so receivers see a different type per event.
        map.put("is_success", is_success);
        map.put("score", score);
        reportEvent("compete", map);
    }

    /**
     * 成就事件
     */
    public static void achieveSuccess(String achievement_type, int achievement_sum, String achievement_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("achievement_type", achievement_type);
        map.put("achievement_sum", achievement_sum);
        map.put("achievement_id", achievement_id);
        // A zero or negative achievement_sum passes through unchanged, because nothing here
        // validates counts.
        reportEvent("achieve_success", map);
    }

    /**
     * 加好友
     */
    public static void addFriend(String friend_id, int friend_sum) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("friend_id", friend_id);
        map.put("friend_sum", friend_sum);
        reportEvent("add_friend", map);
    }

    /**
     * 创建联盟
     */
    public static void createUnion(String union_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("union_id", union_id);
        // create_union and join_union send the same single union_id key and differ only in event
        // name.
        reportEvent("create_union", map);
    }

    /**
     * 加入联盟
     */
    public static void joinUnion(String union_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("union_id", union_id);
        reportEvent("join_union", map);
    }

    /**
     * 抽奖事件
     */
    public static void drawLottery(int lottery_time, int lottery_sum) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lottery_time", lottery_time);
        map.put("lottery_sum", lottery_sum);
        // drawLottery(1, 10), for example, yields a map holding lottery_time=1 and lottery_sum=10
        // under draw_lottery.
        reportEvent("draw_lottery", map);
    }

    /**
     * 占领领地
     */
    public static void occupyTerritory(String ground_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ground_id", ground_id);
        // Like every method here, it returns nothing and cannot tell whether the send worked,
        // because reportEvent and the tracker both swallow failures.
        reportEvent("occupy_territory", map);
    }
}
