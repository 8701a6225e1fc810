/*
 * Serializable aggregate that nests other holders and lists, so serializing it also serializes
 * every non-null nested object, and each of those must be Serializable. The counts releaseNum and
 * evaluationInfoNum are stored apart from their lists, and nothing here keeps them in step.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserDataInfo implements Serializable  {

	private static final long serialVersionUID = 1L;

	public int firmStatus;
	public UserFirmInfo firm;
	public ArrayList<EvaluationInfo> evaluaInfos;
	public int evaluationInfoNum;
	public float recommendNum;
	public int releaseNum;
	/**
	 * ReleaseInfo equality uses only releaseID, so contains or remove on this list matches entries
	 * by ID alone.
	 */
	public ArrayList<ReleaseInfo> relesaInfo;
	public UserBasicInfo basic;
	public String eduValues;
	public ArrayList<UserEduInfo> edus;
	public ArrayList<UserWall> walls;
	public String hobby;
	public ArrayList<CategorySeInfo> myHobbys;
	public int isShowHobby;
	public ArrayList<CategorySeInfo> commonHobbys;
	public UserIntroduInfo introdu;
	public UserSufferInfo sufferInfo;
	public UserConstrInfo constr;
	public int isShowPlace;
	public String place;
	public ArrayList<Area> places;
	public String shareUrl;
	public long selfID;
	public String selfNickname;
	public String selfIconUrl;
	public int selfStatus;
	public int constantNum;
	public float cooperationNum;
	public float depictNum;
	public UserCreditInfo creditInfo;
	public int isVisited;
}
