package com.belleno.walkup.base.utils;

/**
 * Raw reply of a request: its tag and the response text.
 */
public class ReturnValues {
	private final String tag;
	private final String returnContent;

	public ReturnValues(String tag, String returnContent) {
		this.tag = tag;
		this.returnContent = returnContent;
	}

	public String getTag() {
		return tag;
	}

	public String getReturnContent() {
		return returnContent;
	}
}
