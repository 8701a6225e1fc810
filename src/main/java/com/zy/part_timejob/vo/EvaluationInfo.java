/*
 * Serializable record of one evaluation. It holds who wrote it and about which product, its grade
 * as text and as a code, the reply text and state, and attached UserWall items.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluationInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Two IDs share one declaration, one for the evaluation and one for the evaluator.
     */
    public long evaluationID,evaluaterID;
    public long evaluationProID;
    public String evaluationProTitle;
    public String evaluationProClassic;
    public String evaluationDesprict;
    //评论等级(1,10,优质员工;2,5,普通员工;3,1,差评员工)
    public String evaluationEvel;
    public int evaluationEvelCode;
    public String evaluationDate;
    //evaluationProType:用于区分评论(("productType":1:雇主，2：员工；3：构家长，4：保姆)
    public int evaluationProType;

    public String evaluationIcon;
    public String evaluationNickname;

    public String evaluationRelpyed;
    public int evaluationRelpyState;//direction:1:评论自己(0未回复，1回复),2：评论别人（0未回复，1回复）
    public ArrayList<UserWall> walls;

}
