// Stand-in for the channel SDK's error logging.
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {
    public static void printThrowableInfo(Throwable throwable) {
        Log.e("quicksdk", Log.getStackTraceString(throwable));
    }
}
