// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's view (here only a zoom
// level), made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final float mZoom;

	MapStatusUpdate(float zoom) {
		mZoom = zoom;
	}
}
