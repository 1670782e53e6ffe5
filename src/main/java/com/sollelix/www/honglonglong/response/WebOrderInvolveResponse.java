/*
 * A ResponseBase subtype that adds nothing, so only the base parsing and status apply.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;

public class WebOrderInvolveResponse extends ResponseBase{

}
