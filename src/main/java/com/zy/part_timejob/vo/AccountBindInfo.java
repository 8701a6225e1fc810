/*
 * Serializable holder for a user's payout binding flags, real name and two bank text fields, with
 * no behavior.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class AccountBindInfo implements Serializable {


    /**
     * isBind：是否绑定支付宝
     * isCash：是否提现
     * realName：真实姓名
     *
     */
    private static final long serialVersionUID = 1L;
    public boolean isBind ;
    public boolean isCash;
    public String realName;
    public String brankName,brankCarID;
}
