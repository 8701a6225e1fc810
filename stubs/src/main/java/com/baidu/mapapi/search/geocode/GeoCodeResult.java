// Stand-in for the Baidu map SDK's GeoCodeResult: the point found for an address (null when
// nothing was found).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private LatLng mLocation;

	public LatLng getLocation() {
		return mLocation;
	}
}
