/*
 * Lets the user pick a free time slot from one department schedule and a patient, then posts a
 * booking request and opens the payment or booking-success page. renderContentView unpacks the
 * hospital id, department and schedule from the incoming JSON and builds a one-row table. The time
 * cell of that table opens a popup grid of slots, and choosing a slot stores mCurIndex and redraws
 * the cell. The patient row opens a patient list under request code 2, and onActivityResult keeps
 * the returned patient according to patient_mode. onClick checks both selections, builds the
 * request body from mCurIndex, shData, hospId and mPatient, and sends it.
 */
package com.wellebex.cqfybjy.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.cqfybjy.activity.patient.PatientListReturnActivity;
import com.wellebex.cqfybjy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.cqfybjy.activity.pay.PayActivity;
import com.wellebex.cqfybjy.adapter.TableAdapter;
import com.wellebex.cqfybjy.application.AppConfig;
import com.wellebex.cqfybjy.application.UrlConfig;
import com.wellebex.cqfybjy.fragment.TableFragment;
import com.wellebex.cqfybjy.manager.CommonManager;
import com.wellebex.cqfybjy.util.TypedAdapter;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 选择时段页
 */
public class RegistrationDeptTimeActivity extends RegDoctorBaseActivity {

    /**
     * Row that opens the patient list activity for the current patient_mode.
     */
    private RelativeLayout patientSelector;
    private TextView patientText;
    private String hospId;
    /**
     * Receives a PatientData returned under request code 1 in onActivityResult.
     */
    private ArrayAdapter<PatientData> patientAdapter;

    /**
     * Patient sent in the request body. In mode 1 it comes straight from the list result; in mode
     * 2 it is rebuilt from mPatientDataNew each time the ensure button is pressed.
     */
    private PatientData mPatient;
    /**
     * Popup that holds the slot grid. It is created in getTableAdapter and its width is set from
     * the date_frag view in onCreate.
     */
    private PopupWindow mPop;
    /**
     * Selected slot. It stays null until a grid item is clicked; while it is null, cell 1 reads
     * 选择时段 and submitting is refused.
     */
    private ScheduleData.Index mCurIndex;
    /**
     * Parsed schedule. It supplies the slots, date, day, id and cost used for display, the request
     * and the response forwarded to the next page.
     */
    private ScheduleData shData;
    private DepartmentData departmentData;
    /**
     * 就诊人选择模式：1、2 分别对应不同的就诊人列表页
     */
    private int patient_mode = -1;
    /**
     * Patient picked in mode 2. onClick converts it into mPatient before building the request.
     */
    private PatientDataNew mPatientDataNew;
    /**
     * Column headers of the time table. Its length of two fixes the table's column count.
     */
    private String[] title = new String[2];

    @Override
    public void renderContentView(Bundle icicle, JSONObject data) {
        addMainView(R.layout.go_dep_reg);
        // Only values 1 and 2 make the patient row open a list; any other value leaves its click
        // without effect.
        patient_mode = AppConfig.versionParamInteger(mThis,
                "patient_mode");

        // hospId from "hid" is sent as the request's hid and is added to the successful response
        // before it is passed on.
        JSONObject result = CommonManager.parseToData(data);
        hospId = JsonUtils.getStr(result, "hid");

        JSONObject depJson = JsonUtils.getJson(result, "dep");
        // The department header is filled only when a "dep" object exists; otherwise
        // departmentData stays null.
        if (depJson != null) {
            departmentData = new DepartmentData(depJson);
            setDepTitle(departmentData);
        }
        mTable = (TableFragment) getSupportFragmentManager().findFragmentById(
                R.id.date_frag_detail);
        // Cells get the cell_bg drawable with white text.
        mTable.setBorderStyle(1, 0);

        mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);
        shData = ScheduleData.parseScheduleData(result);
        title[0] = "预约日期：";
        // substring(5) drops the first five characters of the schedule date, so a date shorter
        // than five characters throws here.
        title[1] = shData.getDate().substring(5) + " " + shData.getDay();
        // title is filled before the adapter is attached, so the header cells already have their
        // text when getTitle is called.
        mTable.setTableAdapter(getTableAdapter(shData));

