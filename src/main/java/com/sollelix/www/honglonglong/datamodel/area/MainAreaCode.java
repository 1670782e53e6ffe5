/*
 * Flat area row filled through its setters, one row for each province, city or county, holding its
 * code along with its level and status.
 */
package com.sollelix.www.honglonglong.datamodel.area;

/**
 * One flat area row. areaLevel "0" province, "1" city, "2" county; areaStatus "1" is in use.
 */
public class MainAreaCode {
    public String province;
    public String city;
    public String country;
    public String areaCode;
    /**
     * Level and status are strings, so compare them with equals against "0", "1" or "2", not as
     * numbers.
     */
    public String areaLevel;
    public String areaStatus;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaLevel(String areaLevel) {
        this.areaLevel = areaLevel;
    }

    public void setAreaStatus(String areaStatus) {
        this.areaStatus = areaStatus;
    }
}
