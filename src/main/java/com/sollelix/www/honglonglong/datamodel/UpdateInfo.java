package com.sollelix.www.honglonglong.datamodel;

/**
 * Reply of app/up. status 1 is up to date, 2 an optional update, 3 a forced one. ver is compared
 * with the version the user chose to skip; show_ver is what the dialogs show; len is the package
 * size in bytes.
 */
public class UpdateInfo {
    public int status;
    public String ver;
    public String show_ver;
    public String url;
    public int len;
    public String info;

    public String getShow_ver() {
        return show_ver;
    }

    public int getLen() {
        return len;
    }
}
