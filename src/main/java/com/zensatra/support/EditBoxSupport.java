/*
 * Shows a native Android text field floating over a Unity view, placed from JSON coordinates sent
 * by Unity, and reports back through UnityPlayer.UnitySendMessage. The static entry points drive
 * one lazily created instance. showEditBox parses the JSON into U3dEditBoxParam, converts it to
 * pixel geometry in JavaParam, and builds a translucent full-screen Dialog holding a FrameLayout
 * with one InnerEditBox. A global layout listener calls calcKeyboardAndOffset whenever the visible
 * frame changes, which moves the box above the soft keyboard and reports the covered height.
 * closeEditBox tears everything down and is reached from CloseEditBox, the back key, outside
 * touches, send, Dialog.onStop and the keyboard hiding.
 */
package com.zensatra.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class EditBoxSupport {
    /**
     * Codes for uParam.inputMode; values outside 0 to 5 fall back to plain text in showEditBox.
     */
    private static final int kEditBoxInputModeAny = 0;
    private static final int kEditBoxInputModeEmailAddr = 1;
    private static final int kEditBoxInputModeNumeric = 2;
    private static final int kEditBoxInputModePhoneNumber = 3;
    private static final int kEditBoxInputModeUrl = 4;
    private static final int kEditBoxInputModeDecimal = 5;
    /**
     * Codes for uParam.inputFlag; any other value adds no flag.
     */
    private static final int kEditBoxInputFlagPassword = 0;
    private static final int kEditBoxInputFlagSensitive = 1;
    private static final int kEditBoxInputFlagInitialCapsWord = 2;
    private static final int kEditBoxInputFlagInitialCapsSentence = 3;
    private static final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
    /**
     * Codes for uParam.returnType; anything else, including 0 and 1, gives the Done action.
     */
    private static final int kKeyboardReturnTypeSend = 2;
    private static final int kKeyboardReturnTypeSearch = 3;
    private static final int kKeyboardReturnTypeGo = 4;
    /**
     * Target GameObject and method names passed to UnityPlayer.UnitySendMessage by the notify
     * methods.
     */
    public static final String NOTIFY_COMPONENT_NAME = "Main";
    public static final String NOTIFY_OFFSET_CHANGED = "OnEditBoxHeightChange";
    public static final String NOTIFY_RESULT = "OnEditBoxResult";
    public static final String NOTIFY_TEXT_CHANGE = "OnEditBoxTextChange";
    public static final String NOTIFY_CLOSE = "OnEditBoxClose";
    /**
     * Created by the first ShowEditBox call and then reused, so the activity and player passed on
     * later calls are ignored.
     */
    private static EditBoxSupport singleton = null;
    private final U3dEditBoxParam uParam = new U3dEditBoxParam();
    private final JavaParam jParam = new JavaParam();
    /**
     * Last visible display frame acted on; empty means none seen since the box opened, which keeps
     * the first layout pass from being read as a hidden keyboard.
     */
    private final Rect lastViewRect = new Rect();
    private final Activity activity;
    private final UnityPlayer unityPlayer;
    /**
     * Last offset sent to Unity, so repeated layouts with the same offset send nothing.
     */
    private int lastNotifiedOffset = 0;
    private Dialog dialog;
    private FrameLayout layout;
    private InnerEditBox editBox;
    /**
     * Token for the pending delayed open; clearing or replacing it makes an older Runnable return
     * without acting.
     */
    private Handler delayOpenHandler;

    public EditBoxSupport(Activity activity, UnityPlayer unityPlayer) {
        this.activity = activity;
        this.unityPlayer = unityPlayer;
    }

    /**
     * Entry point from Unity; replaces any box already open.
     */
    public static void ShowEditBox(Activity activity, UnityPlayer unityPlayer, String param) {
        if (singleton == null) {
            singleton = new EditBoxSupport(activity, unityPlayer);
        }
        singleton.showEditBox(param);
    }

    public static void CloseEditBox() {
        if (singleton != null) {
            singleton.closeEditBox(true);
        }
    }

    /**
     * Replacing the text fires the TextWatcher, which reports the change and applies the length
     * limit.
     */
    public static void SetString(String content) {
        if (singleton != null && singleton.editBox != null) {
            singleton.editBox.setText(content);
        }
    }

    /**
     * The old dialog is closed first so its onStop cannot later tear down the new fields, and
     * parseJson must run before parseParam because parseParam reads uParam.
     */
    private void showEditBox(String json) {
        if (dialog != null) {
            closeEditBox(true);
        }
        uParam.parseJson(json);
        jParam.parseParam(unityPlayer, uParam);
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
            // Runs when the dialog stops, including through dismiss; that re-entry into
            // closeEditBox returns early because dialog is already null.
            @Override
            protected void onStop() {
                super.onStop();
                EditBoxSupport.this.closeEditBox(true);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev == null) {
                    return false;
                }
                // Hit test against the box in screen pixels, with the box height extended by
                // offsetHeight. For example origin (0,0), box at (100,1700), boxWidth 500,
                // boxHeight 80 and offsetHeight 40: a touch at (300,1810) is inside, since 1810
                // lies between 1700 and 1820.
                final int rawX = (int) ev.getRawX();
                final int rawY = (int) ev.getRawY();
                final int eX = (int) EditBoxSupport.this.editBox.getX();
                final int eY = (int) EditBoxSupport.this.editBox.getY();
                int[] screen = new int[2];
                EditBoxSupport.this.layout.getLocationOnScreen(screen);
                if (rawX >= eX + screen[0] && rawX <= eX + screen[0] + EditBoxSupport.this.jParam.boxWidth &&
                        rawY >= eY + screen[1] && rawY <= eY + screen[1] + EditBoxSupport.this.jParam.boxHeight + EditBoxSupport.this.jParam.offsetHeight) {
                    // Converts the event to the box's local coordinates before handing it on, and
                    // consumes it.
                    ev.offsetLocation(-eX, -eY);
                    EditBoxSupport.this.editBox.onTouchEvent(ev);
                    return true;
                } else if (!EditBoxSupport.this.uParam.ignoreOutSideTouch) {
                    EditBoxSupport.CloseEditBox();
                } else {
                    // Outside touches pass through to the activity, shifted down by the top of the
                    // last visible frame.
                    ev.offsetLocation(0, EditBoxSupport.this.lastViewRect.top);
                    EditBoxSupport.this.activity.dispatchTouchEvent(ev);
                }
                return true;
            }
        };

        layout = new FrameLayout(dialog.getContext());
        // Fires on every layout of the dialog, including when the keyboard resizes the visible
        // frame.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                EditBoxSupport.this.calcKeyboardAndOffset();
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.setContentView(layout, layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        editBox = new InnerEditBox(dialog.getContext());
        // The view is offsetHeight taller than the requested box; offsetY in calcKeyboardAndOffset
        // moves it up by half of that.
        AbsoluteLayout.LayoutParams rectLayoutParams = new AbsoluteLayout.LayoutParams(jParam.boxWidth, jParam.boxHeight + jParam.offsetHeight, 0, 0);
        layout.addView(editBox, rectLayoutParams);
        int[] screen = new int[2];
        layout.getLocationOnScreen(screen);
        // Converts the screen X into layout coordinates.
        editBox.setX(jParam.boxX - screen[0]);
        // start off-screen until the keyboard layout is known
        editBox.setY(5000 - screen[1]);

        editBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Guards against actions arriving after closeEditBox has cleared the field.
                if (EditBoxSupport.this.editBox == null) {
                    return false;
                }
                // Action 0 comes from the Enter key; only its ACTION_DOWN event submits, so one
                // press sends once.
                if (actionId == 0 && (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }
                // The text is sent before closing or clearing; clearing also fires onTextChanged
                // with empty text.
                EditBoxSupport.this.notifyU3dResult(EditBoxSupport.this.editBox.getText().toString());
                if (EditBoxSupport.this.uParam.shouldCloseAfterSend) {
                    EditBoxSupport.this.closeEditBox(true);
                } else {
                    EditBoxSupport.this.editBox.setText("");
                }
                return true;
            }
        });

        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (EditBoxSupport.this.editBox == null) {
                    return;
                }
                // notify Text changed.
                int selectionStart = EditBoxSupport.this.editBox.getSelectionStart();
                // The message is the cursor index, a dot, then the full text, for example "3.abc";
                // the text may itself contain dots, so only the first dot separates the two parts.
                EditBoxSupport.this.notifyU3dTextChanged(selectionStart + "." + EditBoxSupport.this.editBox.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String etstring = editable.toString();
                if (etstring.length() <= 0) {
                    return;
                }
                // CJK characters count as two towards maxLength
                char[] chars = etstring.toCharArray();
                int len = 0;
                // With maxLength 5 and "ab" followed by two CJK characters, len runs 1, 2, 4, 6
                // and exceeds 5 at index 3, so everything from index 3 on is deleted, leaving
                // three characters. The delete re-enters this watcher, which then finds the text
                // within the limit.
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] >= 19968 && chars[i] <= 40891){
                        len += 2;
                    }else{
                        len += 1;
                    }
                    if (len > EditBoxSupport.this.uParam.maxLength){
                        editable.delete(i, etstring.length());
                        break;
                    }
                }
            }
        });

        // set content
        editBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, jParam.fontSize);
        editBox.setText(uParam.content);
        editBox.setTextColor(uParam.color);
        editBox.setGravity(uParam.isCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);

        // set ime and return
        int inputType = editBox.getImeOptions();
        // Mode bits and then flag bits are ORed into one value before setInputType.
        switch (uParam.inputMode) {
            case kEditBoxInputModeAny:
                // Multi-line is only honoured in the Any mode.
                inputType |= uParam.multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0;
                inputType |= InputType.TYPE_CLASS_TEXT;
                break;

            case kEditBoxInputModeEmailAddr:
                inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;

            case kEditBoxInputModeNumeric:
                inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;

            case kEditBoxInputModePhoneNumber:
                inputType |= InputType.TYPE_CLASS_PHONE;
                break;

            case kEditBoxInputModeUrl:
                inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;

            case kEditBoxInputModeDecimal:
                inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            // Unknown modes behave as Any without multi-line.
            default:
                inputType |= InputType.TYPE_CLASS_TEXT;
                break;
        }

        // inputflag
        switch (uParam.inputFlag) {
            case kEditBoxInputFlagPassword:
                inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;

            case kEditBoxInputFlagSensitive:
                inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;

            case kEditBoxInputFlagInitialCapsWord:
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;

            case kEditBoxInputFlagInitialCapsSentence:
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
        }
        editBox.setInputType(inputType);

        // Done unless returnType is 2, 3 or 4.
        int imeOptions = EditorInfo.IME_ACTION_DONE;
        switch (uParam.returnType) {
            case kKeyboardReturnTypeSend:
                imeOptions = EditorInfo.IME_ACTION_SEND;
                break;
            case kKeyboardReturnTypeSearch:
                imeOptions = EditorInfo.IME_ACTION_SEARCH;
                break;
            case kKeyboardReturnTypeGo:
                imeOptions = EditorInfo.IME_ACTION_GO;
                break;
        }

        // Keeps the keyboard from taking over the whole screen in landscape, so the box stays
        // visible.
        imeOptions |= EditorInfo.IME_FLAG_NO_FULLSCREEN;
        editBox.setImeOptions(imeOptions);

        this.dialog.show();
        // Reset after show so the first layout pass counts as a change and is not read as the
        // keyboard closing.
        this.lastNotifiedOffset = 0;
        this.lastViewRect.setEmpty();
        // Handler() binds to the calling thread's Looper, so showEditBox must run on a thread that
        // has one; the Runnable runs there 200 ms later.
        final Handler handler = new Handler();
        delayOpenHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A close or a newer show has replaced the token, so this open is stale.
                if (delayOpenHandler != handler) {
                    return;
                }
                delayOpenHandler = null;
                if (EditBoxSupport.this.editBox == null) {
                    return;
                }
                EditBoxSupport.this.editBox.requestFocus();
                // The cursor goes to the end of the preset content before the keyboard is
                // requested.
                EditBoxSupport.this.editBox.setSelection(EditBoxSupport.this.editBox.length());
                InputMethodManager imm = (InputMethodManager) EditBoxSupport.this.dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(EditBoxSupport.this.editBox, 0);
                // Recomputes now rather than waiting for the next layout pass.
                EditBoxSupport.this.calcKeyboardAndOffset();
            }
        }, 200);
    }

    /**
     * hideKeyboard is false only when calcKeyboardAndOffset has already seen the keyboard go away.
     */
    private void closeEditBox(boolean hideKeyboard) {
        // Cancels any pending delayed open even when no dialog is showing.
        delayOpenHandler = null;
        if (EditBoxSupport.this.dialog == null) {
            return;
        }
        if (hideKeyboard) {
            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses editBox's window token, so this must run before editBox is cleared.
            imm.hideSoftInputFromWindow(editBox.getWindowToken(), 0);
        }
        // Unity is told the covered height is 0 before the close message.
        notifyU3dOffsetChanged(0);
        // Fields are cleared before dismiss so the onStop re-entry and any late listener callbacks
        // see a closed box.
        Dialog d = EditBoxSupport.this.dialog;
        EditBoxSupport.this.dialog = null;
        editBox = null;
        layout = null;
        d.dismiss();
        notifyU3dClose();
    }

    /**
     * Runs on each layout and after the delayed open; does nothing when closed or when the visible
     * frame is unchanged.
     */
    private void calcKeyboardAndOffset() {
        if (layout == null) {
            return;
        }
        Rect rect = new Rect();
        layout.getWindowVisibleDisplayFrame(rect);
        if (lastViewRect.equals(rect)) {
            return;
        }
        // keyboard was shown before and is now hidden
        if (lastViewRect.bottom != 0 && lastViewRect.bottom != jParam.activityHeight && rect.bottom == jParam.activityHeight) {
            this.closeEditBox(false);
            return;
        }
        lastViewRect.set(rect);

        // area under keyboard has.
        int offset = Math.max(0, jParam.boxY + jParam.boxHeight - rect.bottom);

        // notify Offset changed
        notifyU3dOffsetChanged(offset);

        int[] screenPos = new int[2];
        layout.getLocationOnScreen(screenPos);
        if (editBox != null) {
            // Moves the box up by the covered height; with offsetY -20, layout top 0 and offset
            // 620 the Y becomes 1740 - 20 - 620 = 1100.
            editBox.setY(jParam.boxY + jParam.offsetY - screenPos[1] - offset);
        }
    }

    /**
     * Converts pixels to Unity units; with activityWidth 1080 and screenWidth 720, an offset of
     * 620 pixels is sent as about 413.33.
     */
    private void notifyU3dOffsetChanged(int offset) {
        offset = offset < 0 ? 0 : offset;
        if (lastNotifiedOffset != offset) {
            lastNotifiedOffset = offset;
            UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, NOTIFY_OFFSET_CHANGED, Double.toString(jParam.toU3d(offset)));
        }
    }

    /**
     * The submitted text goes unchanged as the message argument.
     */
    private void notifyU3dResult(String result) {
        UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, NOTIFY_RESULT, result);
    }

    private void notifyU3dTextChanged(String args) {
        UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, NOTIFY_TEXT_CHANGE, args);
    }

    private void notifyU3dClose() {
        // Sent last in closeEditBox, after the dialog is dismissed.
        UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, NOTIFY_CLOSE, "");
    }

    /**
     * Values sent by Unity in its own units, with y counted from the bottom, as the boxY
     * calculation shows.
     */
    private static class U3dEditBoxParam {
        public float viewX;
        public float viewY;
        public float viewWidth;
        public float viewHeight;
        public float screenWidth;
        public float screenHeight;
        public float x;
        public float y;
        public float width;
        public float height;
        public String title;
        public String content;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int color;
        public float maxLength;
        public boolean ignoreOutSideTouch;
        public boolean multiline;
        public float fontSize;
        public boolean shouldCloseAfterSend;
        public boolean isCenter;

        /**
         * Every key is required; on the first missing or mistyped key, the remaining fields keep
         * their values from the previous call, or Java defaults on the first call. The key for
         * isCenter is spelled iscenter.
         */
        public void parseJson(String json) {
            try {
                JSONObject jsonParam = new JSONObject(json);
                this.viewX = (float) jsonParam.getDouble("viewX");
                this.viewY = (float) jsonParam.getDouble("viewY");
                this.viewWidth = (float) jsonParam.getDouble("viewWidth");
                this.viewHeight = (float) jsonParam.getDouble("viewHeight");
                this.screenWidth = jsonParam.getInt("screenWidth");
                this.screenHeight = (float) jsonParam.getDouble("screenHeight");

                this.x = (float) jsonParam.getDouble("x");
                this.y = (float) jsonParam.getDouble("y");
                this.width = (float) jsonParam.getDouble("width");
                this.height = (float) jsonParam.getDouble("height");

                this.title = jsonParam.getString("title");
                this.content = jsonParam.getString("content");

                this.inputMode = jsonParam.getInt("inputMode");
                this.inputFlag = jsonParam.getInt("inputFlag");
                this.returnType = jsonParam.getInt("returnType");
                this.color = jsonParam.getInt("color");
                this.maxLength = jsonParam.getInt("maxLength");
                this.ignoreOutSideTouch = jsonParam.getBoolean("ignoreOutSideTouch");
                this.multiline = jsonParam.getBoolean("multiline");
                this.fontSize = (float) jsonParam.getDouble("fontSize");
                this.shouldCloseAfterSend = jsonParam.getBoolean("shouldCloseAfterSend");
                this.isCenter = jsonParam.getBoolean("iscenter");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Pixel geometry derived from U3dEditBoxParam and the UnityPlayer view's current size;
     * refreshed on every show.
     */
    private static class JavaParam {
        public float activityX;
        public float activityY;
        public int activityWidth;
        public int activityHeight;
        public float toJavaScale;
        public float toU3dScale;

        public int boxX;
        public int boxY;
        public int boxWidth;
        public int boxHeight;

        public int fontSize;
        public int offsetY;
        public int offsetHeight;

        public void parseParam(UnityPlayer unityPlayer, U3dEditBoxParam uParam) {
            this.activityX = unityPlayer.getX();
            this.activityY = unityPlayer.getY();
            this.activityWidth = unityPlayer.getWidth();
            this.activityHeight = unityPlayer.getHeight();
            // Both scales come from the width ratio alone and are inverses; for example
            // activityWidth 1080 and screenWidth 720 give 1.5 and about 0.667, so x 100 becomes
            // 150 plus activityX.
            this.toJavaScale = activityWidth / uParam.screenWidth;
            this.toU3dScale = uParam.screenWidth / activityWidth;
            this.boxX = (int) (this.toJava(uParam.x) + this.activityX);
            // Gives the top edge in pixels, the view's top added as for boxX. For example,
            // height 1920, scale 1, y 100 and height 80 give 1740.
            this.boxY = (int) this.activityY + this.activityHeight - (int) this.toJava(uParam.y + uParam.height);
            this.boxWidth = (int) this.toJava(uParam.width);
            this.boxHeight = (int) this.toJava(uParam.height);

            // With fontSize 20 and scale 1.5 this is 30 px, giving offsetY -15 and offsetHeight
            // 30, so the text field is padded by half a font size above and below the box.
            this.fontSize = (int) this.toJava(uParam.fontSize);
            this.offsetY = -fontSize / 2;
            this.offsetHeight = fontSize;
        }

        public float toU3d(float javaValue) {
            return javaValue * this.toU3dScale;
        }

        public float toJava(float u3dValue) {
            return u3dValue * this.toJavaScale;
        }
    }

    /**
     * EditText that closes the whole box on the back key.
     */
    private static class InnerEditBox extends EditText {
        public InnerEditBox(Context context) {
            super(context);
            setBackgroundDrawable(new ColorDrawable(50130));
        }

        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            // Handled before the IME sees the key, so back closes the box in one press instead of
            // only hiding the keyboard; the event is consumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShown()) {
                EditBoxSupport.CloseEditBox();
                return true;
            }
            return super.dispatchKeyEventPreIme(event);
        }
    }

}
