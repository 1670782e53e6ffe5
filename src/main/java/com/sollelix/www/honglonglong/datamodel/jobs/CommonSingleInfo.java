/*
 * Id and name pair, where getIDValue returns key_id unchanged.
 */
package com.sollelix.www.honglonglong.datamodel.jobs;

public class CommonSingleInfo {
    public String key_id;
    public String name;

    public String getIDValue() {
        return key_id;
    }
}
