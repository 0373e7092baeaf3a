/*
 * Connects a Cocos2d-x game's Lua layer to the QuickSDK channel SDK. It forwards Activity
 * lifecycle events, registers the SDK callbacks, and reports login, account switching, role data
 * and payments. initSDK has to run first, because it stores the Activity that every later SDK call
 * passes and registers the notifiers before the SDK is initialised. Lua registers callback handles
 * through showLoginScene and setSwitchCallback, and the login and switch notifiers later push user
 * data to those handles via sendDataToLua. The flags isLogin and isLogout are shared between the
 * public methods and the notifiers, and they decide whether a logout is reported to the game as a
 * switch or leads straight into a new SDK login.
 */
package com.meldelia.wuhujiang.youai.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MiaoLePlatform extends SDKAbstract {
    /**
     * Assigned only in initSDK and null until then. Every lifecycle forward, login, pay and exit
     * call passes this value to the SDK, so all of them depend on initSDK having run.
     */
    private Activity activity = null;
    private static final String TAG = "TUDE";
    /**
     * Returned by getSDKType, which handleLoginAction sends to Lua as the sdktype entry.
     */
    private static final int SDK_TYPE = 327;
    public static boolean debugMode = false;
    
    //游戏在QuickSDK开放平台申请得到的渠道号
    public static String productCode = "YOUR_PRODUCT_CODE";
    
    //游戏在QuickSDK开放平台申请得到的渠道密钥
    public static String productKey = "YOUR_PRODUCT_KEY";
    
    //游戏横竖屏的表示
    boolean isLandscape = false;
    
    //登录或切换账号后得到的用户信息
    private UserInfo myUserInfo;
    
    /**
     * Lua handle that showLoginScene sets, where 0 means no handler. The login notifier forwards
     * user info only while it is nonzero, and loginServer clears it once the player has entered a
     * server.
     */
    private int loginInfoHanderLuaFunction = 0;
    /**
     * One-shot handle set by setSwitchCallback. The logout and switch notifiers reset it to 0
     * after a single report, so Lua must register it again before the next switch can be reported.
     */
    private int switchHanderLuaFunction = 0;
    
    /**
     * True from loginServer until switchAccount or an account-center logout or switch clears it.
     * While it is true, showLoginScene resends myUserInfo instead of opening the SDK login.
     */
    private boolean isLogin = false;
    /**
     * Set only by switchAccount, just before it asks the SDK to log out. The logout notifier reads
     * it to tell a game-requested logout from one started in the SDK account center, then clears
     * it.
     */
    private boolean isLogout = false;

    @Override
    public int getSDKType() {
        return SDK_TYPE;
    }

    @Override
    public void start() {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void restart() {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void pause() {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void resume() {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void stop() {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void destroy() {
        Sdk.getInstance().onDestroy(activity);
        // The process is killed right after the SDK teardown, so code that would run after
        // destroy() returns never executes.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The base class handles the intent first, then the SDK receives the same intent.
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the SDK with the stored activity, after the base class has
        // seen them.
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void initSDK(Context paramContext) {
        // The context must be an Activity or this cast throws. Later sendDataToLua calls cast the
        // same object to Cocos2dxActivity.
        activity = (Activity) paramContext;
        
        // 设置横竖屏的表示
        QuickSDK.getInstance().setIsLandScape(isLandscape);
        
        //提前配置好用户信息的callback
        initQkNotifiers();
        
        // Notifiers are registered before init, so the init notifier is already in place when init
        // reports success or failure.
        Sdk.getInstance().init(activity, productCode, productKey);
        // onCreate is forwarded only after init has been given the product code and key.
        Sdk.getInstance().onCreate(this.activity);
        
        Log.d(TAG, "initSDK");
    }

    @Override
    public void setSDKParams(Bundle paramBundle) {
    }
    
    /**
     * Registers six notifiers on the QuickSDK singleton through chained setters. Their callbacks
     * read and change myUserInfo, both Lua handles and the isLogin and isLogout flags, which are
     * the same fields the public methods use.
     */
    private void initQkNotifiers() {
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                            @Override
                            public void onSuccess() {
                                // 初始化成功回调
                                Log.d(TAG, "initSDK onSuccess");
                            }
                            @Override
                            public void onFailed(String message, String trace) {
                                // 初始化失败回调
                                Log.d(TAG, "initSDK onFailed");
                            }
                        })
                
                .setLoginNotifier(new LoginNotifier() {
                            @Override
                            public void onSuccess(UserInfo info) {
                                // 用户登录成功回调，info对象包含相关数据
                                if (null != info) {
                                    // The latest non-null user info is kept even when no Lua
                                    // handler is waiting, so showLoginScene and the switch
                                    // notifier can send it later.
                                    myUserInfo = info;
                                }
                                // After loginServer has cleared the handle, a successful login is
                                // stored but not sent, and execution falls into the branch that
                                // logs it as a failure.
                                if(null != info && loginInfoHanderLuaFunction != 0) {
                                    handleLoginAction(myUserInfo);
                                    Log.d(TAG, "LoginNotifier onSuccess userInfo:" + info);
                                }else {
                                    Log.d(TAG, "登录失败 userInfo:"+info+", loginFunction:"+ loginInfoHanderLuaFunction);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // 用户取消登录回调
                                Log.d(TAG, "登录取消");
                            }

                            @Override
                            public void onFailed(String message, String trace) {
                                // 用户登录失败回调，message为错误信息
                                Log.d(TAG, "登录失败  msg:"+message + ", trace:"+trace);
                            }
                        })
                
                .setLogoutNotifier(new LogoutNotifier() {
                            @Override
                            public void onSuccess() {
                                // 帐号登出成功的回调
                                if (isLogout) {
                                    // 游戏内部logout操作
                                    isLogout = false;
                                }else {
                                    // 账号中心logout
                                    if (switchHanderLuaFunction != 0) {
                                        // The Lua switch handler receives an empty map, which
                                        // serves only as a signal with no user data.
                                        HashMap<String, String> data = new HashMap<String, String>();
                                        sendDataToLua((Cocos2dxActivity) activity, switchHanderLuaFunction, data);
                                        
                                        // Clearing isLogin makes the next showLoginScene open the
                                        // SDK login, and resetting the handle prevents a second
                                        // report to it.
                                        isLogin = false;
                                        switchHanderLuaFunction = 0;
                                    }else {
                                        // With no switch handler registered, the SDK login opens
                                        // directly and its result arrives through the login
                                        // notifier.
                                        User.getInstance().login(activity);
                                    }

                                    // In the handler branch this logs 0, because the handle has
                                    // already been cleared.
                                    Log.d(TAG, "LogoutNotifier switchHanderLuaFunction:" + switchHanderLuaFunction);
                                }
                            }

                            @Override
                            public void onFailed(String message, String trace) {
                                // 帐号登出失败的回调
                                Log.d(TAG, "LogoutNotifier onFailed");
                            }
                        })
                 
                 .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                            @Override
                            public void onSuccess(UserInfo info) {
                                // 账号切换成功的回调，此时切换成功的账号信息在info中
                                if (info != null) {
                                    myUserInfo = info;
                                    
                                    // Three cases. In a server with a switch handler, Lua is told
                                    // to switch and isLogin becomes false. Out of a server with a
                                    // login handler, the new user is sent as a login. In every
                                    // other case, for example in a server with no switch handler,
                                    // only myUserInfo changes and isLogin stays true.
                                    if (isLogin && switchHanderLuaFunction != 0) {
                                        // 已进入游戏时切换账号，通知游戏
                                        isLogin = false;
                                        
                                        HashMap<String, String> data = new HashMap<String, String>();
                                        sendDataToLua((Cocos2dxActivity) activity, switchHanderLuaFunction, data);
                                        
                                        switchHanderLuaFunction = 0;
                                        
                                    }else if(!isLogin && loginInfoHanderLuaFunction != 0){
                                        // 未进入游戏时切换账号，直接走登录
                                        handleLoginAction(myUserInfo);
                                    }
                                    Log.d(TAG, "userInfo:" + info);
                                }
                            }

                            @Override
                            public void onFailed(String message,
                                    String trace) {
                                // 账号切换失败的回调
                                Log.d(TAG, "SwitchAccountNotifier onFailed msg:" + message + ", trace:"+trace);
                            }

                            @Override
                            public void onCancel() {
                                // 账号切换取消的回调
                                Log.d(TAG, "SwitchAccountNotifier onCancel");
                            }
                        })
                       
                        .setPayNotifier(new PayNotifier() {
                                    @Override
                                    public void onSuccess(String sdkOrderID, String cpOrderID,
                                            String extrasParams) {
                                        // 支付成功的回调
                                        // sdkOrderID sdk内部的订单号
                                        // cpOrderID 商户订单号
                                        // extrasParams 支付有关的扩展信息
                                        Log.d(TAG, "PayNotifier onSuccess sdkOrderID:" + sdkOrderID + ", cpOrderID:" + cpOrderID + ", extrasParams:" + extrasParams);
                                    }

                                    @Override
                                    public void onCancel(String cpOrderID) {
                                        // 支付取消的回调
                                        Log.d(TAG, "PayNotifier onCancel cpOrderID:" + cpOrderID);
                                    }

                                    @Override
                                    public void onFailed(String cpOrderID, String message, String trace) {
                                        // 支付失败的回调
                                        // message 失败信息
                                        Log.d(TAG, "PayNotifier onFailed cpOrderID:" + cpOrderID + ", msg:" + message + ", trace:" + trace);
                                    }
                        })
            
                        .setExitNotifier(new ExitNotifier() {
                            @Override
                            public void onSuccess() {
                                // 退出游戏成功回调，结束当前Activity
                                activity.finish();
                                Log.d(TAG, "ExitNotifier onSuccess");  
                            }

                            @Override
                            public void onFailed(String message,
                                    String trace) {
                                // 退出游戏失败回调
                                Log.d(TAG, "ExitNotifier onFailed message:" + message + ", trace:"+trace);
                            }
                        });
    }
    
    @Override
    public void switchAccount(Bundle paramBundle) {
        // The flag must be set before logout is called, so the logout notifier treats this logout
        // as game-requested and does not call the switch handler.
        isLogout = true;
        // The game leaves its server, so its next showLoginScene opens the SDK login.
        isLogin = false;
        User.getInstance().logout(activity);
        Log.d(TAG, "switchAccount params:"+paramBundle);
    }
    
    @Override
    public void loginServer(Bundle params) {
        isLogin = true;

        // params must be non-null, because toString is called on it directly.
        Log.e(TAG, "loginServer params : " + params.toString());

        // Cleared once the player is in a server, so a later SDK login success is stored but not
        // forwarded to the old login handler.
        loginInfoHanderLuaFunction = 0;

        String roleName = params.getString("roleName");
        String roleId = params.getString("roleId");
        String roleLevel = params.getString("roleLevel");
        String roleVipLevel = params.getString("roleVipLevel");

        String serverId = params.getString("serverId");
        String serverName = params.getString("serverName");

        // Current time in whole seconds, taken anew on every call. For example, 1700000000123 ms
        // becomes "1700000000".
        String roleCTime = "" + (System.currentTimeMillis() / 1000);
        String gold = params.getString("roleJinbi");
        String roleJuntuan = params.getString("roleJuntuan");

        // A missing or empty guild name is sent as the text 无 instead of null or an empty string.
        if (roleJuntuan == null || roleJuntuan.equals("")) {
            roleJuntuan = "无";
        }

        // 设置用户游戏角色信息
        GameRoleInfo myGameRoleInfo = new GameRoleInfo();
        myGameRoleInfo.setServerID(serverId);
        myGameRoleInfo.setServerName(serverName);
        myGameRoleInfo.setGameRoleName(roleName);
        myGameRoleInfo.setGameRoleID(roleId);
        myGameRoleInfo.setGameUserLevel(roleLevel);
        myGameRoleInfo.setVipLevel(roleVipLevel);
        myGameRoleInfo.setGameBalance(gold);

        myGameRoleInfo.setPartyName(roleJuntuan);

        // 角色创建时间，10位时间戳
        myGameRoleInfo.setRoleCreateTime(roleCTime);
        // Reports the role with true, the same flag onRoleCreate passes for createRole.
        User.getInstance().setGameRoleInfo(activity, myGameRoleInfo, true);
    }

    @Override
    public void loginGame(Bundle params) {}

    /**
     * Sends sdktype, token and openid (the SDK UID) to the current login handle. userInfo must be
     * non-null, because getToken and getUID are called on it directly.
     */
    public void handleLoginAction(UserInfo userInfo) {
        HashMap<String, String> data = new HashMap<String, String>();

        data.put("sdktype", String.valueOf(getSDKType()));
        data.put("token", userInfo.getToken());
        data.put("openid", userInfo.getUID());

        sendDataToLua((Cocos2dxActivity) activity, loginInfoHanderLuaFunction, data);
    }

    @Override
    public void showLoginScene(Bundle params) {
        // Each call replaces the earlier handle, and a bundle without the key gives 0.
        loginInfoHanderLuaFunction = params.getInt("luaCallbackFunction", 0);
        
        // While the player is in a server, the stored user info is resent instead of opening the
        // SDK login UI.
        if (isLogin) {
            handleLoginAction(myUserInfo);
        }else {
            User.getInstance().login(activity);
        }
        
        Log.e(TAG, "showLoginScene params : " + params.toString());
    }

    @Override
    public void showPayScene(Bundle params) {
        Log.d(TAG, "showPayScene parameters : " + params.toString());
        
        String serverName = params.getString("serverName");
        String roleName = params.getString("roleName");
        String serverId = params.getString("serverId");
        String roleId = params.getString("roleId");
        String amount = params.getString("amount");
        @SuppressWarnings("unused")
        String openId = params.getString("openId");
        String roleLevel = params.getString("roleLevel");
        String roleVipLevel = params.getString("roleVipLevel");
        
        String roleJuntuan = params.getString("roleJuntuan");
        
        String gold = params.getString("roleJinbi");
        
        String curTickStr = String.valueOf(System.currentTimeMillis() / 1000);
        // Builds a 32-character UUID with dashes removed, then server id, role id and seconds. For
        // example, serverId 5 and roleId 1001 at 1700000000 give "<uuid>_5_1001_1700000000". The
        // same string becomes both the CP order id and the extras params.
        String orderDesc = String.format("%s_%s_%s_%s", UUID.randomUUID().toString().replace("-", ""), serverId, roleId, curTickStr);
        // amount must be a decimal integer string; null or any other text makes Integer.valueOf
        // throw before the SDK is called.
        int money = Integer.valueOf(amount);
        
        // 设置角色信息
        GameRoleInfo myGameRole = new GameRoleInfo();
        myGameRole.setServerID(serverId);
        myGameRole.setServerName(serverName);
        myGameRole.setGameRoleName(roleName);
        myGameRole.setGameRoleID(roleId);
        myGameRole.setGameUserLevel(roleLevel);
        myGameRole.setVipLevel(roleVipLevel);
        myGameRole.setGameBalance(gold); // 账户余额
        myGameRole.setPartyName(roleJuntuan); // 公会名
        
        // 设置订单相关信息
        OrderInfo myOrderInfo = new OrderInfo();
        myOrderInfo.setCpOrderID(orderDesc);
        myOrderInfo.setGoodsName("金币");
        // Ten coins per unit of amount, so an amount of "6" orders 60 coins.
        myOrderInfo.setCount(money * 10);
        myOrderInfo.setAmount(money);
        myOrderInfo.setGoodsID("1");
        myOrderInfo.setExtrasParams(orderDesc);
    
        Log.d(TAG, "showPayScene orderDesc:" + orderDesc);
    
        // 调用支付
        Payment.getInstance().pay(activity, myOrderInfo, myGameRole);
    }

    @Override
    public void onRoleCreate(Bundle params) {
        String type = params.getString("type");
        String roleName = params.getString("roleName");
        String roleId = params.getString("roleId");
        String serverId = params.getString("serverId");
        String serverName = params.getString("serverName");
        
        String roleCTime = "" + (System.currentTimeMillis()/1000);
        String gold = params.getString("roleJinbi");
        String roleLevel = params.getString("roleLevel");
        String roleVipLevel = params.getString("roleVipLevel");
        String roleJuntuan = params.getString("roleJuntuan");
        
        // 设置用户游戏角色信息
        GameRoleInfo myGameRoleInfo = new GameRoleInfo();
        myGameRoleInfo.setServerID(serverId);
        myGameRoleInfo.setServerName(serverName);
        myGameRoleInfo.setGameRoleName(roleName);
        myGameRoleInfo.setGameRoleID(roleId);
        myGameRoleInfo.setGameBalance(gold);
        myGameRoleInfo.setVipLevel(roleVipLevel);
        myGameRoleInfo.setGameUserLevel(roleLevel);
        myGameRoleInfo.setPartyName(roleJuntuan);
    
        // 可选
        myGameRoleInfo.setRoleCreateTime(roleCTime);
    
        // type must be non-null. Any value other than upLevel or createRole sends nothing to the
        // SDK.
        if(type.equals("upLevel")){
            myGameRoleInfo.setVipLevel(roleVipLevel);
            User.getInstance().setGameRoleInfo(activity, myGameRoleInfo, false);
        }else if (type.equals("createRole")) {
            // A new role is always reported at level "1" and VIP "0", whatever values the bundle
            // carried.
            myGameRoleInfo.setGameUserLevel("1");
            myGameRoleInfo.setVipLevel("0");
            User.getInstance().setGameRoleInfo(activity, myGameRoleInfo, true);
        }
    }

    //游戏退出提示Dialog回调接口
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        // If the SDK shows its own exit dialog, exit is called at once. Otherwise the game shows
        // its own confirmation and calls exit only on the positive button. Either path ends in the
        // exit notifier, which finishes the Activity.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            // 主动调用Sdk的exit方法退出游戏
            Sdk.getInstance().exit(activity);
        } else {
            // 游戏自行进行退出的提示
            new AlertDialog.Builder(activity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // 主动调用Sdk的exit方法退出游戏
                                    Sdk.getInstance().exit(activity);
                                }
                            }).setNegativeButton("取消", null).show();
        }
        // Returns true for every key code, not only for the back key.
        return true;
    }
    
    /** 切换账号Callback **/
    @Override
    public void setSwitchCallback(Bundle paramBundle) {
        // Handle used by the logout and switch notifiers, which reset it to 0 after one report, so
        // it must be set again before each switch.
        switchHanderLuaFunction = paramBundle.getInt("luaCallbackFunction", 0);
    }
    
}
