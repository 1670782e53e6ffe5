// Stand-in for com.baimi.comlib's Base64 (the maker's library is not available): standard Base64 over java.util.
package com.baimi.comlib;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
