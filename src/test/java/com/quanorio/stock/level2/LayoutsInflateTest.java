/*
 * Inflates every layout listed in R.layout inside a themed BaseActivity and collects each failure,
 * with its deepest cause, into one assertion message. Custom views named in XML are built through
 * their XML constructors along the way.
 */
package com.quanorio.stock.level2;

import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.quanorio.tougu.activity.BaseActivity;

/** Every layout inflates, and every custom view it names constructs from XML. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        // the app's screens are BaseActivity (a FragmentActivity): StockPriceView casts its context
        // to it, and <fragment> tags name support fragments; the main screen's theme (the app sets none)
        ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class);
        // Applied to the activity before setup(), so the theme is already in place when onCreate
        // and later inflations resolve attributes.
        c.get().setTheme(R.style.mainTheme);
        BaseActivity activity = c.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        // Every public static field of R.layout is a layout id, so reflection finds all of them
        // without listing them by hand.
        for (Field f : R.layout.class.getFields()) {
            int id = f.getInt(null);
            try {
                XmlResourceParser p = activity.getResources().getLayout(id);
                int t;
                // Skips declaration and text events until the first start tag, which names the
                // layout's root element; an empty document stops at END_DOCUMENT.
                while ((t = p.next()) != XmlResourceParser.START_TAG && t != XmlResourceParser.END_DOCUMENT) { }
                boolean merge = "merge".equals(p.getName());
                p.close();
                // A layout with a <merge> root can only be inflated into a parent, so it is
                // attached to a fresh FrameLayout, while other layouts are inflated unattached.
                inflater.inflate(id, new FrameLayout(activity), merge);
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
                failures.add(f.getName() + ": " + e + " <- " + cause);
            }
        }
        // The message lists every failing layout, so one run reports all of them rather than only
        // the first.
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
