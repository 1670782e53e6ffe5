/*
 * Submits a machine's description and an optional jxzj file to machine/tfcdedit.
 */
package com.sollelix.www.honglonglong.request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 机主提交设备信息
 */
public class TfcdInfoSubmitRequest extends HLLAuthRequest {

    public String machineid;
    public String description;
    public File jxzj;
    public String getPath() {
        return "machine/tfcdedit";
    }

    @Override
    public Map<String, File> getFiles() {
        Map<String, File> files = new HashMap<>();
        if (jxzj != null) {
            files.put("jxzj", jxzj);
        }
        return files;
    }
}
