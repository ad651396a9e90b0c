/*
 * Hosts the Unity player activity and the native-side services the game calls into. A task-root
 * onCreate runs the setup in a fixed order: it collects display refresh rates, starts the
 * screenshot listener and reads channel data from APK META-INF entry names. It then fits the Unity
 * view into a configured height/width band, registers assets with NativeStream, and starts the
 * splash and ad helper. Static fields (context, gameCfg, loadingUI, fullDialog, deviceModes) hold
 * state across calls, and context must be set by onCreate before getFreeMemory or
 * ShowInGameMapLoading can work. UI work requested from other threads is posted with
 * runOnUiThread, and delayed overlays run on one-off single-thread executors whose Futures are
 * cancelled to stop them.
 */
package com.zensatra.acmeis;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zensatra.NativeStream;
import com.zensatra.support.EditBoxSupport;
import com.zensatra.support.GameShareUtil;
import com.zensatra.support.LoadingViewUtil;
import com.zensatra.support.LuaNativeBridge;
import com.zensatra.support.NativeResUtil;
import com.zensatra.support.SplashSupport;
import com.qk.unity.QuickUnityPlayerproxyActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class AcmeisGameActivity extends QuickUnityPlayerproxyActivity {
    private static final String TAG = "AcmeisGameActivity";
    private static JSONObject gameCfg = null;
    /**
     * Key passed to getExtraCfg in doAfterSdkInit, so it is matched against entry names under
     * META-INF/ in the APK.
     */
    private static final String CLOSE_ONE_PASS = "close_one_pass";//关闭一键登录
    private static final String ONE_PASS = "onepass";//一键登录
    private static final int FUNC_TYPE_ONE_PASS = 2008;//一键登录类型
    private static final int FUNC_TYPE_HIDE_GUEST = 2007;//隐藏游客类型

    /**
     * Set on the calling thread before the dialog is posted and cleared only by a button click, so
     * at most one native dialog is requested at a time.
     */
    private boolean bShowNativeDlg;

    static final float WIDTH_HEIGHT_RATIO=0.5622189f;
    /**
     * Checked in onCreate and by every callAdManager method; when false those methods log and
     * return early, and the getters return "".
     */
    private boolean isEnableAd=true;

    /**
     * False here, so onCreate never hands the activity to UserServiceUtil.
     */
    private boolean isEnableUserService=false;

    /**
     * Returns null until a task-root instance reaches the assignment in onCreate.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Only the task-root instance assigns this, so a duplicate launch that finishes at once leaves
     * it pointing at the first activity; onDestroy and ShowInGameMapLoading rely on that.
     */
    private  static  Context context=null;
    /**
     * Letterbox background behind the Unity view; it exists only while adaptResolution computes a
     * positive margin and is removed and nulled otherwise.
     */
    private ImageView bgView;
    /**
     * These three constants are joined in LoadBgImage, e.g. filesDir +
     * "/Updates/Asset/fullBgName.png" or the asset path "Asset/fullBgName.png".
     */
    private static final String ASSETS_PATH = "Asset/";
    private static final String UPDATE_PATH = "/Updates/Asset/";
    private static final  String bgName="fullBgName.png";


    /**
     * Replaced with a new provider on every task-root onCreate.
     */
    public  static TemperatureProvider temperatureProvider=null;

    /**
     * Returns the view's left edge in its parent, which equals the leftMargin set by
     * adaptResolution; the Y getter below matches topMargin in the same way.
     */
    public int GetUnityViewPosX(){
        return mUnityPlayer.getLeft();
    }
    public int GetUnityViewPosY()
    {
        return mUnityPlayer.getTop();
    }

    static {
        // Runs at class load, so the native library is present before onCreate calls
        // NativeStream.SetAssetManager.
        System.loadLibrary("NativeStream");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 非任务根时直接结束
        if (!isTaskRoot()) {
            // Activity requires super.onCreate before finish; returning here skips all static
            // setup, so the running instance keeps its state.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        // deviceModes is filled here, and setRefreshRate returns false until it is set.
        collectScreenRefreshRates();
        startScreenShotListen();
        doAfterSdkInit();
        // 自适应
        adaptResolution();
        {
            NativeStream.SetAssetManager(getAssets());
        }
        context=this;
        GameShareUtil.init(this);
        temperatureProvider=new TemperatureProvider(this);
        // An empty value falls back to logo.mp4 as the splash file passed to SplashSupport.
        String logoFileName=getConfigValue("logo_name");
        if(logoFileName.isEmpty()){
            logoFileName="logo.mp4";
        }


        SplashSupport.Create(this,mUnityPlayer, logoFileName );


        if(isEnableAd){
            // The ad helper is created, initialized and activated in this sequence, and only while
            // isEnableAd is true.
            AdManagerHelper.onCreate(getApplicationContext(), "53", "160018");
            AdManagerHelper.init(this);
            AdManagerHelper.activeInNative("160018");
        }
        if(isEnableUserService){
            UserServiceUtil.setActivity(this);
        }
    }
    @Override
    protected void onDestroy() {

        // The listener is shared; a duplicate instance finishing at start leaves it running.
        if (context == this) {
            stopScreenShotListen();
        }
        super.onDestroy();

    }
    @Override
    protected void onPause() {
        // The listener is paused before the superclass pause and resumed before the superclass
        // resume, so it is idle while the activity is in the background.
        pauseScreenShotListen();
        super.onPause();
    }
    @Override
    protected void onResume() {
        resumeScreenShotListen();
        super.onResume();
    }

    /**
     * A resourceId of 0 (dimension not found) makes getDimensionPixelSize throw
     * Resources.NotFoundException rather than return 0.
     */
    public static int getStatusBarHeight(Resources res){
        int resourceId = res.getIdentifier("status_bar_height","dimen","android");
        return res.getDimensionPixelSize(resourceId);
    }
    /**
     * Posts to the UI thread; it is a no-op when SplashSupport has no live instance.
     */
    public void CloseLogoView()
    {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SplashSupport.mInstance!=null)
                {
                    SplashSupport.mInstance.CSharpEnd();
                }
            }
        });
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Forwards the trim level as a string, e.g. "15", to method OnTrimMemory on the Unity
        // object "Main".
        UnityPlayer.UnitySendMessage("Main", "OnTrimMemory", String.valueOf(level));
    }
    /**
     * Clamps the height/width ratio into [Min, Max] from GameConfig.json, defaulting to 1.77 and
     * 2.5, and centres the view with margins. For example, 1600x2000 has a ratio of 1.25, which is
     * below 1.77, so width = (int)(2000/1.77) = 1129 and leftMargin = (1600-1129)/2 = 235. For
     * 1080x2800 the ratio is 2.59, above 2.5, so height = 1080*2.5 = 2700 and topMargin = 50. A
     * landscape size always has a ratio below 1, so it falls into the width branch.
     */
    private void adaptResolution(){
        float minHWRatio=1.77f;
        float maxHWRatio=2.5f;

        float maxConfigHWRatio = 2.5f;
        float minConfigHWRatio = 1.77f;
        String str;
        //修改屏幕适配问题
        if(gameCfg==null)
        {
            try {
                // The parsed config is cached statically; if the content is null, gameCfg stays
                // null and the read is retried on the next call.
                str=NativeResUtil.getFileContent(this,"GameConfig.json");
                if(str!= null)
                {
                    gameCfg = new JSONObject(str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(gameCfg!=null){
            try
            {
                // The keys are read in order, and a missing one throws and is caught, so any keys
                // read before it keep their new values while the rest keep their defaults.
                JSONObject androidScreenFit=gameCfg.getJSONObject("AndroidScreenFit");
                minHWRatio=(float)androidScreenFit.getDouble("Min");
                maxHWRatio=(float)androidScreenFit.getDouble("Max");
                minConfigHWRatio=(float)androidScreenFit.getDouble("LessMin");
                maxConfigHWRatio=(float)androidScreenFit.getDouble("MoreMax");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        FrameLayout.LayoutParams curLayOut=initCurLayOut();
        int screenWidth = curLayOut.width, screenHeight = curLayOut.height;
        float realHWRatio=(float)screenHeight/(float)screenWidth;
        int width = curLayOut.width, height = curLayOut.height;
        if(realHWRatio<minHWRatio){
            width=(int)((float) screenHeight/minConfigHWRatio);
        }else if(realHWRatio>maxHWRatio){
            height=(int)((float) screenWidth*maxConfigHWRatio);
        }
        curLayOut.width=width;
        curLayOut.height=height;
        int leftMargin = (screenWidth - width) / 2;
        int topMargin =  (screenHeight - height) / 2;
        curLayOut.leftMargin=leftMargin;
        curLayOut.topMargin=topMargin;
        // Index 0 puts the background beneath the Unity view; the parent is cast to FrameLayout,
        // so the view must sit directly in one.
        if (leftMargin>0||topMargin>0){
            if (bgView==null){
                bgView=new ImageView(this);
                FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(-1,-1);
                bgView.setLayoutParams(lp);
                bgView .setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = LoadBgImage();
                if (bitmap!=null){
                    Log.d("Unity", "设置背景图片");
                    bgView.setImageBitmap(bitmap);
                }
                FrameLayout parent = (FrameLayout) mUnityPlayer.getParent();
                Log.d("Unity", "添加显示层级");
                parent.addView(bgView,0);
            }
        }else {
            // Runs when a later call, e.g. from onConfigurationChanged, finds the view filling the
            // screen again.
            if (bgView!=null){
                FrameLayout parent = (FrameLayout) mUnityPlayer.getParent();
                parent.removeView(bgView);
                bgView = null;
            }
        }
        mUnityPlayer.setLayoutParams(curLayOut);
        // Sends "width,height", e.g. "1129,2000", to OnScreenChanged on the Unity object "Main".
        UnityPlayer.UnitySendMessage("Main", "OnScreenChanged", curLayOut.width+","+curLayOut.height);
        Log.d("Unity", "width:"+curLayOut.width+",height:"+curLayOut.height+",leftMargin:"+curLayOut.leftMargin);
    }

    /**
     * Tries the external update copy first, then the internal files update copy, and only if
     * neither exists the packaged asset. It returns null when decoding fails or the asset cannot
     * be opened (IOException).
     */
    private Bitmap LoadBgImage()
    {
        Bitmap bm = null;
        try
        {
            //1 检查外部更新目录
            String externalUpdatePath = null;
            Log.d("Unity", "路径1:"+externalUpdatePath);
            // getExternalFilesDir can return null when shared storage is unavailable, in which
            // case the external path is skipped.
            File filesDir = getExternalFilesDir("");
            if (filesDir != null) {
                externalUpdatePath = filesDir.getAbsolutePath() + UPDATE_PATH + bgName;
            }
            Log.d("Unity", "路径2:"+externalUpdatePath);
            if(externalUpdatePath!=null)
            {
                File externalUpdateFile = new File(externalUpdatePath);
                if(externalUpdateFile.exists()) {
                    // An existing external file wins even if it cannot be decoded; decodeFile then
                    // returns null and the internal and asset copies are not tried.
                    return BitmapFactory.decodeFile(externalUpdatePath);
                }
            }
            //尝试从缓存路径加载
            String internalUpdatePath = getFilesDir().getAbsolutePath() + UPDATE_PATH + bgName;
            Log.d("Unity", "路径3:"+internalUpdatePath);
            File internalUpdateFile = new File(internalUpdatePath);
            if (!internalUpdateFile.exists()) {
                //从asset加载
                AssetFileDescriptor fd = getAssets().openFd(ASSETS_PATH + bgName);
                Log.d("Unity", "AssetFileDescriptor加载:"+fd.toString());
                InputStream is = fd.createInputStream();
                bm = BitmapFactory.decodeStream(is);
                is.close();
                fd.close();
                return  bm;
            }
            else
            {
                Log.d("Unity", "BitmapFactory加载");
                bm = BitmapFactory.decodeFile(internalUpdatePath);
                return bm;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        return  bm;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reruns the fit on rotation or resize, reusing or removing bgView as the new margins
        // require.
        adaptResolution();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Picks full-screen or app-area dimensions. For example, real 1080x2400 (ratio 2.22) against
     * an app area of 1080x2270 (2.10) differ by 0.12, which is below 0.3, so the real size is
     * used. In split screen, real 1080x2400 against an app area of 1080x1100 (1.02) differ by
     * about 1.2, so the app width 1080 is used; because it equals the real width, the app height
     * 1100 is used as well. The returned params carry only the size, and adaptResolution adds the
     * margins.
     */
    private FrameLayout.LayoutParams initCurLayOut(){

        Display defaultDisplay = getWindowManager().getDefaultDisplay();

        //这个方式获取的是整个屏幕的真实尺寸
        DisplayMetrics realMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(realMetrics);

        //这样获取的,是app本身显示的区域
        Point sizePoint = new Point();
        defaultDisplay.getSize(sizePoint);

        //比较两种方式得到的高宽比,判断使用哪组尺寸
        float widthSize;
        float heightSize;
        float ratioDiff = Math.abs((float)realMetrics.heightPixels/realMetrics.widthPixels-(float)sizePoint.y/sizePoint.x);

        if(ratioDiff<0.3){
            //比例接近时,直接使用realMetrics的尺寸
            widthSize  = realMetrics.widthPixels;
            heightSize = realMetrics.heightPixels ;
        }else{
            widthSize  = sizePoint.x  ;
            if(sizePoint.x==realMetrics.widthPixels){
                //横向一致时,取显示区域高度
                heightSize = sizePoint.y ;
            }else{
                //不一致时,取真实高度
                heightSize =realMetrics.heightPixels;
            }
        }

        return new FrameLayout.LayoutParams((int) widthSize, (int) heightSize);//全屏


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
    }

    /**
     * These statistics methods forward unchanged to StatisticsHelper, passing the activity only to
     * callInterface.
     */
    public void callStatisticsInterface(String interfaceName, String[] sKeys, String[] sValue) {
        StatisticsHelper.callInterface(this,interfaceName, sKeys, sValue);
    }

    public void callStatisticsSetAppKey(String appKey) {
        StatisticsHelper.setAppKey(appKey);
    }

    public void callStatisticsSetAppid(String appid) {
        StatisticsHelper.setAppid(appid);
    }

    public String callStatisticsGetDevice() {
        return StatisticsHelper.getDevice();
    }
    /**
     * The callback string is the key joined with the choice, e.g. key "exit" gives "exit|true" for
     * the positive button and "exit|false" for the negative one, sent to onNativeDlgClickCallback.
     */
    public void ShowNativeDlg(String key, String dlgText, String cap) {
        if (bShowNativeDlg)
            return;
        bShowNativeDlg = true;

        // Captured so the anonymous Runnable can pass the activity to the builder, since this
        // inside it would be the Runnable.
        AcmeisGameActivity context = this;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(cap);
                    builder.setMessage(dlgText);
                    // Non-cancelable, so back or an outside touch cannot dismiss it and both paths
                    // that clear bShowNativeDlg go through the buttons.
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            bShowNativeDlg = false;
                            String resultStr = String.format("%s|true", key);
                            LuaNativeBridge.InvokeCallback("onNativeDlgClickCallback", resultStr);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            bShowNativeDlg = false;
                            String resultStr = String.format("%s|false", key);
                            LuaNativeBridge.InvokeCallback("onNativeDlgClickCallback", resultStr);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {
                    Log.e("Crown Native", e.getStackTrace().toString());
                }

            }
        });
    }

    //异步延迟展示等待层
    Future loadingUIFuture;
    /**
     * Cancelling first means only the latest request can still fire. Each call uses its own
     * single-thread executor, shut down once its task ends. A cancelled task is interrupted in
     * sleep and never shows the overlay.
     */
    public void DelayShowLoadingUI(int delayTime, String realText) {
        // 必须先执行
        DelayHideLoadingUI();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        loadingUIFuture = executor.submit(() -> {
            try {
                Thread.sleep(delayTime);
                ShowLoadingUI(realText);
            } catch (InterruptedException e) {
                System.out.println("Task was cancelled");
            }
        });
        executor.shutdown();
    }
    //异步立即关闭
    public void DelayHideLoadingUI() {
        if (loadingUIFuture != null) {
            loadingUIFuture.cancel(true); // 尝试取消任务，并中断线程
            loadingUIFuture = null;
        }
        HideLoadingUI();
    }
    //同步展示
    static Dialog loadingUI;
    public void ShowLoadingUI(String text) {
        AcmeisGameActivity activity = this;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The check and the assignment both run on the UI thread, so repeated requests
                    // never stack a second overlay.
                    if (loadingUI != null) {
                        return;
                    }
                    loadingUI = LoadingViewUtil.show(activity);
                } catch (Exception e) {
                    Log.e(TAG, e.getStackTrace().toString());
                }
            }
        });
    }
    //同步关闭
    public void HideLoadingUI() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A hide with nothing shown is a no-op, so extra DelayHideLoadingUI calls are
                    // harmless.
                    if (loadingUI == null) {
                        return;
                    }
                    loadingUI.dismiss();
                    loadingUI = null;
                } catch (Exception e) {
                    Log.e(TAG, e.getStackTrace().toString());
                }
            }
        });
    }


    /**
     * The callAdManager methods share this gate: with ads disabled they log and return, and the
     * three getters below return "" instead of calling AdManagerHelper.
     */
    public void callAdManagerActive(String data){
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return;
        }
        AdManagerHelper.activeService(data);
    }
    public void callAdManagerRegister( String loginway){
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return;
        }
        AdManagerHelper.register(loginway);
    }

    public void callAdManagerLogin(String[] sKeys, String[] sValue){
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return;
        }
        AdManagerHelper.login(sKeys,sValue);
    }


    public void callAdManagerCreateGameRole(String[] sKeys, String[] sValue){
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return;
        }
        AdManagerHelper.createGameRole( sKeys,sValue);
    }

    public void callAdManagerPay( String[] sKeys, String[] sValue){
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return;
        }
        AdManagerHelper.pay( sKeys,sValue);
    }
    /**
     * 上报事件监测
     * @param eventType
     * @param str_key
     * @param str_value
     */
    public void callAdManagerEvent(String eventType, String[] str_key, String[] str_value) {
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return;
        }
        AdManagerHelper.event(eventType,str_key,str_value);
    }

    public String callAdManagerGetAppID(){
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return "";
        }
        return  AdManagerHelper.getAppId();
    }
    public String callAdManagerGetOaId(){
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return "";
        }
        return AdManagerHelper.getOaId();
    }
    public String callAdManagerGetDevice(){
        if(!isEnableAd){
            Log.e(TAG,"已屏蔽广告组件，业务不应该调用");
            return "";
        }
        return  AdManagerHelper.getDevice();
    }

    /**
     * Truncates to int, e.g. a 59.94 Hz display reports 59.
     */
    public int getRefreshRate() {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        return (int)mDisplay.getRefreshRate();
    }
    /**
     * Reads through the static context, so it needs onCreate to have set it; availMem is in bytes.
     */
    public long getFreeMemory() {
        ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo meminfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(meminfo);
        return meminfo.availMem;
    }

    /**
     * Never returns null; "" means no matching META-INF entry or an empty suffix.
     */
    public String getExtraCfg(String key){
        String ret = "";
        String value= getExtraCfg_(getApplicationContext(),key);
        if (value!=null) ret = value;
        return ret;
    }

    /**
     * Returns 0 at once; the brightness change is applied later, when the posted Runnable runs on
     * the UI thread.
     */
    public int setBrightness(int addVal){
        AcmeisGameActivity context= this;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("setBrightness","addVal:"+addVal);
                BrightnessTools.addBrightness(context,addVal);
            }
        });
        return 0;
    }

    /**
     * 获取渠道信息
     * @param context   上下文
     * @param key       渠道配置中自定义的key
     * @return String   返回渠道配置的对应值
     */
    private String getExtraCfg_(Context context, String key) {
        String extraInfo = getJZarg(context,key);
        if (extraInfo.length()==0) return null;
        // Strips every "/", e.g. an entry "META-INF/chan/42" looked up with key "chan" gives "/42"
        // here and "42" as the result.
        extraInfo=extraInfo.replace("/","");
        return extraInfo;
    }

    /**
     * Scans the APK's zip entries in archive order and takes the first name starting with
     * "META-INF/"+key. Because the match is by prefix, key "ab" also matches "META-INF/abc",
     * giving "c". String.replace removes every occurrence of the prefix, not just the leading one.
     * An IOException or no match yields "", and the zip is closed in finally either way.
     */
    private  String getJZarg(Context context,String key) {
        String ret="";
        String apkPath = context.getApplicationInfo().sourceDir;// 获取当前APP的APK文件所在路径
        String prefix = "META-INF/" + key;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);// 创建指向该APK文件的ZipFile对象
            Enumeration<? extends ZipEntry> entries = zipFile.entries();// 获取APK中所有的入口
            while(entries.hasMoreElements()) {// 遍历所有的入口,判断入口名字是否以'META-INF/'+key开头，是则找到了
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(prefix)) {
                    ret = name.replace(prefix,"");

                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally  {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * The edit-box methods post to the UI thread before calling EditBoxSupport, so they can be
     * called from any thread.
     */
    public void ShowEditBoxDialog(String str) {
        AcmeisGameActivity context = this;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.ShowEditBox(context, context.mUnityPlayer, str);
            }
        });
    }

    public void CloseEditBoxDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.CloseEditBox();
            }
        });
    }

    public void SetEditBoxString(String key) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditBoxSupport.SetString(key);
            }
        });
    }

    //=========================================================================
    // 自定义SDK
    //=========================================================================

    private void doAfterSdkInit() {
        String mark = getExtraCfg(CLOSE_ONE_PASS);
        Log.d("Unity", "CLOSE_ONE_PASS : " + mark + " mark.length: " + mark.length());
    }



    //=========================================================================
    //截屏监听
    private void startScreenShotListen() {
        // ScreenShotListener.getInstance(this) is used by every lifecycle hook, and any exception
        // is printed and swallowed so the lifecycle call continues.
        try {
            ScreenShotListener instance = ScreenShotListener.getInstance(this);
            instance.initListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopScreenShotListen() {
        try {
            ScreenShotListener instance = ScreenShotListener.getInstance(this);
            instance.stopListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseScreenShotListen() {
        try {
            ScreenShotListener instance = ScreenShotListener.getInstance(this);
            instance.pauseListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeScreenShotListen() {
        try {
            ScreenShotListener instance = ScreenShotListener.getInstance(this);
            instance.resumeListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=========================================================================
    //设置显示帧率
    static public Display.Mode[] deviceModes = null;
    public static String supportScreenRefreshRates = "";
    /**
     * Sorts the modes by refresh rate ascending and joins the floored rates with commas, e.g.
     * modes at 120, 60 and 90 give "60,90,120". Modes that differ only in resolution repeat a
     * rate, e.g. "60,60,120", and an empty mode list yields "" because of the length check below.
     */
    public void collectScreenRefreshRates() {
        try {
            Log.i("PerfData", "In Set Refresh Rate!");
            deviceModes = getWindow().getWindowManager().getDefaultDisplay().getSupportedModes();
            Arrays.sort(deviceModes, new Comparator<Display.Mode>() {
                @Override
                public int compare(Display.Mode mode1, Display.Mode mode2) {
                    return Float.compare(mode1.getRefreshRate(), mode2.getRefreshRate());
                }
            });

            // 收集所有支持的刷新率,以逗号分隔
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < deviceModes.length; i++) {
                float curRefreshRate = deviceModes[i].getRefreshRate();
                int curRefreshRateInt = (int) Math.floor(curRefreshRate);
                sb.append(String.valueOf(curRefreshRateInt));
                sb.append(",");
                Log.i("PerfData", "getCurrentScreenRefreshRates: " + curRefreshRateInt);
            }
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
            supportScreenRefreshRates = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Matching is exact: each mode's float rate is widened to double and compared with ==, so the
     * caller must pass the value the mode reports, e.g. 90.0. A floored value from
     * supportScreenRefreshRates matches only when the rate is whole. The first match in the
     * ascending sort is used.
     */
    public boolean setRefreshRate(double inRefreshRate) {
        try {
            if (deviceModes == null) {
                return false;
            }

            // 查询是否存在该刷新率，如果有设置对应刷新率;如果没有，则什么都不做
            int modeId = -1;
            for (int i = 0; i < deviceModes.length; i++) {
                Display.Mode curMode = deviceModes[i];
                float curRefreshRate = curMode.getRefreshRate();
                if (inRefreshRate == curRefreshRate) {
                    modeId = curMode.getModeId();
                    break;
                }
            }

            // 设置刷新率
            if (modeId == -1) {
                Log.i("PerfData", String.format("Set Refresh Rate %f Failed! ", inRefreshRate));
                return false;
            }

            Window 	window 			= getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Sets the preferred mode on the window attributes; the display picks the actual mode.
            params.preferredDisplayModeId = modeId;
            window.setAttributes(params);
            Log.i("PerfData", String.format("Set Refresh Rate %f Success! ", inRefreshRate));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //=========================================================================
    //展示加载效果
    private static final int FULL_DIALOG_MAX_SHOW_MS = 6000;
    static private Dialog fullDialog;
    private Future fullDialogFuture;
    private boolean isShowFullScreenDialog = false;
    /**
     * Static entry point that reaches the live activity through context; it does nothing if
     * onCreate has not run or the cast fails.
     */
    public static void ShowInGameMapLoading(boolean isShow) {
        Log.i(TAG, "isShow: " + isShow);
        if (context == null)
            return;
        AcmeisGameActivity activity = null;
        try {
            activity = (AcmeisGameActivity)context;
        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }

        if (activity == null)
            return;

        if (isShow) {
            activity.ShowFullDialog();
        } else {
            activity.CloseFullDialog();
        }

    }
    /**
     * The flag is set on the caller's thread so repeat shows return early. The dialog is built
     * once and reused, the frame animation restarts on each show, and a 6000 ms timer task calls
     * CloseFullDialog. If any step throws, the overlay is closed at once.
     */
    private void ShowFullDialog() {
        if (isShowFullScreenDialog)
            return;
        isShowFullScreenDialog = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (fullDialog == null) {
                        // Built with the static context, i.e. the task-root activity, and kept in
                        // a static field.
                        fullDialog =new Dialog(context, com.quick.androidlib.R.style.fullDialog);
                        fullDialog.setCancelable(false);//很重要，这行可以控制“硬返回按钮”
                        fullDialog.setContentView(com.quick.androidlib.R.layout.map_loading_ani);
                    }
                    fullDialog.show();

                    ImageView loadingImg = fullDialog.findViewById(com.quick.androidlib.R.id.map_img_loading);
                    AnimationDrawable drawable = (AnimationDrawable) loadingImg.getDrawable();
                    drawable.start();
                    ExecutorService executor = Executors.newSingleThreadExecutor();

                    fullDialogFuture = executor.submit(() -> {
                        try {
                            Thread.sleep(FULL_DIALOG_MAX_SHOW_MS);
                            // Runs on the timer's worker thread; CloseFullDialog still dismisses
                            // on the UI thread because it posts the dismiss.
                            CloseFullDialog();
                        } catch (Exception e) {
                            Log.e(TAG, e.getStackTrace().toString());
                        }
                    });
                    executor.shutdown();
                } catch (Exception e) {
                    Log.e(TAG, e.getStackTrace().toString());
                    CloseFullDialog();
                }
            }
        });
    }
    /**
     * Cancels the pending timer first, so an early close stops the automatic one, then returns if
     * nothing is shown. The flag is cleared only after dismiss succeeds on the UI thread.
     */
    private void CloseFullDialog() {
        if (fullDialogFuture != null) {
            fullDialogFuture.cancel(true); // 尝试取消任务，并中断线程
            fullDialogFuture = null;
        }
        if (fullDialog == null || !isShowFullScreenDialog)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    fullDialog.dismiss();
                    isShowFullScreenDialog = false;
                } catch (Exception e) {
                    Log.e(TAG, e.getStackTrace().toString());
                }
            }
        });
    }
}
