/*
 * Runs each job of the channel adapter end to end under Robolectric. A HostExampleActivity calls
 * the SDK, and the SDK talks to an SdkServer started before every test. Assertions read the host's
 * log, the server's recorded calls and state, the dialogs and the activities the SDK starts.
 * Robolectric does not run those started activities itself, so tests pass each one through
 * startNext before waiting on the dialog it shows. restart() clears the in-memory login but keeps
 * saved preferences, which is what lets auto-login be exercised. Every wait goes through
 * Harness.await and so is bounded.
 */
package com.quicksdk.apiadapter.youlianggame;

import static com.quicksdk.apiadapter.youlianggame.Harness.await;
import static com.quicksdk.apiadapter.youlianggame.Harness.awaitLog;
import static com.quicksdk.apiadapter.youlianggame.Harness.logged;
import static com.quicksdk.apiadapter.youlianggame.Harness.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quicksdk.host.HostExampleActivity;
import com.velvizo.core_library.activity.PopMenuActivity;
import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.activity.WebViewActivity;
import com.velvizo.core_library.bean.UserAccountBean;
import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.dialog.AddSmallUserDialog;
import com.velvizo.core_library.dialog.CertificationDialog;
import com.velvizo.core_library.dialog.ChangePasswordDialog;
import com.velvizo.core_library.dialog.ExitGameDialog;
import com.velvizo.core_library.dialog.ForgetPwdDialog;
import com.velvizo.core_library.dialog.LoginDialog;
import com.velvizo.core_library.dialog.LogoutDialog;
import com.velvizo.core_library.dialog.NoticeDialog;
import com.velvizo.core_library.dialog.SmallListDialog;
import com.velvizo.core_library.dialog.UpdataDialog;
import com.velvizo.core_library.dialog.VipQrcodeDialog;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.core_library.utils.UserAccountManager;
import com.velvizo.standin.SdkServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the channel adapter from the host example's call to the result the adapter hands the
 * host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterJobsTest {
    /**
     * Passed to the server as an account's real-name ID. Accounts created with it skip the
     * certification dialog, while accounts created with null get one after the small-account pick.
     */
    private static final String ID_CARD = "110101199001011234";
    private SdkServer server;
    /**
     * Kept so tests can pause and resume the host, which drives its offline and online reports.
     */
    private ActivityController<HostExampleActivity> controller;
    private HostExampleActivity host;

    @Before
    public void startHost() throws Exception {
        // The server must be up before the host is built, because building the host runs init, and
        // init calls the server.
        server = Harness.startServer();
        restart();
    }

    /** A new start of the game: only the saved preferences stay, the SDK's and the adapter's kept user go. */
    private void restart() throws Exception {
        // These static flags and the UserModel singleton outlive a host activity. Resetting them
        // makes the next host start as after a cold launch, with only SharedPreferences left over
        // for auto-login.
        Constant.IS_LOGIN = false;
        Constant.SHOW_FLOAT_USER = true;
        UserModel.getInstance().clear();
        // The adapter keeps its logged-in user in the private userInfo field, which is cleared
        // here by reflection. If that field is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        Field user = UserAdapter.class.getDeclaredField("userInfo");
        user.setAccessible(true);
        user.set(UserAdapter.getInstance(), null);
        // setup() creates, starts and resumes the host, which begins init. Waiting for the init
        // log keeps a test from pressing buttons before init has answered.
        controller = Robolectric.buildActivity(HostExampleActivity.class).setup();
        host = controller.get();
        awaitLog("init success");
    }

    @After
    public void stopServer() {
        // Runs even when a test fails. initFailsWhenTheServerIsDown starts a fresh server so that
        // there is always a running one to stop here.
        server.stop();
    }

    private void press(String tag) {
        // Host buttons are found by tag on the window's decor view. An unknown tag makes
        // findViewWithTag return null, and the click then throws NullPointerException.
        host.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Dialog dialog, String id) {
        // SDK views are resolved by name through InflaterUtil.getControl. The cast is unchecked,
        // so a wrong view type only fails with ClassCastException where the caller uses the
        // result.
        return (T) dialog.findViewById(InflaterUtil.getControl(dialog.getContext(), id));
    }

    private static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
    }

    private static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) {
        // Only the latest dialog is checked, so this waits until a dialog of the given type is
        // both the newest one and showing. An older instance that is still open does not count.
        await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitToast(String text) {
        // Compares the full text of the latest toast. If the latest toast already has this text
        // from an earlier step, the wait passes at once.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Adapters fill in after a server answer, so this waits until the row exists. For example,
        // position 1 needs a count of at least 2.
        await("list items", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // performItemClick needs a row view, so a fresh one is built with no convert view, and the
        // position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, position);
    }

    private Dialog openLogin() {
        // The login press makes the SDK start a TransparencyActivity, and the login dialog appears
        // only once that activity has been run.
        press("login");
        startNext(TransparencyActivity.class);
        return awaitDialog(LoginDialog.class);
    }

    private void pickSmall(int position) {
        // After a successful account login the SDK shows the small-account list, and the row at
        // position is clicked once the list has that many rows.
        clickItem(view(awaitDialog(SmallListDialog.class), "small_list"), position);
    }

    /** Adds an account and logs in with its name and password, up to the small-account list. */
    private SdkServer.Account enter(String username, String idCard) {
        // The third argument is the phone number and the fourth the real-name ID. A null ID leaves
        // the account uncertified.
        SdkServer.Account account = server.addAccount(username, "secret-pass", null, idCard);
        Dialog dialog = openLogin();
        type(dialog, "userlogin_num", account.username);
        type(dialog, "userlogin_pwd", account.password);
        // Returns without waiting; callers wait on the small-account list through pickSmall.
        click(dialog, "enter");
        return account;
    }

    /** Logs in by account and takes the first small account; the account has a real name on file. */
    private SdkServer.Account login() {
        SdkServer.Account account = enter("player01", ID_CARD);
        pickSmall(0);
        awaitLog("login success");
        // When a VIP QR or a notice is configured, their dialogs keep the TransparencyActivity
        // open, so the caller waits on those dialogs instead.
        if (!server.vipQr && server.notice == null) {
            awaitPostLoginChain();
        }
        return account;
    }

    /** Waits for the post-login chain (no VIP QR, no notice) to close the page, so none of its answers reaches the next test. */
    private static void awaitPostLoginChain() {
        // Fails after the Harness.await deadline if any dialog of the chain stays open.
        await("the post-login chain", () -> TransparencyActivity.instance.isFinishing());
    }

    private String smsCode(String phone) {
        // Waiting for the send-success toast makes the read follow the send request. get returns
        // null for a phone the server never sent a code to.
        awaitToast("发送成功");
        return server.smsCodes.get(phone);
    }

    @Test
    public void initFailsWhenTheServerIsDown() throws Exception {
        // The host from @Before has already finished init, so only the host built next meets the
        // stopped server.
        server.stop();
        Robolectric.buildActivity(HostExampleActivity.class).setup();
        awaitLog("init failed");
        // A new server replaces the field so that the @After stop has a running one.
        server = Harness.startServer();
    }

    @Test
    public void initWithAnOptionalUpdateReportsOnce() {
        // With sourceVersion 2 the server answers init with an update, which the SDK shows in an
        // UpdataDialog from a TransparencyActivity.
        server.sourceVersion = 2;
        Robolectric.buildActivity(HostExampleActivity.class).setup();
        startNext(TransparencyActivity.class);
        Dialog update = awaitDialog(com.velvizo.core_library.dialog.UpdataDialog.class);
        // Without forceUpdate, the updata button closes the dialog and init goes on.
        view(update, "updata").performClick();
        assertFalse(update.isShowing());
        // The count is 2: one line from the host built in @Before and one from this host. So the
        // update path reports init success exactly once, not again after the dialog closes.
        long inits = ShadowLog.getLogsForTag(HostExampleActivity.TAG).stream().filter(line -> line.msg.equals("init success")).count();
        assertEquals(2, inits);
    }

    @Test
    public void initWithAForcedUpdateThenWithTheServerNotYetOpen() {
        server.sourceVersion = 2;
        server.forceUpdate = true;
        Robolectric.buildActivity(HostExampleActivity.class).setup();
        startNext(TransparencyActivity.class);
        Dialog update = awaitDialog(UpdataDialog.class);
        // A forced update shows only the force_updata button; unforce is gone, so the player
        // cannot skip the update.
        assertEquals(View.VISIBLE, view(update, "force_updata").getVisibility());
        assertEquals("立即更新", ((TextView) view(update, "force_updata")).getText().toString());
        assertEquals(View.GONE, view(update, "unforce").getVisibility());

        // With this serverTime the server answers as not yet open, and the same UpdataDialog shows
        // that title and the kaifu_btn button instead.
        server.serverTime = 1900000000;
        Robolectric.buildActivity(HostExampleActivity.class).setup();
        startNext(TransparencyActivity.class);
        Dialog closed = awaitDialog(UpdataDialog.class);
        assertEquals("服务器暂未开放", ((TextView) view(closed, "title")).getText().toString());
        assertEquals(View.VISIBLE, view(closed, "kaifu_btn").getVisibility());
    }

    @Test
    public void autoLoginWithAStaleTokenFallsBackToTheLoginDialog() {
        // A saved user id and token make the login press try auto-login first. The server does not
        // know this token, so auto-login fails.
        SharedPreferencesUtil.putInt(host, Constant.USER_ID, 5);
        SharedPreferencesUtil.putString(host, Constant.TOKEN, "stale");
        // openLogin only passes if the login dialog appears after the failed auto-login.
        assertTrue(openLogin().isShowing());
        assertTrue(server.calls.contains("user/auto-login"));
        // Once the fallback dialog is up, no ProgressDialog may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    @Test
    public void autoLoginOnTwoRestartsInARow() throws Exception {
        // The first login goes by password and leaves the saved id and token behind.
        SdkServer.Account account = login();
        for (int i = 0; i < 2; i++) {
            // Each restart clears the in-memory user but not SharedPreferences. The login press
            // therefore goes straight through auto-login to the small-account list, with no login
            // dialog.
            restart();
            press("login");
            startNext(TransparencyActivity.class);
            pickSmall(0);
            await("the post-login chain " + i, () -> TransparencyActivity.instance.isFinishing());
            // Auto-login must report the first small account's token to the host each time.
            assertEquals(account.smalls.get(0).token, UserAdapter.getInstance().getUserInfo(host).getToken());
        }
        // Exactly two auto-logins, one per restart, because the first login in this test went by
        // password.
        assertEquals(2, Collections.frequency(server.calls, "user/auto-login"));
    }

    @Test
    public void payResultFromAPageWithoutAnOrder() {
        // This intent carries only a url and no order extra, unlike the one the SDK builds for
        // pay.
        Intent intent = new Intent(host, WebViewActivity.class).putExtra("url", server.base() + "page/service");
        // Result 2 from such a page must still reach the host's pay notifier, as a cancel.
        Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().GetPayResult(2, "");
        awaitLog("pay cancel");
    }

    @Test
    public void webPageKeepsOnlyTheSdkServerAndPicksAnyFileWithoutAccept() {
        Intent intent = new Intent(host, WebViewActivity.class).putExtra("url", server.base() + "page/service");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = web.findViewById(InflaterUtil.getControl(web, "webView"));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Pages under the server's base load inside the WebView, so the call returns false. Any
        // other host returns true and is handed out as a browsable ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(page, server.base() + "page/pay"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://elsewhere.example/page"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("http://elsewhere.example/page"), out.getData());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));

        // An intent: URL whose selector names another app's component. The activity started from
        // it must come without that selector.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://open"));
        link.setSelector(new Intent().setComponent(new ComponentName("com.other", "com.other.Inner")));
        client.shouldOverrideUrlLoading(page, link.toUri(Intent.URI_INTENT_SCHEME));
        assertNull(shadowOf(web).getNextStartedActivity().getSelector());

        // The file chooser is asked with an accept list that holds only an empty type.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> { }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{""}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent pick = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", pick.getType());
    }

    @Test
    public void loginByAccountAfterAWrongPassword() {
        SdkServer.Account account = server.addAccount("player02", "secret02", null, ID_CARD);
        Dialog dialog = openLogin();
        type(dialog, "userlogin_num", "player02");
        type(dialog, "userlogin_pwd", "wrong-pass");
        click(dialog, "enter");
        // A rejected password shows the server's error toast and leaves the login dialog open for
        // the retry.
        awaitToast("账号或密码错误");
        assertTrue(dialog.isShowing());

        type(dialog, "userlogin_pwd", "secret02");
        click(dialog, "enter");
        pickSmall(0);
        // The log line carries the uid of the chosen small account, not that of the main account.
        awaitLog("login success uid=" + account.smalls.get(0).id);
        assertTrue(logged("token=" + account.smalls.get(0).token));
        assertEquals(String.valueOf(account.smalls.get(0).id), UserAdapter.getInstance().getUserInfo(host).getUID());
        // A successful login saves the account name, which feeds the saved-account list in the
        // login dialog.
        assertEquals("player02", UserAccountManager.getUserInfoList(host).get(0).getAccount());
        awaitPostLoginChain();
    }

    @Test
    public void quickRegisterThenCloseTheRealNameDialog() {
        Dialog dialog = openLogin();
        // Switching to quick register fills reigister_num with a name. The test reads that name to
        // find the account the server created.
        click(dialog, "quick_register_layout");
        String name = ((EditText) view(dialog, "reigister_num")).getText().toString();
        type(dialog, "reigister_pwd", "secret03");
        click(dialog, "enter");
        pickSmall(0);
        // Quick-registered accounts carry no real name, and closing the optional certification
        // dialog still finishes the login.
        click(awaitDialog(CertificationDialog.class), "real_close");
        awaitLog("login success");
        assertEquals("secret03", server.accounts.get(name).password);
        awaitPostLoginChain();
    }

    @Test
    public void phoneCodeLoginThenSetAPassword() {
        Dialog dialog = openLogin();
        // Phone login needs a code first: sms_code_get asks the server to send one, and smsCode
        // reads the code the server recorded.
        click(dialog, "phone_login_layout");
        type(dialog, "phone", "13900000009");
        click(dialog, "sms_code_get");
        type(dialog, "sms_code_num", smsCode("13900000009"));
        click(dialog, "enter");
        // A new phone account must set a password, with both fields matching, before the
        // small-account list appears.
        Dialog setPass = awaitDialog(ChangePasswordDialog.class);
        type(setPass, "new_pwd", "secret04");
        type(setPass, "new_pwd_confirm", "secret04");
        click(setPass, "confirm");
        pickSmall(0);
        click(awaitDialog(CertificationDialog.class), "real_close");
        awaitLog("login success");
        // The server keys phone accounts as m followed by the number, and the phone is also saved
        // in the host's preferences.
        assertEquals("secret04", server.accounts.get("m13900000009").password);
        assertEquals("13900000009", SharedPreferencesUtil.getString(host, "phone"));
        awaitPostLoginChain();
    }

    @Test
    public void forgotPasswordNeedsTwoEqualPasswords() {
        SdkServer.Account account = server.addAccount("player05", "old-pass", "13700000005", ID_CARD);
        click(openLogin(), "forget_pwd");
        Dialog dialog = awaitDialog(ForgetPwdDialog.class);
        type(dialog, "forget_phone", "13700000005");
        click(dialog, "forget_sms_code_get");
        type(dialog, "forget_sms_code_num", smsCode("13700000005"));
        type(dialog, "forget_pwd", "new-pass1");
        type(dialog, "forget_pwd_again", "new-pass2");
        // Unequal passwords are caught before any request: the toast shows and user/forget-pass
        // never reaches the server.
        click(dialog, "confirm");
        awaitToast("两次密码输入不一致");
        assertFalse(server.calls.contains("user/forget-pass"));

        type(dialog, "forget_pwd_again", "new-pass1");
        click(dialog, "confirm");
        // A successful reset returns to the login dialog.
        awaitDialog(LoginDialog.class);
        // account is the object addAccount returned, so this check relies on the server updating
        // that same record.
        assertEquals("new-pass1", account.password);
    }

    @Test
    public void savedAccountListPickAndDelete() {
        // Saved in this order, so new-one is the latest saved account.
        for (String name : new String[]{"old-one", "new-one"}) {
            UserAccountBean bean = new UserAccountBean();
            bean.setAccount(name);
            bean.setPwd(name + "-pwd");
            UserAccountManager.saveUserInfoList(RuntimeEnvironment.getApplication(), bean);
        }
        Dialog dialog = openLogin();
        EditText account = view(dialog, "userlogin_num");
        // The login dialog prefills the latest saved account.
        assertEquals("new-one", account.getText().toString());

        click(dialog, "user_select_img");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 1 holds the older account, because the popup lists the latest first; picking it
        // fills both the name and the password.
        clickItem((ListView) pop.getContentView(), 1);
        assertEquals("old-one", account.getText().toString());
        assertEquals("old-one-pwd", ((EditText) view(dialog, "userlogin_pwd")).getText().toString());

        click(dialog, "user_select_img");
        // The popup is opened again, and child 1 of row 0, its delete control, is clicked. This
        // drops new-one and leaves old-one as the only saved account.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(1).performClick();
        List<UserAccountBean> left = UserAccountManager.getUserInfoList(host);
        assertEquals(1, left.size());
        assertEquals("old-one", left.get(0).getAccount());
    }

    @Test
    public void smallAccountAddAndLogin() {
        SdkServer.Account account = server.addAccount("player06", "secret06", null, ID_CARD);
        Dialog dialog = openLogin();
        type(dialog, "userlogin_num", "player06");
        type(dialog, "userlogin_pwd", "secret06");
        click(dialog, "enter");
        // The small-account list offers to add another small account under the same main account.
        click(awaitDialog(SmallListDialog.class), "add_small_user");
        Dialog add = awaitDialog(AddSmallUserDialog.class);
        type(add, "ed_small_username", "二号");
        click(add, "confirm");
        // The add request is answered in the background, so this waits for the server to hold the
        // second small account before row 1 is picked.
        await("second small account", () -> account.smalls.size() == 2);
        pickSmall(1);
        awaitLog("login success uid=" + account.smalls.get(1).id);
        // The server stores the nickname typed in the dialog.
        assertEquals("二号", account.smalls.get(1).nickname);
        awaitPostLoginChain();
    }

    @Test
    public void realNameCertificationSubmit() {
        SdkServer.Account account = enter("player07", null);
        pickSmall(0);
        Dialog cert = awaitDialog(CertificationDialog.class);
        // With no real name on file, login success is held back until certification is answered.
        assertFalse(logged("login success"));
        type(cert, "real_name", "李四");
        type(cert, "real_id_card", ID_CARD);
        click(cert, "real_submit");
        awaitLog("login success");
        assertEquals(ID_CARD, account.idCard);
        // After the submit, UserModel holds age status 1 for this ID.
        assertEquals(1, UserModel.getInstance().getAgeStatus());
        awaitPostLoginChain();
    }

    @Test
    public void forcedRealNameDialogHasNoCloseButton() {
        // forceReal makes certification mandatory, so its close control is hidden.
        server.forceReal = true;
        enter("player08", null);
        pickSmall(0);
        assertEquals(View.GONE, view(awaitDialog(CertificationDialog.class), "real_close").getVisibility());
    }

    @Test
    public void vipQrThenNoticeAfterLogin() {
        server.vipQr = true;
        server.notice = "今晚十点维护";
        // login() does not wait for the post-login chain here, because the QR and notice dialogs
        // keep it open.
        login();
        Dialog qr = awaitDialog(VipQrcodeDialog.class);
        // The QR dialog is dismissed by a touch down on the root of its content view. The notice
        // only appears after that, so the order is QR first and notice second.
        View root = ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog notice = awaitDialog(NoticeDialog.class);
        assertEquals("今晚十点维护", ((android.widget.TextView) view(notice, "content")).getText().toString());
        click(notice, "btn_close");
        // Closing the last dialog of the chain finishes the TransparencyActivity.
        assertTrue(TransparencyActivity.instance.isFinishing());
    }

    @Test
    public void anUnclosableNoticeHasNoCloseButton() {
        server.notice = "停服维护中";
        // With noticeClosable false the notice offers no close control, so its
        // TransparencyActivity stays open.
        server.noticeClosable = false;
        login();
        assertEquals(View.GONE, view(awaitDialog(NoticeDialog.class), "btn_close").getVisibility());
    }

    private String page(String url) throws Exception {
        // Fetches the page straight from the server and decodes it as UTF-8. try-with-resources
        // closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the pay page the SDK started and does what its script does: GetPayResult(payResult, cpOrderId). */
    private void payPageAnswers(Intent intent, int expected) throws Exception {
        // Built from the SDK's own intent, so the order extra is present.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page's script is not run; its two values are read from the source instead. For
        // example, payResult = 1; var cpOrderId = "x9" gives result 1 and order x9. Only a
        // single-digit result matches.
        Matcher matcher = Pattern.compile("payResult = (\\d); var cpOrderId = \"([^\"]*)\"").matcher(page(intent.getStringExtra("url")));
        assertTrue(matcher.find());
        assertEquals(expected, Integer.parseInt(matcher.group(1)));
        // Handing the values on, as the page's script would, makes the SDK notify the host.
        web.GetPayResult(Integer.parseInt(matcher.group(1)), matcher.group(2));
    }

    @Test
    public void payReachesThePayPageAndItsResultTheNotifier() throws Exception {
        login();
        press("pay");
        await("pay page", () -> server.calls.contains("spend/create-order"));
        Intent intent = startNext(WebViewActivity.class).getIntent();
        // The order extra is the key under which the server recorded the order, so its amount can
        // be checked as the server received it.
        String order = intent.getStringExtra("order");
        assertEquals("6.0", server.orders.get(order).params.get("amount"));

        // While the order is unpaid the page yields 0 and the host logs a failure. After setPaid
        // the same intent yields 1 and a success that carries the order's extend value.
        payPageAnswers(intent, 0);
        awaitLog("pay failed");
        server.setPaid(order);
        payPageAnswers(intent, 1);
        awaitLog("pay success order=" + server.orders.get(order).params.get("extend"));
    }

    @Test
    public void roleUpload() {
        SdkServer.Account account = login();
        press("role");
        // The upload is answered in the background. Exactly one role must arrive, tied to the
        // first small account's id.
        await("role upload", () -> server.roles.size() == 1);
        assertEquals("勇者", server.roles.get(0).get("role_name"));
        assertEquals(String.valueOf(account.smalls.get(0).id), server.roles.get(0).get("small_id"));
    }

    @Test
    public void logoutForgetsTheAccountAndReportsOffline() {
        SdkServer.Account account = login();
        press("logout");
        startNext(TransparencyActivity.class);
        // Logout asks first, and only ok in the LogoutDialog performs it.
        click(awaitDialog(LogoutDialog.class), "ok");
        awaitLog("logout success");
        // Logging out also reports the device offline: the account leaves the server's online set
        // and equipment-down is called.
        await("offline report", () -> !server.online.contains(account.id) && server.calls.contains("user/equipment-down"));
        // The saved user id is gone, so the default -1 comes back. The token is cleared too,
        // leaving nothing for auto-login on the next start.
        assertEquals(-1, SharedPreferencesUtil.getInt(host, Constant.USER_ID, -1));
        assertEquals("", SharedPreferencesUtil.getString(host, Constant.TOKEN));
        assertNull(UserModel.getInstance().getToken());
        // Both the SDK's UserModel and the adapter's kept user are cleared.
        assertNull(UserAdapter.getInstance().getUserInfo(host));
    }

    @Test
    public void exitCancelThenOk() {
        press("exit");
        startNext(TransparencyActivity.class);
        // Cancel reports exit failed to the host and keeps the process running.
        click(awaitDialog(ExitGameDialog.class), "cancel");
        awaitLog("exit failed");

        press("exit");
        startNext(TransparencyActivity.class);
        Dialog exit = awaitDialog(ExitGameDialog.class);
        // The SDK ends the process after reporting, so this SecurityManager turns the exit into a
        // SecurityException. Its empty checkPermission lets every other check pass, including
        // restoring the previous manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(exit, "ok");
            // Reached only if no exit was attempted.
            fail("the SDK ends the process after reporting");
        } catch (SecurityException expected) {
            // The exit status must be 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so that later tests run without the trap.
            System.setSecurityManager(before);
        }
        // The host must have logged exit success before the process would have ended.
        assertTrue(logged("exit success"));
    }

    @Test
    public void floatBallOpensTheMenuWithItsPageAndSwitchAccount() {
        login();
        ViewGroup content = host.findViewById(android.R.id.content);
        // After login the content holds two children: the host's own view and the float ball at
        // index 1.
        assertEquals(2, content.getChildCount());
        View ball = content.getChildAt(1);

        ball.performClick();
        PopMenuActivity menu = startNext(PopMenuActivity.class);
        // Waiting for the img/head.png request means the menu has asked for its data before an
        // item is clicked.
        await("avatar", () -> server.calls.contains("img/head.png"));
        clickItem((GridView) menu.findViewById(InflaterUtil.getControl(menu, "recycler_view")), 0);
        // Item 0 opens the server's service page in a WebViewActivity.
        assertEquals(server.base() + "page/service", startNext(WebViewActivity.class).getIntent().getStringExtra("url"));

        ball.performClick();
        menu = startNext(PopMenuActivity.class);
        // Item 1 switches account, which leads to the same LogoutDialog as the host's logout.
        clickItem((GridView) menu.findViewById(InflaterUtil.getControl(menu, "recycler_view")), 1);
        startNext(TransparencyActivity.class);
        awaitDialog(LogoutDialog.class);
    }

    @Test
    public void floatBallHiddenFromTheMenuPageStaysGone() {
        login();
        ViewGroup content = host.findViewById(android.R.id.content);
        content.getChildAt(1).performClick();
        PopMenuActivity menu = startNext(PopMenuActivity.class);
        clickItem((GridView) menu.findViewById(InflaterUtil.getControl(menu, "recycler_view")), 0);
        WebViewActivity page = startNext(WebViewActivity.class);
        // Derail(0, "false") from the page hides the float ball, and FinishWebview closes the
        // page.
        page.Derail(0, "false");
        page.FinishWebview();
        // Pausing and resuming the host must not bring the ball back, leaving only the host's
        // view.
        controller.pause().resume();
        assertEquals(1, content.getChildCount());

        press("logout");
        startNext(TransparencyActivity.class);
        click(awaitDialog(LogoutDialog.class), "ok");
        awaitLog("logout success");
        // The ball also stays gone after logout.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void extendFunction105AnswersACertifiedPlayersAge() {
        SdkServer.Account account = login();
        press("extend105");
        // Period counts whole years from 1 January 1990. Because the birthday falls on the first
        // day of the year, the age is always the current year minus 1990.
        int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
        // logged matches substrings, so fields after realName may follow in the logged JSON.
        awaitLog("extend 105: {\"uid\":\"" + account.smalls.get(0).id + "\",\"age\":" + age + ",\"realName\":true");
    }

    @Test
    public void extendFunction105WithoutARealName() {
        enter("player09", null);
        pickSmall(0);
        click(awaitDialog(CertificationDialog.class), "real_close");
        press("extend105");
        // Closing certification leaves no real name, so extend 105 answers age -1 and realName
        // false.
        awaitLog("\"age\":-1,\"realName\":false");
    }

    @Test
    public void onlineOnResumeOfflineOnPause() {
        SdkServer.Account account = login();
        // Pausing the host reports the device offline through equipment-down, and resuming puts
        // the account back in the online set.
        controller.pause();
        await("offline", () -> server.calls.contains("user/equipment-down") && !server.online.contains(account.id));
        controller.resume();
        await("online", () -> server.online.contains(account.id));
    }
}
