/*
 * Lets the user choose how a release is priced (a fixed price, a price range, or negotiation) and
 * enter the amount, the unit and an explanation. A ReleaseInfo arrives in the "release_info" extra
 * and onCreate pre-fills the views from its releaseIsPrice value (1 fixed, 2 range, 3 negotiate).
 * releaseType, kept as activityState, picks the title, the hint and label strings and the list of
 * units offered. When a unit is picked, a list dialog opens; its last entry opens an EditDialog
 * whose typed text comes back through a Handler message. On save, the inputs of the checked mode
 * are validated, written back into the same ReleaseInfo, and returned to the caller before the
 * screen finishes.
 */
package com.zy.part_timejob.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.EditDialog;
import com.zy.part_timejob.vo.ReleaseInfo;

/**
 *发布 价格选择页面
 */
public class ReleasePriceActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Passed to both MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so the start
	 * and end calls carry the same page name.
	 */
	private final String mPageName = "ReleasePriceActivity";
	
	private TextView title;
	private ImageView back;
	/*价格模式radio*/
	/**决定、区间  协商**/
	private RadioButton decisiveRb, rangeRb, harmonyRb;
	/**
	 * One hint view is shared by all three price modes; each mode replaces its text through
	 * setHintText.
	 */
	private TextView bidHint;
	/**决定**/
	private LinearLayout decisiveLayout;
	private EditText decisiveUnitcost;
	private TextView decisiveUnit;
	private RelativeLayout decisiveUnitLayout;
	/**区间**/
	private LinearLayout rangeLayout;
	/**
	 * The two ends of the range. Save accepts them only when the start is above zero and the end
	 * is not below the start.
	 */
	private EditText rangeStartUnitcost,rangeEndUitcost;
	private TextView rangeUnit;
	private RelativeLayout rangeUnitLayout;
	/*价格说明EditText*/
	private TextView decisivePriceExplainIcon,rangePriceExplainIcon;
	private EditText decisivePriceExplain,rangePriceExplain;
	/*保存按钮*/
	private Button save;
	
	/**
	 * Filled from the incoming intent, changed in place on save, and sent back as the result
	 * extra.
	 */
	private ReleaseInfo mInfo;
	/**
	 * Copy of mInfo.releaseType. The values 2 and 1 choose between two sets of strings. Any other
	 * value leaves the title, hints and explanation labels as the layout inflated them.
	 */
	private int activityState;
	
	/**弹出显示**/
	private CustomerDialog.Builder mBuilder;
	/**
	 * One builder serves all four custom-unit paths. Each path calls setState, setResults,
	 * setTitle, setMessage and setPositiveButton on it again before createDialog, so no path
	 * depends on earlier settings.
	 */
	private EditDialog.Builder mEdBuilder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_price);

		// The caller must supply this extra. If it is missing, mInfo is null and the next line
		// throws a NullPointerException.
		mInfo = (ReleaseInfo)getIntent().getSerializableExtra("release_info");
		activityState = mInfo.releaseType;
		
		mBuilder = new CustomerDialog.Builder(this);
		mEdBuilder = new EditDialog.Builder(this);
		
        // initView reads activityState and mInfo, so both must be set first. initViewData writes
        // into the views that initView looks up, so it must run after initView.
        initView();
        initViewData();//初始化界面显示数据
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	// Page tracking starts here and ends in onPause, so the time measured covers only the
    	// period the screen is in the foreground.
    	MobclickAgent.onPageStart(mPageName);
    	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(mPageName);
    	MobclickAgent.onPause(this);
        
    }
    
    @Override
    protected void initialize() {
    	mIsTop = false;
    }
    
    /** 初始化界面显示数据 */
    private void initViewData(){
    	// Branches on the saved price mode. Any value other than 1, 2 or 3 (for example a fresh 0)
    	// checks no radio button and leaves both layouts as inflated; in that state save matches
    	// no branch and does nothing.
    	if(mInfo.releaseIsPrice==1){
    		//决定
    		decisiveRb.setChecked(true);
    		bidHint.setVisibility(View.VISIBLE);
    		setHintText(R.string.release_price_decisive_hint);
    		decisiveLayout.setVisibility(View.VISIBLE);
    		rangeLayout.setVisibility(View.GONE);
    		
    		// String concatenation prints the float, so an unset price shows as "0.0" and 25.5
    		// shows as "25.5". A field showing 0.0 is not empty, but parsePrice reads it as 0, so
    		// save still asks for a price.
    		decisiveUnitcost.setText(""+mInfo.releaseMinPrice);
    		// The unit is copied only when it is non-blank; otherwise the unit view keeps its
    		// layout text.
    		if(!(mInfo.releasePriceUnit==null)&&!mInfo.releasePriceUnit.trim().equals("")){
    			decisiveUnit.setText(mInfo.releasePriceUnit);
    		}
    		if(activityState == 2){
    			decisivePriceExplainIcon.setText(getResources().getString(R.string.release_price_explain_ler));
    		}else if(activityState == 1){
    			decisivePriceExplainIcon.setText(getResources().getString(R.string.release_price_explain_lee));
    		}
    		// The template text becomes the grey hint, while any explanation saved earlier becomes
    		// the editable text.
    		decisivePriceExplain.setHint(mInfo.releasePriceExplainTemp);
    		decisivePriceExplain.setText(mInfo.releasePriceExplain);
    	}else if(mInfo.releaseIsPrice==2){
    		// Unlike the fixed branch, the hint text here depends on activityState, because buyers
    		// and sellers get different range hints.
    		rangeRb.setChecked(true);
    		bidHint.setVisibility(View.VISIBLE);
    		decisiveLayout.setVisibility(View.GONE);
    		rangeLayout.setVisibility(View.VISIBLE);
    		
    		rangeStartUnitcost.setText(""+mInfo.releaseMinPrice);
			rangeEndUitcost.setText(""+mInfo.releaseMaxPrice);
			if(!(mInfo.releasePriceUnit==null)&&!mInfo.releasePriceUnit.trim().equals("")){
				rangeUnit.setText(mInfo.releasePriceUnit);
			}
    		if(activityState == 2){
    			setHintText(R.string.release_price_range_hint);
    			rangePriceExplainIcon.setText(getResources().getString(R.string.release_price_explain_ler));
    		}else if(activityState == 1){
    			setHintText(R.string.release_price_range_lee_hint);
    			rangePriceExplainIcon.setText(getResources().getString(R.string.release_price_explain_lee));
    		}
    		rangePriceExplain.setHint(mInfo.releasePriceExplainTemp);
    		rangePriceExplain.setText(mInfo.releasePriceExplain);
    	}else if(mInfo.releaseIsPrice==3){
    		harmonyRb.setChecked(true);
    		bidHint.setVisibility(View.VISIBLE);
    		if(activityState == 2){
    			setHintText(R.string.release_price_harmony_hint);
    		}else if(activityState == 1){
    			setHintText(R.string.release_price_harmony_lee_hint);
    		}
    		
    	}
    }
    
    private void setHintText(int strResouce){
    	bidHint.setText(getResources().getString(strResouce));
    }
    
    /**
     * Returns 0 instead of throwing for text that is not a number, so every "> 0" check treats
     * such text like a missing price. For example, "." gives 0 and "12.5" gives 12.5.
     */
    private float parsePrice(CharSequence text){
    	try{
    		return Float.parseFloat(text.toString());
    	}catch(NumberFormatException e){
    		return 0;
    	}
    }
    
	/**
	 * Looks up every view, sets the title from activityState, and registers this activity as click
	 * listener for the radios, the unit rows, back and save.
	 */
	private void initView(){
		title = (TextView)findViewById(R.id.title);
		back = (ImageView)findViewById(R.id.back);
		decisiveRb = (RadioButton)findViewById(R.id.release_price_decisive);
		rangeRb = (RadioButton)findViewById(R.id.release_price_range);
		harmonyRb = (RadioButton)findViewById(R.id.release_price_harmony);
		bidHint = (TextView)findViewById(R.id.release_price_bid_hint);
		//决定
		decisiveLayout = (LinearLayout)findViewById(R.id.release_price_decisive_layout);
		decisiveUnitcost = (EditText)findViewById(R.id.release_price_decisive_unitcost);
		decisiveUnit = (TextView)findViewById(R.id.release_price_decisive_unit);
		decisiveUnitLayout = (RelativeLayout)findViewById(R.id.release_price_decisive_unit_layout);
		//区间
		rangeLayout = (LinearLayout)findViewById(R.id.release_price_range_layout);
		rangeStartUnitcost = (EditText)findViewById(R.id.release_price_range_unitcost_start);
		rangeEndUitcost = (EditText)findViewById(R.id.release_price_range_unitcost_end);
		rangeUnit = (TextView)findViewById(R.id.release_price_range_unit);
		rangeUnitLayout = (RelativeLayout)findViewById(R.id.release_price_range_unit_layout);
		//说明
		decisivePriceExplainIcon= (TextView)findViewById(R.id.release_price_explain_deceive_icon);
		rangePriceExplainIcon= (TextView)findViewById(R.id.release_price_explain_range_icon);
		decisivePriceExplain = (EditText)findViewById(R.id.release_price_explain_deceive);
		rangePriceExplain = (EditText)findViewById(R.id.release_price_explain_range);
		
		save = (Button)findViewById(R.id.release_price_next);
		/*设置标题*/
		if(activityState == 2){
			title.setText("出价");
		}else if(activityState == 1){
			title.setText("报价");
		}
		/*设置价格协商按钮可否显示*/
		if(mInfo.releaseSenClassicTYPE == 2){
			harmonyRb.setVisibility(View.VISIBLE);
		}
		back.setOnClickListener(this);
		decisiveRb.setOnClickListener(this);
		rangeRb.setOnClickListener(this);
		harmonyRb.setOnClickListener(this);
		decisiveUnitLayout.setOnClickListener(this);
		rangeUnitLayout.setOnClickListener(this);
		save.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		// Each radio case sets all three radios explicitly, so exactly one stays checked after a
		// click. Save tests isChecked, so this state decides which branch runs.
		case R.id.release_price_decisive:
			decisiveRb.setChecked(true);
			rangeRb.setChecked(false);
			harmonyRb.setChecked(false);
			bidHint.setVisibility(View.VISIBLE);
			setHintText(R.string.release_price_decisive_hint);
			decisiveLayout.setVisibility(View.VISIBLE);
			rangeLayout.setVisibility(View.GONE);
			if(activityState == 2){
				decisivePriceExplainIcon.setText(getResources().getString(R.string.release_price_explain_ler));
			}else if(activityState == 1){
				decisivePriceExplainIcon.setText(getResources().getString(R.string.release_price_explain_lee));
			}
			break;
			
		case R.id.release_price_range:
			decisiveRb.setChecked(false);
			rangeRb.setChecked(true);
			harmonyRb.setChecked(false);
			bidHint.setVisibility(View.VISIBLE);
			decisiveLayout.setVisibility(View.GONE);
			rangeLayout.setVisibility(View.VISIBLE);
			if(activityState == 2){
				setHintText(R.string.release_price_range_hint);
				rangePriceExplainIcon.setText(getResources().getString(R.string.release_price_explain_ler));
			}else if(activityState == 1){
				setHintText(R.string.release_price_range_lee_hint);
				rangePriceExplainIcon.setText(getResources().getString(R.string.release_price_explain_lee));
			}
			break;
			
		case R.id.release_price_harmony:
			decisiveRb.setChecked(false);
			rangeRb.setChecked(false);
			harmonyRb.setChecked(true);
			bidHint.setVisibility(View.VISIBLE);
			decisiveLayout.setVisibility(View.GONE);
			rangeLayout.setVisibility(View.GONE);
			if(activityState == 2){
				setHintText(R.string.release_price_harmony_hint);
			}else if(activityState == 1){
				setHintText(R.string.release_price_harmony_lee_hint);
			}
			break;
			
		// The unit list depends on releaseType, not on activityState, though both hold the same
		// value. Choosing the last list entry asks for a custom unit; any other entry is copied as
		// it is.
		case R.id.release_price_decisive_unit_layout:
			if(mInfo.releaseType == 2){
				new AlertDialog.Builder(this)
				.setTitle("价格单位")
				.setItems(ConstantUtil.RELEASE_PRICE_UNIT_LER,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int index) {
								dialog.dismiss();
								if(index==ConstantUtil.RELEASE_PRICE_UNIT_LER.length-1)//选择 其他类型
								{//弹窗显示，输入自定义条件
									// A Handler made with no Looper argument binds to the current
									// thread, here the UI thread running the dialog click, so
									// handleMessage may update decisiveUnit directly. For type 2
									// the typed text gets the prefix "每人/每"; for type 1, a few
									// lines below, the prefix is only "每".
									Handler decisiveHandler = new Handler(){
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											String temp = "每人/每"+(String)msg.obj;
											decisiveUnit.setText(temp);
									}};
									// The positive button only dismisses the dialog. decisiveUnit
									// changes only when decisiveHandler receives a message.
									mEdBuilder.setState(2)
											.setResults(decisiveHandler)
											.setTitle("8个字以内")
											.setMessage("请输入其他价格单位")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										        public void onClick(DialogInterface dialog, int which) {
										            dialog.dismiss();
										        }
									        })
									        .createDialog().show();
								}else{
									decisiveUnit.setText(ConstantUtil.RELEASE_PRICE_UNIT_LER[index]);
								}
							}
				}).show();
			}else if(mInfo.releaseType == 1){
				new AlertDialog.Builder(this)
				.setTitle("价格单位")
				.setItems(ConstantUtil.RELEASE_PRICE_UNIT_LEE,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int index) {
								dialog.dismiss();
								if(index==ConstantUtil.RELEASE_PRICE_UNIT_LEE.length-1)//选择 其他类型
								{//弹窗显示，输入自定义条件
									Handler decisiveHandler = new Handler(){
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											String temp = "每"+(String)msg.obj;
											decisiveUnit.setText(temp);
									}};
									mEdBuilder.setState(2)
											.setResults(decisiveHandler)
											.setTitle("8个字以内")
											.setMessage("请输入其他价格单位")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										        public void onClick(DialogInterface dialog, int which) {
										            dialog.dismiss();
										        }
									        })
									        .createDialog().show();
								}else{
									decisiveUnit.setText(ConstantUtil.RELEASE_PRICE_UNIT_LEE[index]);
								}
							}
				}).show();
			}
			
			break;
		// Mirrors the fixed-price unit picker, but writes to rangeUnit through its own Handler.
		case R.id.release_price_range_unit_layout:
			if(mInfo.releaseType == 2){
				new AlertDialog.Builder(this)
				.setTitle("价格单位")
				.setItems(ConstantUtil.RELEASE_PRICE_UNIT_LER,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int index) {
								dialog.dismiss();
								if(index==ConstantUtil.RELEASE_PRICE_UNIT_LER.length-1)//选择 其他类型
								{//弹窗显示，输入自定义条件
									Handler rangeHandler = new Handler(){
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											String temp = "每人/每"+(String)msg.obj;
											rangeUnit.setText(temp);
									}};
									mEdBuilder.setState(2)
											.setResults(rangeHandler)
											.setTitle("8个字以内")
											.setMessage("请输入其他价格单位")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										        public void onClick(DialogInterface dialog, int which) {
										            dialog.dismiss();
										        }
									        })
									        .createDialog().show();
								}else{
									rangeUnit.setText(ConstantUtil.RELEASE_PRICE_UNIT_LER[index]);
								}
							}
				}).show();
			}else if(mInfo.releaseType == 1){
				new AlertDialog.Builder(this)
				.setTitle("价格单位")
				.setItems(ConstantUtil.RELEASE_PRICE_UNIT_LEE,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int index) {
								dialog.dismiss();
								if(index==ConstantUtil.RELEASE_PRICE_UNIT_LEE.length-1)//选择 其他类型
								{//弹窗显示，输入自定义条件
									Handler rangeHandler = new Handler(){
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											String temp = "每"+(String)msg.obj;
											rangeUnit.setText(temp);
									}};
									mEdBuilder.setState(2)
											.setResults(rangeHandler)
											.setTitle("8个字以内")
											.setMessage("请输入其他价格单位")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										        public void onClick(DialogInterface dialog, int which) {
										            dialog.dismiss();
										        }
									        })
									        .createDialog().show();
								}else{
									rangeUnit.setText(ConstantUtil.RELEASE_PRICE_UNIT_LEE[index]);
								}
							}
				}).show();
			}
			break;
			
		// The three success branches come first, one per mode. If none passes, the error branches
		// below are tested in order and only the first that matches shows its message. For
		// example, fixed mode with price "0" and an empty explanation shows only the price
		// message. If no radio is checked, no branch matches.
		case R.id.release_price_next:
