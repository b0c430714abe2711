/*
 * Reads an upload reply whose JSON data value is a plain string, returned by getUrl.
 */
package com.example.psygarden.bean;

import com.google.gson.annotations.SerializedName;

public class CircleUploadResponseSimpe extends ResponseBase {
	@SerializedName("data")
	private String url;

	public String getUrl() {
		return url;
	}
}
