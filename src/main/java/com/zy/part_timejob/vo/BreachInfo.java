/*
 * Plain holder for one breach entry's title, date and reason text.
 */
package com.zy.part_timejob.vo;

public class BreachInfo {
    //0,违约原因，1，整理，2，整理不及时，3，家长不配合，4，多次抽查不合格， 6,衣服不干净
    public String breeachTitle;
    public String breachDate;
    public String breachReason;
}
