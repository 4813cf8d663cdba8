package com.quanorio.tougu.update;

/**
 * Exception thrown when some sort of network communication fails.
 * Unless otherwise specified, the detailMessage should be a 
 * human-readable message suitable for logging and debugging rather than an
 * end-user. The cause should be the original exception that was thrown
 * when the network issue arose.
 */
public class NetworkException extends Exception {
	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 6825704733952663884L;

	/**
	 * Constructs a new {@code NetworkException} with no detail message.
	 */
	public NetworkException() {
		// Leaves both message and cause null; prefer a constructor that keeps the failure's
		// origin.
		super();
	}
	/**
	 * Constructs a new {@code NetworkException} with the given human-readable
	 * detail message.
	 * @param detailMessage the detail message of the new instance
	 */
	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructs a new {@code NetworkException} with the given cause
	 * @param cause The original exception that was thrown due
	 * 		to the network issue
	 */
	public NetworkException(Throwable cause) {
		// The detail message is derived from the cause's toString when the cause is not null.
		super(cause);
	}

	/**
	 * Constructs a new {@code NetworkException} with the given
	 * human-readable detailMessage and cause.
	 * @param detailMessage the detail message of the new instance
	 * @param cause The original exception that was thrown due
	 * 		to the network issue
	 */
	public NetworkException(String detailMessage, Throwable cause) {
		// Keeps both the readable message and the original network failure for logging.
		super(detailMessage, cause);
	}
}
