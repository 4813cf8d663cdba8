/*
 * Builds the keypad views in code from fixed string tables instead of inflating layouts. Each
 * table row becomes a horizontal LinearLayout of buttons, and each string becomes one key tagged
 * with that string. Images are looked up by drawable name at run time. One instance is kept, and
 * it is replaced whenever a different Context is passed.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;

/**
 * Builds SecureKeypad's key layouts by name and finds its images: "numpad_s" is the number pad
 * (digits, done, backspace); "passguard_s" the full keypad, whose groups tagged "LetterGroup",
 * "NumberGroup" and "SpecialGroup" hold rows of keys and switch through the keys tagged
 * "changeletter", "changenumber" and "changespecial". Every key carries what it types (or its
 * action) as its tag.
 */
public class ResourceLoader {
    private static ResourceLoader instance;

    /**
     * Action keys sit in the same tables as the characters. "shift", "backspace", "done", " " and
     * the "change…" keys are told apart only by these exact strings, which also become their tags.
     */
    private static final String[][] LETTER_ROWS = {
            {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
            {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
            {"shift", "z", "x", "c", "v", "b", "n", "m", "backspace"},
            {"changenumber", "changespecial", " ", "done"}};
    private static final String[][] NUMBER_ROWS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"-", "/", ":", ";", "(", ")", "$", "&", "@", "\""},
            {"changespecial", ".", ",", "?", "!", "'", "backspace"},
            {"changeletter", " ", "done"}};
    private static final String[][] SPECIAL_ROWS = {
            {"[", "]", "{", "}", "#", "%", "^", "*", "+", "="},
            {"_", "\\", "|", "~", "<", ">", "`", "€", "£", "¥"},
            {"changenumber", ".", ",", "?", "!", "'", "backspace"},
            {"changeletter", " ", "done"}};
    private static final String[][] NUMPAD_ROWS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"done", "0", "backspace"}};

    private final Context context;

    private ResourceLoader(Context context) {
        this.context = context;
    }

    public static synchronized ResourceLoader getInstance(Context context) {
        // Contexts are compared by identity: passing another Context drops the old instance, so
        // the loader never holds two contexts.
        if (instance == null || instance.context != context) {
            instance = new ResourceLoader(context);
        }
        return instance;
    }

    /** The layout of that name; large gives taller keys. */
    public View loadLayout(String name, boolean large) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if ("numpad_s".equals(name)) {
            addRows(root, NUMPAD_ROWS, large);
        } else if ("passguard_s".equals(name)) {
            // Only the letter group starts visible; the number and special groups start GONE.
            root.addView(group("LetterGroup", LETTER_ROWS, large, View.VISIBLE));
            root.addView(group("NumberGroup", NUMBER_ROWS, large, View.GONE));
            root.addView(group("SpecialGroup", SPECIAL_ROWS, large, View.GONE));
        } else {
            // Any other name throws instead of returning an empty view.
            throw new IllegalArgumentException("no keypad layout " + name);
        }
        return root;
    }

    /** An image of the app's drawables by its file name (e.g. "shift.png"), or null when there is none. */
    public Drawable loadImage(String fileName) {
        // The name ends at the first '.', so "caps_press.9.png" and "caps_press.png" both look up
        // the drawable "caps_press"; a name with no dot is used whole. fileName must not be null.
        String name = fileName.substring(0, fileName.indexOf('.') < 0 ? fileName.length() : fileName.indexOf('.'));
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier answers 0 for an unknown name, which becomes null.
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /** A key background by its file name (e.g. "caps_press.9.png"), as {@link #loadImage}. */
    public Drawable loadBackground(String fileName) {
        return loadImage(fileName);
    }

    private LinearLayout group(String tag, String[][] rows, boolean large, int visibility) {
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setTag(tag);
        group.setVisibility(visibility);
        addRows(group, rows, large);
        return group;
    }

    private void addRows(LinearLayout parent, String[][] rows, boolean large) {
        // The key height is 44 or 54 dp converted to pixels for the screen; for example, 44 dp is
        // 88 px at a density of 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, large ? 54 : 44,
                context.getResources().getDisplayMetrics());
        for (String[] keys : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (String key : keys) {
                View button;
                if ("backspace".equals(key) || "shift".equals(key)) {
                    ImageButton image = new ImageButton(context);
                    if ("backspace".equals(key)) {
                        // Backspace uses the bundled drawable directly. Shift goes through
                        // loadImage, so a missing "shift" drawable leaves that button with no
                        // image.
                        image.setImageResource(R.drawable.keyboard_del);
                    } else {
                        image.setImageDrawable(loadImage("shift.png"));
                    }
                    button = image;
                } else {
                    Button text = new Button(context);
                    // Turns off the Button's default upper-casing, so lower-case letter keys show
                    // as written.
                    text.setAllCaps(false);
                    text.setText(label(key));
                    button = text;
                }
                button.setTag(key);
                // Width 0 with a weight splits each row by weight: keys named by more than one
                // character weigh 1.5, single characters 1. In the third letter row, shift and
                // backspace weigh 1.5 each and the seven letters 7, for a total of 10, so each
                // letter is one tenth wide, like the ten keys of the top row. The space key " " is
                // one character, so it weighs 1.
                row.addView(button, new LinearLayout.LayoutParams(0, height, key.length() > 1 ? 1.5f : 1f));
            }
            parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Only the text on the key changes; the tag set in addRows keeps the raw key string.
     */
    private static String label(String key) {
        if ("changeletter".equals(key)) {
            return "abc";
        } else if ("changenumber".equals(key)) {
            return "123";
        } else if ("changespecial".equals(key)) {
            return "#+=";
        } else if ("done".equals(key)) {
            return "完成";
        } else if (" ".equals(key)) {
            return "空格";
        }
        return key;
    }
}
