/*
 * Defines a family of checked errors for this library, each a nested subclass of one common base.
 * Because the base extends IOException, any of them can be thrown from methods that already
 * declare IOException. A caller can catch the base type to handle every case at once, or catch one
 * nested class to handle a single outcome. Every class offers the same two constructors, one
 * taking a message and one taking a message plus a cause, so the underlying exception can be kept
 * in the chain.
 */
package com.calberen.firebase.exception;

import java.io.IOException;

/**
 * Catching this type also catches every nested subclass below it.
 */
public class FbxException extends IOException {

	private static final long serialVersionUID = 1L;

	public FbxException(String msg) {
		super(msg);
	}

	public FbxException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * The nested classes differ only in their type, not in their data, so callers tell cases apart
	 * with catch clauses or instanceof checks.
	 */
	public static class NotFound extends FbxException {

		private static final long serialVersionUID = 1L;

		public NotFound(String msg) {
			super(msg);
		}

		public NotFound(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	public static class NetworkFailed extends FbxException {

		private static final long serialVersionUID = 1L;

		public NetworkFailed(String msg) {
			super(msg);
		}

		public NetworkFailed(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	public static class NetworkConnectionFailed extends FbxException {

		private static final long serialVersionUID = 1L;

		public NetworkConnectionFailed(String msg) {
			super(msg);
		}

		public NetworkConnectionFailed(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	public static class NetworkTimeout extends FbxException {

		private static final long serialVersionUID = 1L;

		public NetworkTimeout(String msg) {
			super(msg);
		}

		public NetworkTimeout(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	public static class Unauthorized extends FbxException {

		private static final long serialVersionUID = 1L;

		public Unauthorized(String msg) {
			super(msg);
		}

		public Unauthorized(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	public static class Forbidden extends FbxException {

		private static final long serialVersionUID = 1L;

		public Forbidden(String msg) {
			super(msg);
		}

		public Forbidden(String msg, Throwable cause) {
			super(msg, cause);
		}

	}
	
	public static class ExpectationFailed extends FbxException {

		private static final long serialVersionUID = 1L;
		
		public ExpectationFailed(String msg) {
			super(msg);
		}
		
		public ExpectationFailed(String msg, Throwable cause) {
			super(msg, cause);
		}
	}
	
	public static class TimeOutOfSync extends FbxException {

		private static final long serialVersionUID = 1L;
		
		public TimeOutOfSync(String msg) {
			super(msg);
		}
		
		public TimeOutOfSync(String msg, Throwable cause) {
			super(msg, cause);
		}
	}
	
	/**
	 * Unlike the other nested classes, this name keeps the Exception suffix; callers must use it
	 * as written.
	 */
	public static class BadArgumentException extends FbxException {

		private static final long serialVersionUID = 1L;

		public BadArgumentException(String msg) {
			super(msg);
		}

		public BadArgumentException(String msg, Throwable cause) {
			super(msg, cause);
		}

	}
	
	
}
