package com.sollelix.www.honglonglong.ui.multipicpicker.common;

/**
 * One picture on the device, named by its file path.
 */
public class LocalFile {
    private String originalUri;

    public LocalFile(String originalUri) {
        this.originalUri = originalUri;
    }

    /**
     * The absolute path of the picture file.
     */
    public String getOriginalUri() {
        return originalUri;
    }
}
