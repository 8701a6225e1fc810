package com.zy.part_timejob.vo;

/**
 * Holds the filter choices for a listing search: a price range, and for each criterion a display
 * name with its numeric ID.
 */
public class MyScreenInfo {
    public int minPrice,maxPrice;
    public String sex;
    public int sexID;
    public String identity;
    public int identityID;
    public String interview;
    public int interviewID;
    public String suffer;
    public int sufferID;
    public String eduDegree;
    public int eduDegreeID;
    public String workWeek;
    public String placeTypeName;
    public int placeTypeID;

    /**
     * Explicit no-argument constructor, so every int starts at 0 and every string at null.
     */
    public MyScreenInfo(){};

    /**
     * Lists all fifteen fields, printing null strings as "null".
     */
    @Override
    public String toString() {
        return "MyScreenInfo [minPrice=" + minPrice + ", maxPrice="
                + maxPrice + ", sex=" + sex + ", sexID=" + sexID + ", identity="
                + identity + ", identityID=" + identityID + ", interview="
                + interview + ", interviewID=" + interviewID + ", suffer="
                + suffer + ", sufferID=" + sufferID + ", eduDegree="
                + eduDegree + ", eduDegreeID=" + eduDegreeID + ", workWeek="
                + workWeek + ", placeTypeName=" + placeTypeName
                + ", placeTypeID=" + placeTypeID + "]";
    }

}
