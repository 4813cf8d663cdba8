/*
 * Checks that the layout and id numbers in Resources2's tables are the app's real resource ids:
 * inflating the layout by its table number must produce a TextView under the id taken from the
 * table.
 */
package com.quanorio.stock.level2;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Resources2;

@RunWith(RobolectricTestRunner.class)
public class ResourceTablesTest {
    @Test
    public void layoutInflatedByTableNumberHoldsViewOfTableId() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(Resources2.LayoutRes.dialog_activity_layout, null);
        assertTrue(root.findViewById(Resources2.IdRes.messageTv) instanceof TextView);
    }
}
