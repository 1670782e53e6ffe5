package com.sollelix.www.honglonglong.datamodel.area;

import com.google.gson.JsonObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One node of the nested area JSON: {"name": "...", "child": {code: node or name, ...}}. The code
 * is the key the node sits under, set by the reader.
 */
public class Area {
    private String name;
    private JsonObject child;
    private transient String areaCode;
    private transient List<Area> areaChildList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The children keyed by code; empty when the node has none.
     */
    public JSONObject getChild() throws JSONException {
        return child == null ? new JSONObject() : new JSONObject(child.toString());
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public List<Area> getAreaChildList() {
        return areaChildList;
    }

    public void setAreaChildList(List<Area> areaChildList) {
        this.areaChildList = areaChildList;
    }
}
