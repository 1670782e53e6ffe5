/*
 * Names the withdrawal-info endpoint for an authenticated request that adds no fields of its own.
 */
package com.sollelix.www.honglonglong.request.wallet;

import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 提现信息
 */
public class WithDrawInfoRequest extends HLLAuthRequest {

	@Override
	public String getPath() {
		return "wallet/takemoneyinfo";
	}
	
	
}
