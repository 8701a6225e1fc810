/*
 * Serializable city record whose mAreaData maps string keys to lists of Area. The map stays null
 * until it is assigned.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class City  implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cityID;
    public String cityName;
    public HashMap<String, ArrayList<Area>> mAreaData;
}
