/*
 * Authenticated identity verification, for a person or, when type is 1, for a company. It uploads
 * an ID image, plus optional company documents.
 */
package com.sollelix.www.honglonglong.request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalAuthRequest extends HLLAuthRequest {
    public String name;
    public String description;
    public String company_phone;
    public String company_name;
    public String sfzh;
    public File mZheng0File = null;
    public File company_khxkz = null;
    public File company_yyzz = null;
    public int type = 0;//0个人 1企业

    @Override
    public Map<String, File> getFiles() {
        Map<String, File> params = new HashMap<>();
        // Added even when null, so the map always has the sfz1 key.
        params.put("sfz1", mZheng0File);
        // Company files are sent only when type is 1 and only when they are set; for type 0 they
        // are ignored even if set.
        if (type == 1) {
            if (company_khxkz != null) {
                params.put("company_khxkz", company_khxkz);
            }

            if (company_yyzz != null) {
                params.put("company_yyzz", company_yyzz);
            }
        }
        return params;
    }

    @Override
    protected String getSignPre() {
        return  getUserId() + sfzh;
    }

    @Override
    public String getPath() {
        return "user/auth";
    }
}
