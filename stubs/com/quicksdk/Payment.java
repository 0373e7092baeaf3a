// Stand-in for QuickSDK's Payment (a billing service, not rebuilt here); see README.md.
// It logs the order and answers unpaid.
package com.quicksdk;

import static com.quicksdk.QuickSDK.TAG;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(TAG, "pay " + order + " " + role);
        QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid: this stand-in takes no payment", "");
    }
}
