package com.sollelix.www.honglonglong.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * One index group of the brand catalogue: the pinyin initial and the brands under it.
 */
public class BrandPyInfo {
    public String py;
    public List<String> brands = new ArrayList<>();

    public String getPy() {
        return py;
    }
}
