// Stand-in for QuickSDK's PayNotifier (a sign-in and billing SDK, not rebuilt here); see README.md.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
