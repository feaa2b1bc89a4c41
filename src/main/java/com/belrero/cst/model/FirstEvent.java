/*
 * Immutable carrier of one message string, set once by the constructor.
 */
package com.belrero.cst.model;

public class FirstEvent {
	private String mMsg;
	public FirstEvent(String msg) {
		mMsg = msg;
	}
	public String getMsg() {
		return mMsg;
	}
}
