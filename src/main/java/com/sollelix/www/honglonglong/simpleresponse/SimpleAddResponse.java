package com.sollelix.www.honglonglong.simpleresponse;

import com.baimi.comlib.ResponseBase;

/**
 *   简单的增加
 */

public class SimpleAddResponse extends ResponseBase {
}
