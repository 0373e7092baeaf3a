// Stand-in for QuickSDK's InitNotifier (a sign-in and billing SDK, not rebuilt here); see README.md.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
