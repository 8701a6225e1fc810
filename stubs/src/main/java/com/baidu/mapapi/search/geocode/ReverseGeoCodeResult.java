// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found for a point. The app
// never asks for one; it only appears in the listener it implements.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
