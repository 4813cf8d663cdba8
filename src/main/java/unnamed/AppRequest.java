/*
 * Base for the app's typed requests: the constructors pass straight through to Request, and it
 * adds a no-op response hook, error-message lookup through ErrorUtils and a helper that blanks
 * null parameter values.
 */
package unnamed;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.Map;

public abstract class AppRequest<T> extends Request<T> {
    public AppRequest(int method, String url, RequestHandlerListener RequestHandlerListener) {
        super(method, url, RequestHandlerListener);
    }
    
    public AppRequest(int method, String api, String host, RequestHandlerListener RequestHandlerListener) {
        // Note the argument order: this constructor takes api before host, but hands host before
        // api to the superclass.
        super(method, host, api, RequestHandlerListener);
    }

    public AppRequest(int method, String url, Map<String, String> params, RequestHandlerListener RequestHandlerListener) {
        super(method, url, params, RequestHandlerListener);
    }
    
    public AppRequest(int method, String url, Map<String, String> params, RequestHandlerListener RequestHandlerListener,boolean isNetContinue) {
        super(method, url, params, RequestHandlerListener,isNetContinue);
    }
    
    /**
     * Empty by default; subclasses that need the raw response override it.
     */
    protected void getResponse(HttpResponse2 response) {
        
    }
    
    protected String getErrorStr(ApiException error){
    	return ErrorUtils.getMessage(error);
    }
    
    /**
     * 此处判断了一些空值的问题。默认为空时返回null，此处用于返回""，请谨慎使用
     * 
     * @param param
     */
    protected Map<String, String> validFormat(Map<String, String> param) {
		// Mutates and returns the same map; putting a value for a key already present does not
		// change the map's structure during iteration. A null map throws NullPointerException.
		for (Map.Entry<String, String> en : param.entrySet()) {
			if (en.getValue() == null) {
				param.put(en.getKey(), "");
			}
		}
		return param;
	}

}
