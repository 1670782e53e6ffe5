package com.sollelix.www.honglonglong.ui.provinceswitch;

/**
 * One selectable area of province.json: its display name and its administrative code.
 */
public class ProvinceInfo {
    public String name;
    public String adcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }
}
