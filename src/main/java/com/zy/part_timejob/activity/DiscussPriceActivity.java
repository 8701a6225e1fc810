/*
 * Shows the other party's price terms from a ReleaseInfo and lets the user confirm them or enter
 * their own price, which is returned to the caller as a float. onCreate reads the ReleaseInfo and
 * an earlier price from the intent, then init picks one of two layouts: releaseIsPrice 1 shows a
 * single price, and 2 shows a min-max range with an editable field. releaseType 2 or 1 sets the
 * title, the labels and whether the bounds rows show. On submit, the single-price case returns
 * releaseMaxPrice as is. The range case parses the field and returns it only if it lies inside the
 * range; otherwise it shows a dialog through the shared builder.
 */
package com.zy.part_timejob.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.tools.ConstantUtil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.vo.ReleaseInfo;

public class DiscussPriceActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView back;
	private TextView sub;
	private CustomerDialog.Builder mBuilder;
	private TextView hint;
	private RelativeLayout absoluteLayout;
	private RelativeLayout rangeLayout;
	// 绝对报价的控件
	private TextView absoluteMoney;
	private TextView absoluteUnit;
	private TextView absoluteBoundsIcon;
	private TextView absoluteBounds;
	private View absoluteView;
	private TextView absolutePriceDesIcon;
	private TextView absolutePriceDes;

	// 多元区间的控件
	private TextView rangeOtherMoneyIcon;
	private TextView rangeOtherMoney;
	private TextView rangOtherUnit;
	private TextView rangeSelfMoneyIcon;
	private EditText rangeSelfMoney;
	private TextView rangeSelfUnint;
	private TextView rangeBoundsIcon;
	private TextView rangeBounds;
	private View rangeView;
	private TextView rangePriceDesIcon;
	private TextView rangePriceDes;

	/**
	 * Price chosen earlier, from the caller. It is 0 when the extra is missing, and 0 is also read
	 * as "no earlier price", so a real earlier price of 0 is never prefilled.
	 */
	private float newPrice;
	/**
	 * Value sent back on submit; overwritten on each submit attempt.
	 */
	private float priceResult;
	private ReleaseInfo info;// 获取传入的对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because init and onClick dereference info without a null
		// check.
		info = (ReleaseInfo) getIntent()
				.getSerializableExtra("bid_price_info");
		newPrice = getIntent().getFloatExtra("bid_price_result", 0);
		mBuilder = new CustomerDialog.Builder(DiscussPriceActivity.this);
		// The layout must be set before init, since init looks up every view with findViewById.
		setContentView(R.layout.diucuss_price);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		hint = (TextView) findViewById(R.id.discuss_price_hint);
		absoluteLayout = (RelativeLayout) findViewById(R.id.discuss_price_absolute);
		rangeLayout = (RelativeLayout) findViewById(R.id.discuss_price_range_layout);

		absoluteView = findViewById(R.id.discuss_price_absolute_bound_line);
		rangeView = findViewById(R.id.discuss_price_range_other_bounds_line);

		absoluteMoney = (TextView) findViewById(R.id.discuss_price_absolute_money);
		absoluteUnit = (TextView) findViewById(R.id.discuss_price_absolute_money_unit);

		absoluteBoundsIcon = (TextView) findViewById(R.id.discuss_price_absolute_bound_icon);
		absoluteBounds = (TextView) findViewById(R.id.discuss_price_absolute_bound);

		absolutePriceDesIcon = (TextView) findViewById(R.id.discuss_price_absolute_pricedes_icon);
		absolutePriceDes = (TextView) findViewById(R.id.discuss_price_absolute_pricedes);

		rangeOtherMoneyIcon = (TextView) findViewById(R.id.discuss_price_range_other_icon);
		rangeOtherMoney = (TextView) findViewById(R.id.discuss_price_range_other_money);
		rangOtherUnit = (TextView) findViewById(R.id.discuss_price_range_other_unit);

		rangeBounds = (TextView) findViewById(R.id.discuss_price_range_bound);
		rangeBoundsIcon = (TextView) findViewById(R.id.discuss_price_range_boundicon);

		rangePriceDesIcon = (TextView) findViewById(R.id.discuss_price_range_pricedesicon);
		rangePriceDes = (TextView) findViewById(R.id.discuss_price_range_pricedes);

		rangeSelfMoneyIcon = (TextView) findViewById(R.id.discuss_price_range_self_icon);
		rangeSelfMoney = (EditText) findViewById(R.id.discuss_price_range_self_money);

		rangeSelfUnint = (TextView) findViewById(R.id.discuss_price_range_self_unit);

		sub = (TextView) findViewById(R.id.discuss_price_sub);
		sub.setOnClickListener(this);
		// If releaseType or releaseIsPrice is neither 1 nor 2, no branch runs and the views keep
		// their layout defaults.
		if (info.releaseType == 2) {
			title.setText("我的报价");
			if (info.releaseIsPrice == 1) {
				hint.setText(getResources().getString(
						R.string.discuss_price_hint_ler_absolute));
				absoluteLayout.setVisibility(View.VISIBLE);
				rangeLayout.setVisibility(View.GONE);
				absoluteBoundsIcon.setVisibility(View.VISIBLE);
				absoluteBounds.setVisibility(View.VISIBLE);
				absoluteView.setVisibility(View.VISIBLE);
				// The single-price layout displays only releaseMaxPrice; releaseMinPrice is not
				// used in this case.
				absoluteMoney.setText(info.releaseMaxPrice + "元");
				absoluteUnit.setText(info.releasePriceUnit);
				absoluteBounds.setText(info.releaseBounds);
				absolutePriceDesIcon.setText("对方出价说明：");
				absolutePriceDes.setText(info.releasePriceExplain);

			} else if (info.releaseIsPrice == 2) {
				hint.setText(getResources().getString(
						R.string.discuss_price_hint_ler_range));
				rangeOtherMoneyIcon.setText(getResources().getString(
						R.string.discuss_price_range_other_icon_lee));
				rangeSelfMoneyIcon.setText(getResources().getString(
						R.string.discuss_price_range_self_icon_lee));
				absoluteLayout.setVisibility(View.GONE);
				rangeLayout.setVisibility(View.VISIBLE);
				rangeBounds.setVisibility(View.VISIBLE);
				rangeBoundsIcon.setVisibility(View.VISIBLE);
				rangeView.setVisibility(View.VISIBLE);
				// The range is shown as min, a dash, then max, by string concatenation, followed
				// by the currency suffix.
				rangeOtherMoney.setText(info.releaseMinPrice + "-"
						+ info.releaseMaxPrice + "元");
				rangOtherUnit.setText(info.releasePriceUnit);
				rangeBounds.setText(info.releaseBounds);
				rangeSelfUnint.setText(info.releasePriceUnit);
				// Float-to-string concatenation prefills 100f as "100.0", and the parser accepts
				// that again on submit.
				if (newPrice != 0) {
					rangeSelfMoney.setText(newPrice + "");
				}
				rangePriceDesIcon.setText("对方出价说明：");
				rangePriceDes.setText(info.releasePriceExplain);
			}
		} else if (info.releaseType == 1) {
			title.setText("我的出价");
			if (info.releaseIsPrice == 1) {
				// This branch hides the bounds row, icon and divider, while the releaseType 2
				// branch shows them. Each branch therefore sets their visibility itself rather
				// than relying on the layout.
				absoluteBounds.setVisibility(View.GONE);
				absoluteBoundsIcon.setVisibility(View.GONE);
				absoluteView.setVisibility(View.GONE);
				hint.setText(getResources().getString(
						R.string.discuss_price_hint_absolute));
				absoluteLayout.setVisibility(View.VISIBLE);
				rangeLayout.setVisibility(View.GONE);
				absoluteMoney.setText(info.releaseMaxPrice + "元");
				absoluteUnit.setText(info.releasePriceUnit);
				absolutePriceDesIcon.setText("对方报价说明：");
				absolutePriceDes.setText(info.releasePriceExplain);
			} else if (info.releaseIsPrice == 2) {
				rangeBounds.setVisibility(View.GONE);
				rangeBoundsIcon.setVisibility(View.GONE);
				rangeView.setVisibility(View.GONE);
				hint.setText(getResources().getString(
						R.string.discuss_price_hint_range));
				absoluteLayout.setVisibility(View.GONE);
				rangeLayout.setVisibility(View.VISIBLE);
				rangeOtherMoney.setText(info.releaseMinPrice + "-"
						+ info.releaseMaxPrice + "元");
				rangOtherUnit.setText(info.releasePriceUnit);
				rangeSelfUnint.setText(info.releasePriceUnit);
				rangePriceDesIcon.setText("对方报价说明：");
				rangePriceDes.setText(info.releasePriceExplain);
				if (newPrice != 0) {
					rangeSelfMoney.setText(newPrice + "");
				}
			}

		}
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Finishing without setResult gives the caller the default cancelled code and no
			// price.
			this.finish();
			break;
		case R.id.discuss_price_sub:
			Intent priceIntent = new Intent();
			// In the single-price case nothing is read from the screen: the offer is always
			// releaseMaxPrice.
			if (info.releaseIsPrice == 1) {
				priceResult = info.releaseMaxPrice;
				priceIntent.putExtra("discuss_price", priceResult);
				this.setResult(ConstantUtil.DISCUSSPRICE_RESULT, priceIntent);
				this.finish();
			} else if (info.releaseIsPrice == 2) {
				if (!TextUtils.isEmpty(rangeSelfMoney.getText())) {
					try {
						// Float.parseFloat trims surrounding whitespace. Text such as "1.2.3"
						// throws, and the break leaves the switch with no dialog and no result, so
						// the screen stays open.
						priceResult = Float.parseFloat(rangeSelfMoney.getText()
								.toString());
					} catch (NumberFormatException e) {
						break;
					}
					// Both bounds are inclusive. With min 80 and max 120, both 80 and 120 are
					// returned, 79.5 triggers the too-low dialog and 121 the too-high dialog. A
					// parsed NaN fails every comparison, so nothing happens.
					if (priceResult <= info.releaseMaxPrice
							&& priceResult >= info.releaseMinPrice) {
						priceIntent.putExtra("discuss_price", priceResult);
						this.setResult(ConstantUtil.DISCUSSPRICE_RESULT, priceIntent);
						this.finish();

					} else if (priceResult < info.releaseMinPrice) {
						// The builder is shared by all three dialogs, so each call sets its own
						// state and message before creating a new dialog.
						mBuilder.setState(2)
								.setMessage("填写价格不能小于最小价格")
								.setPositiveButton("确定",
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).createDialog().show();
					} else if (priceResult > info.releaseMaxPrice) {
						mBuilder.setState(2)
								.setMessage("填写价格不能大于最大价格")
								.setPositiveButton("确定",
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).createDialog().show();
					}
				} else {
					// An empty field shows a prompt dialog and sets no result; the screen stays
					// open for another try.
					mBuilder.setState(2)
							.setMessage("请填写价格!")
							.setPositiveButton("确定",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).createDialog().show();
				}
			}
			break;
		default:
			break;
		}
	}
}
