/*
 * Uploads a small picture through LiveController.sendSelectPic to a local server, then checks both
 * what was sent and how the reply reaches the IFileUploadPresenter. The server reads the whole
 * request body into a string and answers with a fixed JSON reply naming the stored file. The test
 * idles the main looper until the presenter's success callback records that reply. The nested
 * Sender routes requests through the app's RequestManager and ignores every dialog, loading and
 * toast call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.presenter.IFileUploadPresenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/** A picked picture of the live room goes to the upload server with its size, and the reply comes back. */
@RunWith(RobolectricTestRunner.class)
public class LiveControllerUploadTest {

    @Test
    public void aSmallPictureIsUploadedAsItIsAndTheReplyReturns() throws Exception {
        final StringBuilder got = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /upload is served, so the upload must go to that path under the host set below.
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Reads byte by byte until end of stream, so the whole multipart body, boundaries
                // included, is captured before answering.
                for (int b; (b = in.read()) >= 0; ) {
                    bytes.write(b);
                }
                got.append(bytes.toString("UTF-8"));
                // flag 1 with a relative filename; the presenter is expected to put IMAGE_HOST in
                // front of that filename to form headUrl.
                byte[] body = "{\"flag\":1,\"filename\":\"/a/b.jpg\"}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            final Context app = RuntimeEnvironment.getApplication();
            File pic = new File(app.getCacheDir(), "pic.jpg");
            FileOutputStream out = new FileOutputStream(pic);
            // Eight bytes of content, small enough to be uploaded unchanged; that length comes
            // back as the sizeMax form field.
            out.write("JPEGDATA".getBytes("UTF-8"));
            out.close();
            final String[] reply = new String[1];
            IFileUploadPresenter presenter = new IFileUploadPresenter(new Sender(app)) {
                @Override
                public void onSuccessed(String result) {
                    // Calling super keeps the presenter's own handling, which sets the headUrl
                    // checked below.
                    super.onSuccessed(result);
                    reply[0] = result;
                }
            };
            LiveController.getIns().sendSelectPic(pic.getAbsolutePath(), app, presenter);
            // Up to 50 rounds of 100 ms, about five seconds, idling the main looper each round so
            // that posted callbacks run.
            for (int i = 0; i < 50 && reply[0] == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("{\"flag\":1,\"filename\":\"/a/b.jpg\"}", reply[0]);
            assertTrue(got.toString(), got.toString().contains("JPEGDATA"));
            // The multipart part named sizeMax must carry 8, the byte length of the file written
            // above.
            assertTrue(got.toString(), got.toString().contains("name=\"sizeMax\"\r\n\r\n8\r\n"));
            assertEquals(IFileUploadPresenter.IMAGE_HOST + "/a/b.jpg", presenter.headUrl);
        } finally {
            server.stop(0);
        }
    }

    /** Sends through the app's request manager; shows nothing. */
    static class Sender implements RequestSender {
        private final Context context;

        Sender(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void send(Request<?> request) {
            RequestManager.init(context).send(request);
        }

        public void cancel(Request<?> request) {
            request.cancel();
        }

        public void showDialog(Request<Object> request) {
        }

        public void showDialog(Request<Object> request, String message) {
        }

        public void hideDialog(Request<Object> request) {
        }

        public void showLoading(Request<Object> request) {
        }

        public void hideLoading(Request<Object> request) {
        }

        public void showToast(String message) {
        }
    }
}
