/*
 * Public-field data holder for a single release record, carrying numbers, text, nested profile
 * objects and several lists. It is Serializable, so writing an instance also writes every non-null
 * nested object and list element, and each of those must be Serializable for the write to succeed.
 * Hashing and equality rest on releaseID alone: two instances with the same releaseID are equal
 * however much their other fields differ, and this decides how HashSet, HashMap keys and
 * ArrayList.contains or remove treat them.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 接口返回数据信息
 * 
 */
public class    ReleaseInfo implements Serializable {

	/**
	 * Kept fixed so that streams written before a field is added or removed still deserialize;
	 * changing the value makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public long releaseID;
	public long orderformID;
	public int releaseState;
	public String releaseTitle;
	public String releasePlaceIDS;//地点id列表
	public String releasePlace;
	public String releaseDate;
	public String releaseTime;
	public float releaseMinPrice;
	public float releaseMaxPrice;
	public int releaseMinDo;
	public int releaseMaxDo;
	public int releasePersonNum;
	public int releaseIsSex;
	public String releaseSex;
	public int releaseSexID;
	public String releaseDoUnit;
	public int releaseIsEduBg;
	public String releaseEduBg;
	public String releaseEduID;
	public int releaseEduDegreeID;
	public String releaseEduDegree;
	public int releaseIsAge;
	public int releaseMaxAge;
	public int releaseMinAge;
	public int releaseAge;
	public int releaseIsBounds;
	public String releaseBounds;
	public int releaseIsAptitude;
	public int releaseIsSuffer;
	public int releaseSufferID;
	public String releaseSuffer;
	public String releaseAptitudeID;
	public String releaseAptitude;
	public int releaseIsTime;
	public String releaseTimeExplain;
	public int releaseIsPlace;
	public String releasePlaceExpain;
	public String releaseFirmName;
	public String releaseFirmDes;
	public int releaseIsFirm;
	public int releaseIsPrice;
	public String releasePriceExplain;
	public String releaseResume;
	public String releaseOtherDemand;
	public long releaseUserID;
	public long emitID;
	public String releaser;
	public String userTopUrl;
	public String releaseIcon;
	public int releaseJobRefreshNum;
	public int releaseJobInviteNum;
	public int releaseJobKnockdownNum;
	public int releaseProgess;
	public float workGrade;
	public String releaseJobDate;
	public String releaseInterview;
	public int releaseInterviewID;
	public int releaseProductState;
	public String distance;
	public int firmStatus;
	public int selfStatus;
	public String releaseInfoPastDue;
	public String releaseProduct;
	public String releasePriceUnit;
	public ArrayList<DateInfo> mDates;
	public ArrayList<AddressInfo> mAddresses;
	public ArrayList<TimeInfo> mTimes;
	public ArrayList<UserWall> mWalls;
	public int mUserCount;
	public ArrayList<UserDataInfo> mUser;
	public String city;
	public String area;
	public int releaseType;
	public String lightspot;//我的亮点
	public ArrayList<UserEduInfo> edus;
	public UserSufferInfo sufferInfo;
	public int templateType;//模板类型
	public int releaseClassicID;
	public String releaseClassic;
	public int releaseSenClassicID;
	public String releaseSenClassic;
	public int releaseSenClassicTYPE;
	public long browseTime;
	public String shareUrl;
	public String recommondUrl;
	public String recommondTitle;
	public int releaseInfoValidity;
	public String releaseTitleTemp;
	public String releaseBoundsTemp;
	public String releaseLerPlace;
	public String releasePlaceExpainTemp;
	public String releaseTimeExplainTemp;
	public String releasePriceExplainTemp;
	public String releaseResumeTemp;
	public String releaseOtherDemandTemp;
	public String releaseDutyTemp;
	public String releaseAptitudeTemp;
	public String releaseDuty;
	public boolean showSuffer;
	public boolean showEdu;
	public boolean showSex;
	public boolean showAge;
	public boolean showAptitu;
	public boolean isCollection;
	
	/**
	 * Folds the 64-bit releaseID into an int by XORing its two halves. For example, releaseID 5
	 * gives 31*1+5=36, while 1 and 1L<<32 both give 32, and equals then tells those two apart.
	 * Changing releaseID while the object is a hash key leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (int) (releaseID ^ (releaseID >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		// Comparing exact classes rather than using instanceof keeps equals symmetric, so a
		// subclass instance never equals a ReleaseInfo even when the releaseID matches.
		if (getClass() != obj.getClass()){
			return false;
		}
		ReleaseInfo other = (ReleaseInfo) obj;
		// This is the only field compared, which matches hashCode.
		if (releaseID != other.releaseID){
			return false;
		}
		return true;
	}
	
}
