// Plain stand-in for Samsung In-App Purchase's ErrorVo (IAP lib v2): code 0 is no error.
package com.sec.android.iap.lib.vo;

public class ErrorVo {
	private final int errorCode;
	private final String errorString;

	public ErrorVo(int errorCode, String errorString) {
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorString() {
		return errorString;
	}
}
