// Stand-in for QuickSDK's SwitchAccountNotifier (a sign-in and billing SDK, not rebuilt here); see README.md.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo info);

    void onCancel();

    void onFailed(String message, String trace);
}
