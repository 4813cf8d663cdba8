/*
 * Calls JsonObjectRequest.parseNetworkResponse directly on a hand-built HttpResponse2, with no
 * network involved, and inspects the Response2 it returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A JSON answer is parsed with its cache headers; text that is not JSON fails the request. */
@RunWith(RobolectricTestRunner.class)
public class JsonObjectRequestTest {

    private static Response2<JSONObject> parse(String body, Map<String, String> headers) {
        // Only the URL is given; parsing works on the response passed in below.
        JsonObjectRequest request = new JsonObjectRequest("http://127.0.0.1/q", null, null, null);
        return request.parseNetworkResponse(new HttpResponse2(body.getBytes(StandardCharsets.UTF_8), headers));
    }

    @Test
    public void jsonAnswerKeepsItsCacheTime() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Cache-Control", "max-age=60");
        Response2<JSONObject> r = parse("{\"name\":\"浦发银行\"}", headers);
        assertTrue(r.isSuccess());
        assertEquals("浦发银行", r.result.getString("name"));
        // ttl is compared with the wall clock, so it holds an absolute expiry time, and the
        // max-age of 60 should put that time after now.
        assertTrue(r.cacheEntry.ttl > System.currentTimeMillis());
    }

    @Test
    public void textThatIsNotJsonFails() {
        // An HTML body with no Content-Type cannot be parsed as a JSON object, and the failure is
        // reported through the response's error rather than thrown.
        Response2<JSONObject> r = parse("<html>busy</html>", new HashMap<String, String>());
        assertFalse(r.isSuccess());
        assertTrue(r.error instanceof ServiceException);
    }
}
