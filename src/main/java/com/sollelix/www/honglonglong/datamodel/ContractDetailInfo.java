package com.sollelix.www.honglonglong.datamodel;

/**
 * One contract file: its id (for the view page), its name and its download url.
 */
public class ContractDetailInfo {
    public String fileid;
    public String name;
    public String url;

    public String getFileid() {
        return fileid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
