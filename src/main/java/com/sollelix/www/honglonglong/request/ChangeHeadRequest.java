package com.sollelix.www.honglonglong.request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改头像: the picked picture, sent multipart as "img"; the reply (ChangeHeaderResponse) carries
 * the new img_url.
 */
public class ChangeHeadRequest extends HLLAuthRequest {
    public File mHeaderFile;

    @Override
    public Map<String, File> getFiles() {
        Map<String, File> files = new HashMap<>();
        if (mHeaderFile != null) {
            files.put("img", mHeaderFile);
        }
        return files;
    }

    @Override
    public String getPath() {
        return "user/changehead";
    }
}
