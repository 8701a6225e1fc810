package com.zy.part_timejob.vo;

/**
 * Plain holder with public fields; any string not filled stays null.
 */
public class APPInfo {
    //每个应用ID
    public String packageName;
    //当前应用版本代码
    public int versionCode;
    //当前应用版本号
    public String versionName;
    //新版本应用下载地址
    public String downloadUrl;
    //新版本应用描述
    public String appDes;
}
