/*
 * Unchecked exception offering the four usual constructor forms (none, message, message with
 * cause, cause); as a RuntimeException it needs no throws clause or catch.
 */
package com.belleno.walkup.base.Exception;

public class InjectException extends RuntimeException {

	private static final long serialVersionUID = 6764570896457507348L;

	public InjectException() {
		super();
	}

	public InjectException(String detailMessage) {
		super(detailMessage);
	}

	public InjectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InjectException(Throwable throwable) {
		super(throwable);
	}

}
