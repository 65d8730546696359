// Stand-in for the channel SDK's logout answer.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
}
