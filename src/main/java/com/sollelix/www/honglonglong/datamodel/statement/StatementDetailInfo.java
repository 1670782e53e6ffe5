package com.sollelix.www.honglonglong.datamodel.statement;

import java.util.List;

public class StatementDetailInfo {
    public String statement_money; // 日结金额
    public String content; // 和需求单一致
    public String image_url_thumb; // 对账图片缩略图路径
    public String image_url; //账务对账图片路径

    /**
     * 1, 2, 101 and 102 get their own text; 0 and any other code read as pending.
     */
    public String getStatusText() {
        if(status==1)
           return "已确认";
        else if(status==2)
            return "已拒绝";
        else if(status==101)
            return "已打款";
        else if(status==102)
            return "已完成";
        else
            return "待确认";
    }

    public String operate_time;
    public int status;//int	状态 0 待处理 1已确认 2拒绝 101已打款 102完成
    public int close_status;//	是否结单 1结单
    public List<StatementPayInfo> statement_pays;
}
