/*
 * Shows a loading dialog in the LoadingTheme style, with caller-supplied text beside a frame
 * animation. The constructor only stores the text. onCreate inflates the layout, fills in the text
 * and starts the animation.
 */
package com.zy.part_timejob.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.part_timejob.R;

/**
 * 	重写的自定义dialog
 */
public class LoadingDialog extends Dialog{

	private AnimationDrawable mAnimation;
	private ImageView mImageView;
	private TextView mLoadingTxt;
        private String loadStr;

        /**
         * 带参数的构造方法，可以自定义文字
         * @param context
         * @param str
         */
        public LoadingDialog(Context context, String str) {
                super(context, R.style.LoadingTheme);
                loadStr = str;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.loadingdialog);
                // Touching outside the dialog cancels it.
                setCanceledOnTouchOutside(true);

                mLoadingTxt = (TextView) findViewById(R.id.loading_context);
                mImageView = (ImageView)findViewById(R.id.loading_anim_iv);

                mLoadingTxt.setText(loadStr);
                // The cast requires the layout's ImageView to hold an AnimationDrawable. Starting
                // is posted so it runs after the view is attached, since starting it during
                // onCreate may leave it on its first frame.
                mAnimation = (AnimationDrawable) mImageView.getDrawable();
                mImageView.post(new Runnable() {
                        @Override
                        public void run() {
                                mAnimation.start();
                        }
                });
        }
        
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
        	return super.onKeyDown(keyCode, event);
        }     
}
