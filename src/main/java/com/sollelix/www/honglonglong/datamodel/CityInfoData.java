package com.sollelix.www.honglonglong.datamodel;

/**
 * A city of group_city.json. pinyin and jianpin are lower case, so prefix search can match them.
 */
public class CityInfoData {
    public String name;
    public String pinyin;
    public String jianpin;
    public String adcode;

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getJianpin() {
        return jianpin;
    }

    public String getAdcode() {
        return adcode;
    }
}
