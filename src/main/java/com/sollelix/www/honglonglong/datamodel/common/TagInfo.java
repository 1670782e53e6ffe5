/*
 * Plain holder for a tag's name, id string and image value.
 */
package com.sollelix.www.honglonglong.datamodel.common;

public class TagInfo {
    public String name;
    public String tag_id;
    public String img;
}
