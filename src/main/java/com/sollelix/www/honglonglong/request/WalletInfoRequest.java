/*
 * Fetches wallet information from wallet/walletinfo and adds no fields to the inherited request.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 我的钱包
 */
public class WalletInfoRequest extends HLLAuthRequest {
    public String getPath() {
        return "wallet/walletinfo";
    }
}
