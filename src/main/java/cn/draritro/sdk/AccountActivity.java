/*
 * Hosts the account float-menu screens in one activity by swapping whole views on a stack.
 * onCreate pushes the AccountContainer, clicks push follow-on panels (password change, phone
 * binding, service web pages), and back or close actions pop them until the last one finishes the
 * activity. onClick dispatches on the clicked view's id, and for ids it does not list it falls
 * back to the view's Integer tag. Form values are read from the current panel, checked by
 * validateInput and StringUtil, then handed to BindPhoneTask, FetchUserInfoTask or
 * ChangePasswordTask, each built with this activity. Game rows show loadingDialog and start a
 * GameInfoRunnable on TaskExecutor, which is also given this activity.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.AppEntry;
import cn.draritro.sdk.entry.LoginResult;
import cn.draritro.sdk.entry.ServiceEntry;
import cn.draritro.sdk.task.TaskExecutor;
import cn.draritro.sdk.ui.ChangePasswordPanel;
import cn.draritro.sdk.ui2.AccountContainer;
import cn.draritro.sdk.ui2.DialogUtils;
import cn.draritro.sdk.ui2.FindPasswordView;
import cn.draritro.sdk.ui2.GameDetailView;
import cn.draritro.sdk.ui2.RegisterView;
import cn.draritro.sdk.ui2.ServiceChatView;
import cn.draritro.sdk.ui2.ServiceContactView;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUtil;

import java.util.Stack;

public class AccountActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Built in onCreate and pushed first, so it is the bottom of viewStack; popping while it is
     * the only view finishes the activity instead.
     */
    AccountContainer accountListView;
    GameDetailView gameDetailView;
    /**
     * Rebuilt on every id-1 click; submitPasswordChange reads the new password from it and does
     * nothing while it is null.
     */
    private ChangePasswordPanel modifyPasswordView;
    /**
     * Set by the id-2 click and read by the id-8 and id-10 clicks.
     */
    FindPasswordView bindPhoneView;
    /**
     * Set by the id-4 click and read by submitBind and submitUnbind, which both return silently
     * while it is null.
     */
    RegisterView unbindPhoneView;
    /**
     * Built lazily once and shared by showServiceChat and openServiceLink; onDestroy destroys its
     * web view.
     */
    private ServiceChatView serviceChatView;
    private View currentView;
    /**
     * The top entry is always the current content view; pushView and popView keep currentView
     * equal to it.
     */
    private Stack<View> viewStack = new Stack<View>();
    /**
     * Assigned in onItemClick before the background runnable is submitted, even when the network
     * check then stops the click.
     */
    AppEntry selectedGame;
    /**
     * Shown by onItemClick; dismissDialog accepts null or an already hidden dialog without effect.
     */
    Dialog loadingDialog;
    //保存一下可以使用下次刷新验证码
    LoginResult codeReply;
    /**
     * submitBind keeps its last phone, user name and code in these fields rather than in locals,
     * and the id-10 click also stores its user name here.
     */
    private String inputPhone;
    private String inputUserName;
    private String inputCode;
    /**
     * Starts at 90 and is shown by startCountdown, so the first label reads "90秒再获取".
     */
    int countdownSeconds = 90;

    /**
     * Bound to this activity through AccountHandler, so messages it receives can act on the
     * activity's views and fields.
     */
    Handler handler = new AccountHandler(this);

    /**
     * Null entries are ignored. Unlike openServiceLink, the entry's url is signed by ApiClient
     * before loading; both share the single ServiceChatView and push it, so back returns to the
     * previous view.
     */
    private void showServiceChat(ServiceEntry entry) {
        if (entry == null) {
            return;
        }
        // 1通过签名接口获取带签名的url，2.显示聊天消息
        String signedUrl = ApiClient.getInstance(AccountActivity.this).signParams(entry.url);
        if (serviceChatView == null) {
            serviceChatView = new ServiceChatView(this);
            serviceChatView.setButtonClickListener(this);
        }
        serviceChatView.loadUrl(signedUrl);
        pushView(serviceChatView);
    }

    /**
     * Checks run in order and stop at the first failure, each failing check showing its own toast
     * except the phone check, which is left to StringUtil.isValidPhone. A null account gets the
     * same message as a short one; for example "abc12" (5 characters) is rejected and "abc123"
     * passes on to the Chinese-character check.
     */
    private boolean validateInput(String account, String phone) {
        if (account == null) {
            ToastUtil.show(this, "账号必须大于6位");
            return false;
        } else if (account.length() < 6) {
            ToastUtil.show(this, "账号必须大于6位");
            return false;
        } else if (Crypto.containsChinese(account)) {
            ToastUtil.show(this, "账号不能包含中文");
            return false;
        } else if (!StringUtil.isValidPhone(phone, this)) {
            return false;
        }
        return true;
    }

    /**
     * The network check comes first so no input is read while offline. The task gets "2" as its
     * last argument, while the id-8 click sends the bindPhoneView values with "1".
     */
    private void submitBind() {
        if (!ApiClient.isNetworkAvailable(this)) {
            ToastUtil.show(this, "网络连接失败，请检查网络设置");
            return;
        }
        if (unbindPhoneView == null) {
            return;
        }

        inputPhone = unbindPhoneView.getPhone();
        inputUserName = unbindPhoneView.accountInput.getText().toString();
        inputCode = unbindPhoneView.getCode();
        if (!validateInput(inputUserName, inputPhone)) {
            return;
        }

        if (!StringUtil.isValidCode(inputCode, this)) {
            return;
        }

        new BindPhoneTask(this, this, inputPhone, inputUserName,
                inputCode, "2").execute(new Void[0]);
    }

    /**
     * Same checks as submitBind minus the code; FetchUserInfoTask gets "2" here and "1" from the
     * id-10 click.
     */
    private void submitUnbind() {
        if (!ApiClient.isNetworkAvailable(this)) {
            ToastUtil.show(this, "网络连接失败，请检查网络设置");
            return;
        }
        if (unbindPhoneView == null) {
            return;
        }

        String phone = unbindPhoneView.getPhone();
        String userName = unbindPhoneView.accountInput.getText().toString();
        if (!validateInput(userName, phone)) {
            return;
        }

        new FetchUserInfoTask(this, this, phone, userName, "2").execute(new Void[0]);
    }

    /**
     * The network check is made by the callers (id 11 and tag 11), not here. The new password is
     * first compared with KkkService.currentUser.password, then Crypto.checkPassword returns a
     * pair whose first value says whether it passes and whose second is the message shown when it
     * fails. The task receives the old password, the new one, the uid as a string and the user
     * name.
     */
    private void submitPasswordChange() {
        if (modifyPasswordView == null) {
            return;
        }

        String newPassword = modifyPasswordView.getNewPassword();
        if (newPassword.equals(KkkService.currentUser.password)) {
            // 修改的密码和原密码不能相同
            ToastUtil.show(this, "新密码与旧密码不能相同");
            return;
        }
        Pair<Boolean, String> result = Crypto.checkPassword(newPassword);
        if (!result.first) {
            ToastUtil.show(this, result.second);
        } else {
            new ChangePasswordTask(AccountActivity.this,
                    KkkService.currentUser.password, newPassword,
                    String.valueOf(KkkService.currentUser.uid),
                    KkkService.currentUser.userName, AccountActivity.this)
                    .execute(new Void[0]);
        }
    }

    /**
     * Maps the "floatName" extra to the type passed to AccountContainer: text containing "账户"
     * gives 0, "客服" gives 1, "更多" gives 2, and an absent extra or other text gives 0. The checks
     * run in that order, so "账户客服" gives 0, while "在线客服" gives 1; each match also logs its stat
     * event.
     */
    private int getFloatType() {
        int floatType = 0;
        if (getIntent().hasExtra("floatName")) {
            String floatText = getIntent().getStringExtra("floatName");
            if (floatText.contains("账户")) {
                StatUtil.onEvent(this, "账户(视图)点击");
            } else if (floatText.contains("客服")) {
                floatType = 1;
                StatUtil.onEvent(this, "客服(视图)点击");
            } else if (floatText.contains("更多")) {
                floatType = 2;
                StatUtil.onEvent(this, "更多(视图)点击");
            }
        }
        return floatType;
    }

    /**
     * Returns the view now shown, or null after calling finish when at most one view remains, so
     * the bottom view is never removed from the stack. The old top loses focus before the next
     * view becomes content.
     */
    final View popView() {
        View view = null;
        if (viewStack.size() > 1) {
            viewStack.pop().clearFocus();
            view = viewStack.peek();
            currentView = view;
            setContentView(view);
            view.requestFocus();
        } else {
            finish();
        }
        return view;
    }

    /**
     * Nothing prevents pushing a view already on the stack, so opening the shared ServiceChatView
     * twice stacks it twice and back needs two presses to leave it.
     */
    public void pushView(View view) {
        if (viewStack.size() > 0) {
            viewStack.peek().clearFocus();
        }
        viewStack.push(view);
        currentView = view;
        setContentView(view);
        view.requestFocus();
    }

    /**
     * Only removes the web view's child views; popping or finishing is left to the caller, and
     * onDestroy is what destroys the web view.
     */
    void clearServiceChat() {
        if (serviceChatView != null) {
            serviceChatView.webView.removeAllViews();
        }
    }

    /**
     * Shows the current countdownSeconds at once and posts a CountdownRunnable on the button's
     * queue one second later; this method itself leaves countdownSeconds unchanged.
     */
    public void startCountdown(Button button) {
        button.setText(countdownSeconds + "秒再获取");
        button.postDelayed(new CountdownRunnable(this, button), 1000);
    }

    void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Loads the entry's url as given, without the signing step used by showServiceChat.
     */
    private void openServiceLink(ServiceEntry entry) {
        if (entry == null) {
            return;
        }
        String url = entry.url;
        if (serviceChatView == null) {
            serviceChatView = new ServiceChatView(this);
            serviceChatView.setButtonClickListener(this);
        }
        serviceChatView.loadUrl(url);
        pushView(serviceChatView);
    }

    /**
     * Ids matched below come from the panels' buttons; any other id reaches the default branch,
     * which unboxes the view's tag, so such a view must carry an Integer tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 4: {
                // A new panel is built on each click, so earlier input is not kept; ids 2 and 1 do
                // the same.
                unbindPhoneView = new RegisterView(this);
                unbindPhoneView.setActionListener(this);
                pushView(unbindPhoneView);
                StatUtil.onEvent(this, "解绑手机点击");
                break;
            }
            case 2: {
                bindPhoneView = new FindPasswordView(this);
                bindPhoneView.setActionListener(this);
                pushView(bindPhoneView);
                StatUtil.onEvent(this, "绑定手机点击");
                break;
            }
            case 1: {
                modifyPasswordView = new ChangePasswordPanel(this, this);
                pushView(modifyPasswordView.rootView);
                StatUtil.onEvent(this, "修改密码点击");
                break;
            }
            case 9: {
                popView();
                break;
            }
            // Checked here because submitPasswordChange does no network check of its own.
            case 11: {
                if (!ApiClient.isNetworkAvailable(this)) {
                    ToastUtil.show(this, "网络连接失败，请检查网络设置");
                    return;
                }
                submitPasswordChange();
                break;
            }
            case 8: {
                if (!ApiClient.isNetworkAvailable(this)) {
                    ToastUtil.show(this, "网络连接失败，请检查网络设置");
                    return;
                }
                // Binding needs codeReply kept from an earlier code request; without it the user is
                // asked to fetch the code again.
                if (codeReply == null) {
                    ToastUtil.show(this, "请重新获取验证码");
                    return;
                }
                // Both validateInput and StringUtil.isValidCode must pass before the task starts;
                // "1" here pairs with "2" in submitBind.
                String userName = bindPhoneView.accountInput.getText().toString();
                String phone = bindPhoneView.getPhone();
                String code = bindPhoneView.getCode();
                if (validateInput(userName, phone) && StringUtil.isValidCode(code, this)) {
                    new BindPhoneTask(this, this, phone, userName, code, "1").execute(new Void[0]);
                }
                break;
            }
            case 13: {
                submitBind();
                break;
            }
            case 12: {
                submitUnbind();
                break;
            }
            case 10: {
                if (!ApiClient.isNetworkAvailable(this)) {
                    ToastUtil.show(this, "网络连接失败，请检查网络设置");
                    return;
                }
                // Nothing happens until the id-2 click has built the bind panel; the user name is
                // stored in inputUserName, not in a local.
                if (bindPhoneView != null) {
                    inputUserName = bindPhoneView.accountInput.getText().toString();
                    String phone = bindPhoneView.getPhone();
                    if (validateInput(inputUserName, phone)) {
                        new FetchUserInfoTask(this, this, phone, inputUserName, "1").execute(new Void[0]);
                    }
                }
                break;
            }
            case 15: {
                // The entry comes from the clicked view's tag, and its url is signed before it
                // loads.
                showServiceChat((ServiceEntry) v.getTag());
                StatUtil.onEvent(this, "在线客服点击");
                break;
            }
            case 17: {
                // Ids 17 and 18 open their tagged entry unsigned; they differ only in the stat
                // event.
                openServiceLink((ServiceEntry) v.getTag());
                StatUtil.onEvent(this, "官网点击");
                break;
            }
            case 18: {
                openServiceLink((ServiceEntry) v.getTag());
                StatUtil.onEvent(this, "论坛点击");
                break;
            }
            case 16: {
                ServiceEntry contactEntry = (ServiceEntry) v.getTag();
                if (TextUtils.isEmpty(contactEntry.url)
                        || contactEntry.url.equals("#") || contactEntry.url.length() <= 5) {
                    ServiceContactView contactView = new ServiceContactView(this);
                    contactView.setButtonClickListener(this);
                    pushView(contactView);
                } else {
                    openServiceLink(contactEntry);
                }
                StatUtil.onEvent(this, "联系我们点击");
                break;
            }
            // Ids 19 and 40 share the guide link handling.
            case 19:
            case 40: {
                openServiceLink((ServiceEntry) v.getTag());
                StatUtil.onEvent(this, "攻略点击");
                break;
            }
            case 20: {
                // Id 20 clears the web content and goes back one level, while id 21 clears it and
                // closes the whole activity whatever the stack depth.
                clearServiceChat();
                popView();
                break;
            }
            case 21: {
                clearServiceChat();
                finish();
                break;
            }
            case 50: {
                popView();
                break;
            }
            default: {
                // Tag values 9, 10 and 11 repeat the back, close and password-submit actions; any
                // other tag value does nothing.
                switch ((Integer) v.getTag()) {
                    case 9: {
                        popView();
                        break;
                    }
                    case 10: {
                        finish();
                        break;
                    }
                    case 11: {
                        if (!ApiClient.isNetworkAvailable(this)) {
                            ToastUtil.show(this, "网络连接失败，请检查网络设置");
                            return;
                        }
                        submitPasswordChange();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The float type chosen from the launch intent decides how the container is built; item
        // clicks go to onItemClick and button clicks to onClick.
        accountListView = new AccountContainer(AccountActivity.this, getFloatType());
        accountListView.panel.setItemClickListener(this);
        accountListView.setButtonClickListener(AccountActivity.this);
        pushView(accountListView);
        // A float menu item with a web address (FloatMenuItemClickListener) opens it in the web view.
        if (getIntent().hasExtra("webURL")) {
            // The entry carries only the url and is opened unsigned on top of the account list, so
            // back returns to the list.
            ServiceEntry webEntry = new ServiceEntry();
            webEntry.url = getIntent().getStringExtra("webURL");
            openServiceLink(webEntry);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed so the default back handling never runs; popView finishes the
        // activity once only the account list is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearServiceChat();
            popView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceChatView != null) {
            // Done after super.onDestroy, and only if a service page was ever opened.
            serviceChatView.webView.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null item ends the click before any network check or dialog.
        selectedGame = (AppEntry) adapterView.getAdapter().getItem(position);
        if (selectedGame == null) {
            return;
        }

        if (!ApiClient.isNetworkAvailable(this)) {
            ToastUtil.show(this, "网络连接失败，请检查网络设置");
            return;
        }

        // The dialog is shown before the runnable is submitted with the clicked position; the
        // report and stat event go out right after submission without waiting for it.
        loadingDialog = DialogUtils.showDialog(this, "", true);
        TaskExecutor.getInstance().submit(new GameInfoRunnable(this, position));
        Crypto.report(AccountActivity.this, "5");
        StatUtil.onEvent(this, "点击");
    }


}
