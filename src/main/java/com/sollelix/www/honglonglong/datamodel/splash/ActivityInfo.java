package com.sollelix.www.honglonglong.datamodel.splash;

/**
 * 闪屏信息
 */
public class ActivityInfo {
    /*
    "action": 0,//0 无事件、1 分享好友（url为空），2分享朋友圈（url为空），3进入详情页（只有这一点有url），4进入下载页
    "url": ""//传进来加载的URL*/

    public String img;
    public String url;
    /**
     * action is a String, although the codes listed above are numbers.
     */
    public String action;
}
