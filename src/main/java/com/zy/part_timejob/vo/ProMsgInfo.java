package com.zy.part_timejob.vo;

/**
 * ID joins proID with a timestamp, so one product can carry many messages.
 */
public class ProMsgInfo {
    //ID：1234（ProID+带时分秒毫秒）
    //proID:63875343（购买者的产品ID）
    //replierID ：45678（回复者的用户ID）
    //replyName：回复者的昵称
    //replyIcon:(回复者的头像地址)
    //replyMsg：我要预约您（显示内容）
    //repliedMsg：你好，您好请问（被回复内容）
    public long ID, proID, replierID;
    public String replyName;
    public String replyIcon;
    public String replyMsg;
    public String repliedMsg;
}
