/*
 * Shows a non-cancelable login dialog with three tabs: phone number plus SMS code (select_flag 0),
 * account plus password (1), and quick registration (2). The enter button validates the fields of
 * the tab that select_flag names and posts the matching request process with one of the Handler
 * fields as its reply target. On success a handler stores the account or phone, calls
 * UserLoginModel.loginSuccess, saves user id and token in shared preferences, and hands control
 * back to TransparencyActivity.instance. Saved accounts from UserAccountManager feed a dropdown
 * whose item and delete callbacks share the list field. Callers should invoke setOnclickListener
 * after construction to pick the starting tab and wire the forgot-password link.
 */
package com.velvizo.core_library.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.activity.WebViewActivity;
import com.velvizo.core_library.bean.UserAccountBean;
import com.velvizo.core_library.bean.UserLoginModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.entity.UserLoginEntity;
import com.velvizo.core_library.http.process.SmsRegisterProcess;
import com.velvizo.core_library.http.process.UserLoginProcess;
import com.velvizo.core_library.http.process.UserPhoneLoginProcess;
import com.velvizo.core_library.http.process.UserRegisterProcess;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.core_library.utils.TimeCountUtils;
import com.velvizo.core_library.utils.TimeUtils;
import com.velvizo.core_library.utils.ToastUtils;
import com.velvizo.core_library.utils.UserAccountManager;
import com.velvizo.core_library.view.SpinnerPopWindow;
import com.velvizo.open.callback.ResultCallback;

import java.util.LinkedList;

@SuppressLint("SetTextI18n")
public class LoginDialog extends Dialog {

    private final String TAG = "LoginDialog";
    private final Context context;
    //切换登录的三个选项布局
    private LinearLayout phone_login;
    private LinearLayout user_login;
    private LinearLayout quick_register;
    private TextView phone_login_text;
    private TextView user_login_text;
    private TextView quick_register_text;
    private View phone_login_img;
    private View user_login_img;
    private View quick_register_img;
    private TextView sms_code_get;
    /**
     * Saved accounts, reloaded from UserAccountManager each time the account tab or dropdown is
     * opened; popup positions index straight into it, so it must be the same list the popup was
     * built from.
     */
    private LinkedList<UserAccountBean> list;
    private final ImageView selector_check_order;
    private TextView order_web;
    private TextView forget_pwd;
    private TextView enter;
    /**
     * 0 = phone/SMS tab, 1 = account/password tab, 2 = quick-register tab; the enter button's
     * switch reads it, so every tab change must update it.
     */
    private int select_flag = 1;
    private final EditText userlogin_num;
    private final EditText userlogin_pwd;
    /**
     * True while the register password field is masked; flipped by reigister_eye.
     */
    private boolean QucikisClose = true;
    /**
     * True while the login password field is masked; flipped by userlogin_eye.
     */
    private boolean UserisClose = true;
    /**
     * True when the account dropdown is closed, so the next arrow tap opens it; dismissListener
     * sets it back to true however the popup closes.
     */
    private boolean userselectflag = true;
    private SpinnerPopWindow spinnerPopWindow;
    private final ImageView user_select_img;
    /**
     * Drives the 60-second resend countdown on sms_code_get; started only after a successful SMS
     * send and cancelled in dismiss().
     */
    private final TimeCountUtils timeCountUtils;
    private Boolean agreement_selected;
    /**
     * Credentials copied at send time so UserLoginHandler saves exactly what was submitted, even
     * if the fields are edited before the reply arrives.
     */
    private String user_login_user_num, user_login_user_pwd;
    /**
     * Phone number sent with the SMS login, kept for PhoneLoginHandler to store under the "phone"
     * key that the constructor reads back to prefill the field.
     */
    private String Phone_Str;
    /**
     * Registered account and password captured at send time for RegisterHandler to save.
     */
    private String register_user_str, register_pwd_str;

