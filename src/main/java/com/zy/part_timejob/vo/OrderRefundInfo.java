/*
 * Serializable refund record holding the IDs of the refund, applicant and refuser, the amounts,
 * and each side's reason, explanation and result as a code plus text, with image lists for both
 * sides.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderRefundInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long refundID,refundApplierID,refundRefuserID,orderformNum;
    //退款申请理由，0：通用，1：服务质量不合格，2：未到岗，3：延期到岗，4：家长不配合，5：其它原因
    public float refundPrice,customerPrice;
    public int refundApplyReasonCode, refundRefuseReasonCode, refundResultCode;
    public String refundApplyReasonValue, refundApplyExplain, refundRefuseReasonValue, refundRefuseExplain, refundResultValue, customerDes;
    public ArrayList<UserWall> applyWalls, refuseWalls;
}
