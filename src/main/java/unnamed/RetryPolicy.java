/*
 * Retry contract with capacity and size counts and a load that may rethrow ApiException.
 */
package unnamed;

/**
 * 请求重连接口
 *
 */
public interface RetryPolicy {

    public int getCapacity();
    
    public int getSize();

    public void load(ApiException error) throws ApiException;
}
