/*
 * Serializable public-field holder with no equals or hashCode, so comparisons use object identity.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class UserEduInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int eduID;
	public String eduSchool;
	public int eduDegreeID;
	public String eduDegree;
	public int isShowEdu;

}
