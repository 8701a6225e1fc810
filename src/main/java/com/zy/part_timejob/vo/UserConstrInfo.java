/*
 * Serializable holder that pairs contact strings with boolean show flags; constrNum is a separate
 * int and is not computed here from the flags or strings.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class UserConstrInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String telephone;
	public String mobile;
	public String otherMobile;
	public String email;
	public String wechat;
	public String tencent;
	public int constrNum;
	public boolean showTeleMobile;
	public boolean showOtherMobile;
	public boolean showTencent;
	public boolean showWechat;
	public boolean showEmail;
}
