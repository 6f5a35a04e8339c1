/*
 * Checked exception that can carry a message, a cause or both, with each constructor passing its
 * arguments straight to Exception.
 */
package com.brivenia.appypie.advertisement.appyjump;

public class RequestException extends Exception 
{

	/**
	 * Fixed serialization version identifier, since Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	public RequestException() {
		super();
	}

	public RequestException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public RequestException(String message) {
		super(message);
	}

	public RequestException(Throwable throwable) {
		super(throwable);
	}
}
