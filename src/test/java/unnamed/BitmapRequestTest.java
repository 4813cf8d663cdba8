/*
 * Sends a bitmap request through the app's RequestManager to a host that cannot answer, and
 * records in order which listener callbacks fire. Each callback appends its own marker to one
 * StringBuilder, so the final check proves both that the failure was reported and that it came
 * before the end call.
 */
package unnamed;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An image fetched for the image viewer or the share screen. */
@RunWith(RobolectricTestRunner.class)
public class BitmapRequestTest {

    /** The server cannot be reached: the caller hears the failure and the end (the viewer hides its dialog). */
    @Test
    public void failedImageEndsWithAFailure() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final StringBuilder heard = new StringBuilder();
        // No local server is started in this test, so nothing can answer a request to this host.
        RequestManager.init(app).send(new BitmapRequest<Bitmap>(1, "http://host/a.png", null,
                new RequestHandlerListener<Bitmap>(app) {
                    @Override
                    public void onFailure(String url, int errorNo, String message, Object raw) {
                        heard.append("failure;");
                    }

                    @Override
                    public void onEnd(Request request) {
                        heard.append("end;");
                    }
                }));
        until(() -> heard.toString().contains("end"));
        // An exact match, rather than contains, also rules out a second failure or end call, and
        // end arriving before failure.
        assertEquals("failure;end;", heard.toString());
    }
}
