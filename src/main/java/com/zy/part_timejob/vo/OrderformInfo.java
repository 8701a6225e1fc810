/*
 * Serializable order record that combines order identity and state, price, dates, places,
 * contacts, bonus and refund fields. The fields ending in Pro hold structured lists of DateInfo
 * and AddressInfo, while the Emit fields hold the same kinds of data as plain strings.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderformInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long orderformID;//ORDERFORM_ID
    public long orderformNum;
    public String orderformTitle;
    public boolean isCannel;
    public String orderformState;
    public int orderformStateID;
    public String orderformPriceUnit;
    public float orderformPrice;
    /**
     * Held as a long, unlike the other date fields, which are strings.
     */
    public long orderformTime;//ORDERFORM_DATE
    public ArrayList<DateInfo> orderformDatePro;
    public String orderformTradeTime;
    public String orderformPartner;
    public int orderformDateTypePro ;
    public String orderformDateExplainPro;
    /**
     * AddressInfo equality uses cityID only, so contains or remove on this list matches any entry
     * in the same city.
     */
    public ArrayList<AddressInfo> orderformPlacePro;
    public String orderformPlaceExplainPro;
    public int userType;
    public String orderformUrl;
    public long orderformUserID;//ORDERFORM_USER_ID
    public long productID;//PRODUCT_ID
    public String orderformDateEmit;
    public String orderformDateExplainEmit;
    public String orderformPlaceEmit;
    public String orderformPlaceExplainEmit;
    public String orderformPhone ;
    public String orderformTelphone;
    public String orderformWechat;
    public String orderformQQ;
    public String orderformOtherPhone;
    public String orderformEmail ;
    public int productType;
    public int orderformJobNum;
    public String orderformJobNumUnit;
    public int hasBounds;
    public String orderformBoundDes;
    public float orderformBounds;
    public long boundsNum;
    public float grade;
    public int refundResult;
    public long refundID ;
    public String orderformPayTime;
}
