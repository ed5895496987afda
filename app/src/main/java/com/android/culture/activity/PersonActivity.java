/*
 * Loads the current profile from getinfo into the email, sex, birthday and hobby views, lets the
 * user edit them, and on save sends them with the stored nickname through modifyinfo, finishing
 * only on success. Email comes back from EmailActivity as a result, sex from an action sheet, and
 * birthday from a year-month-day picker. sexType is the shared code: the server's 0 男, 1 女, 2 未知,
 * and the action sheet sets it to its button index. The back button and the back key both ask for
 * confirmation before finishing without saving.
 */
package com.android.culture.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.culture.R;
import com.android.culture.api.PortAPI;
import com.android.culture.bean.LzyResponse;
import com.android.culture.bean.UserBean;
import com.android.culture.callback.DialogCallback;
import com.android.culture.constant.ActivityRequestCode;
import com.android.culture.utils.EmojiFilter;
import com.android.culture.utils.SharedPreferencesUtil;
import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class PersonActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

private TextView emailTv,sexTv;
private EditText hobbyEt;
private TimePickerView pvTime;
private TextView birthdayTv;
/**
 * Starts at 2, shown as 未知, until getinfo answers; doConfirm sends whatever value it holds.
 */
int sexType=2;


	@Override
	protected int getContentViewResId() {
		return R.layout.activity_person;
	}

	@Override
	protected void initView(View v) {
		emailTv = (TextView) findViewById(R.id.email_tv);
		sexTv = (TextView) findViewById(R.id.sex_tv);
		birthdayTv = (TextView) findViewById(R.id.birthday_tv);
		hobbyEt = (EditText) findViewById(R.id.hobby_et);
		// Keeps emoji out of the hobby text that is sent on save.
		hobbyEt.setFilters(new InputFilter[]{new EmojiFilter()});

		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.save_tv).setOnClickListener(this);
		findViewById(R.id.email_layout).setOnClickListener(this);
		findViewById(R.id.sex_layout).setOnClickListener(this);
		findViewById(R.id.birthday_layout).setOnClickListener(this);

		// The success callback calls pvTime.setDate, and pvTime is assigned further down in this
		// method, so this relies on the response arriving after initView returns.
		PortAPI.getinfo("getinfo", new DialogCallback<LzyResponse<UserBean>>(PersonActivity.this) {
			@Override
			public void onSuccess(LzyResponse<UserBean> userResponse, Call call, Response response) {
				emailTv.setText(userResponse.data.email);
				sexType=userResponse.data.sex;
				// Any value other than 0, 1 or 2 leaves sexTv unchanged, but sexType still keeps
				// the server value.
				switch (sexType) {
					case 0:
						sexTv.setText("男");
						break;
					case 1:
						sexTv.setText("女");
						break;
					case 2:
						sexTv.setText("未知");
						break;
				}
				birthdayTv.setText(userResponse.data.birthday);
				hobbyEt.setText(userResponse.data.hobby);

				// The birthday is parsed with the same yyyy-MM-dd pattern getTime writes; on a
				// parse failure the picker keeps today's date.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date = format.parse(userResponse.data.birthday);
					Calendar calendar=Calendar.getInstance();
					calendar.setTime(date);
					pvTime.setDate(calendar);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		//时间选择器
		pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				// The picker shows only year, month and day, and its range runs from 100 years
				// before the current year up to the current year.
				birthdayTv.setText(getTime(date));
			}
		}).setType(new boolean[]{true, true, true, false, false, false}).setRange(Calendar.getInstance().get(Calendar.YEAR)-100,Calendar.getInstance().get(Calendar.YEAR)).build();

		//时间选择器 ，自动选中当前时间
		pvTime.setDate(Calendar.getInstance());

	}

	/**
	 * Uses the pattern that the parse in getinfo expects, so a chosen date can be read back on the
	 * next load.
	 */
	private String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	protected boolean isNeedTitle() {
		return false;
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.back_tv:
				// "继续" only closes the dialog, and "退出" finishes without saving; onKeyDown shows
				// the same dialog.
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("当前信息为保存，是否继续退出？")
						.setNegativeButton("继续",null)
						.setPositiveButton("退出",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
				break;
			case R.id.email_layout:
				Intent intent = new Intent(this, EmailActivity.class);
				// EMAIL_CODE must match the request code checked in onActivityResult.
				startActivityForResult(intent,ActivityRequestCode.EMAIL_CODE);
				break;
			case R.id.birthday_layout:
				pvTime.show();
				break;
			case R.id.sex_layout:
				showSexActionSheet();
				break;
			case R.id.save_tv:
				doConfirm();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with EMAIL_CODE updates the view; the new email is sent only when save
		// is pressed.
		if (resultCode == RESULT_OK) {
			if (requestCode == ActivityRequestCode.EMAIL_CODE) {
				String email = data.getStringExtra("extra:email_name");
				emailTv.setText(email);
			}

		}
	}

	/**
	 * Sends the text of the views as it stands, with the stored user's nickname unchanged; the
	 * screen stays open if the request fails.
	 */
	private void doConfirm() {
		String email = emailTv.getText().toString();
		String birthday = birthdayTv.getText().toString();
		String hobby = hobbyEt.getText().toString();
		PortAPI.modifyinfo("modifyinfo", SharedPreferencesUtil.getInstance(mContext).getUser(SharedPreferencesUtil.USER_INFO).nickname,
				sexType, email, birthday, hobby, new DialogCallback<LzyResponse<Object>>(this, true) {
					@Override
					public void onSuccess(LzyResponse<Object> objectResponse, Call call, Response response) {

                        finish();
					}
				});
	}

	/*  ---------------------- Sex: current option  Start ----------------------  */
	/**
	 * {@link ActionSheet} show dialog
	 */
	private void showSexActionSheet() {
		// The theme is set before the sheet is built so that the sheet uses the iOS7 style.
		setTheme(R.style.ActionSheetStyleiOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("男", "女")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}


	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
			case 0:
				sexTv.setText("男");
				break;
			case 1:
				sexTv.setText("女");
				break;
		}
		// Index 0 and 1 match the server codes for 男 and 女, so the index can be stored directly as
		// sexType.
		sexType = index;
	}
	/*------------------------ Sex: current option End ----------------------  */

	@Override
	protected boolean isChangeStatusBarColor() {
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the activity open until "退出" is chosen; other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("当前信息为保存，是否继续退出？")
					.setNegativeButton("继续",null)
					.setPositiveButton("退出",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
