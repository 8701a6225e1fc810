/*
 * Serializable pair of an area ID and name, with no behavior.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class Area implements Serializable {

    private static final long serialVersionUID = 1L;
    public String areaID;
    public String areaName;
}
