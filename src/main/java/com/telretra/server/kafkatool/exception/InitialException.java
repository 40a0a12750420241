/*
 * Checked exception carrying a message and, optionally, the exception that caused it.
 */
package com.telretra.server.kafkatool.exception;

/**
 * initial exception
 */
public class InitialException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitialException(String msg) {
		super(msg);
	}

	public InitialException(String msg, Exception e) {
		super(msg, e);
	}
}
