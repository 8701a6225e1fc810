/*
 * Public-field holder that does not implement Serializable, so Java serialization of an instance
 * throws NotSerializableException.
 */
package com.zy.part_timejob.vo;

public class UserCheckInfo {

	public int selfState;
	public String selfStateName;
	public String selfCheckName;
	public int firmState;
	public String firmStateName;
	public int sex;
	public String realName;
	public String birthDay;
	public String cardID;
	public String firmName;
}
