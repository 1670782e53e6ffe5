/*
 * Loads the grouped city list from the bundled asset group_city.json and flattens it into one
 * list. It also records where each letter group starts in that list. loadJsonData must run before
 * getCityList, getKeys or doSearch return useful data, because it fills cityList and the keys map.
 * doSearch filters that same flat list by pinyin, jianpin or name. The nested classes are Gson
 * targets: one for the grouped file format, and one for a format whose entries carry their own
 * city lists, which can be flattened and sorted by pinyin.
 */
package com.sollelix.www.honglonglong.manager;

import android.app.Activity;

import com.baimi.comlib.StringExt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sollelix.www.honglonglong.datamodel.CityInfoData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityInfoManager {
    /**
     * The activity is kept for its asset manager, which loadJsonData reads from.
     */
    public CityInfoManager (Activity context) {
        mContext = context;
    }
    /**
     * Gson target for an entry with codes, names and a nested city list; getAllSortedCityList
     * still checks city for null rather than relying on the initializer.
     */
    public class ProviceData {
        public String adcode;
        public String jianpin;
        public String name;
        public String pinyin;

        public String getJianpin() {
            return jianpin;
        }

        public void setJianpin(String jianpin) {
            this.jianpin = jianpin;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public List<CityInfoData> getCity() {
            return city;
        }

        public void setCity(List<CityInfoData> city) {
            this.city = city;
        }

        public List<CityInfoData> city = new ArrayList<>();

    }

    public class FullCityData {
        public List<ProviceData> data;

        public List<ProviceData> getData() {
            return data;
        }

        public void setData(List<ProviceData> data) {
            this.data = data;
        }
        /**
         * Concatenates each entry's non-empty city list into a new list and sorts it with
         * CityCompare, so data must already be set. For example, entries holding [shanghai] and
         * [beijing, anshan] give [anshan, beijing, shanghai].
         */
        public ArrayList<CityInfoData> getAllSortedCityList() {
            ArrayList<CityInfoData> infoList = new ArrayList<>();
            for (ProviceData provice : data) {
                if (provice.getCity() != null && provice.getCity().size() > 0) {
                    infoList.addAll(provice.getCity());
                }
            }
            Collections.sort(infoList, new CityCompare());
            return infoList;
        }
    }

    /**
     * One letter group as parsed from the asset: alifName is its heading and cityList holds its
     * cities in file order.
     */
    public class CityGroupInfo {
        public String getAlifName() {
            return alifName;
        }

        public void setAlifName(String alifName) {
            this.alifName = alifName;
        }

        public ArrayList<CityInfoData> getCityList() {
            return cityList;
        }

        public void setCityList(ArrayList<CityInfoData> cityList) {
            this.cityList = cityList;
        }

        public String alifName;
        public ArrayList<CityInfoData> cityList = new ArrayList<>();
    }
    /**
     * Orders cities by String.compareTo on pinyin, so the order is case-sensitive and by character
     * code; both arguments must be CityInfoData with non-null pinyin, or the cast or the call
     * throws.
     */
    public class CityCompare implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            CityInfoData data1 = (CityInfoData)obj1;
            CityInfoData data2 = (CityInfoData)obj2;
            return data1.pinyin.compareTo(data2.pinyin);
        }
    }

    private static String[] headerStr = new String[]{
            "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O",
            "P","Q","R","S","T","U","V","W","X","Y","Z"
    };
    private List<CityGroupInfo> groupList = new ArrayList<>();
    private Activity mContext;
    private Map<Integer, String> keys = new HashMap<>();
    private ArrayList<CityInfoData> cityList;
    private static String cityFileName = "group_city.json";
    public Map<Integer, String> getKeys() {
        return keys;
    }

    public List<CityGroupInfo> getGroupData() {
        return groupList;
    }
    public List<CityInfoData> getCityList() { return cityList;}

    /**
     * Lines are joined with no separator, which JSON tolerates between tokens. If opening or
     * reading throws, the exception is only printed and parsing goes on with whatever text was
     * gathered.
     */
    public void loadJsonData() {
        String jsonContent = "";
        try{
            InputStream is = mContext.getResources().getAssets().open(cityFileName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while( (line = br.readLine()) != null){
                jsonContent  += line;
            }
            br.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        groupList = jsonToArrayList(jsonContent, CityGroupInfo.class);
        cityList = new ArrayList<>();
        // Example: a group A with 3 cities and a group B with 2 give keys {0: A, 3: B} and a flat
        // list of 5, because each key is recorded before its group's cities are appended.
        for (int i = 0; i < groupList.size(); i++) {
            CityGroupInfo group = groupList.get(i);
            // maps the index of each group's first city to its letter header
            keys.put(cityList.size(), group.alifName);
            cityList.addAll(group.cityList);
        }
    }

    /**
     * Parses the text as a JSON array of generic JsonObject elements, then converts each element
     * to clazz with its own Gson call, so one method serves any element class without a TypeToken
     * for ArrayList<T>.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);
        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, clazz));
        }
        return arrayList;
    }

    /**
     * A null or empty key returns the shared cityList itself, not a copy. Otherwise the key is
     * lower-cased for the prefix tests on pinyin and jianpin but used as typed for the substring
     * test on name; for example, "Bei" matches pinyin "beijing" through the prefix test.
     */
    public ArrayList<CityInfoData> doSearch(String key) {
        if (StringExt.isNullOrEmpty(key)) return cityList;
        ArrayList<CityInfoData> searchedCity = new ArrayList<>();
        for (int i = 5; i < cityList.size(); i++) {
            CityInfoData city = cityList.get(i);
            if (city.pinyin.startsWith(key.toLowerCase()) || city.jianpin.startsWith(key.toLowerCase()) || city.name.contains(key)) {
                searchedCity.add(city);
            }
        }
        return searchedCity;
    }
}
