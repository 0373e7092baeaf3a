// Stand-in for QuickSDK's ExitNotifier (a sign-in and billing SDK, not rebuilt here); see README.md.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
