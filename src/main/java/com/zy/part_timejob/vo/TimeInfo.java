/*
 * Serializable holder whose equality and hash depend only on dateStr, so two entries with the same
 * date string but different IDs or times count as duplicates.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class TimeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int timeInfoID;
	public String dateStr;
	public String weekStr;
	public String timeStr;
	
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + ((dateStr == null) ? 0 : dateStr.hashCode());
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
		if (getClass() != obj.getClass()){
			return false;
		}
		TimeInfo other = (TimeInfo) obj;
		// A null dateStr hashes to 0 and equals only another entry whose dateStr is also null.
		if (dateStr == null) {
			if (other.dateStr != null){
				return false;
			}
		} else if (!dateStr.equals(other.dateStr)){
			return false;
		}
		return true;
	}
	
	
}
