/*
 * Collects a patient's name, ID number and card number plus a date range, and sends them as one
 * GET request for the given report type. renderContentView fills the fields from the last saved
 * entry for report type 1 or 2 and sets the range from one month ago to today. Tapping the name
 * opens a patient list, and onActivityResult writes the chosen patient into the fields and patId.
 * On submit the entries are saved back as the last entry and the request is sent. A success
 * response gets reportType, patId and name added and is passed to MyCheckReportListActivity.
 */
package com.wellebex.cqfybjy.activity.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.activity.patient.PatientListReturnActivity;
import com.wellebex.cqfybjy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.cqfybjy.application.AppConfig;
import com.wellebex.cqfybjy.application.UrlConfig;
import com.wellebex.cqfybjy.base.HsBaseActivity;
import com.wellebex.cqfybjy.manager.CommonManager;
import com.wellebex.cqfybjy.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medclientuikit.ui.widget.time.JudgeDate;
import com.wellebex.medclientuikit.ui.widget.time.ScreenInfo;
import com.wellebex.medclientuikit.ui.widget.time.WheelMain;
import com.medutilities.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查项验证相关信息开始界面
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valireport)
public class ReportValiCardActivity extends HsBaseActivity{

	@InjectAll
	Views vs;
	/**
	 * Patient id taken from the saved entry or from the list result; it stays null if neither
	 * supplied one, and is sent as accPatId.
	 */
	private String patId;
	private WheelMain wheelMain;
	/**
	 * Only values 1 and 2 select a saved-entry store and a "tt" parameter; any other value still
	 * sends the request, just without them.
	 */
	private int reportType;
	/** 选择患者方式 */
	private int patient_mode = -1;
	// 时间格式
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extras) {
		// 获取选择患者方式
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		JSONObject data = CommonManager.parseToData(extras);
		reportType = JsonUtils.getInt(data, "reportType");
		// Starts empty so that a reportType other than 1 or 2 skips the prefill below.
		String lastInfoStr = "";
		if(reportType == 1){
			lastInfoStr = AppConfig.getLastReport(ReportValiCardActivity.this);
		}else if(reportType == 2){
			lastInfoStr = AppConfig.getLastReportTwo(ReportValiCardActivity.this);
		}
		try {
			// The saved entry is a JSON string; if it fails to parse, the error is only logged and
			// the fields stay blank.
			if (!lastInfoStr.isEmpty()) {
				JSONObject lastInfo = new JSONObject(lastInfoStr);
				vs.user_name.setText(JsonUtils.getStr(lastInfo,"name"));
				vs.report_id.setText(JsonUtils.getStr(lastInfo,"ID"));
				vs.report_card.setText(JsonUtils.getStr(lastInfo,"card"));
				patId = JsonUtils.getStr(lastInfo,"patId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		vs.user_date_start.setOnClickListener(requestStartDate);
		vs.user_date_end.setOnClickListener(requestEndDate);
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarEnd = Calendar.getInstance();
		// Subtracting a month keeps the day of month, or clamps it to the last day when the
		// earlier month is shorter.
		calendarStart.add(Calendar.MONTH, -1);
		vs.user_date_start.setText(dateFormat.format(calendarStart.getTime()));
		vs.user_date_end.setText(dateFormat.format(calendarEnd.getTime()));
		// The dates are meant to be changed through the picker dialog opened by the listeners set
		// above, not typed.
		vs.user_date_start.setFocusable(false);
		vs.user_date_end.setFocusable(false);
	}
	
	public void click(View v) {
		// Only user_name and submit_button are bound to this method, through the annotations in
		// Views.
		if(v == vs.user_name){
			if (!UserManager.isSignin(ReportValiCardActivity.this)) {
				CommonManager.gotoSignin(ReportValiCardActivity.this);
				return;
			}

			// The configured patient_mode picks which list screen opens; any other value opens
			// nothing. Request code 1000 is the one onActivityResult checks.
			if(patient_mode == 1){
				this.openActivityForResult(1000, makeStyle(PatientListReturnActivity.class, 16,
						"就诊人信息列表", "back", "返回", null, "新增"), null);
			}else if(patient_mode == 2){
				this.openActivityForResult(1000, makeStyle(ManagerPatientListForSearchActivity.class, 16,
						"就诊人信息列表", "back", "返回", null, "新增"), null);
			}
		}
		if(v == vs.submit_button){
			final String patientName = vs.user_name.getText().toString().trim();
			final String idNumber = vs.report_id.getText().toString().trim();
			final String cardNumber = vs.report_card.getText().toString().trim();
			// All three fields must be non-empty after trimming; the date fields are not checked
			// here.
			if(!patientName.isEmpty() && !idNumber.isEmpty() && !cardNumber.isEmpty()){
				JSONObject datas = new JSONObject();
				if(reportType == 1){
					JsonUtils.put(datas, "tt", 1);
					// The entry is saved before the request is sent, so it persists even if the
					// request fails.
					AppConfig.setLastReport(ReportValiCardActivity.this, patientName, cardNumber, idNumber, patId);
				}else if(reportType == 2){
					JsonUtils.put(datas, "tt", 2);
					AppConfig.setLastReportTwo(ReportValiCardActivity.this, patientName, cardNumber, idNumber, patId);
				}
				JsonUtils.put(datas, "n", patientName);
				JsonUtils.put(datas, "c", cardNumber);
				JsonUtils.put(datas, "ic", idNumber);
				JsonUtils.put(datas, "accPatId", patId);
				JsonUtils.put(datas, "reportType", reportType);
				JsonUtils.put(datas, "st", vs.user_date_start.getText().toString().trim());
				JsonUtils.put(datas, "et", vs.user_date_end.getText().toString().trim());
				// The request URL is built from datas under request code 1796 through UrlConfig.
				String url = UrlConfig.getRequestUrl(mThis, 1796, datas);
				CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler(){
					@InjectHttpErr
					private void onFail(ResponseEntity r) {
						MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
					}

					@InjectHttpOk
					private void onSuccess(ResponseEntity r) {
							// 检查项列表数据
							JSONObject j = r.getResponse();
							// A reply with an unsuccessful result shows the server's msg text
							// instead of moving on.
							if (r.isSuccessResult()) {
								// The response object itself becomes the extras of the next
								// screen, with reportType, patId and the current name added.
								JsonUtils.put(j, "reportType", reportType);
								JsonUtils.put(j, "patId", patId);
								JsonUtils.put(j, "name", vs.user_name.getText().toString().trim());
								openActivity(makeStyle(MyCheckReportListActivity.class,
										mModuleType, "我的检查项", "back", "返回", null, null), j.toString());
							}else{
								MessageUtils.showMessage(mThis,JsonUtils.getStr(j, "msg"));
							}
						}
					});
			}else{
				MessageUtils.showMessage(mThis,"相关信息不能为空！");
			}
		}
	}

	// 选择两种查询患者方式业务返回数据 1000
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1000 returning RESULT_OK with data is handled; a cancelled pick leaves the
		// fields and patId unchanged.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				if(data != null){
					//模式一，就诊人信息
					if(patient_mode == 1){
						// The type of the "data" extra depends on patient_mode and must match the
						// list screen that click opened.
						PatientData p = (PatientData)data.getSerializableExtra("data");
						vs.user_name.setText(p.getName());
						vs.report_id.setText(p.getID());
						vs.report_card.setText(p.getCard());
						patId = p.getPatId();
						//模式二，患者信息
					}else if(patient_mode == 2){
						PatientDataNew p = (PatientDataNew)data.getSerializableExtra("data");
						vs.user_name.setText(p.getPatientName());
						// In mode 2 the ID field gets the card number, and the card field gets the
						// hospital patient card number.
						vs.report_id.setText(p.getCardNo());
						vs.report_card.setText(p.getHosPatCardNo());
						patId = p.getPatId();
					}
				}
			}
		}
	}
	
	/**
	 * 快速输入起始时间响应
	 */
	public OnClickEffectiveListener requestStartDate = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			selectTime(vs.user_date_start);
		}
	};
	
	/**
	 * 快速输入结束时间响应
	 */
	public OnClickEffectiveListener requestEndDate = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			selectTime(vs.user_date_end);
		}
	};
	
	/**
	 * 弹出选择时间对话框
	 * 
	 * @param v
	 * ：在哪个控件上弹出选择时间对话框
	 */
	public void selectTime(final ClearEditText v) {
		final View timepickerview = LayoutInflater.from(mThis).inflate(
				R.layout.timepicker, null);

		ScreenInfo screenInfo = new ScreenInfo(mThis);
		// A new WheelMain is built on each call and kept in the field, so the confirm button reads
		// the picker of the dialog currently shown.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = v.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If the field does not hold a yyyy-MM-dd date, the calendar keeps today's date.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed on unchanged to initDateTimePicker.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(mThis)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Only the confirm button writes the picked time back; cancel
								// leaves the field as it was.
								v.setText(wheelMain.getTime());
							}
						}).setNegativeButton("取消", null).show();
	}

	class Views {

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView user_name;

		private ClearEditText report_id;

		private ClearEditText report_card;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button submit_button;
		
		// 起始日期
		private ClearEditText user_date_start;
		// 终止日期
		private ClearEditText user_date_end;

	}

}
