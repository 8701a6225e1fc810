/*
 * Serializable holder of four text fields and two int show flags, with no logic linking them.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class UserIntroduInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String selfIntrodu;
	public String selfIntroduAdvantage;
	public String selfIntroduAdvantaged;
	public String selfLightspot;
	public int isShowIntrodu;
	public int isShowLightspot;
}
