// Stand-in for the Baidu map SDK's MapView (map renderer, not rebuilt): a real FrameLayout usable in
// XML layouts. Its first child is a plain surface where the map would be drawn (callers put their
// touch listener on it); a shown InfoWindow's view is added above it. No tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private BaiduMap mMap;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View surface = new View(getContext());
		surface.setBackgroundColor(Color.rgb(0xE6, 0xE8, 0xDC));
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
