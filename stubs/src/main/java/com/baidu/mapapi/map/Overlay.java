// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap (what addOverlay returns).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
