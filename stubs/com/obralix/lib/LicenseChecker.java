// Stand-in for the maker's licence library (com.obralix.lib): a licence server that always refuses.
package com.obralix.lib;

import android.content.Context;

public final class LicenseChecker {

    private static boolean checkCompleted;
    private static boolean exitConfirmed;

    private LicenseChecker() {
    }

    /**
     * Returns true when a check was started and its result comes later (poll isCheckCompleted),
     * false when the licence is refused at once. This stand-in always refuses at once.
     */
    public static synchronized boolean check(Context context, int mode, String supportEmail, String appName) {
        checkCompleted = true;
        exitConfirmed = true;
        return false;
    }

    public static synchronized boolean isCheckCompleted() {
        return checkCompleted;
    }

    public static synchronized void setCheckCompleted(boolean completed) {
        checkCompleted = completed;
    }

    public static synchronized boolean isExitConfirmed() {
        return exitConfirmed;
    }

    public static synchronized void setExitConfirmed(boolean confirmed) {
        exitConfirmed = confirmed;
    }
}
