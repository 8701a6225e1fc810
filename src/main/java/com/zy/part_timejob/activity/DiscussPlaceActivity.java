/*
 * Shows a place value passed in by the caller next to an editable field, and returns the edited
 * place text when the user saves. onCreate reads two string extras, calls initView, then fills
 * both views. initView must run before that fill step because the step writes to the views it
 * looks up. Back closes the screen without setting a result; save either returns the text or shows
 * a dialog when the field is empty.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;

public class DiscussPlaceActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private TextView title;
	private TextView placeContent;
	private EditText placeDes;
	private Button save;
	private CustomerDialog.Builder mBuilder;
	private String values;
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discuss_place);
		// Either extra may be absent; the checks below treat null and empty the same way.
		values = this.getIntent().getStringExtra("offer_palce_info_values");
		result  = this.getIntent().getStringExtra("offer_palce_info_result");
		initView();
		
		// With no usable value, the read-only view falls back to a fixed placeholder text.
		if(values!=null&&!values.equals("")){
			placeContent.setText(values);
		}else{
			placeContent.setText("待协商");
		}
		if(result!=null&&!result.equals("")){
			placeDes.setText(result);
		}else{
			// With no earlier result, the editable field starts as a copy of the displayed text.
			// That text is the placeholder when values was also empty, so saving without edits
			// returns it.
			placeDes.setText(placeContent.getText().toString());
		}
		// A single builder is kept and reused each time the empty-field dialog is shown.
		mBuilder = new CustomerDialog.Builder(DiscussPlaceActivity.this);
	}
	
	
	private void initView(){
			title = (TextView) findViewById(R.id.title);
			title.setText("要求的工作地点");
			back = (ImageView) findViewById(R.id.back);
			back.setOnClickListener(this);
			placeContent = (TextView) findViewById(R.id.discuss_place_content);
			
			placeDes = (EditText) findViewById(R.id.discuss_place_des);
			
			
			save = (Button) findViewById(R.id.disscuss_place_save);
			save.setOnClickListener(this);
	}
	
	@Override
	protected void initialize() {
		mIsTop = false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// No setResult call is made on this path, so the caller receives the default cancelled
			// code with no data.
			this.finish();
			break;
		case R.id.disscuss_place_save:
			// An empty field blocks saving. On success the caller receives the text under
			// "discuss_place_result" with result code DISCUSSPLACE_RESULT.
			if(!TextUtils.isEmpty(placeDes.getText())){
				Intent it = new Intent();
				it.putExtra("discuss_place_result", placeDes.getText().toString());
				this.setResult(ConstantUtil.DISCUSSPLACE_RESULT, it);
				this.finish();
			}else{
				mBuilder.setTitle("")
				.setMessage("请输入您的工作地点要求")
				.setState(2)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).createDialog().show();
			}
			break;
		default:
			break;
		}
		
	}
}
