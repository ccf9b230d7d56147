/*
 * Static helpers for the channel adapter. They read the current user's ID, turn strings into
 * numbers with a fallback, convert yuan amounts to fen or to formatted strings, format
 * second-based timestamps, fill in empty role fields, and compute an age from a birth date. The
 * parsing helpers catch failures and return a default instead of throwing; the one exception is
 * getAge. getUid reads the UserInfo held by UserAdapter, so it depends on a login having stored
 * one. getAgeByBirthday is the helper UserAdapter uses to turn the birth digits of an ID card into
 * an age.
 */
package com.quicksdk.apiadapter.youlianggame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Date;

public class Utiles {
    private static final String TAG = ActivityAdapter.TAG;

    /**
     * Requires a stored UserInfo. A null or empty platformUid falls back to the UID, so for
     * example platformUid "" with uid "42" returns "42".
     */
    public static String getUid(Activity activity) {
        //优先返回platformUid，为空时返回uid
        UserInfo userInfo = UserAdapter.getInstance().getUserInfo(activity);

        String platformUid = userInfo.getPlatformUid();

        String uid = userInfo.getUID();

        Log.d(TAG, "getUid: platformUid == " + platformUid);

        Log.d(TAG, "getUid: uid == " + uid);

        if (TextUtils.isEmpty(platformUid)) {
            return uid;
        }

        return platformUid;
    }

    /**
     * @param data        需要转换的值
     * @param defaultData 转换失败默认的值
     */
    public static long stringToLong(String data, long defaultData) {
        try {
            // A null, empty, non-numeric or out-of-range string throws NumberFormatException,
            // which is caught, so the default is returned. For example "12a" gives defaultData.
            return Long.valueOf(data);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
        }

        return defaultData;
    }

    /**
     * @param data        需要转换的值
     * @param defaultData 转换失败默认的值
     */
    public static int stringToInt(String data, int defaultData) {
        try {
            return Integer.valueOf(data);
        } catch (Exception e) {
            Log.d(TAG, "stringToInt: " + e.toString());
        }

        return defaultData;
    }

    /**
     * @param data        需要转换的值
     * @param defaultData 转换失败默认的值
     */
    public static float stringToFloat(String data, int defaultData) {
        // The int default is widened to float when it is returned, so for example input "x" with
        // default 0 gives 0.0f.
        try {
            return Float.valueOf(data);
        } catch (Exception e) {
            Log.d(TAG, "stringToFloat: " + e.toString());
        }

        return defaultData;
    }

    /**
     * 金额换算，元转分
     *
     * @param amount 金额，单位元
     * @return 金额，单位分，保留两位小数
     */

