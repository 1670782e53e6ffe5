/*
 * Fetches tfcd information from machine/tfcdinfo and adds no fields of its own.
 */
package com.sollelix.www.honglonglong.request;

public class TfcdRequest extends HLLAuthRequest {

    public String getPath() {
        return "machine/tfcdinfo";
    }

}
