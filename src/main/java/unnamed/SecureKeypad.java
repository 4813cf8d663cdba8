/*
 * Builds an on-screen keypad from a loaded layout, shows it as a bottom window through
 * WindowManager, and keeps the typed text only as cipherText, encrypted with a key made per
 * instance. The constructor creates the key, touch and click listeners and binds them to every key
 * in the layout tree. Static helpers such as insertText and deleteChar take the keypad as an
 * argument; they decrypt the buffer, edit it at the selection that textHolder reports, and
 * re-encrypt it. switchToTextEditor can swap textHolder for an inline EditText target, and hide
 * copies that target back into the caller's holder.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.cmbc.passguard.PassGuardEncrypt;
import cn.cmbc.passguard.TipView;

import java.util.HashMap;

public class SecureKeypad {
    /**
     * Loads the numpad or the full layout depending on needNumpad, and passes large through to the
     * loader. The Boolean argument named numeric is stored in passwordMode, not in the numeric
     * field. The listeners are created before bindListeners runs, so no key receives a null
     * listener.
     */
    public SecureKeypad(Context context, TradeCallback holder, boolean large,
                        boolean encrypted, Boolean numeric, int inputType,
                        String pattern, String hintPattern,
                        VisibilityListener showListener,
                        VisibilityListener hideListener, boolean needNumpad,
                        String firstSalt, String secondSalt, boolean constrain) {
        passGuard = PassGuardEncrypt.a();
        // The buffer is encrypted and decrypted with this key; restoreState decrypts saved text
        // with the saved key and re-encrypts it under this one.
        keyCode = passGuard.makeKey();
        this.context = context;

        textHolder = holder;
        // defaultHolder keeps the caller's holder, so it can be put back after the inline editor
        // has replaced textHolder.
        defaultHolder = holder;
        this.numeric = needNumpad;
        largeLayout = large;
        this.encrypted = encrypted;
        passwordMode = numeric.booleanValue();
        this.inputType = inputType;
        matchPattern = pattern;
        maskPattern = hintPattern;
        inlineMode = constrain;
        if (rootView == null) {
            resourceLoader = ResourceLoader.getInstance(context);
            rootView = (LinearLayout) resourceLoader
                    .loadLayout(this.numeric ? "numpad_s" : "passguard_s",
                            large);
            // Only the full keyboard has letter, number and symbol groups; on the numpad they stay
            // null, so switchGroup, toggleCase and toggleCapsLock do nothing there.
            if (!this.numeric) {
                letterGroup = (LinearLayout) rootView.findViewWithTag("LetterGroup");
                numberGroup = (LinearLayout) rootView.findViewWithTag("NumberGroup");
                specialGroup = (LinearLayout) rootView.findViewWithTag("SpecialGroup");
            }
            // The inline editor is built here but is only inserted into rootView by
            // switchToTextEditor.
            textEditor = new EditText(context);
            textEditor.setGravity(Gravity.NO_GRAVITY);
            textEditor.setLongClickable(false);
            if (clickListener == null) {
                clickListener = new KeyClickListener(this);
            }
            if (longClickListener == null) {
                longClickListener = new BackspaceLongClickListener(this);
            }
            if (backspaceTouchListener == null) {
                backspaceTouchListener = new BackspaceTouchListener(this);
            }
            if (keyTouchListener == null) {
                keyTouchListener = new ChartTheme(this);
            }

            if (layoutTouchListener == null) {
                layoutTouchListener = new LayoutTouchListener(
                        this);
            }
            bindListeners(rootView);
            rootView
                    .setOnTouchListener(new RootTouchListener(this));
        }

        this.setShowListener(showListener);
        this.setHideListener(hideListener);
        this.setFirstSalt(firstSalt);
        this.setSecondSalt(secondSalt);
    }

    /**
     * Looks only at the direct Button children of the given LinearLayout; ImageButtons and nested
     * layouts are skipped. Returns the button whose centre lies closest to the screen point, or
     * null. The centre is the button's on-screen origin plus half its visible width and height.
     * The distance is truncated to int, so 50.9 still counts. Example: a centre at (100, 200) and
     * a point at (130, 240) give a distance of 50, which is kept; a distance of 51 returns null.
     */
    static View findNearestButton(Point point, View view) {
        Button nearest = null;
        int minDistance = -1;
        if (view == null || point == null) {
            return nearest;
        }
        LinearLayout layout = (LinearLayout) view;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                Button btn = (Button) layout.getChildAt(i);
                Rect rect = new Rect();
                btn.getGlobalVisibleRect(rect);
                int[] location = new int[2];
                btn.getLocationOnScreen(location);
                Point center = new Point(location[0] + (rect.right - rect.left) / 2,
                        location[1] + (rect.bottom - rect.top) / 2);
                double distance = Math.sqrt(Math.pow(Math.abs(center.x - point.x), 2.0)
                        + Math.pow(Math.abs(center.y - point.y), 2.0));
                if (minDistance == -1 || distance < minDistance) {
                    minDistance = (int) distance;
                    nearest = btn;
                }
            }
        }
        // Ignore touches farther than 50 pixels from the closest key
        if (minDistance > 50) {
            nearest = null;
        }
        return nearest;
    }

    /**
     * Walks the layout tree recursively. Each Button or ImageButton that is not an EditText gets
     * the shared click listener and key touch listener. The key tagged backspace gets the
     * backspace touch listener in place of the key one, plus the long-click listener. A row that
     * holds any key also gets the layout touch listener. Every key needs a tag, because getTag()
     * is compared directly.
     */
    private void bindListeners(LinearLayout layout) {
        for (int i = 0; i <= layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LinearLayout) {
                bindListeners((LinearLayout) layout.getChildAt(i));
            } else if ((layout.getChildAt(i) instanceof Button || layout
                    .getChildAt(i) instanceof ImageButton)
                    && !(layout.getChildAt(i) instanceof EditText)) {
                layout.getChildAt(i).setOnClickListener(clickListener);
                layout.getChildAt(i).setOnTouchListener(keyTouchListener);
                if (layout.getChildAt(i).getTag().equals("backspace")) {
                    layout.getChildAt(i).setOnLongClickListener(
                            longClickListener);
                    layout.getChildAt(i).setOnTouchListener(backspaceTouchListener);
                }
                layout.setOnTouchListener(layoutTouchListener);
            }
        }
    }

    /**
     * Shows exactly one group for the tags changeletter, changenumber and changespecial. Any other
     * tag leaves visibility unchanged, and so does a numpad, whose groups are null.
     */
    static void switchGroup(SecureKeypad keypad, String tag) {
        if (keypad.letterGroup != null && keypad.numberGroup != null && keypad.specialGroup != null) {
            if (tag.equals("changeletter")) {
                keypad.letterGroup.setVisibility(View.VISIBLE);
                keypad.numberGroup.setVisibility(View.GONE);
                keypad.specialGroup.setVisibility(View.GONE);
            } else if (tag.equals("changenumber")) {
                keypad.letterGroup.setVisibility(View.GONE);
                keypad.numberGroup.setVisibility(View.VISIBLE);
                keypad.specialGroup.setVisibility(View.GONE);
            } else if (tag.equals("changespecial")) {
                keypad.letterGroup.setVisibility(View.GONE);
                keypad.numberGroup.setVisibility(View.GONE);
                keypad.specialGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setAcceptInput(SecureKeypad keypad,
                                      boolean accept) {
        keypad.acceptInput = accept;
    }

    public static void setReady(SecureKeypad keypad, boolean ready) {
        keypad.ready = ready;
    }

    public static boolean isEncrypted(SecureKeypad keypad) {
        return keypad.encrypted;
    }

    static boolean matchesPattern(SecureKeypad keypad, String text) {
        // A null pattern accepts everything; otherwise String.matches needs the whole text to
        // match, so [0-9]* accepts 123 but not 12a.
        return keypad.matchPattern == null ? true : text.matches(keypad.matchPattern);
    }

    /**
     * Removes the selection, or the one character before the cursor when nothing is selected, then
     * re-encrypts. The range comes from textHolder, with getCount() as start and getState() as
     * end. Example: with buffer abcd, start=end=2 gives acd, and start 1, end 3 gives ad.
     */
    public static void deleteChar(SecureKeypad keypad) {
        String tempString = null;
        if (keypad.cipherText != null) {
            tempString = keypad.passGuard.Decrypt(keypad.cipherText, keypad.keyCode);
        }
        int start = keypad.textHolder.getCount();
        int end = keypad.textHolder.getState();
        // The cursor is at 0 and nothing is selected, so there is nothing to delete.
        if ((start == 0) && (start == end)) {
            return;
        }
        if (tempString != null && tempString.length() > 0) {
            if (start != end) {
                tempString = tempString.substring(0, start) +
                        tempString.substring(end, tempString.length());
            } else {
                tempString = tempString.substring(0, start - 1) +
                        tempString.substring(end, tempString.length());
            }
        }
        // An empty result is stored as null, which other methods check before they decrypt.
        if (tempString != null && tempString.length() > 0) {
            keypad.cipherText = keypad.passGuard.Encrypt(tempString, keypad.keyCode);
        } else {
            keypad.cipherText = null;
        }
    }

    /**
     * Replaces the selection (textHolder's getCount() to getState()) with text, or inserts text at
     * the cursor when the two are equal, then re-encrypts. With an empty buffer the text becomes
     * the whole content. Example: with buffer abcd, start 1, end 3 and text x give axd;
     * start=end=4 appends.
     */
    static void insertText(SecureKeypad keypad, String text) {
        String clearText = null;
        if (keypad.cipherText != null && keypad.cipherText.length() > 0) {
            clearText = keypad.passGuard.Decrypt(keypad.cipherText, keypad.keyCode);
        }
        if (clearText != null && clearText.length() > 0) {
            int start = keypad.textHolder.getCount();
            int end = keypad.textHolder.getState();
            text = clearText.substring(0, start) + text +
                    clearText.substring(end, clearText.length());
        }
        if (text != null && text.length() > 0) {
            keypad.cipherText = keypad.passGuard.Encrypt(text, keypad.keyCode);
        } else {
            keypad.cipherText = null;
        }
    }

    public static TradeCallback getTextHolder(SecureKeypad keypad) {
        return keypad.textHolder;
    }

    /**
     * Flips the case of the label and tag on each single-character key in the letter group, except
     * the key tagged with a space. The direct children of letterGroup are cast to LinearLayout
     * rows.
     */
    public static void toggleCase(SecureKeypad keypad) {
        if (keypad.letterGroup != null) {
            for (int i = 0; i <= keypad.letterGroup.getChildCount() - 1; i++) {
                LinearLayout layout = (LinearLayout) keypad.letterGroup
                        .getChildAt(i);
                for (int j = 0; j <= layout.getChildCount() - 1; j++) {
                    if (layout.getChildAt(j) instanceof Button) {
                        if (!layout.getChildAt(j).getTag().equals(" ")) {
                            // Tags longer than one character, such as shift, belong to function
                            // keys and are left as they are.
                            if (((String) layout.getChildAt(j).getTag()).length() <= 1) {
                                Button btn = (Button) layout.getChildAt(j);
                                if (keypad.upperCase) {
                                    btn.setText(btn.getText().toString()
                                            .toLowerCase());
                                    btn.setTag(btn.getTag().toString()
                                            .toLowerCase());
                                } else {
                                    btn.setText(btn.getText().toString()
                                            .toUpperCase());
                                    btn.setTag(btn.getTag().toString()
                                            .toUpperCase());
                                }
                            }
                        }
                    }
                }
            }
            {
                // The icon follows the state before the flip: leaving upper case shows shift.png,
                // entering it shows shift_on.png.
                ImageButton shiftButton = (ImageButton) keypad.letterGroup
                        .findViewWithTag("shift");
                shiftButton.setImageDrawable(keypad.resourceLoader
                        .loadImage(keypad.upperCase ? "shift.png"
                                : "shift_on.png"));
            }
            keypad.upperCase = keypad.upperCase ? false : true;
        }
    }

    /**
     * Picks the shift key's background from the current state (caps on gives done_ground.png, off
     * gives caps_press.9.png), then toggles capsLock.
     */
    static void toggleCapsLock(SecureKeypad keypad) {
        if (keypad.letterGroup != null) {
            ImageButton shiftButton = (ImageButton) keypad.letterGroup.findViewWithTag("shift");
            if (keypad.largeLayout) {
                shiftButton.setBackgroundDrawable(keypad.resourceLoader
                        .loadBackground(keypad.capsLock ? "done_ground.png" : "caps_press.9.png"));
            } else {
                shiftButton.setBackgroundDrawable(keypad.resourceLoader
                        .loadBackground(keypad.capsLock ? "done_ground.png" : "caps_press.9.png"));
            }
            keypad.capsLock = !keypad.capsLock;
        }
    }

    public static boolean isAcceptInput(SecureKeypad keypad) {
        return keypad.acceptInput;
    }

    public static boolean isReady(SecureKeypad keypad) {
        return keypad.ready;
    }

    public static LinearLayout getRootView(SecureKeypad keypad) {
        return keypad.rootView;
    }

    private void initTextEditor() {
        // Created lazily the first time switchToTextEditor turns the inline editor on.
        editorTarget = new TradeCallback2(this);
    }

    public static boolean isLocked(SecureKeypad keypad) {
        return keypad.locked;
    }

    public void cancel() {
        // Acts only while loaderThread is running: it interrupts the thread and clears textHolder.
        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
            textHolder.clear();
        }
    }

    /**
     * Reads the Bundle written by saveState and ignores any other state. The saved ciphertext is
     * decrypted with the saved Key and re-encrypted under this instance's keyCode, since each
     * instance makes its own key. textViewMode is restored, but the editor view is not re-inserted
     * here.
     */
    public void restoreState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle map = (Bundle) state;
            textViewMode = map.getBoolean("needTextView");
            if (encrypted && (passGuard != null)) {
                String encryptedText = map.getString("SaveCiphertext");
                if (encryptedText != null && encryptedText.length() > 0) {
                    String clearText = passGuard.Decrypt(encryptedText, map.getInt("Key"));
                    cipherText = passGuard.Encrypt(clearText, keyCode);
                } else {
                    cipherText = null;
                }
            }
        }
    }

    public void setShowListener(VisibilityListener listener) {
        this.showListener = listener;
    }

    public void setFirstSalt(String salt) {
        this.firstSalt = salt;
    }

    /**
     * Adds a TipView as its own non-focusable, non-touchable window, centred over x and 10 px
     * above y. measure(0, 0) gives its unconstrained size. Example: x=200, y=500 and an 80×40 tip
     * place the window at (160, 450). Tips are stored by their text, so removeTip needs the same
     * string, and a repeated text replaces the map entry.
     */
    public void showTip(String text, int x, int y, int alignmentMode,
                        int themeColor) {
        TipView tip = new TipView(context, text, alignmentMode, themeColor);
        Log.i("zhangsan", "tipview");
        tipViews.put(text, tip);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        tip.measure(0, 0);
        layoutParams.x = x - tip.getMeasuredWidth() / 2;
        layoutParams.y = y - tip.getMeasuredHeight() - 10;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .addView(tip, layoutParams);
    }

    /**
     * Turning the editor on always rebuilds it at index 0 of rootView, filled with defaultHolder's
     * token and selection. Turning it off only acts when it was on. Nothing happens before
     * rootView exists.
     */
    public void switchToTextEditor(boolean needTextView) {
        if (rootView == null)
            return;
        if (needTextView || (textViewMode != needTextView)) {
            if (needTextView) {
                if (editorTarget == null) {
                    initTextEditor();
                }
                textHolder = editorTarget;
                if (rootView.getChildAt(0) instanceof EditText) {
                    rootView.removeViewAt(0);
                }
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // In landscape the editor fills the space above the keypad below the status area.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Height is the display height minus the keypad height minus the top of the
                    // visible frame minus 1, e.g. 720 − 300 − 48 − 1 = 371; context must be an
                    // Activity here.
                    Display display = ((WindowManager) context.getSystemService("window"))
                            .getDefaultDisplay();
                    Rect frame = new Rect();
                    ((Activity) context)
                            .getWindow()
                            .getDecorView()
                            .getWindowVisibleDisplayFrame(
                                    frame);
                    height = display.getHeight() - getHeight() - frame.top
                            - 1;
                }
                textEditor
                        .setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                height));
                textEditor.setText(defaultHolder.getToken());
                textEditor.setSelection(defaultHolder.getCount(),
                        defaultHolder.getState());
                rootView.addView(textEditor, 0);
            } else {
                textEditor.setCursorVisible(needTextView);
                if (rootView.getChildAt(0) instanceof EditText) {
                    rootView.removeViewAt(0);
                }
                // Gives control back to the caller's holder once the editor view is gone.
                textHolder = defaultHolder;
            }
            textViewMode = needTextView;
        }
    }

    /**
     * Returns null unless the buffer is non-empty and both salts are non-empty; otherwise the
     * decrypted text and both salts go to passGuard.a.
     */
    public String getSaltedHash() {
        String retVal = null;
        if (passGuard != null && cipherText != null && cipherText.length() > 0) {
            if (firstSalt != null && firstSalt.length() > 0 && secondSalt != null && secondSalt.length() > 0) {
                String clearText = passGuard.Decrypt(cipherText, keyCode);
                retVal = passGuard.a(clearText, firstSalt, secondSalt);
            }
        }
        return retVal;
    }

    public void setHideListener(VisibilityListener listener) {
        this.hideListener = listener;
    }

    public void setSecondSalt(String salt) {
        this.secondSalt = salt;
    }

    /**
     * Hashes the decrypted buffer in encrypted mode, or textHolder's token otherwise; returns null
     * when the source is empty.
     */
    public String getPasswordMd5() {
        String retString = null;
        if (passGuard != null) {
            if (encrypted) {
                if (cipherText != null && cipherText.length() > 0) {
                    String tempString = passGuard.Decrypt(cipherText, keyCode);
                    retString = passGuard.getMd5(tempString);
                }
            } else {
                String clearString = textHolder.getToken();
                if (clearString != null && clearString.length() > 0) {
                    retString = passGuard.getMd5(clearString);
                }
            }
        }
        return retString;
    }

    public void removeTip(String text) {
        View view = (View) tipViews.get(text);
        if (view != null) {
            ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .removeView(view);
            tipViews.remove(text);
        }
    }

    /**
     * With no text the result is {0, 3}; otherwise passlevel's array is returned as is.
     */
    public int[] getPassLevel() {
        int[] levels = new int[2];
        levels[1] = 3;
        if (encrypted) {
            if (cipherText != null && cipherText.length() > 0) {
                String tempString = passGuard.Decrypt(cipherText, keyCode);
                levels = passGuard.passlevel(tempString);
            }
        } else {
            if (textHolder.getToken().length() > 0) {
                levels = passGuard.passlevel(textHolder.getToken());
            }

        }
        return levels;
    }

    public boolean isShowing() {
        return (rootView != null ? showing : false);
    }

    /**
     * Notifies textHolder first, then adds rootView as a full-width window at the bottom.
     * FLAG_NOT_FOCUSABLE keeps focus in the window below, FLAG_NOT_TOUCH_MODAL lets outside
     * touches reach the windows behind it, and FLAG_WATCH_OUTSIDE_TOUCH still reports those
     * touches to the keypad.
     */
    public void show() {
        textHolder.show();
        if (rootView != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.RGBA_8888);
            layoutParams.gravity = Gravity.BOTTOM;
            ((WindowManager) context.getSystemService("window"))
                    .addView(rootView, layoutParams);
            showing = true;
            if (showListener != null) {
                showListener.onVisibilityChanged();
            }
        }
    }

    public void hide() {
        textHolder.hide();
        if (rootView != null) {
            // In editor mode, the editor's token and selection are copied into defaultHolder
            // before the window is removed; refresh runs even when the token is null.
            if (textViewMode && editorTarget != null) {
                String token = editorTarget.getToken();
                if (token != null) {
                    defaultHolder.refresh();
                    defaultHolder.setTitle(token);
                } else {
                    defaultHolder.refresh();
                }
                defaultHolder.setSize(editorTarget.getCount(),
                        editorTarget.getState());
            }
            ((WindowManager) context.getSystemService("window"))
                    .removeView(rootView);
            showing = false;
            if (hideListener != null) {
                hideListener.onVisibilityChanged();
            }
        }
    }

    /**
     * Stores the ciphertext together with the key that made it, so that another instance with a
     * different key can decrypt it in restoreState.
     */
    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putBoolean("needTextView", textViewMode);
        if (encrypted && passGuard != null) {
            state.putString("SaveCiphertext", cipherText);
            state.putInt("Key", keyCode);
        }
        return state;
    }

    /**
     * measure(0, 0) asks for the unconstrained size, so this also works before the view is
     * attached.
     */
    public int getHeight() {
        int height = 0;
        if (rootView != null) {
            rootView.measure(0, 0);
            height = rootView.getMeasuredHeight();
        }
        return height;
    }

    /**
     * Current source of the token and selection: either defaultHolder or editorTarget.
     */
    TradeCallback textHolder = null;

    private TradeCallback editorTarget = null;

    private TradeCallback defaultHolder = null;

    /**
     * Open tip windows, keyed by their text.
     */
    private HashMap tipViews = new HashMap();

    private Context context = null;
    private LinearLayout rootView = null;
    LinearLayout letterGroup = null;

    LinearLayout numberGroup = null;

    LinearLayout specialGroup = null;

    private View.OnClickListener clickListener = null;
    private View.OnLongClickListener longClickListener = null;
    private View.OnTouchListener backspaceTouchListener = null;
    private View.OnTouchListener keyTouchListener = null;
    private View.OnTouchListener layoutTouchListener = null;

    /**
     * Whether letter keys show upper case; toggleCase flips it after relabelling.
     */
    private boolean upperCase = false;
    private boolean ready = false;

    boolean capsLock = false;

    boolean locked = false;

    boolean numeric = false;
    private boolean textViewMode = false;

    private boolean showing = false;

    Boolean passwordMode = false;

    boolean largeLayout = false;

    boolean inlineMode = false;

    private boolean encrypted = false;

    /**
     * The keypad's buffer, encrypted under keyCode; null means empty.
     */
    String cipherText = null;
    private String firstSalt = null;
    private String secondSalt = null;

    PassGuardEncrypt passGuard = null;

    int inputType = 0;

    String matchPattern = null;
    private String maskPattern = null;
    private VisibilityListener showListener = null;
    private VisibilityListener hideListener = null;
    private boolean acceptInput = true;
    EditText textEditor = null;
    ResourceLoader resourceLoader = null;
    int keyCode = 0;

    /**
     * The thread that cancel interrupts while it is alive.
     */
    Thread loaderThread = null;
}
