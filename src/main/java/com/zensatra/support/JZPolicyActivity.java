/*
 * Gates app startup behind a policy-consent screen, then hands off to a game activity named in
 * this activity's manifest meta-data. onCreate sets a full-screen cutout layout, loads config,
 * builds the permission list, and then either forwards straight to the game or shows the consent
 * view when isEnable is set and no prior consent is stored. Accepting stores the consent flag and
 * requests the listed permissions. The permission result, an empty permission list, or a launch
 * where this activity is not the task root each lead to gotoGameActivity, which starts the target
 * and finishes this screen. The policy text is assembled from HTML assets with config values
 * substituted.
 */
package com.zensatra.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.zensatra.acmeis.ConfigUtil;
import com.quick.androidlib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class JZPolicyActivity extends Activity {

    /**
     * Text size for the policy content, in scaled pixels since setTextSize(float) uses sp.
     */
    private final int FONT_SIZE = 13;

    /**
     * Shared preferences file and key that hold whether the user already accepted; once true,
     * later launches skip the consent screen.
     */
    private static final String POLICY_CONFIG = "JZ_POLICY_CONFIG";
    private static final String ALLOW_KEY = "ALLOW_KEY";
    /**
     * Matched in onRequestPermissionsResult so that only this class's permission request continues
     * to the game.
     */
    private static final int REQUEST_CODE = 10000;
    /**
     * When set, onResume issues the permission request again on return and clears the flag so it
     * runs once.
     */
    private boolean isGoSetting = false;
    /**
     * Gates the consent screen: while false, showPolicyIfNeed forwards straight to the game
     * activity.
     */
    private boolean isEnable = false;
    /**
     * Permissions from the resource array that the manifest also declares; filled in onCreate
     * before any request uses it.
     */
    private ArrayList<String> permissionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When other activities already sit below this one in the task, the consent flow is
        // skipped and gotoGameActivity just finishes this instance.
        if (!isTaskRoot()) {
            gotoGameActivity();
            return;
        }

        // 全屏且适配刘海屏
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // On API 28+ the window extends into the short-edge cutout area and content is laid out
        // behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(attributes);
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Config is loaded first so that getPolicyHtml can later read the app name and URLs from
        // it.
        ConfigUtil.initCfg(getAssets());

        // 生成权限列表
        initPermissionsList();

        showPolicyIfNeed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGoSetting) {
            isGoSetting = false;
            requestPermissions();
        }
    }

    private void initPermissionsList() {
        // 对于要申请的权限列表，去除manifest里没有申请的权限，剩余的是多渠道统一申请的
        String[] reqPermissions = getResources().getStringArray(R.array.jz_permission_list);
        // Starts as a full copy so that entries can be removed while the original array is
        // iterated.
        permissionList = new ArrayList<>(Arrays.asList(reqPermissions));
        try {
            // 获取所有权限
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // If the package info lists no requested permissions, nothing is removed and every
            // entry is kept; the same holds if the lookup throws.
            if (null != packageInfo.requestedPermissions) {
                for (String p1 : reqPermissions) {
                    for (String p2 : packageInfo.requestedPermissions) {
                        if (p2.equals(p1)) {
                            // Nulling p1 marks it as declared; an entry still non-null after the
                            // inner scan is absent from the manifest. Example: array {A, B} with
                            // manifest {A} leaves permissionList as {A}.
                            p1 = null;
                            break;
                        }
                    }
                    if (null != p1) {
                        // remove drops only the first match, but a duplicated entry is visited
                        // once per occurrence, so every copy goes.
                        permissionList.remove(p1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPolicyIfNeed() {
        if (!isEnable) {
            gotoGameActivity();
            return;
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(POLICY_CONFIG, Context.MODE_PRIVATE);
        // A missing key reads as false, so a first launch shows the screen.
        boolean isAllow = sharedPreferences.getBoolean(ALLOW_KEY, false);
        if (isAllow) {
            gotoGameActivity();
            return;
        }

        setContentView(R.layout.jz_policy_activity);

        findViewById(R.id.jz_policy_reject_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting does not exit at once: the dialog's exit button finishes this
                // activity, while its back button only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(JZPolicyActivity.this);
                builder.setTitle(R.string.jz_policy_leave_title);
                builder.setMessage(R.string.jz_policy_leave_text);
                builder.setPositiveButton(R.string.jz_policy_leave_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JZPolicyActivity.this.finish();
                    }
                });
                builder.setNegativeButton(R.string.jz_policy_leave_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        findViewById(R.id.jz_policy_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getApplicationContext().
                        getSharedPreferences(POLICY_CONFIG, Context.MODE_PRIVATE).edit();
                editor.putBoolean(ALLOW_KEY, true);
                // commit writes synchronously, so the flag is stored before the permission prompt
                // and the hand-off to the game.
                editor.commit();

                // 用户同意了协议, 去请求权限
                requestPermissions();
            }
        });

        TextView textView = findViewById(R.id.jz_policy_content_tv);
        // Makes links in the HTML text respond to taps, such as the protocol and privacy URLs.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setClickable(false);
        textView.setTextSize(FONT_SIZE);
        textView.setText(Html.fromHtml(getPolicyHtml(), Html.FROM_HTML_MODE_COMPACT));
    }

    private void gotoGameActivity() {
        // Captured once so the same answer drives both the early finish and the final finish.
        boolean taskRoot = isTaskRoot();
        if (!taskRoot) {
            finish();
            return;
        }

        try {
            // Reads the target class name from this activity's manifest meta-data; missing
            // meta-data or an unknown class throws and is only logged, after which this activity
            // still finishes.
            String name = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString("JZ_GAME_ACTIVITY");

            Intent intent = new Intent(this, Class.forName(null == name ? "" : name));
            // Copies the extras of the launching intent so the game activity receives what this
            // one was started with.
            intent.putExtras(this.getIntent());
            startActivity(intent);
        } catch (Exception e) {
            Log.d("JZPolicy", e.getMessage());
        }

        if (taskRoot) {
            finish();
        }
    }

    private void requestPermissions() {
        // With nothing left to ask for, no system dialog appears and the game starts at once.
        if (permissionList.isEmpty()) {
            gotoGameActivity();
        } else {
            // The outcome arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues to the game whether or not each permission was granted; other request codes
        // are ignored.
        switch (requestCode) {
            case REQUEST_CODE:
                gotoGameActivity();
                break;
        }
    }

    private String getPolicyHtml() {
        String name = ConfigUtil.getAppName();
        String protocolUrl = ConfigUtil.getProtocolUrl();
        String privacyUrl = ConfigUtil.getPrivacyUrl();
        StringBuilder policy = new StringBuilder();

        policy.append("<html>\n")
                .append("<head>\n")
                .append("<title></title>\n")
                .append("<meta charset='UTF-8'>\n")
                .append("<meta name='viewport' content='width=device-width initial-scale=1'>\n")
                .append("</head>\n")
                .append("<body>\n");

        // The $app_name$, $protocol_url$ and $privacy_url$ placeholders are replaced with config
        // values; if the asset is missing, the fallback text is used instead.
        policy.append(readFile("policy.html", "not found policy file<br/>")
                .replace("$app_name$", name)
                .replace("$protocol_url$", protocolUrl)
                .replace("$privacy_url$", privacyUrl));

        policy.append(readFile("permission.html", "not found permission file<br/>")
                .replace("$app_name$", name));

        // The channel file is named after the package with dots turned into underscores, e.g.
        // com.zensatra.support becomes com_zensatra_support.html; the null default lets a missing
        // file fall through to default.html.
        String chName = getPackageName().replace('.', '_') + ".html";
        String chFile = readFile(chName, null);
        if (null == chFile) {
            chFile = readFile("default.html", "not found channel permission file!");
        }
        policy.append(chFile);

        policy.append("</body>\n")
                .append("</html>\n");

        return policy.toString();
    }

    /**
     * Returns the whole asset as a string, or def when it cannot be opened or read; def may be
     * null, which getPolicyHtml uses to detect a missing channel file.
     */
    private String readFile(String fileName, String def) {
        InputStream is = null;
        try {
            is = getAssets().open(fileName);
        } catch (IOException e) {
            return def;
        }

        byte[] buffer = null;
        try {
            // The buffer is sized from available() and filled in a single read call.
            buffer = new byte[is.available()];
            // An empty asset gives a zero-length buffer and read returns 0, not -1, so the result
            // is an empty string rather than def.
            if (is.read(buffer) == -1) {
                Log.w("JZPolicy", "read error：" + fileName);
                buffer = null;
            }
        } catch (IOException e) {
            buffer = null;
            Log.w("JZPolicy", e.getMessage());
        }

        try {
            is.close();
        } catch (IOException e) {
            Log.e("JZPolicy", e.getMessage());
        }

        String ret = def;
        if (null != buffer) {
            // Bytes are decoded with the platform default charset.
            ret = new String(buffer);
        }

        return ret;
    }
}
