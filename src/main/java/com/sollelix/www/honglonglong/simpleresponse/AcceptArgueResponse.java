/*
 * Adds no members, so it behaves exactly as SimpleResponse does.
 */
package com.sollelix.www.honglonglong.simpleresponse;

import com.sollelix.www.honglonglong.response.SimpleResponse;

public class AcceptArgueResponse extends SimpleResponse {
}
