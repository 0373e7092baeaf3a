/*
 * Checks the channel's effects by reading the Android log under three tags. QuickSDK lines record
 * calls into the SDK, TUDE lines record the platform's own messages, and Cocos2dxLuaJavaBridge
 * lines record what each Lua function id received. Each test starts from an activity that is
 * already created, started and resumed. The tests run on the main thread, and runOnGLThread runs
 * its task through runOnUiThread, so callSDK's work and the reply to Lua finish before callSDK
 * returns. Only the back-key test has to idle the looper.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Runs the game's activity and calls it as Lua does; reads what reached the stand-ins' logs. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The closing brace is left off on purpose, so each test can append "}" or extra fields such
     * as ,"type":"upLevel"}. All values are strings, and roleJuntuan is empty, which the reports
     * show as partyName=无.
     */
    private static final String ROLE = "{\"serverId\":\"12\",\"serverName\":\"s12\",\"roleId\":\"3456\",\"roleName\":\"r\","
            + "\"roleLevel\":\"30\",\"roleVipLevel\":\"5\",\"roleJinbi\":\"100\",\"roleJuntuan\":\"\"";

    private ActivityController<AppActivity> controller;

    @Before
    public void start() {
        // setup() drives create, start and resume, so initialization and the first lifecycle lines
        // are logged before every test body.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The messages under the tag that start with the prefix. */
    private static List<String> log(String tag, String prefix) {
        // Keeps log order. An empty prefix keeps every message under the tag, and a trailing space
        // in a prefix such as "login " keeps that word apart from longer words.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    private static String last(List<String> messages) {
        // Throws IndexOutOfBoundsException on an empty list, so a test fails if nothing matching
        // was logged.
        return messages.get(messages.size() - 1);
    }

    /** What the last call to Lua handed the function. */
    private static JSONObject luaGot(int function) throws JSONException {
        // Only the newest bridge line is read, so it must belong to the given function. For
        // example, "Lua function 7 gets {...}" loses the prefix "Lua function 7 gets " and the
        // rest is parsed as JSON.
        String call = last(log("Cocos2dxLuaJavaBridge", ""));
        String prefix = "Lua function " + function + " gets ";
        assertTrue(call, call.startsWith(prefix));
        return new JSONObject(call.substring(prefix.length()));
    }

    private static void switchTo(String uid) {
        UserInfo info = new UserInfo();
        info.setUID(uid);
        info.setToken("t-" + uid);
        // Calls the switch notifier the platform registered, as the SDK's account center would,
        // with the token "t-" plus the uid.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(info);
    }

    @Test
    public void startInitializesTheSdk() {
        // setIsLandScape false must come before init, with exactly one onCreate. The platform logs
        // "initSDK onSuccess" before its own "initSDK" line.
        assertEquals(Arrays.asList("setIsLandScape false", "init productCode:YOUR_PRODUCT_CODE"),
                log("QuickSDK", "").subList(0, 2));
        assertEquals(1, log("QuickSDK", "onCreate").size());
        assertEquals(Arrays.asList("initSDK onSuccess", "initSDK"), log("TUDE", "initSDK"));
    }

    @Test
    public void lifecycleReachesTheSdkWithDestroyLast() {
        // restart() runs onRestart and then onStart. No resume follows, so the expected list has
        // no onResume after the restart.
        controller.pause().stop().restart().newIntent(new Intent("next"));
        controller.get().onActivityResult(1, 2, null);
        controller.pause().stop().destroy();
        List<String> sdk = log("QuickSDK", "");
        // The list is cut at the first onPause, which drops the setup lines. onDestroy must be the
        // last SDK line.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onNewIntent Intent { act=next }",
                "onActivityResult 1 2", "onPause", "onStop", "onDestroy"), sdk.subList(sdk.indexOf("onPause"), sdk.size()));
    }

    @Test
    public void loginSendsTheSdkUserToLua() throws JSONException {
        AppActivity.callSDK("showLoginScene", "{}", 7);
        JSONObject data = luaGot(7);
        // Lua gets sdktype together with the openid and token that the SDK's login line logged.
        assertEquals("327", data.getString("sdktype"));
        assertEquals("login UserInfo{uid=" + data.getString("openid") + ", token=" + data.getString("token") + "}",
                last(log("QuickSDK", "login ")));
    }

    @Test
    public void loginWithoutCallbackSendsNothingAndInGameResendsTheStoredUser() throws JSONException {
        AppActivity.callSDK("showLoginScene", "{}", 0);
        // A login with callback 0 still signs in, which is the first of the two logins counted
        // below, but nothing reaches Lua.
        assertTrue(log("Cocos2dxLuaJavaBridge", "").isEmpty());
        AppActivity.callSDK("showLoginScene", "{}", 7);
        String user = luaGot(7).toString();
        AppActivity.callSDK("loginServer", ROLE + "}", 0);
        AppActivity.callSDK("showLoginScene", "{}", 8);
        // After loginServer, showLoginScene does not sign in again. Function 8 gets the same user
        // JSON that function 7 got.
        assertEquals(user, luaGot(8).toString());
        assertEquals(2, log("QuickSDK", "login ").size());
    }

    @Test
    public void loginServerReportsTheRoleWithEmptyGuildAsNone() throws JSONException {
        // Seconds, like roleCreateTime. The reported time must fall between this value and the
        // time read after the call.
        long before = System.currentTimeMillis() / 1000;
        AppActivity.callSDK("loginServer", ROLE + "}", 0);
        String report = last(log("QuickSDK", "setGameRoleInfo "));
        String prefix = "setGameRoleInfo GameRoleInfo{serverID=12, serverName=s12, gameRoleName=r, gameRoleID=3456, "
                + "gameUserLevel=30, vipLevel=5, gameBalance=100, partyName=无, roleCreateTime=";
        // The report ends with true, so loginServer reports the role with isCreateRole set.
        assertTrue(report, report.startsWith(prefix) && report.endsWith("} true"));
        long created = Long.parseLong(report.substring(prefix.length(), report.length() - "} true".length()));
        assertTrue(created >= before && created <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void roleReportsForCreateAndLevelUp() throws JSONException {
        AppActivity.callSDK("onRoleCreate", ROLE + ",\"type\":\"createRole\"}", 0);
        String created = last(log("QuickSDK", "setGameRoleInfo "));
        // A createRole report uses level 1 and VIP 0 whatever ROLE says, with isCreateRole true.
        // upLevel passes ROLE's 30 and 5 with false.
        assertTrue(created, created.contains("gameUserLevel=1, vipLevel=0,") && created.endsWith(" true"));
        AppActivity.callSDK("onRoleCreate", ROLE + ",\"type\":\"upLevel\"}", 0);
        String levelUp = last(log("QuickSDK", "setGameRoleInfo "));
        assertTrue(levelUp, levelUp.contains("gameUserLevel=30, vipLevel=5,") && levelUp.endsWith(" false"));
    }

    @Test
    public void unknownRoleReportTypeSendsNothing() throws JSONException {
        AppActivity.callSDK("onRoleCreate", ROLE + ",\"type\":\"rename\"}", 0);
        // Any type other than createRole or upLevel sends no role report.
        assertTrue(log("QuickSDK", "setGameRoleInfo ").isEmpty());
    }

    @Test
    public void payBuildsTheOrderAndTheResultComesBack() throws JSONException {
        AppActivity.callSDK("showPayScene", ROLE + ",\"amount\":6}", 0);
        // The cpOrderID is 32 lowercase hex characters, then the server id, role id and 10-digit
        // seconds, joined by underscores. extrasParams must equal it through the \1 backreference.
        // An amount of 6 gives count=60, with goodsName 金币 and goodsID 1.
        Matcher order = Pattern.compile("pay OrderInfo\\{cpOrderID=([0-9a-f]{32}_12_3456_\\d{10}), goodsName=金币, count=60, "
                + "amount=6, goodsID=1, extrasParams=\\1\\} GameRoleInfo\\{serverID=12, .*\\}").matcher(last(log("QuickSDK", "pay ")));
        assertTrue(order.matches());
        // The payment answers with a failure, and the platform must log exactly one failure line
        // for this order id.
        assertEquals(1, log("TUDE", "PayNotifier onFailed cpOrderID:" + order.group(1) + ",").size());
    }

    @Test
    public void payWithNonIntegerAmountReachesNoSdkPay() throws JSONException {
        // The exception escapes callSDK because runOnUiThread runs the call at once on the main
        // thread. No pay line may appear.
        assertThrows(NumberFormatException.class, () -> AppActivity.callSDK("showPayScene", ROLE + ",\"amount\":\"6.5\"}", 0));
        assertTrue(log("QuickSDK", "pay ").isEmpty());
    }

    @Test
    public void switchAccountLogsOutWithoutTellingLua() throws JSONException {
        AppActivity.callSDK("showLoginScene", "{}", 7);
        AppActivity.callSDK("loginServer", ROLE + "}", 0);
        AppActivity.callSDK("setSwitchCallback", "{}", 9);
        AppActivity.callSDK("switchAccount", "{}", 0);
        // switchAccount logs out exactly once, and the bridge still holds only the earlier login
        // reply, so function 9 is not called by it.
        assertEquals(1, log("QuickSDK", "logout").size());
        assertEquals(1, log("Cocos2dxLuaJavaBridge", "").size());
        // Logging in another account opens the SDK's login again.
        AppActivity.callSDK("showLoginScene", "{}", 8);
        assertEquals(2, log("QuickSDK", "login ").size());
        assertTrue(last(log("QuickSDK", "login ")).contains(luaGot(8).getString("openid")));
        // The next logout comes from the SDK's account center and reaches the switch function.
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        assertEquals("{}", luaGot(9).toString());
    }

    @Test
    public void accountCenterLogoutWithAndWithoutSwitchCallback() throws JSONException {
        AppActivity.callSDK("showLoginScene", "{}", 7);
        AppActivity.callSDK("setSwitchCallback", "{}", 9);
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        // With a switch function set, an account-center logout goes to it with an empty object
        // instead of starting a new login.
        assertEquals("{}", luaGot(9).toString());
        // The switch function is used once: the next logout signs in again.
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        assertEquals(2, log("QuickSDK", "login ").size());
        // The new login's user goes to function 7, the most recent login callback.
        assertTrue(last(log("QuickSDK", "login ")).contains(luaGot(7).getString("openid")));
        // In game the account signed in again is the one resent at the game's next login.
        AppActivity.callSDK("loginServer", ROLE + "}", 0);
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        AppActivity.callSDK("showLoginScene", "{}", 8);
        assertTrue(last(log("QuickSDK", "login ")).contains(luaGot(8).getString("openid")));
    }

    @Test
    public void accountSwitchInGameAndBeforeEnteringAServer() throws JSONException {
        AppActivity.callSDK("showLoginScene", "{}", 7);
        AppActivity.callSDK("loginServer", ROLE + "}", 0);
        AppActivity.callSDK("setSwitchCallback", "{}", 9);
        switchTo("u2");
        // In game, a switch from the account center reaches function 9 with an empty object.
        assertEquals("{}", luaGot(9).toString());
        AppActivity.callSDK("showLoginScene", "{}", 7);
        switchTo("u3");
        // After the game shows login again, the next switch delivers the new uid to login callback
        // 7.
        assertEquals("u3", luaGot(7).getString("openid"));
    }

    @Test
    public void backKeyConfirmedInTheGameDialogExits() {
        AppActivity activity = controller.get();
        // The back key is consumed and opens the game's confirmation dialog without finishing the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click queued on the main looper. Without this, isFinishing is
        // still false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyWithTheChannelsExitDialogExitsAtOnce() {
        QuickSDK.getInstance().setShowExitDialog(true);
        try {
            controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // With the channel's own exit dialog on, no game dialog appears and the activity
            // finishes at once.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(controller.get().isFinishing());
        } finally {
            // The SDK object is a process-wide singleton, so the flag is reset here to keep it
            // from carrying into later tests.
            QuickSDK.getInstance().setShowExitDialog(false);
        }
    }
}