        patientSelector = findViewById(R.id.go_reg_patient_layout);
        patientText = findViewById(R.id.go_reg_patient);
        // Both modes use request code 2, so the result lands in the code-2 branch of
        // onActivityResult.
        patientSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (patient_mode == 1) {
                    openActivityForResult(
                            2,
                            makeStyle(PatientListReturnActivity.class, 2,
                                    "就诊人信息列表", "back", "返回", null, "新增"),
                            null);
                } else if (patient_mode == 2) {
                    openActivityForResult(
                            2,
                            makeStyle(ManagerPatientListForSearchActivity.class, 2,
                                    "就诊人信息列表", "back", "返回", null, "新增"),
                            null);
                }

            }
        });
    }

    /**
     * Builds the slot popup and returns the table adapter. As side effects it assigns mPop and
     * installs the table's cell click listener, so it must run after mTable is found.
     */
    TableAdapter getTableAdapter(ScheduleData data) {
        // A 1dp gap, in pixels, is used as padding and spacing. The 0x33000000 background shows
        // through the gaps as thin grid lines between the cells.
        final int dividerWidth = Math.round(PixValue.dip.valueOf(1f));

        GridView container = new GridView(mThis);
        // focusable=true lets the popup take focus and key events such as back while it is shown.
        mPop = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        int column = 2;
        container.setNumColumns(column);
        container.setPadding(dividerWidth, dividerWidth, dividerWidth, dividerWidth);
        container.setHorizontalSpacing(dividerWidth);
        container.setVerticalSpacing(dividerWidth);
        container.setCacheColorHint(Color.TRANSPARENT);

        // An empty ColorDrawable as selector removes the default pressed highlight.
        container.setSelector(new ColorDrawable());
        container.setBackgroundColor(0x33000000);
        container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isEnabled blocks taken slots and padding cells, so the clicked position always
                // holds a free slot.
                mCurIndex = (ScheduleData.Index) parent.getItemAtPosition(position);
                // Redraws the table so that getValue for column 1 now returns the chosen slot's
                // time.
                mTable.invalidate(3);

                mPop.dismiss();
            }
        });

        mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // isCellEnable admits only column 1, so only the time cell opens the popup. It drops below
        // the table's view, shifted up by 1 pixel.
        mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
            @Override
            public void onCellClick(View v, int row, int column) {
                mPop.showAsDropDown(mTable.getView(), 0, -1);
            }
        });

        TypedAdapter<ScheduleData.Index> adapter = new TypedAdapter<ScheduleData.Index>(
                data.getIndexes()) {
            @Override
            public int getCount() {
                // Pads the count up to a whole row, for example 5 slots with 2 columns: 5 % 2 = 1,
                // so (5 / 2 + 1) * 2 = 6 cells.
                int count = super.getCount();
                // 补齐到整行，空位显示为空白格
                if (count % column != 0) {
                    count = (count / column + 1) * column;
                }
                return count;
            }

            @Override
            protected int getType(int position) {
                // There is only one view kind, so every cell, including padding, reuses the same
                // TextView layout.
                return 0;
            }

            @Override
            protected int getTypeCount() {
                return 1;
            }

            @Override
            protected View getTypedView(int position, int type, ViewGroup parent) {
                // A new grid_item TextView is inflated and styled here; the text and state are
                // bound in getTypedViewValue.
                TextView v = (TextView) getLayoutInflater().inflate(R.layout.grid_item, parent,
                        false);
                v.setTextSize(16);
                v.setGravity(Gravity.CENTER);
                v.setPadding(10, 10, 10, 10);
                return v;
            }

            @Override
            protected void getTypedViewValue(ViewGroup parent, View typedView, int position,
                                             int type) {
                TextView textView = (TextView) typedView;
                ScheduleData.Index item = getItem(position);
                // A null item is a padding position. It is drawn as a white cell with no text.
                if (item != null) {
                    textView.setText(item.time);
                    // Taken slots stay visible but are drawn disabled.
                    textView.setEnabled(!item.hasTaken);

                } else {
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setText(null);
                }
            }

            @Override
            public boolean isEnabled(int position) {
                ScheduleData.Index item = getItem(position);
                // Padding and taken cells refuse clicks, which keeps them out of onItemClick.
                return item != null && !item.hasTaken;
            }
        };

        container.setAdapter(adapter);

        return new TableAdapter() {
            @Override
            public boolean isCellEnable(int row, int column) {
                // Column 0 is the fixed label, so only column 1 reacts to clicks.
                return column == 1;
            }

            @Override
            public CharSequence getValue(int row, int column) {
                CharSequence ret = null;
                switch (column) {
                    case 0:
                        ret = "预约时段：";
                        SpannableString tmp = new SpannableString(ret);
                        tmp.setSpan(new AbsoluteSizeSpan(20, true), 0, ret.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ret = tmp;
                        break;
                    case 1:
                        if (mCurIndex == null) {
                            ret = "选择时段";
                        } else {
                            ret = mCurIndex.time;
                        }
                        break;
                }
                if (ret != null) {
                    SpannableString tmp = new SpannableString(ret);
                    tmp.setSpan(new RelativeSizeSpan(0.9f), 0, ret.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ret = tmp;
                }
                return ret;
            }

            @Override
            public int getRowHighlight(int row) {
                // Only row index -1 gets the light blue highlight; every other row returns 0.
                return row == -1 ? Color.parseColor("#E2F5FF") : 0;
            }

            @Override
            public int getRows() {
                return 1;
            }

            @Override
            public int getColumns() {
                return title.length;
            }

            @Override
            public int getColumnHighlight(int column) {
                return 0;
            }

            @Override
            public CharSequence getTitle(int column) {
                // Indices outside 0..1 return null instead of throwing.
                return column >= 0 && column < getColumns() ? title[column] : null;
            }

        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A patient returned under request code 1 is appended to patientAdapter.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            PatientData p = (PatientData) data.getSerializableExtra("data");
            patientAdapter.add(p);
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // The type read from the "data" extra must match patient_mode, because the cast
            // differs per mode.
            if (patient_mode == 1) {
                mPatient = (PatientData) data.getSerializableExtra("data");
                patientText.setText(mPatient.getName());
            } else if (patient_mode == 2) {
                mPatientDataNew = (PatientDataNew) data.getSerializableExtra("data");
                patientText.setText(mPatientDataNew.getPatientName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ensure button is handled here.
        if (v.getId() == R.id.btn_ensure_reg) {

            // The slot is checked before the patient, so a missing slot is reported first.
            if (mCurIndex == null) {
                MessageUtils.showMessage(RegistrationDeptTimeActivity.this, "请选择时段");
                return;
            }

            if (patient_mode == 1) {
                if (mPatient == null) {
                    MessageUtils.showMessage(RegistrationDeptTimeActivity.this, "请选择就诊人");
                    return;
                }
            } else if (patient_mode == 2) {
                if (mPatientDataNew == null) {
                    MessageUtils.showMessage(RegistrationDeptTimeActivity.this, "请选择就诊人");
                    return;
                }

                // Mode 2 picks a PatientDataNew, but the request body is built from mPatient. So
                // its fields are copied into a new PatientData. A card type that is not a decimal
                // integer is reported as 预约失败！.
                mPatient = new PatientData();
                mPatient.setCard(mPatientDataNew.getHosPatCardNo());
                try {
                    mPatient.setCardType(Integer.valueOf(mPatientDataNew.getHosPatCardType()));
                } catch (NumberFormatException e) {
                    MessageUtils.showMessage(mThis, "预约失败！");
                    return;
                }
                mPatient.setId(mPatientDataNew.getPatId());
                mPatient.setID(mPatientDataNew.getCardNo());
                mPatient.setName(mPatientDataNew.getPatientName());
                mPatient.setPhone(mPatientDataNew.getPhoneNo());
                mPatient.setSex(mPatientDataNew.getSex());
            }

            try {
                JSONObject args = new JSONObject();
                JSONObject expect = new JSONObject();
                // The "expect" object ties the chosen slot's index and time to the schedule's id
                // and date.
                expect.put("index", mCurIndex.getIndex());
                expect.put("time", mCurIndex.getTime());
                expect.put("id", shData.getID());
                expect.put("date", shData.getDate());

                args.put("hid", hospId);
                args.put("expect", expect);
                args.put("patient", mPatient.toJson());

                // The booking URL comes from UrlConfig with request code 1024 and no extra
                // parameters.
                String url = UrlConfig.getRequestUrl(mThis, 1024, new JSONObject());
                CloudUtils.sendPostRequest(url, args, true, mThis,
                        new JsonResultHandler() {
                            @InjectHttpErr
                            protected void onfail(ResponseEntity re) {
                                // The server's "msg" is shown when the error response carries one;
                                // otherwise the generic 预约失败！ is shown.
                                String msg = JsonUtils.getStr(re.getResponse(), "msg");
                                MessageUtils.showMessage(mThis, msg != null ? msg : "预约失败！");
                            }

                            @InjectHttpOk
                            protected void onsuccess(ResponseEntity re) {
                                JSONObject json = re.getResponse();

                                // The schedule cost is added to the response before it is passed
                                // on, so the next page receives the fee together with the booking
                                // data.
                                JsonUtils.put(json, "cost", shData.getCost());
                                // A response that reaches this handler can still report failure;
                                // its "msg" is then shown and the page stays open.
                                if (re.isSuccessResult()) {
                                    // 跳转支付
                                    if (AppConfig.isPayEnabled(mThis)) {
                                        JsonUtils.put(json, "hid", hospId);
                                        openActivity(makeStyle(PayActivity.class, mModuleType,
                                                        "预约成功",
                                                        "back", "返回", null, null),
                                                json.toString());
                                    } else {
                                        // 不支持支付，直接跳转到预约成功页面
                                        JsonUtils.put(json, "hid", hospId);
                                        openActivity(
                                                makeStyle(RegSuccessActivity.class, mModuleType,
                                                        "预约成功",
                                                        "back", "返回", null, null),
                                                json.toString());
                                    }
                                    // Closes the booking page after the next page opens, so back
                                    // does not return to a slot already booked.
                                    finish();
                                } else {
                                    MessageUtils.showMessage(mThis,
                                            JsonUtils.getStr(json, "msg"));
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                MessageUtils.showMessage(mThis, "预约失败！");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On the first pre-draw the popup width is set to the date_frag view's width. This lines
        // the slot grid up with the table.
        final View v = findViewById(R.id.date_frag);
        v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // mPop is null until getTableAdapter has run.
                if (mPop != null) {
                    mPop.setWidth(v.getWidth());
                }
                // The listener removes itself, so the width is copied once. Returning false
                // cancels only this draw pass.
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 设置科室标题
     *
     * @param dep 排班的科室
     */
    public void setDepTitle(DepartmentData dep) {
        TextView mLabTitle = findViewById(R.id.dep_cate_name);
        if (mLabTitle != null) {
            String name = dep.getName();
            // A null or empty name is shown as an empty string.
            if (TextUtils.isEmpty(name))
                name = "";
            mLabTitle.setText(name);
        }

        TextView mCategoryDocMoney = findViewById(R.id.cate_doc_money);
        if (mCategoryDocMoney != null) {
            String cost = dep.getCost();
            // A null cost, "", "0.0" and "0" all count as having no fee, and 暂无挂号费信息 is shown
            // instead.
            if (cost != null && !"".equals(cost) && !"0.0".equals(cost) && !"0".equals(cost)) {
                Pattern p = Pattern.compile("\\d+");

                DecimalFormat d = new DecimalFormat("0.00");
                Double moneyD = Double.valueOf(cost);

                // 设置格式化后的字符串
                String money = "￥" + d.format(moneyD);
                // The first run of digits in the view's current text is replaced by the formatted
                // fee, for example cost "12.5" becomes ￥12.50.
                String src = p.matcher(mCategoryDocMoney.getText().toString()).replaceFirst(money);
                SpannableString stroke = new SpannableString(src);
                // The red, 1.2x spans cover exactly the inserted fee, found by searching for it in
                // the new text.
                int start = src.indexOf(money);
                int length = money.length();
                stroke.setSpan(new ForegroundColorSpan(Color.RED), start, start + length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                stroke.setSpan(new RelativeSizeSpan(1.2f), start, start + length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mCategoryDocMoney.setText(stroke);
            } else {
                mCategoryDocMoney.setText("暂无挂号费信息");
            }
        }

        TextView mTvKnown = findViewById(R.id.go_reg_dep_notice);
        if (mTvKnown != null) {
            // LinkMovementMethod is needed for the ClickableSpan below to receive taps.
            mTvKnown.setMovementMethod(LinkMovementMethod.getInstance());
            String txt = "挂号前请仔细阅读《预约须知》";
            SpannableString ss = new SpannableString(txt);
            // The text before 《 is greyed out. The clickable span runs from 《 to the end and opens
            // the 预约须知 page.
            ss.setSpan(new ForegroundColorSpan(0x55000000), 0, txt.indexOf('《'),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openActivity(
                            makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知",
                                    "back", "返回", null, null),
                            null);
                }
            }, txt.indexOf('《'), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvKnown.setText(ss);
        }

    }
}
