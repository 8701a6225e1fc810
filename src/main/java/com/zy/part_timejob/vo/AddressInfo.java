/*
 * Serializable address record whose equality and hash use only cityID. Two addresses in the same
 * city compare equal even when their street, area or coordinates differ, so a set keeps one per
 * city.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cityID;
    public String area,areaID;
    public String city;
    public String street;//小区，商圈，或者学校的名称
    public double lon;
    public double lat;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null cityID adds 0, giving a hash of 31.
        result = prime * result + ((cityID == null) ? 0 : cityID.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AddressInfo other = (AddressInfo) obj;
        // Two addresses whose cityIDs are both null count as equal.
        if (cityID == null) {
            if (other.cityID != null)
                return false;
        } else if (!cityID.equals(other.cityID))
            return false;
        return true;


    }
}
