/*
 * Serializable holder of an int ID, a text value and an int flag.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class UserAptitude implements Serializable {

	private static final long serialVersionUID = 1L;

	public int userAptitudeID;
	public String userAptitude;
	public int isShowAptitude;
}
