// Stand-in for the channel SDK's payment answer.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String trace);
}
