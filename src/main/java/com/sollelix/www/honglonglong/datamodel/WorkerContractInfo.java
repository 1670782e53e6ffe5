package com.sollelix.www.honglonglong.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The contract files of one worker of a need.
 */
public class WorkerContractInfo {
    public String name;
    public List<ContractDetailInfo> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    /**
     * Never null: a reply without a list keeps the empty one.
     */
    public List<ContractDetailInfo> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
