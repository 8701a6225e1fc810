/*
 * Plain holder for one account transaction row, filled and read by other code, with no logic.
 */
package com.zy.part_timejob.vo;

public class AccountInfo {
    //price：交易金额，正数表示支出，负数表示收入
    /*id：userProductID
	type:(0,充值；1,支付；2,提现；3,退款)
	des：交易描述
	date:订单支付时间（交易时间）*/
    public float price;
    public String date;
    public int type;
    public String des;
    public long id;
}
