/*
 * Adds no members, so it behaves exactly as ResponseBase does.
 */
package com.sollelix.www.honglonglong.simpleresponse;

import com.baimi.comlib.ResponseBase;

public class MachineManagerCancelResponse extends ResponseBase {
}
