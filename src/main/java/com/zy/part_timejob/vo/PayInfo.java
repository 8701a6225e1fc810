/*
 * Plain holder for four payment amounts kept as floats, with no behavior.
 */
package com.zy.part_timejob.vo;

public class PayInfo {
    //payMoney：余额内支付，与balancePrice相同
    //payBalancePric:余额支付
    //payOtherPrice:需要第三方支付的金额
    public float payMoney,payBalancePric,payOtherPrice,balancePrice;

}
