/*
 * Serializable pair of a date string and a time string, both kept as text.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class DateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String dateStr;
    public String timeStr;
}
