/*
 * Carries empty-state text plus a showImage flag that starts false.
 */
package com.sollelix.www.honglonglong.datamodel;

public class EmptyObjectView{

	public boolean showImage=false;
	public String emptyString;
}
