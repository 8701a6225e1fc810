/*
 * Serializable record of one user message: its ID, title, date, body, summary, icon, status and
 * type codes, plus the ID and type of the product it refers to.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class MyMessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long messageID;
    public String messageTitle;
    public String messageDate;
    public String messageDes;
    public int messageStatus;
    public String messageSummary ;
    public String messageIcon ;
    public int messageType;
    public long productID;
    public int productType;
}
