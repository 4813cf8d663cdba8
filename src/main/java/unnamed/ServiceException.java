package unnamed;

/**
 * an error occurred on the server, not the client
 */
public class ServiceException extends ApiException {

	public ServiceException() {
		super();
	}
	public ServiceException(HttpResponse2 response) {
		super(response);
	}
	public ServiceException(Throwable ex) {
		super(ex);
	}
}
