/*
 * Authenticated offer on a need detail that also describes the offered machine and may attach two
 * document photos.
 */
package com.sollelix.www.honglonglong.request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OfferMoneyWithMachineRequest extends HLLAuthRequest {
    public String detailid;
    public String model;
    public String brands;
    public double money;
    public double outmoney;
    public double inmoney;
    public String description;

    public File jxzj;//机械证件
    public File cpmp;//产品铭牌


    @Override
    public Map<String, File> getFiles() {
        // Only the files that are set are added, so with neither set the map is empty; the keys
        // match the field names.
        Map<String, File> fileMap = new HashMap<>();
        if (jxzj != null) {
            fileMap.put("jxzj", jxzj);
        }
        if (cpmp != null) {
            fileMap.put("cpmp", cpmp);
        }

        return fileMap;
    }

    @Override
    public String getPath() {
        return "order/otheroffer";
    }
}
