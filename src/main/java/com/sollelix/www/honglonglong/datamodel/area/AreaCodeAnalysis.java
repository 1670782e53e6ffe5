/*
 * Reads nested area-code JSON from a fixed local text file, builds a tree of Area objects from it,
 * then flattens that tree into MainAreaCode rows. The no-argument getAreaCodeList drives the steps
 * in order. txt2String joins the file's lines into one string, and analysisJson walks the JSON
 * recursively, with each key taken as an area code. The list overload then walks three levels,
 * tagging rows with level "0", "1" or "2" and passing the parent province and city names down.
 */
package com.sollelix.www.honglonglong.datamodel.area;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaCodeAnalysis {
    public void getAreaCodeList(){
        // When the file cannot be read, txt2String yields an empty string, and the JSONObject
        // constructor then throws.
        String allArea = txt2String(new File("C:\\Users\\Administrator\\Desktop\\areaJson.txt"));
        try {
            JSONObject obj = new JSONObject(allArea);
            List<Area> areaList = analysisJson(obj);
            List<MainAreaCode> mainAreaCodeList = getAreaCodeList(areaList);
        }catch (Exception e){

        }
    }

    /**
     * Each key becomes an area code, and its value picks the node kind. A value that is neither
     * brace-wrapped nor brace-started is a leaf name. An object whose "[]" begins at index 9 is a
     * leaf named by its "name" field. Any other value is mapped to Area with Gson, and its child
     * object is parsed recursively.
     */
    public List<Area> analysisJson(JSONObject json) throws JSONException {
        List<Area> areaList = new ArrayList<>();
        Iterator iterator = json.keys();
        while (iterator.hasNext()){
            Area areaInfo = new Area();
            //number
            String key = (String)iterator.next();
            //information
            Object info = json.get(key);
            if(!info.toString().endsWith("}") && !info.toString().startsWith("{"))	//不以"}"结尾, 且不以"{"开头, 应该是四层(区县统计)
                areaInfo.setName(info.toString());
            else if(info.toString().indexOf("[]") == 9)		//4层的第二种情况(部分无统计)
                areaInfo.setName(new JSONObject(info.toString()).get("name").toString());
            else	//一到三层
            {
                // Replaces the Area created above, so the code set below lands on the Gson-built
                // object.
                areaInfo = new Gson().fromJson(info.toString(), Area.class);
                List<Area> aList = analysisJson(areaInfo.getChild());
                areaInfo.setAreaChildList(aList);
            }
            // Set after whichever branch ran, so every node, Gson-built or not, takes its code
            // from its JSON key.
            areaInfo.setAreaCode(key);
            areaList.add(areaInfo);
        }
        return areaList;
    }

    /**
     * Appends lines with no separator, so line breaks are dropped. On any exception it prints the
     * trace and returns what was read so far.
     */
    public String txt2String(File file){
        StringBuilder result = new StringBuilder();
        try{
            BufferedReader br = new BufferedReader(new FileReader(file));// 构造一个BufferedReader类来读取文件
            String s = null;
            while((s = br.readLine())!=null){// 使用readLine方法，一次读一行
                result.append(s);
            }
            br.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Each top-level row is followed at once by all rows of its subtree, giving depth-first order.
     * One province with two cities of three districts each yields 1 + 2 + 6 = 9 rows.
     */
    public List<MainAreaCode> getAreaCodeList(List<Area> areaList){
        List<MainAreaCode> areaCodeList = new ArrayList<>();
        for(Area area :areaList){
            MainAreaCode firstAreaCode = new MainAreaCode();
            firstAreaCode.setProvince(area.getName());
            firstAreaCode.setAreaCode(area.getAreaCode());
            firstAreaCode.setAreaLevel("0");
            firstAreaCode.setAreaStatus("1");
            areaCodeList.add(firstAreaCode);
            if(area.getAreaChildList() != null){
                areaCodeList.addAll(getSecondAreaCodeList(area.getAreaChildList(),area.getName()));
            }
        }
        return areaCodeList;
    }

    /**
     * The province name comes from the caller, and each node here supplies the city name.
     */
    public List<MainAreaCode> getSecondAreaCodeList(List<Area> areaList ,String Province){
        List<MainAreaCode> areaCodeList = new ArrayList<>();
        for(Area area :areaList){
            MainAreaCode agentAreaCode = new MainAreaCode();
            agentAreaCode.setProvince(Province);
            agentAreaCode.setCity(area.getName());
            agentAreaCode.setAreaCode(area.getAreaCode());
            agentAreaCode.setAreaLevel("1");
            agentAreaCode.setAreaStatus("1");
            areaCodeList.add(agentAreaCode);
            if(area.getAreaChildList() != null){
                areaCodeList.addAll(getThirdAreaCodeList(area.getAreaChildList(),Province,area.getName()));
            }
        }
        return areaCodeList;
    }

    /**
     * Child lists of these areas are not walked, so any deeper levels produce no rows.
     */
    public List<MainAreaCode> getThirdAreaCodeList(List<Area> areaList ,String Province,String city){
        List<MainAreaCode> areaCodeList = new ArrayList<>();
        for(Area area :areaList){
            MainAreaCode agentAreaCode = new MainAreaCode();
            agentAreaCode.setProvince(Province);
            agentAreaCode.setCity(city);
            agentAreaCode.setCountry(area.getName());
            agentAreaCode.setAreaCode(area.getAreaCode());
            agentAreaCode.setAreaLevel("2");
            agentAreaCode.setAreaStatus("1");
            areaCodeList.add(agentAreaCode);
        }
        return areaCodeList;
    }
}
