/*
 * Works out icon and background pixel sizes from the screen density when the fragment is created,
 * and stores them in public fields for subclasses to read.
 */
package com.zy.part_timejob.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

public class BaseFragment extends Fragment{
    public int widthPix,heightPix,widthBgPix,heightBgPix;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //获取当前屏幕高宽

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // getActivity is read in onCreate, when the fragment is already attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        //得到当前屏幕的像素比例
        int des = mDisplayMetrics.densityDpi;
        // A density below 240 matches no branch, so all four sizes stay 0. For example, 320 dpi
        // gives 88 by 88 icons and a background 416 high.
        if (des >= 240 && des < 320) {
            //hdpi--240,280
            widthPix = 59;
            heightPix = 59;
            widthBgPix = mDisplayMetrics.widthPixels;
            heightBgPix = 277;
        } else if (des >= 320 && des < 400) {
            //xhdpi--320
            widthPix = 88;
            heightPix = 88;
            widthBgPix = mDisplayMetrics.widthPixels;
            heightBgPix = 416;
        } else if (des >= 400) {
            //400及以上
            widthPix = 131;
            heightPix = 131;
            widthBgPix = mDisplayMetrics.widthPixels;
            heightBgPix = 624;
        }
    }
}
