/*
 * Runs the Unity game activity that links the TortaFen SDK with Lua scripts. onCreate registers
 * the task-root instance with the SDK, and later intents and activity results are forwarded to it.
 * The SDK's auth, logout and purchase callbacks become JSON strings passed to LuaNativeBridge,
 * while server-change results are only logged. Static channel* methods are the game-side entry
 * points; they reach the SDK through TortaFen.Companion.getInstance() and use the static mActivity
 * for UI-thread work. The static userLoginData caches the last successful login, so channelLogin
 * can answer without a new auth.
 */
package com.qk.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zensatra.acmeis.AdManagerHelper;
import com.zensatra.statistics.sdk.JZStatisticsHelper;
import com.zensatra.support.LuaNativeBridge;
import com.woobest.crown.aru.UnityPlayerActivity;

import java.util.Objects;

import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.features.billing.Transaction;
import tortafen.octomobsdk.network.request.billing.BillingTransitData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges TortaFen callbacks to Lua through LuaNativeBridge, using OnLoginSDKCallback,
 * OnLogoutSDKCallback and OnPaySDKCallback.
 */
public abstract class QuickUnityPlayerproxyActivity extends UnityPlayerActivity implements TortaFen.TortaFenCallBack
{
    private static final String TAG = "TortaFen SDK test";
    private String gameObjectName;
    private static final int INIT_DEFAULT = 0;
    private static final int INIT_FAILED = -1;
    private static final int INIT_SUCCESS = 1;
    
    // 当前 SDK 初始化状态
    private int initState = INIT_DEFAULT;
    
    // 初始化提示信息
    private String mInitMsg = "";

    boolean isLancScape = true;
    
    // 记录SDK是否正在初始化中
    private boolean isSDKIniting = false;
    
    // 标志位，记录SDK是否已初始化
    private boolean hasInit = false;
    
    /**
     * Static methods call TortaFen.Companion.getInstance() directly rather than through this field.
     */
    TortaFen tortaFen = TortaFen.Companion.getInstance();

    /**
     * The static fields hold the most recently created instance; each task-root onCreate overwrites them.
     */
    static Activity mActivity;

    /**
     * An empty string means no cached login, and channelLogin tests for exactly that. Only
     * onUserAuthSuccess fills it; onUserLogOut and onDestroy of the registered activity reset it
     * to "".
     */
    static String userLoginData = "";

    private static Context context;
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A game activity that is not the task root finishes at once (AcmeisGameActivity), so it
        // leaves the statics and the SDK registration with the running game.
        if (!isTaskRoot()) {
            return;
        }
        mActivity = this;
        context = this;

        Log.d(TAG, "register => " );

        // Passes this activity both as the host and as the TortaFen.TortaFenCallBack that receives
        // the onUser*, onPurchased, onPay*, onServer* and onLanguageChanged calls.
        tortaFen.register(this, this);

        // A null bundle marks a fresh start rather than a recreation, so the launch intent is
        // handed to the SDK only once and not again after a configuration change.
        if (bundle == null) {
            tortaFen.onNewIntent(getIntent());
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that arrive while the activity is already running reach the SDK here, while
        // onCreate covers the launch intent.
        tortaFen.onNewIntent(intent);
    }
    
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the instance that registered (see onCreate) clears the login and unregisters.
        if (mActivity != this) {
            return;
        }
        
        // 清理登录数据
        userLoginData = "";
        // Pairs with the register call in onCreate, which the same mActivity check guarantees ran
        // for this instance.
        tortaFen.unRegister();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    @Override
    protected void onStop(){
        super.onStop();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
    }
    
    @Override
    protected void onRestart(){
        super.onRestart();
    }
    
