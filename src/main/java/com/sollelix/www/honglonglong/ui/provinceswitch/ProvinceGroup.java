/*
 * Holds one section of the province list: an alias, whose first letter becomes the index entry,
 * and its provinces, with bean accessors for JSON mapping.
 */
package com.sollelix.www.honglonglong.ui.provinceswitch;

import java.util.ArrayList;
import java.util.List;

public class ProvinceGroup {
    public String aliName;
    /**
     * Starts as an empty list, so a group with no cities still adds nothing when flattened.
     */
    public List<ProvinceInfo> city = new ArrayList<>();

    public String getAliName() {
        return aliName;
    }

    public void setAliName(String aliName) {
        this.aliName = aliName;
    }

    public List<ProvinceInfo> getCity() {
        return city;
    }

    public void setCity(List<ProvinceInfo> city) {
        this.city = city;
    }
}
