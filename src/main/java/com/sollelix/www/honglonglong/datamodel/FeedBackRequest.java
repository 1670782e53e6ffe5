/*
 * Defines a feedback request on HLLRequest with path user/feedback, null headers and an empty sign
 * prefix, and with phone and content as public fields.
 */
package com.sollelix.www.honglonglong.datamodel;

import com.sollelix.www.honglonglong.request.HLLRequest;

import java.util.Map;

public class FeedBackRequest extends HLLRequest {
	public String phone;
	public String content;

	/**
	 * Stores getBase64(value), not the raw value, so assigning phone directly skips that step.
	 */
	public void setPhone(String value) {
		phone = getBase64(value);
	}

	@Override
	protected String getSignPre() {
		return "";
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	@Override
	public String getPath() {
		return "user/feedback";
	}
}
