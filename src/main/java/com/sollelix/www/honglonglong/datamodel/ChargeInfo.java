/*
 * Holds two strings, data and tn, reachable both as public fields and through plain getters and
 * setters.
 */
package com.sollelix.www.honglonglong.datamodel;

public class ChargeInfo {
	public String data;
	public String tn;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}
}
