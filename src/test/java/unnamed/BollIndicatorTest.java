/*
 * Checks that the BOLL pane's axis labels print prices the way the K line does, with two decimals.
 * Forty flat bars feed a KLine whose getKData is overridden. The indicator is laid out into a plot
 * rectangle and an axis rectangle, and a Canvas subclass records each drawText string instead of
 * painting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quanorio.modular.data.DataType.KLineData;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.KLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The BOLL pane of the old K line view. */
@RunWith(RobolectricTestRunner.class)
public class BollIndicatorTest {

    @Test
    public void theAxisShowsPricesAsTheKLineDoes() {
        // Flat bars at 10.000 with a high of 10.500 and a low of 9.500 (prices in thousandths).
        final KlineBody body = new KlineBody();
        body.kLineDataArray = new KLineData[40];
        for (int i = 0; i < 40; i++) {
            body.kLineDataArray[i] = new KLineData();
            body.kLineDataArray[i].open = body.kLineDataArray[i].close = 10000;
            body.kLineDataArray[i].high = 10500;
            body.kLineDataArray[i].low = 9500;
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Overriding getKData hands the indicator the prepared bars without any request.
        KLine kLine = new KLine(activity, null) {
            @Override
            public KlineBody getKData() {
                return body;
            }
        };
        BollIndicator boll = new BollIndicator(kLine, 12f);
        // The first rectangle is the plot, 360 by 200; the second is a 40-wide strip to its left
        // at the same height, for the axis.
        boll.setRects(new Rect(40, 100, 400, 300), new Rect(0, 100, 40, 300));
        boll.reload();
        boll.setWindow(20, 20);
        final List<String> texts = new ArrayList<>();
        // Only drawText is overridden, so each label string is recorded in drawing order while
        // other drawing goes to a canvas with no bitmap.
        boll.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The high of 10500 thousandths prints first as 10.50 and the low of 9500 third as 9.50;
        // the middle label is not checked.
        assertEquals("10.50", texts.get(0));
        assertEquals("9.50", texts.get(2));
    }
}
