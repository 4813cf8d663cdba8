package unnamed;

/**
 * 请求处理
 * 
 */
public interface RequestHandler {
	/**
	 * 处理请求
	 * 
	 * @param target
	 *            请求目标
	 * @return http响应结果
	 * @throws ApiException
	 *             请求异常
	 */
	HttpResponse2 handle(NetRequestTarget<?> target) throws ApiException;

}
