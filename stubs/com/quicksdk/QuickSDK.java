// Stand-in for the channel SDK's entry: keeps the game's notifiers, which Sdk, User and Payment
// answer through.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

/**
 * Only keeps the notifiers; Sdk, User and Payment call them without a null check, so each must be
 * set before its call.
 */
public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    /** True when the meta-data show_exit_dialog is true. */
    public boolean isShowExitDialog() {
        return Boolean.parseBoolean(AppConfig.getInstance().getConfigValue("show_exit_dialog"));
    }
}
