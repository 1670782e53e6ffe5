/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.sollelix.www.honglonglong.datamodel.ordername;

public class OrderNeedDetailInfo {
}