    public static String dealMoneyToFen(double amount) {
        //double转BigDecimal
        BigDecimal bigAmount = BigDecimal.valueOf(amount);

        //金额元转换分
        BigDecimal bigDecimalMoney = bigAmount.multiply(new BigDecimal(100));

        //保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // BigDecimal.valueOf uses the shortest decimal string of the double, so 0.1 becomes
        // exactly 0.1, times 100 is 10.0, and the output is "10.00". DecimalFormat rounds
        // HALF_EVEN, and the decimal separator follows the default locale.
        String money = decimalFormat.format(bigDecimalMoney);

        Log.d(TAG, "pay: orderInfo.getAmount() == " + amount);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    /**
     * 金额换算，元转分
     *
     * @param amount 金额，单位元
     * @return 金额，单位分
     */

    public static int dealMoneyToFenWithInteger(double amount) {
        //double转BigDecimal
        BigDecimal bigAmount = BigDecimal.valueOf(amount);

        //金额元转换分
        BigDecimal bigDecimal = bigAmount.multiply(new BigDecimal(100));

        // intValue drops the fraction without rounding: 0.015 becomes 1.500 fen, which gives 1.
        int money = bigDecimal.intValue();

        Log.d(TAG, "pay: orderInfo.getAmount() == " + amount);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    /**
     * 金额换算，元转分
     *
     * @param amount 金额，单位元
     * @return 金额，单位分
     */

    public static long dealMoneyToFenWithLong(double amount) {
        //double转BigDecimal
        BigDecimal bigAmount = BigDecimal.valueOf(amount);

        //金额元转换分
        BigDecimal bigDecimal = bigAmount.multiply(new BigDecimal(100));

        // Same conversion as the int version, but longValue truncates to a long, so 12.349 becomes
        // 1234.9 fen, which gives 1234.
        long money = bigDecimal.longValue();

        Log.d(TAG, "pay: orderInfo.getAmount() == " + amount);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    /**
     * 金额转换为float
     *
     * @param amount 金额，单位元
     * @return 金额，单位元
     */

    public static float dealMoneyWithFloat(double amount) {
        //double转BigDecimal
        BigDecimal amountBig = new BigDecimal(amount);

        // Unlike the other money helpers, this one uses the BigDecimal constructor, which keeps
        // the exact binary value of the double. floatValue then rounds that value to the nearest
        // float, so 0.1 still yields 0.1f.
        float money = amountBig.floatValue();

        Log.d(TAG, "pay: orderInfo.getAmount() == " + amount);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    /**
     * 金额格式化
     *
     * @param amount 金额，单位元
     * @return 金额，单位元，保留两位小数
     */

    public static String dealMoney(double amount) {
        //double转BigDecimal
        BigDecimal bigDecimalMoney = BigDecimal.valueOf(amount);

        //保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // The amount keeps its unit of yuan and is rounded HALF_EVEN to two places: 6 gives
        // "6.00", and 1.005, which BigDecimal holds exactly, gives "1.00".
        String money = decimalFormat.format(bigDecimalMoney);

        Log.d(TAG, "pay: orderInfo.getAmount() == " + amount);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    /**
     * @param time 时间戳，单位 秒
     * @return 格式化后的时间，失败时返回空字符串
     */
    public static String dateUtils(String time) {
        // A null or non-numeric time throws inside this try, so "" is returned. Seconds are scaled
        // to milliseconds and formatted in the device's default time zone.
        try {
            long seconds = Long.parseLong(time);
            Date date = new Date(seconds * 1000L);   //  因为是秒所以得乘 1000
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time_string = format.format(date);

            Log.d(TAG, "dateUtils: time == " + time_string);

            return time_string;
        } catch (Exception e) {
            Log.e(TAG, "dateUtils: " + e.toString());
        }

        return "";
    }

    /**
     * Modifies the object passed in and returns that same object, so the caller's roleInfo is
     * changed. Each field that is null or empty is set to defaultValue, and a field that already
     * has text is left alone.
     */
    public static GameRoleInfo checkRoleInfo(GameRoleInfo roleInfo, String defaultValue) {
        Log.d(TAG, "checkRoleInfo: ");
        //角色信息中为空的字段填入默认的值
        if (TextUtils.isEmpty(roleInfo.getServerID())) {
            Log.e(TAG, "checkRoleInfo: getServerID is " + roleInfo.getServerID());
            roleInfo.setServerID(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getServerName())) {
            Log.e(TAG, "checkRoleInfo: getServerName is " + roleInfo.getServerName());
            roleInfo.setServerName(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameRoleName())) {
            Log.e(TAG, "checkRoleInfo: getGameRoleName is " + roleInfo.getGameRoleName());
            roleInfo.setGameRoleName(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameRoleID())) {
            Log.e(TAG, "checkRoleInfo: getGameRoleID is " + roleInfo.getGameRoleID());
            roleInfo.setGameRoleID(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameBalance())) {
            Log.e(TAG, "checkRoleInfo: getGameBalance is " + roleInfo.getGameBalance());
            roleInfo.setGameBalance(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getVipLevel())) {
            Log.e(TAG, "checkRoleInfo: getVipLevel is " + roleInfo.getVipLevel());
            roleInfo.setVipLevel(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getGameRoleLevel())) {
            Log.e(TAG, "checkRoleInfo: getGameRoleLevel is " + roleInfo.getGameRoleLevel());
            roleInfo.setGameRoleLevel(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getPartyName())) {
            Log.e(TAG, "checkRoleInfo: getPartyName is " + roleInfo.getPartyName());
            roleInfo.setPartyName(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getRoleCreateTime())) {
            Log.e(TAG, "checkRoleInfo: getRoleCreateTime is " + roleInfo.getRoleCreateTime());
            roleInfo.setRoleCreateTime(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getPartyId())) {
            Log.e(TAG, "checkRoleInfo: getPartyId is " + roleInfo.getPartyId());
            roleInfo.setPartyId(defaultValue);
        }


        if (TextUtils.isEmpty(roleInfo.getGameRoleGender())) {
            Log.e(TAG, "checkRoleInfo: getGameRoleGender is " + roleInfo.getGameRoleGender());
            roleInfo.setGameRoleGender(defaultValue);
        }


        if (TextUtils.isEmpty(roleInfo.getGameRolePower())) {
            Log.e(TAG, "checkRoleInfo: getGameRolePower is " + roleInfo.getGameRolePower());
            roleInfo.setGameRolePower(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getPartyRoleId())) {
            Log.e(TAG, "checkRoleInfo: getPartyRoleId is " + roleInfo.getPartyRoleId());
            roleInfo.setPartyRoleId(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getPartyRoleName())) {
            Log.e(TAG, "checkRoleInfo: RoleCreateTime is " + roleInfo.getPartyRoleName());
            roleInfo.setPartyRoleName(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getProfession())) {
            Log.e(TAG, "checkRoleInfo: getProfession is " + roleInfo.getProfession());
            roleInfo.setProfession(defaultValue);
        }

        if (TextUtils.isEmpty(roleInfo.getProfessionId())) {
            Log.e(TAG, "checkRoleInfo: getProfessionId is " + roleInfo.getProfessionId());
            roleInfo.setProfessionId(defaultValue);
        }
        //好友列表为空时填入空的json对象
        if (TextUtils.isEmpty(roleInfo.getFriendlist())) {
            Log.e(TAG, "checkRoleInfo: getFriendlist is " + roleInfo.getFriendlist());
            roleInfo.setFriendlist("{}");
        }


        return roleInfo;
    }

    /**
     * 通过生日计算年龄
     *
     * @param channelBirthday 生日，格式 yyyyMMdd
     * @return 年龄，解析失败时返回0
     */
    public static int getAgeByBirthday(String channelBirthday) {
        // Parses a yyyyMMdd string, reformats it as ISO yyyy-MM-dd, and passes that to LocalDate.
        // SimpleDateFormat is lenient by default, so out-of-range digits roll over into later
        // months instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");

        int age = 0;
        try {
            // A string that cannot be parsed throws ParseException, which is caught, so the age
            // stays 0.
            Date date = formatter.parse(channelBirthday);
            String birth = form.format(date);

            LocalDate birthday = LocalDate.parse(birth);
            LocalDate now = LocalDate.now();   //当前日期
            Period period = Period.between(birthday, now);
            // Period counts only complete years, so a birthday not yet reached this year gives one
            // year less than the difference of the year numbers. A future date gives a negative
            // age.
            age = period.getYears();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Log.d(TAG, "getAgeByBirthday: age == " + age);

        return age;
    }

    /**
     * 通过生日计算年龄
     *
     * @param birthday 生年月日
     * @return 返回相差年龄
     */
    public static int getAge(String birthday) {
        //字符串转LocalDate
        LocalDate birth = LocalDate.parse(birthday);
        // The input must already be ISO yyyy-MM-dd. Any other form makes LocalDate.parse throw
        // DateTimeParseException, which this method does not catch, unlike getAgeByBirthday.
        LocalDate now = LocalDate.now();   //当前日期
        //精确获取当前年龄
        Period period = Period.between(birth, now);
        return period.getYears();
    }
}
