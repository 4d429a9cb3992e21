/*
 * Checked exception whose getMessage returns exactly the string given to its constructor.
 */
package com.eltelor.soap.servlet;

public class ClientException extends Exception {

	String fMessage;

	public ClientException(String message) {
		fMessage = message;
	}

	/**
	 * Overridden because the message is never passed to Exception's constructor.
	 */
	public String getMessage() {
		return fMessage;
	}
}
