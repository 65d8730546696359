// Stand-in for the channel SDK's exit answer.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
}
