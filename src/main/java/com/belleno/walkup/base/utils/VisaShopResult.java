package com.belleno.walkup.base.utils;

/**
 * Reply of the visa-passed request, read for its code.
 */
public class VisaShopResult {
	public int code;

	@Override
	public String toString() {
		return "VisaShopResult{code=" + code + "}";
	}
}
