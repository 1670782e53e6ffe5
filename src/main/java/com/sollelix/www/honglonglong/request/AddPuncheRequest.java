/*
 * Carries one punch-in entry for an order to punche/addpunche, using the signed-in user's headers
 * from the parent class.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 添加打卡接口
 */
public class AddPuncheRequest extends HLLAuthRequest {
    public String orderid;
    public String num;//1 日常，2 加班，3 请假
    public String start_time;//开始时间
    public String end_time;//结束时间
    public String content;
    public String num_info;//上班天数，加班时长等

    @Override
    public String getPath() {
        return "punche/addpunche";
    }
}