    public LoginDialog(Context context) {
        super(context);
        this.context = context;
        View loginDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_new_login"), null);
        setContentView(loginDialogView);//调用自定义的布局
        // Back press and outside touches do not close the dialog, so it ends only through
        // dismiss().
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            // Without a window the width and background below cannot be set, so construction fails
            // here.
            throw new AssertionError();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point point = new Point();
        // Zero dim amount leaves the content behind the dialog undimmed.
        lp.dimAmount = 0.0f; //去背景遮盖
        display.getSize(point);
        // Width is 90% of the screen in portrait and 50% otherwise; for example a 1080 px wide
        // portrait screen gives 972 px, a 2400 px wide landscape screen gives 1200 px.
        int screenWidth = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? (int) (point.x * 0.9) : (int) (point.x * 0.5);
        lp.width = screenWidth;// 设置宽度
        window.setAttributes(lp);
        // Transparent window background so only the inflated layout's own drawing shows around the
        // content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout phone_login_layout = (LinearLayout) loginDialogView.findViewById(InflaterUtil.getControl(context, "phone_login_layout"));
        LinearLayout user_login_layout = (LinearLayout) loginDialogView.findViewById(InflaterUtil.getControl(context, "user_login_layout"));
        LinearLayout quick_register_layout = (LinearLayout) loginDialogView.findViewById(InflaterUtil.getControl(context, "quick_register_layout"));
        phone_login_text = (TextView) loginDialogView.findViewById(InflaterUtil.getControl(context, "phone_login_text"));
        user_login_text = (TextView) loginDialogView.findViewById(InflaterUtil.getControl(context, "user_login_text"));
        quick_register_text = (TextView) loginDialogView.findViewById(InflaterUtil.getControl(context, "quick_register_text"));
        phone_login_img = loginDialogView.findViewById(InflaterUtil.getControl(context, "phone_login_img"));
        user_login_img = loginDialogView.findViewById(InflaterUtil.getControl(context, "user_login_img"));
        quick_register_img = loginDialogView.findViewById(InflaterUtil.getControl(context, "quick_register_img"));
        phone_login = (LinearLayout) loginDialogView.findViewById(InflaterUtil.getControl(context, "phone_login"));
        user_login = (LinearLayout) loginDialogView.findViewById(InflaterUtil.getControl(context, "user_login"));
        quick_register = (LinearLayout) loginDialogView.findViewById(InflaterUtil.getControl(context, "quick_register"));

        EditText phone = (EditText) loginDialogView.findViewById(InflaterUtil.getControl(context, "phone"));
        EditText sms_code_num = (EditText) loginDialogView.findViewById(InflaterUtil.getControl(context, "sms_code_num"));

        userlogin_num = (EditText) loginDialogView.findViewById(InflaterUtil.getControl(context, "userlogin_num"));
        userlogin_pwd = (EditText) loginDialogView.findViewById(InflaterUtil.getControl(context, "userlogin_pwd"));
        EditText reigister_num = (EditText) loginDialogView.findViewById(InflaterUtil.getControl(context, "reigister_num"));
        EditText reigister_pwd = (EditText) loginDialogView.findViewById(InflaterUtil.getControl(context, "reigister_pwd"));
        user_select_img = (ImageView) loginDialogView.findViewById(InflaterUtil.getControl(context, "user_select_img"));
        sms_code_get = (TextView) loginDialogView.findViewById(InflaterUtil.getControl(context, "sms_code_get"));
        ImageView userlogin_eye = (ImageView) loginDialogView.findViewById(InflaterUtil.getControl(context, "userlogin_eye"));
        ImageView reigister_eye = (ImageView) loginDialogView.findViewById(InflaterUtil.getControl(context, "reigister_eye"));
        selector_check_order = (ImageView) loginDialogView.findViewById(InflaterUtil.getControl(context, "selector_check_order"));
        order_web = (TextView) loginDialogView.findViewById(InflaterUtil.getControl(context, "order_web"));
        forget_pwd = (TextView) loginDialogView.findViewById(InflaterUtil.getControl(context, "forget_pwd"));
        enter = loginDialogView.findViewById(InflaterUtil.getControl(context, "enter"));
        // Phone tab: highlights its label and indicator, shows its form, dims the other two tabs
        // and hides the forgot-password link, which only the account tab shows.
        phone_login_layout.setOnClickListener(view -> {
            select_flag = 0;
            forget_pwd.setVisibility(View.GONE);
            phone_login_text.setTextColor(Color.parseColor("#1D2129"));
            phone_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            phone_login_img.setVisibility(View.VISIBLE);
            phone_login.setVisibility(View.VISIBLE);
            user_login_text.setTextColor(Color.parseColor("#A5ADB7"));
            user_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            user_login_img.setVisibility(View.GONE);
            user_login.setVisibility(View.GONE);
            quick_register_text.setTextColor(Color.parseColor("#A5ADB7"));
            quick_register_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            quick_register_img.setVisibility(View.GONE);
            quick_register.setVisibility(View.GONE);
        });
        user_login_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_flag = 1;
                forget_pwd.setVisibility(View.VISIBLE);
                phone_login_text.setTextColor(Color.parseColor("#A5ADB7"));
                phone_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                phone_login_img.setVisibility(View.GONE);
                phone_login.setVisibility(View.GONE);
                user_login_text.setTextColor(Color.parseColor("#1D2129"));
                user_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                user_login_img.setVisibility(View.VISIBLE);
                user_login.setVisibility(View.VISIBLE);
                quick_register_text.setTextColor(Color.parseColor("#A5ADB7"));
                quick_register_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                quick_register_img.setVisibility(View.GONE);
                quick_register.setVisibility(View.GONE);
                // Each switch to the account tab reloads the saved list and prefills the first
                // entry's account and password, overwriting whatever was typed.
                list = UserAccountManager.getUserInfoList(context);
                if (list != null && list.size() != 0) {
                    userlogin_num.setText(list.get(0).getAccount());
                    userlogin_pwd.setText(list.get(0).getPwd());
                }
            }
        });
        quick_register_layout.setOnClickListener(view -> {
            select_flag = 2;
            forget_pwd.setVisibility(View.GONE);
            phone_login_text.setTextColor(Color.parseColor("#A5ADB7"));
            phone_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            phone_login_img.setVisibility(View.GONE);
            phone_login.setVisibility(View.GONE);
            user_login_text.setTextColor(Color.parseColor("#A5ADB7"));
            user_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            user_login_img.setVisibility(View.GONE);
            user_login.setVisibility(View.GONE);
            quick_register_text.setTextColor(Color.parseColor("#1D2129"));
            quick_register_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            quick_register_img.setVisibility(View.VISIBLE);
            quick_register.setVisibility(View.VISIBLE);
            // Every switch to the register tab refills the account field from
            // TimeUtils.getQuickNum(), replacing any earlier edit.
            reigister_num.setText(TimeUtils.getQuickNum());
        });
        // Prefills the phone field with the number saved by the last successful SMS login.
        phone.setText(SharedPreferencesUtil.getString(context, "phone"));
        user_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloaded before opening so the popup and the item/delete callbacks use the same
                // fresh list.
                list = UserAccountManager.getUserInfoList(context);
                // Moves the cursor to the end of the account text.
                Selection.setSelection(userlogin_num.getText(), userlogin_num.length());
                // With no saved accounts the arrow still turns up and the flag goes false but no
                // popup opens, so the next tap only turns it back down.
                if (userselectflag) {
                    userselectflag = false;
                    user_select_img.setImageResource(InflaterUtil.getMipmap(context, "login_img_up"));
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    spinnerPopWindow = new SpinnerPopWindow(context, list, itemClickListener, resultCallback);
                    spinnerPopWindow.setBackgroundDrawable(context.getResources().getDrawable(InflaterUtil.getDrawable(context, "shape_userlogin_pop_bg")));
                    spinnerPopWindow.setOnDismissListener(dismissListener);
                    // Popup matches the account field's width and drops 10 px below it.
                    spinnerPopWindow.setWidth(userlogin_num.getWidth());
                    spinnerPopWindow.showAsDropDown(userlogin_num, 0, 10);
                } else {
                    userselectflag = true;
                    user_select_img.setImageResource(InflaterUtil.getMipmap(context, "login_img_down"));
                }
            }
        });

        // 60000 ms total with 1000 ms ticks, i.e. 60 one-second steps.
        timeCountUtils = new TimeCountUtils(sms_code_get, 60000L, 1000L);

        sms_code_get.setOnClickListener(para -> {
            // Only the trimmed length is checked: exactly 11 characters passes, so " 13800000000 "
            // is accepted while a 10-character entry is rejected with a toast.
            if (phone.getText().toString().trim().isEmpty() || phone.getText().toString().trim().length() != 11) {
                ToastUtils.showToast(context, "请输入正确的手机号码");
            } else {
                SmsRegisterProcess getSmsCodeProcess = new SmsRegisterProcess(context);
                getSmsCodeProcess.SetPhone(phone.getText().toString().trim());
                // The reply comes back through GetSmsHandler, which starts the countdown only on
                // success.
                getSmsCodeProcess.post(GetSmsHandler);
            }
        });
        //密码明文密文切换设置
        userlogin_eye.setOnClickListener(para -> {
            if (UserisClose) {
                // Switching the input type between visible and masked password; the selection call
                // keeps the cursor at the end after the type change.
                userlogin_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                userlogin_eye.setImageResource(InflaterUtil.getMipmap(context, "userlogin_pwd_open"));
                Selection.setSelection(userlogin_pwd.getText(), userlogin_pwd.length());
                UserisClose = false;
            } else {
                userlogin_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                userlogin_eye.setImageResource(InflaterUtil.getMipmap(context, "userlogin_pwd_close"));
                Selection.setSelection(userlogin_pwd.getText(), userlogin_pwd.length());
                UserisClose = true;
            }
        });

        reigister_eye.setOnClickListener(para -> {
            if (QucikisClose) {
                reigister_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                reigister_eye.setImageResource(InflaterUtil.getMipmap(context, "userlogin_pwd_open"));
                Selection.setSelection(reigister_pwd.getText(), reigister_pwd.length());
                QucikisClose = false;
            } else {
                reigister_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                reigister_eye.setImageResource(InflaterUtil.getMipmap(context, "userlogin_pwd_close"));
                Selection.setSelection(reigister_pwd.getText(), reigister_pwd.length());
                QucikisClose = true;
            }
        });

        // The agreement checkbox starts from Constant.AGREEMENT_SELECT and is then toggled
        // locally; enter is refused while it is unchecked.
        agreement_selected = Constant.AGREEMENT_SELECT;
        selector_check_order.setImageResource(agreement_selected ? InflaterUtil.getMipmap(context, "selector_img") : InflaterUtil.getMipmap(context, "unselector_img"));
        order_web.setText("《" + Constant.AGREEMENT_TITLE + "》");

        selector_check_order.setOnClickListener(para -> {
            if (agreement_selected) {
                agreement_selected = false;
                selector_check_order.setImageResource(InflaterUtil.getMipmap(context, "unselector_img"));
            } else {
                agreement_selected = true;
                selector_check_order.setImageResource(InflaterUtil.getMipmap(context, "selector_img"));
            }
        });

        // Opens the agreement page in WebViewActivity, passing Constant.AGREEMENT_URL as the "url"
        // extra.
        order_web.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("url", Constant.AGREEMENT_URL);
            context.startActivity(intent);
        });

        enter.setOnClickListener(para -> {
            // Checked before any tab's validation, so no request is sent while the agreement box
            // is unchecked.
            if (!agreement_selected) {
                ToastUtils.showToast(context, "请先阅读并同意服务协议");
                return;
            }
            switch (select_flag) {
                case 0:
                    // Same 11-character rule as the SMS button; the code field only has to be
                    // non-empty after trimming.
                    if (phone.getText().toString().trim().isEmpty() || phone.getText().toString().trim().length() != 11) {
                        ToastUtils.showToast(context, "请输入正确的手机号码");
                        return;
                    }
                    if (sms_code_num.getText().toString().trim().isEmpty()) {
                        ToastUtils.showToast(context, "请输入正确的验证码");
                        return;
                    }
                    Phone_Str = phone.getText().toString().trim();
                    UserPhoneLoginProcess userPhoneLoginProcess = new UserPhoneLoginProcess(context);
                    userPhoneLoginProcess.setPhone(Phone_Str);
                    userPhoneLoginProcess.setSmsCode(sms_code_num.getText().toString().trim());
                    userPhoneLoginProcess.post(PhoneLoginHandler);
                    break;
                case 1:
                    // Both fields only need to be non-empty after trimming; no length rule applies
                    // on this tab.
                    if (userlogin_num.getText().toString().trim().isEmpty() || userlogin_pwd.getText().toString().trim().isEmpty()) {
                        ToastUtils.showToast(context, "请输入正确的账号密码");
                        return;
                    }
                    user_login_user_num = userlogin_num.getText().toString().trim();
                    user_login_user_pwd = userlogin_pwd.getText().toString().trim();
                    UserLoginProcess userLoginProcess = new UserLoginProcess(context);
                    userLoginProcess.setUsername(user_login_user_num);
                    userLoginProcess.setPassword(user_login_user_pwd);
                    userLoginProcess.post(UserLoginHandler);
                    break;
                case 2:
                    // Only the trimmed length is enforced here, 6 to 16 inclusive: a 5-character
                    // account is rejected, a 16-character one passes; the same range then applies
                    // to the password.
                    if (reigister_num.getText().toString().trim().length() > 16 || reigister_num.getText().toString().trim().length() < 6) {
                        ToastUtils.showToast(context, "账号格式为字母开头的6-16位数字字母组合");
                        return;
                    }
                    if (reigister_pwd.getText().toString().trim().length() > 16 || reigister_pwd.getText().toString().trim().length() < 6) {
                        ToastUtils.showToast(context, "请输入6-16位字符的密码");
                        return;
                    }
                    register_user_str = reigister_num.getText().toString().trim();
                    register_pwd_str = reigister_pwd.getText().toString().trim();
                    UserRegisterProcess userRegisterProcess = new UserRegisterProcess(context);
                    // These reads give the same trimmed values already stored in register_user_str
                    // and register_pwd_str.
                    userRegisterProcess.setUsername(reigister_num.getText().toString().trim());
                    userRegisterProcess.setPassword(reigister_pwd.getText().toString().trim());
                    userRegisterProcess.post(RegisterHandler);
                    break;
            }
        });
    }

    /**
     * Closes the popup, then fills account and password from the chosen entry and puts the cursor
     * after the account; position indexes list as loaded when the dropdown opened.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            spinnerPopWindow.dismiss();
            if (list == null || list.size() == 0) {
                return;
            }
            userlogin_num.setText(list.get(position).getAccount());
            userlogin_num.setSelection(list.get(position).getAccount().length());
            userlogin_pwd.setText(list.get(position).getPwd());
        }
    };

    /**
     * Fires on every popup close (item pick, delete, outside touch), resetting the arrow and
     * userselectflag so the next arrow tap opens the popup again.
     */
    private final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            userselectflag = true;
            user_select_img.setImageResource(InflaterUtil.getMipmap(context, "login_img_down"));
        }
    };

    /**
     * Delete callback from the popup: if the deleted entry is the one in the account field it is
     * dropped from list and the fields are refilled from the new first entry, or cleared when none
     * remain; the popup is then closed and the entry at the same position is removed from the
     * persisted list.
     */
    private final ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void result(int position) {
            if (userlogin_num.getText().toString().trim().equals(list.get(position).getAccount())) {
                list.remove(position);
                if (list.size() > 0) {
                    userlogin_num.setText(list.get(0).getAccount());
                    userlogin_num.setSelection(list.get(0).getAccount().length());
                    userlogin_pwd.setText(list.get(0).getPwd());
                } else {
                    userlogin_num.setText("");
                    userlogin_pwd.setText("");
                }
            }
            spinnerPopWindow.dismiss();
            UserAccountManager.removeAndSaveUserInfoList(context, position);
        }
    };

    /**
     * Chooses the starting tab, phone when Login_Type equals TransparencyActivity.PHONE_LOGIN and
     * account for any other value, mirroring the tab listeners' styling, so changes to tab
     * appearance must be made in both places. It also attaches the forgot-password listener and
     * returns this for chaining.
     */
    public Dialog setOnclickListener(View.OnClickListener showForgetPwdLister, int Login_Type) {
        if (Login_Type == TransparencyActivity.PHONE_LOGIN) {
            select_flag = 0;
            forget_pwd.setVisibility(View.GONE);
            phone_login_text.setTextColor(Color.parseColor("#1D2129"));
            phone_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            phone_login_img.setVisibility(View.VISIBLE);
            phone_login.setVisibility(View.VISIBLE);
            user_login_text.setTextColor(Color.parseColor("#A5ADB7"));
            user_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            user_login_img.setVisibility(View.GONE);
            user_login.setVisibility(View.GONE);
            quick_register_text.setTextColor(Color.parseColor("#A5ADB7"));
            quick_register_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            quick_register_img.setVisibility(View.GONE);
            quick_register.setVisibility(View.GONE);
        } else {
            select_flag = 1;
            forget_pwd.setVisibility(View.VISIBLE);
            phone_login_text.setTextColor(Color.parseColor("#A5ADB7"));
            phone_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            phone_login_img.setVisibility(View.GONE);
            phone_login.setVisibility(View.GONE);
            user_login_text.setTextColor(Color.parseColor("#1D2129"));
            user_login_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            user_login_img.setVisibility(View.VISIBLE);
            user_login.setVisibility(View.VISIBLE);
            quick_register_text.setTextColor(Color.parseColor("#A5ADB7"));
            quick_register_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            quick_register_img.setVisibility(View.GONE);
            quick_register.setVisibility(View.GONE);

            // Same prefill as the account tab listener: the first saved entry fills both fields
            // when the list is non-empty.
            list = UserAccountManager.getUserInfoList(context);
            if (list != null && list.size() != 0) {
                userlogin_num.setText(list.get(0).getAccount());
                userlogin_pwd.setText(list.get(0).getPwd());
            }
        }
        // forget_pwd has no click listener until this method runs.
        forget_pwd.setOnClickListener(showForgetPwdLister);
        return this;
    }

    /**
     * Built as a field initializer, so it exists before the constructor body wires the enter
     * button; Handler(Callback) attaches to the looper of the thread creating the dialog. what ==
     * 1 means success with a UserLoginEntity in obj; any other value only logs, with no message to
     * the user.
     */
    Handler UserLoginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                UserLoginEntity userLoginEntity = (UserLoginEntity) msg.obj;
                //保存登录成功的账号密码
                UserAccountBean userAccountBean = new UserAccountBean();
                userAccountBean.setAccount(user_login_user_num);
                userAccountBean.setPwd(user_login_user_pwd);
                // Saves the submitted credentials before the session data so the account appears
                // in the dropdown next time.
                UserAccountManager.saveUserInfoList(context, userAccountBean);
                UserLoginModel.getInstance().loginSuccess(context, userLoginEntity);
                SharedPreferencesUtil.putInt(context, Constant.USER_ID, userLoginEntity.getUserId());
                SharedPreferencesUtil.putString(context, Constant.TOKEN, userLoginEntity.getToken());
                // Relies on TransparencyActivity.instance being set when the reply arrives.
                TransparencyActivity.instance.showSmallList();
            } else {
                LogUtil.e(TAG, "登陆失败");
            }
            return true;
        }
    });

    /**
     * Same success path as account login, but saves the credentials captured when the registration
     * was sent.
     */
    Handler RegisterHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    UserLoginEntity userLoginEntity = (UserLoginEntity) message.obj;
                    UserAccountBean userAccountBean = new UserAccountBean();
                    userAccountBean.setAccount(register_user_str);
                    userAccountBean.setPwd(register_pwd_str);
                    UserAccountManager.saveUserInfoList(context, userAccountBean);
                    UserLoginModel.getInstance().loginSuccess(context, userLoginEntity);
                    SharedPreferencesUtil.putInt(context, Constant.USER_ID, userLoginEntity.getUserId());
                    SharedPreferencesUtil.putString(context, Constant.TOKEN, userLoginEntity.getToken());
                    TransparencyActivity.instance.showSmallList();
                    break;
                default:
                    LogUtil.e("Register", "注册失败");
                    break;
            }
            return true;
        }
    });

    /**
     * Starts the 60-second countdown only on a successful send; failures just toast, leaving the
     * button available.
     */
    Handler GetSmsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                timeCountUtils.start();
                ToastUtils.showToast(context, "发送成功");
            } else {
                ToastUtils.showToast(context, "发送失败");
            }
            return true;
        }
    });

    /**
     * On success the phone number is stored first, then loginSuccess runs; when getSetPass() is 1
     * the confirm-password dialog is shown and user id and token are not written here, otherwise
     * they are saved and the small list is shown.
     */
    Handler PhoneLoginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                UserLoginEntity userLoginEntity = (UserLoginEntity) msg.obj;
                LogUtil.e(TAG, userLoginEntity.toString());
                SharedPreferencesUtil.putString(context, "phone", Phone_Str);
                UserLoginModel.getInstance().loginSuccess(context, userLoginEntity);
                if (userLoginEntity.getSetPass() == 1) {
                    TransparencyActivity.instance.showConfirmPasswordDialog();
                } else {
                    SharedPreferencesUtil.putInt(context, Constant.USER_ID, userLoginEntity.getUserId());
                    SharedPreferencesUtil.putString(context, Constant.TOKEN, userLoginEntity.getToken());
                    TransparencyActivity.instance.showSmallList();
                }
            } else {
                LogUtil.e(TAG, "登陆失败");
            }
            return true;
        }
    });

    /**
     * Cancels the countdown whenever the dialog closes so it stops ticking against the dismissed
     * button.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        timeCountUtils.cancel();
    }
}
