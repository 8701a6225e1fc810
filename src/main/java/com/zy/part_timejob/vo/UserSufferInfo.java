/*
 * Serializable holder whose aptitudesValues string sits beside the aptitudes list, and nothing
 * here keeps the two in step.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserSufferInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int isShowSuffer;
	public int sufferID;
	public String suffer;
	public String aptitudesValues;
	public ArrayList<UserAptitude> aptitudes;
}
