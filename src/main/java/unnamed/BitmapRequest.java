/*
 * Wraps an ImageRequest so bitmap downloads fit the Request callback model. init builds the error
 * and success listeners first, then creates the ImageRequest with them; results are forwarded as
 * onSuccess or onFailure, each followed by onEnd. cancel and getTargetRequest both reach the inner
 * request.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.Map;

public class BitmapRequest<T extends Object> extends AppRequest<T> {
    private Response2.Listener<Bitmap> listener;
    private Response2.ErrorListener errorListener;
    
    ImageRequest iamgeRequest;

    public BitmapRequest(int method, String url, Map<String, String> params, RequestHandlerListener requestListener) {
        super(method, url, params, requestListener);
    }

    @Override
    protected void init() {
        initErrorListener();
        initListener();
        
        Logger2.info("Request", url);
        // Passes 0 for both size limits and null for the bitmap config.
        iamgeRequest = new ImageRequest(url, listener, 0, 0, null, errorListener);
    }
    
    @Override
    public void cancel() {
    	super.cancel();
    	
    	// Assumes init has already run; before that, iamgeRequest is null.
    	iamgeRequest.cancel();
    }
    
    @Override
    public Object getTargetRequest() {
        return iamgeRequest;
    }

    /**
     * Tags are ignored for this request type.
     */
    @Override
    public void setTag(Object tag) {
    	
    }
    
    /**
     * 监听请求返回的内容
     */
    private void initListener() {
        listener = new Response2.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {
                if (response != null) {
                    // Unchecked cast: callers must use a T that a Bitmap can be assigned to.
                    onSuccess("success", (T) response);
                    onEnd();
                } else {
                    // A null bitmap counts as a failure with code 0, the same as a network error.
                    onFailure(0,"获取图片失败");
                    onEnd();
                }
            }

        };
    }

    /**
     * 监听请求时返回的错误
     */
    private void initErrorListener() {
        errorListener = new Response2.ErrorListener() {

            @Override
            public void onErrorResponse(ApiException error) {
                Logger2.error("TAG", error.getMessage(), error);
                onFailure(0,"获取图片失败");
                onEnd();
            }
        };
    }
}
