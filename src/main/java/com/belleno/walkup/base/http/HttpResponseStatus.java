package com.belleno.walkup.base.http;

/**
 * A request's reply handed to StepHttpRequest.IHttpResponse: its tag and body.
 */
public class HttpResponseStatus {
	private final String tag;
	private final String info;

	public HttpResponseStatus(String tag, String info) {
		this.tag = tag;
		this.info = info;
	}

	public String getTag() {
		return tag;
	}

	public String getInfo() {
		return info;
	}
}
