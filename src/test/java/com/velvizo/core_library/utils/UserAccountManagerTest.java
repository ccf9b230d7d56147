/*
 * Checks UserAccountManager's saved account list. It keeps at most five accounts, newest first.
 * Saving an existing account again moves it to the front with its new password instead of adding a
 * copy.
 */
package com.velvizo.core_library.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.velvizo.core_library.bean.UserAccountBean;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserAccountManagerTest {

    private static UserAccountBean account(String name, String pwd) {
        UserAccountBean bean = new UserAccountBean();
        bean.setAccount(name);
        bean.setPwd(pwd);
        return bean;
    }

    @Test
    public void keepsFiveNewestFirstWithoutRepeats() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 7; i++) {
            UserAccountManager.saveUserInfoList(context, account("a" + i, "p" + i));
        }
        // After a1 to a7, the limit has dropped a1 and a2; saving a3 again moves it to the front
        // rather than adding a second a3.
        UserAccountManager.saveUserInfoList(context, account("a3", "new"));

        LinkedList<UserAccountBean> list = UserAccountManager.getUserInfoList(context);
        StringBuilder names = new StringBuilder();
        for (UserAccountBean bean : list) {
            names.append(bean.getAccount()).append(' ');
        }
        assertEquals("a3 a7 a6 a5 a4 ", names.toString());
        assertEquals("new", list.get(0).getPwd());

        // Removing index 1 drops a7, so a6 moves up into index 1.
        UserAccountManager.removeAndSaveUserInfoList(context, 1);
        assertEquals("a6", UserAccountManager.getUserInfoList(context).get(1).getAccount());
    }
}
