package com.zy.part_timejob.vo;

/**
 * Three link and title strings, null until set. Nothing here checks them.
 */
public class GDInfo {
    //广告
    /*:title 标题
    text 正文
    link 链接 */
    public String gdTitle;
    public String gdURL;
    public String gdContentURL;
}