    @Override
    protected void onStart(){
        super.onStart();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // 将Activity结果转交给SDK处理
        tortaFen.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the static mActivity, which stays null until a task-root onCreate has run.
     */
    public static Activity getActivity(){
        return mActivity;
    }

    public boolean isChannelHasExitDialog()
    {
        return false;
    }

    /**
     * finish() alone would only close the activity; System.exit(0) then ends the whole process, so
     * nothing after a call to exitGame runs.
     */
    public void exitGame(){
        Log.d(TAG, "调用了exitGame()");
        finish();
        System.exit(0);
    }
    
    /**
     * getChannelType and getParentChannelType both return the same fixed value.
     */
    public int getChannelType(){
        return 1088;
    }
    
    public int getParentChannelType(){
        return 1088;
    }

    /**
     * Looks in the assets config first, then in manifest meta-data, and finally in helper
     * fallbacks for two keys; if nothing is found it returns "".
     */
    public String getConfigValue(String key) {
        // 首先尝试从assets获取配置值
        try {
            // Two keys are renamed before any lookup, so "custom_privacy" is searched as
            // "privacy_url" in assets, manifest and fallbacks alike.
            if(key.equals("custom_privacy"))
            {
                key = "privacy_url";
            }
            else if(key.equals("custom_user_privacy"))
            {
                key = "protocol_url";
            }

            String jzConfigValue = JZStatisticsHelper.getInstance().getAssetsConfigValue(key);
            // An empty assets value counts as missing and falls through to the manifest lookup, as
            // does any exception thrown by the helper.
            if (!jzConfigValue.isEmpty()) {
                Log.d(TAG, "getAssetsConfigValue: " + key);
                return jzConfigValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 如果assets中没有获取到，再从androidMainfest获取
        try {
            // The meta-data name is "com.zensatra.configValue-" plus the key. The "configValue-"
            // prefix is removed from the value, e.g. "configValue-abc" becomes "abc". A missing
            // metaData bundle ends up in the catch.
            String value = getPackageManager().getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("com.zensatra.configValue-" + key);
            if (value != null) {
                return value.replace("configValue-", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These helper fallbacks run only when neither assets nor manifest gave a value; any other
        // missing key yields "".
        if(key.equals("channel_id")) {
            return AdManagerHelper.getConfigValueHelper(key);
        }

        if(key.equals("device_id")) {
            return JZStatisticsHelper.getInstance().getDevice();
        }

        // 都没有获取到，返回空
        return "";
    }

    /**
     * No function type is reported as supported, whatever value is passed.
     */
    public boolean isFuncSupport(int funcType){
        return false;
    }

    /**
     * Returns the SDK user ID as a decimal string, or "-1" when the SDK call throws.
     */
    public String getUserId_2() {
        try {
            return String.valueOf(tortaFen.getUserID());
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID: " + e.getMessage());
            return "-1";
        }
    }

    public String getDeviceID() {
        return JZStatisticsHelper.getInstance().getDevice();
    }

    /**
     * Needs mActivity, so a task-root onCreate must have run before it is called.
     */
    public static void channelLogin() {
        Log.e(TAG, "channelLogin");
        // With a cached login, Lua is answered at once with the same JSON the original success
        // produced, and the SDK is not called.
        if(Objects.equals(userLoginData, "")){
            // The auth request is posted to the UI thread; its result comes later through
            // onUserAuthSuccess or onUserAuthFailure.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TortaFen.Companion.getInstance().getAuth().auth();
                }
            });
        }else{
            LuaNativeBridge.InvokeCallback("OnLoginSDKCallback", userLoginData);
        }
    }

    /**
     * Every auth failure reaches Lua as {"result":"cancel"}, so Lua cannot tell a cancel from an
     * error, and the login cache is left as it was.
     */
    @Override
    public void onUserAuthFailure(Throwable throwable) {
        Log.d(TAG,  "User login error " + throwable.getLocalizedMessage());
        JSONObject data = new JSONObject();
        try {
            data.put("result", "cancel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LuaNativeBridge.InvokeCallback("OnLoginSDKCallback",  data.toString());
    }

    /**
     * For userID 42 and signature "s", Lua receives
     * {"result":"success","user":42,"sessionToken":"s"}, with user as a JSON number.
     */
    @Override
    public void onUserAuthSuccess(long userID, String signature) {
        Log.d(TAG, "User authentication successful - UserID: " + userID);
        JSONObject data = new JSONObject();
        try {
            data.put("result", "success");
            data.put("user", userID);
            data.put("sessionToken", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache is filled before the callback, so a channelLogin made from inside the Lua
        // handler already gets the cached data.
        userLoginData = data.toString();
        LuaNativeBridge.InvokeCallback("OnLoginSDKCallback", userLoginData);
    }

    // 预留方法 用于接收API登录数据
    public static void loginPassBackSDK(String dataJson) {
        Log.d(TAG, dataJson);
    }

    public static void channelBubbleShow(String roleInfo) {
        Log.d(TAG, "channelBubbleShow " + roleInfo);
    }

    public static void channelBubbleDestroy() {
        Log.d(TAG, "channelBubbleDestroy");
    }

    public static void channelRoleCreate(String data) {
        Log.d(TAG, "channelRoleCreate " + data);
    }

    public static void channelRoleUpdate(String data) {
        Log.d(TAG, "channelRoleUpdate " + data);
    }

    /**
     * Only logs; the login cache is reset by onUserLogOut, not here.
     */
    public static void channelLogout() {
        Log.d(TAG, "channelLogout");
    }

    /**
     * After this, the next channelLogin starts a fresh SDK auth instead of replaying the cache.
     */
    @Override
    public void onUserLogOut() {
        Log.d(TAG, "User logged out");
        // Reset login data
        userLoginData = "";

        // Notify Lua of logout event
        LuaNativeBridge.InvokeCallback("OnLogoutSDKCallback", "");
    }

    /**
     * When getServer() returns null the request is skipped with no log. The outcome arrives
     * through onServerChanged or onServerChangeError, and both only log, so Lua is not told.
     */
    public static void changeServer(String serverName) {
        Log.e(TAG, String.format("changeServer %s", serverName));
        try {
            if (TortaFen.Companion.getInstance().getServer() != null)
            {
                TortaFen.Companion.getInstance().getServer().changeServer(serverName);
                Log.d(TAG, "Server change requested: " + serverName);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error changing server: " + e.getMessage());
        }
    }

    @Override
    public void onServerChanged(String serverIdentifier) {
        Log.d(TAG, "Server changed to: " + serverIdentifier);
    }

    @Override
    public void onServerChangeError(Throwable error) {
        Log.e(TAG, "Server change error: " + (error != null ? error.getMessage() : "Unknown error"));
    }

    public static void channelPay(String customPayParam, String payData) throws JSONException {
        Log.d(TAG, payData);

        // Built outside the try, so an exception from the BillingTransitData constructor reaches
        // the caller, while failures inside pay are only logged.
        BillingTransitData data = new BillingTransitData(payData);

        try {
            // A null pay component makes the call a silent no-op, and no OnPaySDKCallback is sent.
            if (TortaFen.Companion.getInstance().getPay() != null) {
                TortaFen.Companion.getInstance().getPay().pay(customPayParam, data);
                Log.d(TAG, "Payment initiated for customPayParam: " + customPayParam);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error initiating payment: " + e.getMessage());
        }
    }

    
    /**
     * For sku "gem_100" Lua receives {"result":"success","sku":"gem_100"}; the Transaction is not
     * forwarded.
     */
    @Override
    public void onPurchased(String sku, Transaction transaction) {
        Log.d(TAG, "pay ===========success==============");
        Log.d(TAG, sku);
        JSONObject data = new JSONObject();

        try {
            data.put("result", "success");
            data.put("sku", sku);
        } catch (JSONException e) {
            // Unlike the other callbacks, a JSON error here is rethrown as a RuntimeException
            // instead of being logged.
            throw new RuntimeException(e);
        }

        LuaNativeBridge.InvokeCallback("OnPaySDKCallback", data.toString());
    }

    /**
     * errorCode and the cause go only to the log; Lua gets {"result":"failure"} for every pay
     * error.
     */
    @Override
    public void onPayError(int errorCode, Throwable error) {
        Log.d(TAG, "pay ===========failure==============");
        Log.e(TAG, "errorCode=" + errorCode + " " + (error != null ? error.getLocalizedMessage() : ""));
        JSONObject data = new JSONObject();

        try {
            data.put("result", "failure");
        } catch (Exception e) {
        }

        LuaNativeBridge.InvokeCallback("OnPaySDKCallback", data.toString());
    }

    
    @Override
    public void onLanguageChanged(String languageCode) {
        // The message is shown only as a toast on this activity and is not passed on to Lua.
        Toast.makeText(this,"Language was changed " + languageCode,Toast.LENGTH_LONG).show();
    }

    public static void channelPayProductInfo(String origin) {
        Log.d(TAG, "channelPayProductInfo origin:" + origin);
    }

    public static void channelRoleLogin(String data) {
        Log.d(TAG, "channelRoleLogin " + data);
    }

    public static void channelAnalysisEvent(String eventData) {
        Log.d(TAG, String.format("channelAnalysisEvent: %s", eventData));

        try {
            // The whole eventData string is passed as the event argument with a null second
            // argument; any exception from the SDK is logged and swallowed.
            TortaFen.Companion.getInstance().getAnalytic().pubEvent(eventData, null);
        } catch (Exception e) {
            Log.e(TAG, "channelAnalysisEvent Invalid JSON format: " + e.getMessage());
        }
    }

    public static void channelTrackEvent(String eventName, String roleParam) {
        // The "null" text is only for the log; pubEvent still receives the real null roleParam.
        Log.d(TAG, String.format("channelTrackEvent: %s, roleParam=%s", eventName, (roleParam == null ? "null" : roleParam)));

        try {
            TortaFen.Companion.getInstance().getAnalytic().pubEvent(eventName, roleParam);
        } catch (Exception e) {
            Log.e(TAG, "channelTrackEvent Invalid JSON format: " + e.getMessage());
        }
    }

    /**
     * Like channelLogin, this uses the static mActivity, so it requires a task-root onCreate to
     * have run first.
     */
    public static void channelEnterUserCenter() {
        Log.d(TAG, "channelEnterUserCenter =============");
        // The menu is built with fragments, so it is opened on the UI thread, as channelLogin does.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TortaFen.Companion.getInstance().showActionsMenu();
            }
        });
    }
}
