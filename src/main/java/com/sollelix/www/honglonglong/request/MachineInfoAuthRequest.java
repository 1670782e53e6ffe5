/*
 * Carries a machine's details and up to six photo files, so a signed-in user can save a new
 * machine or edit an existing one. setForSave picks which path is used, getFiles collects only the
 * photos that are set, and hasData tells the caller whether anything was entered. All other values
 * travel as public fields.
 */
package com.sollelix.www.honglonglong.request;

import com.baimi.comlib.StringExt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MachineInfoAuthRequest extends HLLAuthRequest {
    public File mImg_czz = null;
    public File mImg_cpmp = null;
    public File mImg_jxzj = null;
    public File mImg_jxhgz = null;
    public File mImg_jxbm = null;
    public File mImg_jxzcm = null;
    public int type = 1;//0个人 1企业
    public int size = 1;
    public String description;
    public String brands;
    public String model;
    public double lon;
    public double lat;
    public String address;
    public String name;
    public String machineid;
    /**
     * False by default, so a request that was never configured goes to machine/edit.
     */
    private boolean mForSave = false;

    public void setForSave(boolean forSave) {
        mForSave = forSave;
    }

    @Override
    public String getPath() {
       if (mForSave) {
           return "machine/save";
       }
       return "machine/edit";
    }

    @Override
    public Map<String, File> getFiles() {
        // Only non-null files are added, so the map can be empty; each key is the field name
        // without its mImg_ prefix.
        Map<String, File> params = new HashMap<>();
        if (mImg_czz != null) {
            params.put("czz", mImg_czz);
        }
        if (mImg_jxhgz != null) {
            params.put("jxhgz", mImg_jxhgz);
        }
        if (mImg_cpmp != null) {
            params.put("cpmp", mImg_cpmp);
        }
        if (mImg_jxzj != null) {
            params.put("jxzj", mImg_jxzj);
        }
        if (mImg_jxbm != null) {
            params.put("jxbm", mImg_jxbm);
        }
        if (mImg_jxzcm != null) {
            params.put("jxzcm", mImg_jxzcm);
        }
        return params;
    }

    /**
     * True when brands, model or description is non-empty or any photo is set; name, address,
     * machineid, location, type and size are not checked.
     */
    public boolean hasData() {
        return !StringExt.isNullOrEmpty(brands) || !StringExt.isNullOrEmpty(model) || !StringExt.isNullOrEmpty(description)
                || mImg_cpmp != null || mImg_czz != null || mImg_jxbm != null || mImg_jxhgz != null || mImg_jxzcm != null || mImg_jxzj != null;
    }
}
