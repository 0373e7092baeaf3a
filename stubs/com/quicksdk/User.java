// Stand-in for QuickSDK's User (a sign-in service, not rebuilt here); see README.md.
// login signs a fresh account in; logout answers at once; role reports are logged.
package com.quicksdk;

import static com.quicksdk.QuickSDK.TAG;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        UserInfo info = new UserInfo();
        info.setUID(UUID.randomUUID().toString());
        info.setToken(UUID.randomUUID().toString());
        Log.d(TAG, "login " + info);
        QuickSDK.getInstance().loginNotifier.onSuccess(info);
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreateRole) {
        Log.d(TAG, "setGameRoleInfo " + info + " " + isCreateRole);
    }
}
