package com.sollelix.www.honglonglong.simpleresponse;

import com.baimi.comlib.ResponseBase;

/**
 *   简单的删除
 */

public class SimpleDeleteResponse extends ResponseBase  {
}
