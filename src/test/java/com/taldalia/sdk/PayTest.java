/*
 * Checks payment from the game's pay button after a login. pay waits for the channel's answer in
 * the framework's log and returns the pay info the channel last received. The default test
 * compares that info with the order sent to the platform. A second test sets the channel to paid
 * first. An order under one yuan is refused and logged, and the channel's last pay info stays as
 * it was.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.QYPayInfo;
import com.taldalia.game.host.GameActivity;

import java.util.Map;

import org.junit.Test;

public class PayTest extends Harness {

    /** Logs in, pays 6 yuan for "60元宝" and waits for the channel's answer in the framework's log. */
    private static QYPayInfo pay(String answer) {
        GameActivity game = startGame();
        call(game, "login", "login ");
        click(game, "pay");
        // The channel's answer is read from the log rather than from the game's results.
        await(answer, () -> logged("TaldaLiaSDK", answer));
        return QYManager.getInstace().getLastPayInfo();
    }

    @Test
    public void payIsUnpaidByDefault() {
        QYPayInfo sent = pay("支付失败");

        Map<String, String> order = last("/pay/order");
        assertEquals("6", order.get("amount"));
        // extra_info holds the game order's JSON and reaches the channel unchanged as its callback
        // string.
        assertTrue(order.get("extra_info").startsWith("{\"order_id\":\"cp"));
        assertEquals(order.get("extra_info"), sent.getCallBackStr());
        assertTrue(sent.getCpOrderId().startsWith("JS"));
        // the channel gets the name without its count, and the count as the game gold
        assertEquals("元宝", sent.getProductName());
        assertEquals("60", sent.getGameGold());
        assertEquals(6, sent.getMoney());
    }

    @Test
    public void payIsPaidWhenTheChannelIsSetPaid() {
        // FreshApplication resets the paid flag for each test, so only this test sees a paid
        // channel.
        QYManager.getInstace().setPaid(true);
        pay("支付成功");
    }

    @Test
    public void anOrderUnderOneYuanIsRefusedAndLoggedWithoutAskingTheChannel() {
        GameActivity game = startGame();
        call(game, "login", "login ");
        QYPayInfo before = QYManager.getInstace().getLastPayInfo();
        // The count is taken before paying, so the wait ends only on the failure log this order
        // causes.
        int logs = server.requests("/log/commit").size();
        game.pay("5元宝", 50, 5);
        await("failure log", () -> server.requests("/log/commit").size() > logs);

        // The order reached the platform with amount 0. The pay info being the same object as
        // before shows that the channel was never asked.
        assertEquals("0", last("/pay/order").get("amount"));
        assertEquals("下单失败\t-100201", last("/log/commit").get("content"));
        assertTrue(logged("TaldaLiaSDK", "支付失败"));
        assertSame(before, QYManager.getInstace().getLastPayInfo());
    }
}
