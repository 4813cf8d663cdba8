/*
 * Sends a request through TextRequest, turns the answer text into an object of the stored type
 * with one shared Gson, and routes it to the listener by the answer's own return code. parse runs
 * first, and deliver then gets both the text and the parsed object. The static helpers deliverJson
 * and parseJson do the work and take the request and the type as arguments, so neither depends on
 * a JsonRequest instance.
 */
package unnamed;

import com.google.gson.Gson;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResult;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.TouguBaseResult;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A request whose answer is JSON, parsed with Gson into the class (or type) given; the listener
 * gets the raw JSON text and the parsed object. Text that does not parse fails the request;
 * an empty body ("null") gives a null result.
 */
public class JsonRequest<T> extends TextRequest<T> {

    /**
     * One Gson serves all requests; Gson instances are thread-safe, so parses on several threads
     * may share it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Holds a Class from the class constructors or a generic Type; Class implements Type, so Gson
     * receives both the same way.
     */
    private final Type type;

    public JsonRequest(int method, String url, RequestHandlerListener listener, Class<?> clazz) {
        super(method, url, listener);
        this.type = clazz;
    }

    /** For a generic answer type, e.g. a list, given as a Gson TypeToken's type. */
    public JsonRequest(int method, String url, RequestHandlerListener listener, Type type) {
        super(method, url, listener);
        this.type = type;
    }

    public JsonRequest(int method, String url, Map<String, ?> params, RequestHandlerListener listener,
                       Class<?> clazz) {
        super(method, url, params, listener);
        this.type = clazz;
    }

    public JsonRequest(int method, String url, Map<String, ?> params, RequestHandlerListener listener,
                       Class<?> clazz, boolean needHeaders) {
        super(method, url, params, listener, needHeaders);
        this.type = clazz;
    }

    /**
     * An answer that parses into a TouguBaseResult or a BaseResultWeb with a retCode, or a
     * BaseResult with a resultCode, other than 0 goes to onFailure with that code, its message and the parsed
     * answer; every other answer goes to onSuccess.
     */
    @Override
    protected void deliver(String text, T result) {
        deliverJson(this, text, result);
    }

    @Override
    protected T parse(String text) throws Exception {
        return parseJson(text, type);
    }

    static <T> void deliverJson(com.quanorio.tougu.net.Request<T> request, String text, T result) {
        // The checks run in this order, and the first one that matches with a nonzero code
        // decides. A null result matches none of them and so reaches onSuccess. For example, a
        // BaseResult with resultCode 3 calls onFailure(3, its resultMsg, the result).
        if (result instanceof TouguBaseResult && ((TouguBaseResult) result).getRetCode() != 0) {
            TouguBaseResult r = (TouguBaseResult) result;
            request.onFailure(r.getRetCode(), r.getMsg(), r);
        } else if (result instanceof BaseResult && ((BaseResult) result).getResultCode() != 0) {
            BaseResult r = (BaseResult) result;
            request.onFailure(r.getResultCode(), r.getResultMsg(), r);
        } else if (result instanceof BaseResultWeb && ((BaseResultWeb) result).getRetCode() != 0) {
            BaseResultWeb r = (BaseResultWeb) result;
            request.onFailure(r.getRetCode(), r.getMsg(), r);
        } else {
            request.onSuccess(text, result);
        }
    }

    static <T> T parseJson(String text, Type type) {
        return GSON.<T>fromJson(text, type);
    }
}
