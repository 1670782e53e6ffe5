/*
 * Adds no members and is a separate type over the basic need record.
 */
package com.sollelix.www.honglonglong.datamodel.need;

import com.sollelix.www.honglonglong.datamodel.NeedBasicInfo;

public class NeedDetailExtendInfo extends NeedBasicInfo {
}
