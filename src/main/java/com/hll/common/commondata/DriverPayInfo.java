package com.hll.common.commondata;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay requests of one driver in a pay group (invalid, paid or unpaid): the driver's name, the
 * group total (万元) and the requests.
 */
public class DriverPayInfo {
    public String name;
    public double money;
    public List<PayRequestInfo> list = new ArrayList<>();
}