/**条件判断**/
			if( decisiveRb.isChecked()&&
				!TextUtils.isEmpty(decisiveUnitcost.getText())&&
				!TextUtils.isEmpty(decisiveUnit.getText())&&
				parsePrice(decisiveUnitcost.getText())>0&&
				!TextUtils.isEmpty(decisivePriceExplain.getText())&&
				!decisivePriceExplain.getText().toString().trim().equals("")
			){
					mInfo.releaseIsPrice = 1;
					// parseFloat cannot throw here, because parsePrice already read the same text
					// as a number above 0. Min and max both get the single price, so a fixed price
					// is stored as a range whose two ends are equal.
					mInfo.releaseMinPrice = Float.parseFloat(decisiveUnitcost.getText().toString());
					mInfo.releaseMaxPrice = Float.parseFloat(decisiveUnitcost.getText().toString());
					mInfo.releasePriceUnit = decisiveUnit.getText().toString();
					mInfo.releasePriceExplain = decisivePriceExplain.getText().toString();
					Intent priceIntent = new Intent();
					priceIntent.putExtra("release_info", mInfo);
					// Every successful save returns result code RELEASE_PRICE_RESULT with the updated
					// ReleaseInfo, and the caller matches on this code.
					setResult(ConstantUtil.RELEASE_PRICE_RESULT, priceIntent);
					finish();
			}else if( rangeRb.isChecked()&&
					!TextUtils.isEmpty(rangeStartUnitcost.getText())&&
					!TextUtils.isEmpty(rangeEndUitcost.getText())&&
					parsePrice(rangeStartUnitcost.getText())>0&&
					parsePrice(rangeEndUitcost.getText())>=parsePrice(rangeStartUnitcost.getText())&&
					!TextUtils.isEmpty(rangeUnit.getText())&&
					!TextUtils.isEmpty(rangePriceExplain.getText())&&
					!rangePriceExplain.getText().toString().trim().equals("")
			){
				// Range input goes into the same fields that fixed mode uses, with min and max
				// taken from the two separate boxes.
				mInfo.releaseIsPrice = 2;
				mInfo.releaseMinPrice = Float.parseFloat(rangeStartUnitcost.getText().toString());
				mInfo.releaseMaxPrice = Float.parseFloat(rangeEndUitcost.getText().toString());
				mInfo.releasePriceUnit = rangeUnit.getText().toString();
				mInfo.releasePriceExplain = rangePriceExplain.getText().toString();
				Intent priceIntent = new Intent();
				priceIntent.putExtra("release_info", mInfo);
				setResult(ConstantUtil.RELEASE_PRICE_RESULT, priceIntent);
				finish();
			}else if( harmonyRb.isChecked()
			){
				// Negotiation needs no input. It clears the unit and both prices, but leaves
				// releasePriceExplain as it was.
				mInfo.releaseIsPrice = 3;
				mInfo.releasePriceUnit = "";
				mInfo.releaseMinPrice = 0;
				mInfo.releaseMaxPrice = 0;
				Intent priceIntent = new Intent();
				priceIntent.putExtra("release_info", mInfo);
				setResult(ConstantUtil.RELEASE_PRICE_RESULT, priceIntent);
				finish();
			}else if(decisiveRb.isChecked()&&(TextUtils.isEmpty(decisiveUnitcost.getText())||parsePrice(decisiveUnitcost.getText())<=0)){
				mBuilder.setMessage("请输入价格!")
				.setState(2)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
					}
				}).createDialog().show();
			}else if(decisiveRb.isChecked()&&(TextUtils.isEmpty(decisiveUnit.getText()))){
				mBuilder.setMessage("请选择价格单位!")
				.setState(2)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
					}
				}).createDialog().show();
			}else if(decisiveRb.isChecked()&&(TextUtils.isEmpty(decisivePriceExplain.getText())||decisivePriceExplain.getText().toString().trim().equals(""))){
				mBuilder.setMessage("价格描述不能为空！")
				.setState(2)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
					}
				}).createDialog().show();
			}else if(rangeRb.isChecked()&&(TextUtils.isEmpty(rangeStartUnitcost.getText())||parsePrice(rangeStartUnitcost.getText())<=0)){
				mBuilder.setMessage("请输入第一个价格!")
				.setState(2)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
					}
				}).createDialog().show();
			}else if(rangeRb.isChecked()&&(TextUtils.isEmpty(rangeEndUitcost.getText()))){
				// An empty end box would also fail the comparison below, since parsePrice gives 0.
				// Testing for empty first shows the more specific message.
				mBuilder.setMessage("请输入第二个价格!")
				.setState(2)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
					}
				}).createDialog().show();
			}else if(rangeRb.isChecked()&&(parsePrice(rangeEndUitcost.getText())<parsePrice(rangeStartUnitcost.getText()))){
				mBuilder.setMessage("第一个的价格不能大于第二个价格")
				.setState(2)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
					}
				}).createDialog().show();
			}else if(rangeRb.isChecked()&&(TextUtils.isEmpty(rangeUnit.getText()))){
				// Only reached once both range prices are valid, so a missing unit is reported
				// after any price problem.
				mBuilder.setMessage("请选择价格单位!")
				.setState(2)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
					}
				}).createDialog().show();
			}else if(rangeRb.isChecked()&&(TextUtils.isEmpty(rangePriceExplain.getText())||rangePriceExplain.getText().toString().trim().equals(""))){
				// Whitespace counts as empty, just as in the success condition, so an explanation
				// of only spaces reaches this message.
				mBuilder.setMessage("价格描述不能为空！")
				.setState(2)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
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
