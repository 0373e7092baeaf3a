// Stand-in for QuickSDK's LogoutNotifier (a sign-in and billing SDK, not rebuilt here); see README.md.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
