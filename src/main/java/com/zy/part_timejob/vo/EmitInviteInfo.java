/*
 * Serializable record of one posted listing, holding its IDs, review state, pay terms,
 * requirements, contact details and flags for which personal fields are shown. Equality and
 * hashing use only emitInviteID, so two records with the same ID are equal whatever their other
 * fields hold, and sets or maps keep one entry per ID. The other fields can be changed freely
 * without changing where a record sits in a hash collection.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class EmitInviteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long emitInviteID;//RECRUITMENT_INFO_ID
    public long emitProductID;//产品ID
    public long emitProductUserID;//发布产品的人的ID
    public long orderformNum;
    public long orderformID;
    public String emitInviteTitle;//产品名称
    public String emitInviteURL;//RECRUITMENT_PHOTOS_LINK
    public int emitInviteState;//RECRUITMENT_STATE 招聘状态（0,审批中;1,审批通过;2,审批未通过;）
    public String emitInviteStateName;
    public int emitInterview;//是否需要面试
    public String emitInterviewName;//面试
    public int productType;
    public String emitUserName;
    public String emitAge;//年龄
    public int emitShowFirm;//是否有企业
    public String emitFirmName;//企业
    public String emitFirmDes;
    public String emitPlace;//区域 x市/城区/街道
    public String emitPlaceDes;//详细地址
    public String emitAptitule;//资质
    public String emitEdu;//学历
    public String emitSuffer;//经验
    public String emitSex;//性别
    public float emitInvitePrice;//产品价格，无单位
    public String emitInvitePriceUnit;//单位，元/月
    public int emitJobCount;//计薪方式（1,固定薪酬元/月；2,兼职薪酬元/小时；3,钟点工单价，薪酬元/小时；4，保姆单价，薪酬元/月）
    public String emitJobCountNum;//10
    public float emitGrade;
    public String emitInvitePayTime;
    public String emitPhone;
    public String emitTelphone;//电话
    public String emitWechat;//微信
    public String emitQQ;//QQ
    public String emitOtherPhone;//其他
    public String emitEmail;//邮箱
    public String emitVantage;//优点
    public String emitJobAdvantage;//发布信息优势
    public String emitJobTime;//时间
    public boolean emitShowTelphone;//是否公开电话
    public boolean emitShowSex;//是否公开性别
    public boolean emitShowAge;//是否公开年龄
    public boolean emitShowWechat;//是否公开微信
    public boolean emitShowQQ;//是否公开qq
    public boolean emitShowOtherPhone;//是否公开其它电话
    public boolean emitShowEmail;//是否公开邮箱
    public boolean emitShowAptitule;//是否公开资质
    public boolean emitShowEdu;//是否公开学历
    public boolean emitShowSuffer;//是否公开经验
    public boolean isPay;


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit ID into an int by XOR of its high and low halves. For example, ID 5
        // gives 31 + 5 = 36.
        result = prime * result + (int) (emitInviteID ^ (emitInviteID >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because getClass is compared, an instance of a subclass is never equal to an instance of
        // this class.
        if (getClass() != obj.getClass())
            return false;
        EmitInviteInfo other = (EmitInviteInfo) obj;
        // Only the ID is compared, matching hashCode, so equal records always hash alike.
        return emitInviteID == other.emitInviteID;

    }
}
