// Stand-in for com.baimi.comlib's ImageData (the maker's library is not available): one image of DialogBigImageListShow.
package com.baimi.comlib.android.dialog.multipicview;

import java.io.Serializable;

public class ImageData implements Serializable {
    /** Full-size image url or local path. */
    public String img_path;
    /** Thumbnail url or local path; the viewer falls back to it when img_path is empty. */
    public String img_thumb_path;
}
