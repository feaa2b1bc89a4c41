/*
 * Drives a form screen for one service business. It downloads the business's field list and builds
 * one input row per visible field, then submits the entered values through a chain of background
 * requests. onCreate reads the launch extras and runs initViews, then restoreDraft, then the
 * field-list request, so a saved draft is already in fieldValues when the rows are built. For
 * business type "2", five day tiles, a date picker and a time-slot picker feed the booking date
 * and time into serviceMsg through WeekDatesTask and AppointmentTask. A submit runs
 * TextSubmitTask, then BookingTask followed by SubmitTask, SubmitTask alone, or a hand-over to
 * PoliceServiceSendActivity; the busy flag blocks a second submit until a callback clears it.
 * onPause writes the current values to a draft file named from the business number, and SubmitTask
 * deletes that file on success.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.AppointExceedBean;
import com.belrero.cst.bean.RecyBean;
import com.belrero.cst.bean.SaveMessageBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.model.PoliceServiceDetail;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.cst.model.PoliceTextInfo;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.JsonParser;
import cn.qqtheme.framework.picker.OptionPicker;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole form state in its fields. The field rows, the booking controls and every
 * background task read and write the same lists and the shared serviceMsg on the main thread, and
 * positions in textInfos tie these parts together.
 */
public class PoliceServiceInfoActivity extends BaseActivity {
    /**
     * serviceMsg comes from the "psm" extra and is filled in step by step (booking date and time,
     * data summary, record numbers, charges) until SubmitTask posts it. serviceDetails comes from
     * "psDetail", and only its first element is ever read.
     */
    private PoliceServiceMsg serviceMsg; private List<PoliceServiceDetail> serviceDetails;
    /**
     * realName and personId prefill the SNAME and SPID rows. sbusNo names the draft files and goes
     * to the slot queries, while the field-list, radio and text requests use
     * serviceMsg.getSbusno() instead.
     */
    private String realName; private String sbusNo; private String personId;
    private PoliceApi api;
    /**
     * busy is set before a submit or a pick-list load and cleared by the callback that ends that
     * chain; while it is true, onRightClick and the pick rows do nothing. saveOnPause stays true
     * until SubmitTask succeeds, and after that onPause no longer writes the draft.
     */
    private boolean busy; private boolean saveOnPause = true;
    /**
     * Both flags are set when restoreDraft finds a draft and are cleared once TextFieldsTask has
     * built the rows. hasDraft gates restoring date rows and restoreFromDraft gates restoring pick
     * rows.
     */
    private boolean hasDraft; private boolean restoreFromDraft;
    /**
     * useToday makes the booking date pickers open on the creation day until a date has been
     * chosen. dateMode is set only for business type "2", and it makes TextSubmitTask run
     * BookingTask before SubmitTask.
     */
    private boolean useToday = true; private boolean dateMode;
    /**
     * fetchedTexts is the full server field list. textInfos keeps only the non-hidden entries in
     * their order, and its indexes match itemViews, lengthCheckIndexes and pendingIndex.
     */
    private List<PoliceTextInfo> fetchedTexts; private List<PoliceTextInfo> textInfos;
    /**
     * Parallel name and value lists that TextSubmitTask sends. Before the first submit,
     * fieldValues instead holds the draft values read by restoreDraft, matched to the rows by
     * position.
     */
    private List<String> fieldNames; private List<String> fieldValues;
    /**
     * Indexes into textInfos of the rows whose declared length is 10 or 18; onRightClick checks
     * these rows for full length when they are required.
     */
    private ArrayList<Integer> lengthCheckIndexes;
    /**
     * Options from the latest radio or dictionary request, shown in the pick dialog; each
     * element's isSelect marks the current choice.
     */
    private List<PsRadio> radioOptions; private List<PsZidian> dictOptions;
    private List<Object> placeholders;
    /**
     * Row index in textInfos and itemViews that the open pick dialog or the country screen writes
     * its result into.
     */
    private int pendingIndex;
    /**
     * Captured once when the activity is created, so pickers opened later still start on that day
     * rather than on the current one.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Last chosen booking date parts, kept as strings and parsed back to ints when a booking date
     * picker reopens; they are read only once useToday is false.
     */
    private String selectedYear, selectedMonth, selectedDay;
    /**
     * Set in initViews to midnight of the current day; defaultDate becomes the first booking date
     * for business type "2".
     */
    private Date today; private Date defaultDate;
    private Date minDate;
    /**
     * Fixed slots that the time picker offers when the server returns an empty slot list for the
     * chosen day.
     */
    private String[] timeOptions = {"8:00-10:00", "10:00-12:00", "13:00-15:00", "15:00-17:00"};
    /**
     * Slot times from the latest AppointmentTask result, in server order. The list is cleared when
     * the day is full, which leaves the server-slot picker with nothing to show.
     */
    private ArrayList<String> timeSlots;
    /**
     * Reads, writes and deletes the draft files named from sbusNo.
     */
    private LayoutInflater inflater; private FileCache fileStore;
    /**
     * Per-slot data for the chosen day. It stays null until an AppointmentTask succeeds, and the
     * time picker ignores taps while it is null.
     */
    private List<AppointExceedBean.DataBean> appointments;
    /**
     * Bookable days from WeekDatesTask, shown on the five tiles. The tile handlers and
     * highlightDate act only when exactly five days came back.
     */
    private List<RecyBean.DataBean> recyDays = new ArrayList<>();

    private TextView dateView, timeView, orderCountView;
    private LinearLayout container1, container2;
    /**
     * Inflated field rows in the same order as textInfos, so one index addresses both lists.
     */
    private List<View> itemViews;
    /**
     * The five day tiles; the selected tile gets the iv_redate_bg background and the others get
     * iv_date_bg.
     */
    private LinearLayout dateLayout1, dateLayout2, dateLayout3, dateLayout4, dateLayout5;
    private LinearLayout otherDateLayout;
    private TextView dateText1, dateText2, dateText3, dateText4, dateText5;
    private TextView weekText1, weekText2, weekText3, weekText4, weekText5;
    private TextView bookingText1, bookingText2, bookingText3, bookingText4, bookingText5;
    /**
     * Tapping this image reloads the day tiles with WeekDatesTask.
     */
    private ImageView updateImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views by id.
        setBaseContentLayout(R.layout.activity_policeserviceinfo);
        serviceMsg = new PoliceServiceMsg(); serviceDetails = new ArrayList<>();
        lengthCheckIndexes = new ArrayList<>();
        // Without extras, serviceMsg stays a fresh object and serviceDetails an empty list.
        // initViews reads serviceDetails.get(0), so the "psDetail" extra is expected to hold at
        // least one entry.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            serviceMsg = (PoliceServiceMsg) args.getSerializable("psm");
            serviceDetails = (List<PoliceServiceDetail>) args.getSerializable("psDetail");
            realName = args.getString("realname"); sbusNo = args.getString("sbusno");
            personId = args.getString("pid");
        }
        // Marks the passed message as a submitted insert before any task runs, so the later
        // postMainContent call sends these values.
        serviceMsg.setProcflag("PMSUBMIT"); serviceMsg.setProcmode("PMINSERT");
        // initViews must run before restoreDraft, because initViews creates fileStore and
        // restoreDraft reads from it.
        initViews();
        // Fills fieldValues from a draft before the field list is requested, so TextFieldsTask can
        // put those values back into the rows it builds.
        restoreDraft();
        // Runs on the shared application pool; the form rows appear only when this request
        // returns.
        new TextFieldsTask().executeOnExecutor(CSCXYApplication.threadPool, new String[] {serviceMsg.getSbusno()});
    }

    /**
     * Sets the title and the right button, creates the working lists and helpers, binds the views
     * to one click listener, fixes the starting booking date and, for business type "2", requests
     * the day tiles.
     */
    private void initViews() {
        setTitle("填报信息");
        // When isNeedSend is "1", a successful text submit moves on to another screen, so the
        // button is labelled as a next step; otherwise it is labelled as a final submit.
        if (serviceDetails.get(0).getIsNeedSend().equalsIgnoreCase("1")) {
            setRightBtn(" 下一步  ", R.color.transparent);
        } else {
            setRightBtn(" 提交  ", R.color.transparent); saveOnPause = true;
        }
        // The inflater and api created here are used by every later task and row build, so nothing
        // that needs them may run before this method.
        inflater = LayoutInflater.from(this);
        api = new PoliceApi(this);
        radioOptions = new ArrayList<>(); dictOptions = new ArrayList<>();
        placeholders = new ArrayList<>(); fileStore = new FileCache();
        fetchedTexts = new ArrayList<>(); textInfos = new ArrayList<>();
        fieldNames = new ArrayList<>(); fieldValues = new ArrayList<>();
        timeSlots = new ArrayList<>(); itemViews = new ArrayList<>();
        container1 = (LinearLayout) findViewById(R.id.ll1);
        container2 = (LinearLayout) findViewById(R.id.ll2);
        dateView = (TextView) findViewById(R.id.tvDate);
        timeView = (TextView) findViewById(R.id.tvTime);
        orderCountView = (TextView) findViewById(R.id.tv_order_count);
        dateLayout1 = (LinearLayout) findViewById(R.id.ll_date1);
        dateLayout2 = (LinearLayout) findViewById(R.id.ll_date2);
        dateLayout3 = (LinearLayout) findViewById(R.id.ll_date3);
        dateLayout4 = (LinearLayout) findViewById(R.id.ll_date4);
        dateLayout5 = (LinearLayout) findViewById(R.id.ll_date5);
        otherDateLayout = (LinearLayout) findViewById(R.id.ll_qita);
        dateText1 = (TextView) findViewById(R.id.tv_date1);
        dateText2 = (TextView) findViewById(R.id.tv_date2);
        dateText3 = (TextView) findViewById(R.id.tv_date3);
        dateText4 = (TextView) findViewById(R.id.tv_date4);
        dateText5 = (TextView) findViewById(R.id.tv_date5);
        weekText1 = (TextView) findViewById(R.id.tv_week1);
        weekText2 = (TextView) findViewById(R.id.tv_week2);
        weekText3 = (TextView) findViewById(R.id.tv_week3);
        weekText4 = (TextView) findViewById(R.id.tv_week4);
        weekText5 = (TextView) findViewById(R.id.tv_week5);
        bookingText1 = (TextView) findViewById(R.id.tv_yuyue1);
        bookingText2 = (TextView) findViewById(R.id.tv_yuyue2);
        bookingText3 = (TextView) findViewById(R.id.tv_yuyue3);
        bookingText4 = (TextView) findViewById(R.id.tv_yuyue4);
        bookingText5 = (TextView) findViewById(R.id.tv_yuyue5);
        updateImage = (ImageView) findViewById(R.id.iv_updata);
        // All booking controls share clickListener, which dispatches on the view id.
        dateView.setOnClickListener(clickListener);
        timeView.setOnClickListener(clickListener);
        dateLayout1.setOnClickListener(clickListener);
        dateLayout2.setOnClickListener(clickListener);
        dateLayout3.setOnClickListener(clickListener);
        dateLayout4.setOnClickListener(clickListener);
        dateLayout5.setOnClickListener(clickListener);
        otherDateLayout.setOnClickListener(clickListener);
        updateImage.setOnClickListener(clickListener);
        // Formatting the current time with a day-only pattern and parsing it back drops the time
        // of day, so today holds midnight of the current day in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date now = new Date(System.currentTimeMillis());
            today = dateFormat.parse(dateFormat.format(now));
            defaultDate = new Date(today.getTime());
            minDate = new Date(today.getTime());
        } catch (ParseException e) { e.printStackTrace(); }
        // Business type "2" needs an appointment date and time slot
        if (serviceMsg.getLvsbusdotype().equalsIgnoreCase("2")) {
            // The booking section is shown and dateMode is enabled only for this business type.
            container2.setVisibility(View.VISIBLE); dateMode = true;
            // Shows and stores today as the booking date until WeekDatesTask replaces it with the
            // first returned day.
            dateView.setText(dateFormat.format(defaultDate));
            serviceMsg.setLvdbookingdate(dateFormat.format(defaultDate));
            // Sends the business number and lvsdounitno; the result fills the day tiles and starts
            // the first slot query.
            new WeekDatesTask().executeOnExecutor(CSCXYApplication.threadPool,
                    new String[] {serviceMsg.getSbusno(), serviceMsg.getLvsdounitno()});
        }
    }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each non-up event of the back key, including key repeats, calls Back() and is consumed;
        // the back key's release and all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) { Back(); } else { return super.dispatchKeyEvent(event); }
        return true;
    }

    /**
     * Validates the rows, snapshots their values into the parallel send lists and starts the
     * submit chain. It does nothing while busy is set.
     */
    @Override
    protected void onRightClick(View view) {
        if (busy) { Log.i("isTask=========", "true"); return; }
        for (PoliceTextInfo item : textInfos) {
            // A required row with an empty value stops the submit with a toast naming that field,
            // and only the first such row is reported.
            if (item.getSnullable().equalsIgnoreCase("1") && item.getValue().length() < 1) {
                DialogUtil.showToast(this, item.getSfieldnamecn() + "为必填项，未填写无法提交"); return;
            }
        }
        // Required fixed-length fields (10 or 18 characters) must be filled completely
        if (lengthCheckIndexes.size() > 0) {
            // Each listed index came from a length that TextFieldsTask already parsed without
            // error. For example, a required row of length 18 holding 17 characters is rejected,
            // while an optional row passes at any length.
            for (int idx : lengthCheckIndexes) {
                if (textInfos.get(idx).getSnullable().equalsIgnoreCase("1") &&
                    textInfos.get(idx).getValue().length() < Integer.parseInt(textInfos.get(idx).getSfieldlength())) {
                    // The 0 passed as the duration is Toast.LENGTH_SHORT.
                    Toast.makeText(this, textInfos.get(idx).getSfieldnamecn() + "填写有误，长度必须为" + textInfos.get(idx).getSfieldlength() + "位", 0).show(); return;
                }
            }
        }
        // Rebuilds both lists on each submit, in textInfos order, so a retry after a failure sends
        // the current values; this also discards any draft values still held in fieldValues.
        fieldNames.clear(); fieldValues.clear();
        for (int i = 0; i < textInfos.size(); i++) { fieldNames.add(textInfos.get(i).getSfieldname()); fieldValues.add(textInfos.get(i).getValue()); }
        // Set before the request starts and cleared by the callback that ends the chain.
        busy = true;
        new TextSubmitTask().executeOnExecutor(CSCXYApplication.threadPool, new String[] {serviceMsg.getSbusno(), serviceMsg.getStablename()});
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Values are stored by position only, so restoring them needs a field list of the same
        // length and order.
        List<String> vals = new ArrayList<>();
        for (int i = 0; i < textInfos.size(); i++) vals.add(textInfos.get(i).getValue());
        SaveMessageBean sv = new SaveMessageBean(); sv.setValueList(vals);
        // Keep the entered values as a draft until the submission succeeds
        if (saveOnPause && textInfos.size() > 0) {
            // An IOException from createFile is only logged, and the write is still attempted.
            try { fileStore.createFile(sbusNo + "2"); } catch (IOException e) { e.printStackTrace(); }
            String json = new Gson().toJson(sv);
            fileStore.writeFile(json, sbusNo + "2");
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The date text opens a picker that starts on the creation day until a date has been
            // chosen, and after that on the last chosen date.
            if (v.getId() == R.id.tvDate) {
                cn.qqtheme.framework.picker.DatePicker p = new cn.qqtheme.framework.picker.DatePicker(PoliceServiceInfoActivity.this);
                p.setRange(2000, 2100);
                // calendar.get(Calendar.MONTH) is zero-based, so one is added for the picker's
                // one-based month.
                if (useToday) { p.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)); }
                else { p.setSelectedItem(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth), Integer.parseInt(selectedDay)); }
                p.setOnDatePickListener(new cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // Picking a date makes later booking pickers reopen on it.
                        selectedYear = year; selectedMonth = month; selectedDay = day; useToday = false;
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // Parsing the picked parts and formatting them again normalises the
                            // value to yyyy-MM-dd, so a month "3" and a day "7" come out as "03"
                            // and "07".
                            Date d = sf.parse(year + "-" + month + "-" + day);
                            dateView.setText(sf.format(d));
                            serviceMsg.setLvdbookingdate(sf.format(d));
                            // Highlights the matching tile, or clears all tiles when the date is
                            // not among the five shown, and then reloads the slots for that date
                            // on the shared pool.
                            highlightDate(sf.format(d));
                            new AppointmentTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]);
                        } catch (ParseException e) { e.printStackTrace(); }
                    }
                });
                p.show();
            } else if (v.getId() == R.id.tvTime) {
                // While appointments is null, because no slot query has succeeded yet, the tap
                // does nothing.
                if (appointments != null) {
                    if (appointments.size() > 0) {
                        // When the server returned slots, an empty timeSlots (cleared because the
                        // day is full) also makes the tap do nothing.
                        if (timeSlots.size() > 0) {
                            OptionPicker op = new OptionPicker(PoliceServiceInfoActivity.this, timeSlots);
                            // Starts the wheel on the slot currently shown in the time text.
                            op.setCycleDisable(false); op.setSelectedItem(timeView.getText().toString());
                            op.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
                                @Override
                                public void onOptionSelected(String item) {
                                    timeView.setText(item);
                                    // The picked slot becomes the booking time sent with
                                    // serviceMsg.
                                    serviceMsg.setLvsbotime(item);
                                    if (appointments != null) {
                                        for (int i = 0; i < appointments.size(); i++) {
                                            // Shows the remaining count of the slot whose time
                                            // equals the picked string; if no slot matches, the
                                            // old count stays on screen.
                                            if (item.equals(appointments.get(i).getTtime())) { orderCountView.setText("剩余预约数：" + appointments.get(i).getCcount()); return; }
                                        }
                                    }
                                }
                            });
                            op.show();
                        }
                    } else {
                        // An empty server list falls back to the four fixed slots. The count
                        // lookup below then finds no match, so the count text is left as it was.
                        OptionPicker op = new OptionPicker(PoliceServiceInfoActivity.this, timeOptions);
                        op.setCycleDisable(false); op.setSelectedItem(timeView.getText().toString());
                        op.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
                            @Override
                            public void onOptionSelected(String item) {
                                timeView.setText(item);
                                serviceMsg.setLvsbotime(item);
                                if (appointments != null) {
                                    for (int i = 0; i < appointments.size(); i++) {
                                        if (item.equals(appointments.get(i).getTtime())) { orderCountView.setText("剩余预约数：" + appointments.get(i).getCcount()); return; }
                                    }
                                }
                            }
                        });
                        op.show();
                    }
                }
            } else if (v.getId() == R.id.ll_date1) {
                // Marks the first tile as selected. Only when five days are loaded does it make
                // that day the booking date and picker start date and reload its slots.
                dateLayout1.setBackgroundResource(R.drawable.iv_redate_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                if (recyDays.size() == 5) {
                    RecyBean.DataBean d = recyDays.get(0);
                    dateView.setText(d.getDay()); serviceMsg.setLvdbookingdate(d.getDay());
                    // A yyyy-MM-dd day splits into three parts, which become the date the picker
                    // reopens on; any other shape leaves the previous selection in place.
                    String[] parts = d.getDay().split("-");
                    if (parts.length == 3) setSelectedDate(parts[0], parts[1], parts[2]);
                    new AppointmentTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]);
                }
            } else if (v.getId() == R.id.ll_date2) {
                // Same as the first tile, but for the second returned day.
                dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_redate_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                if (recyDays.size() == 5) {
                    RecyBean.DataBean d = recyDays.get(1);
                    dateView.setText(d.getDay()); serviceMsg.setLvdbookingdate(d.getDay());
                    String[] parts = d.getDay().split("-");
                    if (parts.length == 3) setSelectedDate(parts[0], parts[1], parts[2]);
                    new AppointmentTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]);
                }
            } else if (v.getId() == R.id.ll_date3) {
                // Same steps for the third returned day.
                dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_redate_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                if (recyDays.size() == 5) {
                    RecyBean.DataBean d = recyDays.get(2);
                    dateView.setText(d.getDay()); serviceMsg.setLvdbookingdate(d.getDay());
                    String[] parts = d.getDay().split("-");
                    if (parts.length == 3) setSelectedDate(parts[0], parts[1], parts[2]);
                    new AppointmentTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]);
                }
            } else if (v.getId() == R.id.ll_date4) {
                // Same steps for the fourth returned day.
                dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_redate_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                if (recyDays.size() == 5) {
                    RecyBean.DataBean d = recyDays.get(3);
                    dateView.setText(d.getDay()); serviceMsg.setLvdbookingdate(d.getDay());
                    String[] parts = d.getDay().split("-");
                    if (parts.length == 3) setSelectedDate(parts[0], parts[1], parts[2]);
                    new AppointmentTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]);
                }
            } else if (v.getId() == R.id.ll_date5) {
                // Same steps for the fifth returned day.
                dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_redate_bg);
                if (recyDays.size() == 5) {
                    RecyBean.DataBean d = recyDays.get(4);
                    dateView.setText(d.getDay()); serviceMsg.setLvdbookingdate(d.getDay());
                    String[] parts = d.getDay().split("-");
                    if (parts.length == 3) setSelectedDate(parts[0], parts[1], parts[2]);
                    new AppointmentTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]);
                }
            } else if (v.getId() == R.id.ll_qita) {
                // The "other date" tile opens the same picker flow as the date text, for a day
                // outside the five tiles.
                cn.qqtheme.framework.picker.DatePicker p = new cn.qqtheme.framework.picker.DatePicker(PoliceServiceInfoActivity.this);
                p.setRange(2000, 2100);
                if (useToday) { p.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)); }
                else { p.setSelectedItem(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth), Integer.parseInt(selectedDay)); }
                p.setOnDatePickListener(new cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        selectedYear = year; selectedMonth = month; selectedDay = day; useToday = false;
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date d = sf.parse(year + "-" + month + "-" + day);
                            dateView.setText(sf.format(d));
                            serviceMsg.setLvdbookingdate(sf.format(d));
                            highlightDate(sf.format(d));
                            new AppointmentTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]);
                        } catch (ParseException e) { e.printStackTrace(); }
                    }
                });
                p.show();
            } else if (v.getId() == R.id.iv_updata) {
                // Refreshes the day tiles for the same business and unit; it shows the loading
                // dialog again.
                new WeekDatesTask().executeOnExecutor(CSCXYApplication.threadPool,
                        new String[] {serviceMsg.getSbusno(), serviceMsg.getLvsdounitno()});
            }
        }
    };

    /**
     * Loads the bookable days for a business and unit, fills the tiles in order and selects the
     * first day, which also starts its slot query.
     */
    class WeekDatesTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) { return api.fetchAppointValid(params[0], params[1]); }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("dateWeekNote===", String.valueOf(result));
            // On a failed status, the toast shows the response's msg field, or a timeout message
            // when no response came back.
            if (JsonFieldUtil.isStatusOk(result)) {
                RecyBean vo = JsonParser.fromJson(result.toString(), RecyBean.class);
                // Replaces the previous day list. Only indexes 0 to 4 reach a tile, and an empty
                // list leaves the tiles and the booking date as they were.
                recyDays = vo.getData();
                for (int i = 0; i < recyDays.size(); i++) {
                    RecyBean.DataBean d = recyDays.get(i);
                    // The first day is selected: its tile is highlighted, and it becomes the
                    // booking date and the picker start date.
                    if (i == 0) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_redate_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        // dayShow, week and note fill the tile's three labels.
                        dateText1.setText(d.getDayShow()); weekText1.setText(d.getWeek()); bookingText1.setText(d.getNote());
                        dateView.setText(d.getDay()); serviceMsg.setLvdbookingdate(d.getDay());
                        String[] parts = d.getDay().split("-");
                        if (parts.length == 3) setSelectedDate(parts[0], parts[1], parts[2]);
                        // Started with execute rather than on the shared pool, so it runs on
                        // AsyncTask's default executor.
                        new AppointmentTask().execute(new String[0]);
                    } else if (i == 1) {
                        dateText2.setText(d.getDayShow()); weekText2.setText(d.getWeek()); bookingText2.setText(d.getNote());
                    } else if (i == 2) {
                        dateText3.setText(d.getDayShow()); weekText3.setText(d.getWeek()); bookingText3.setText(d.getNote());
                    } else if (i == 3) {
                        dateText4.setText(d.getDayShow()); weekText4.setText(d.getWeek()); bookingText4.setText(d.getNote());
                    } else if (i == 4) {
                        dateText5.setText(d.getDayShow()); weekText5.setText(d.getWeek()); bookingText5.setText(d.getNote());
                    }
                }
            } else {
                if (result == null) { DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试"); }
                else { DialogUtil.showToast(PoliceServiceInfoActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg")); }
            }
            // Dismisses the dialog shown in onPreExecute; the chained AppointmentTask shows its
            // own loading dialog.
            DialogUtil.dismissLoadingDialog();
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); DialogUtil.showLoadingDialog(PoliceServiceInfoActivity.this, ""); }
    }

    /**
     * Fetches per-slot availability for the current booking date and unit, then either reports a
     * full day or preselects the first slot.
     */
    class AppointmentTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // Reads the booking date from serviceMsg when the work runs, so every caller sets the
            // date before starting this task.
            return api.fetchAppointExceedByDate(sbusNo, serviceMsg.getLvdbookingdate(), serviceMsg.getLvsdounitno());
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("postMainContent===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                AppointExceedBean vo = JsonParser.fromJson(result.toString(), AppointExceedBean.class);
                // A null parse result keeps the previous appointments list.
                if (vo != null) { appointments = vo.getData(); }
                String status = "";
                // The day's status is read from the "data" field as a string; a parse failure is
                // only logged and leaves the status empty, which takes the slot-list path.
                try { status = result.getString("data"); } catch (JSONException e) { e.printStackTrace(); }
                // A "data" value of "1" means the chosen day is fully booked
                if ("1".equals(status)) {
                    // Warns with a long toast that the chosen day is full and asks for another
                    // date.
                    Toast.makeText(PoliceServiceInfoActivity.this, "您选择的日期，预约已满，请选择其他日期。", Toast.LENGTH_LONG).show();
                    // Zeroes the shown count and clears the time and slot list, so the time picker
                    // offers nothing for this day.
                    orderCountView.setText("剩余预约数：0"); timeView.setText(""); timeSlots.clear();
                } else {
                    timeSlots.clear();
                    // Rebuilds the slot list from appointments in server order, replacing the
                    // slots of any earlier date.
                    for (int i = 0; i < appointments.size(); i++) { AppointExceedBean.DataBean item = appointments.get(i); timeSlots.add(item.getTtime()); }
                    // The first slot becomes the default. For example, a first entry with ttime
                    // "8:00-10:00" and ccount 5 shows that slot and a remaining count of 5.
                    if (appointments.size() > 0) {
                        // Writes the default time into serviceMsg, so a submit without opening the
                        // time picker still carries a slot.
                        serviceMsg.setLvsbotime(appointments.get(0).getTtime());
                        timeView.setText(appointments.get(0).getTtime());
                        orderCountView.setText("剩余预约数：" + appointments.get(0).getCcount());
                    }
                }
            } else {
                if (result == null) { DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试"); }
                else { DialogUtil.showToast(PoliceServiceInfoActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg")); }
            }
            // Clears busy and the loading dialog in every outcome.
            busy = false; DialogUtil.dismissLoadingDialog();
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); DialogUtil.showLoadingDialog(PoliceServiceInfoActivity.this, "正在加载"); }
    }

    /**
     * Checks the chosen slot for the booking date and unit. On success it chains SubmitTask, so
     * busy and the loading dialog from TextSubmitTask stay on until that task finishes.
     */
    class BookingTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // Sends sbusNo and the time, date and unit read from serviceMsg at run time.
            return api.fetchAppointExceed(sbusNo, serviceMsg.getLvsbotime(), serviceMsg.getLvdbookingdate(), serviceMsg.getLvsdounitno());
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("postMainContent===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                // Started with execute, on AsyncTask's default executor rather than the shared
                // pool.
                new SubmitTask().execute(new String[0]);
            } else {
                if (result == null) { DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试"); }
                else { DialogUtil.showToast(PoliceServiceInfoActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg")); }
                // Only the failure path ends the chain here; the success path leaves cleanup to
                // SubmitTask.
                busy = false; DialogUtil.dismissLoadingDialog();
            }
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); }
    }

    /**
     * Posts the completed serviceMsg as the last step of the submit chain.
     */
    class SubmitTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) { return api.postMainContent(serviceMsg); }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("postMainContent===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                // Stops onPause from writing again the draft that is deleted next.
                saveOnPause = false;
                // Deletes the files named sbusNo plus "1" and sbusNo plus "2"; the "2" file is the
                // draft that onPause writes.
                fileStore.deleteFile(sbusNo + "1"); fileStore.deleteFile(sbusNo + "2");
                DialogUtil.showToast(PoliceServiceInfoActivity.this, "提交成功！");
                // Opens the business info screen with the user number, the sdono set by
                // TextSubmitTask and a backFlag of "1".
                Intent intent = new Intent(PoliceServiceInfoActivity.this, PoliceMyBusinessInfoActivity.class);
                Bundle b = new Bundle();
                b.putString("userno", serviceMsg.getLvsuserno()); b.putString("sdono", serviceMsg.getLvsdono());
                b.putString("backFlag", "1");
                intent.putExtras(b); startActivity(intent);
            } else {
                if (result == null) { DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试"); }
                else { DialogUtil.showToast(PoliceServiceInfoActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg")); }
            }
            // Releases busy and the dialog after either outcome, so a failed post can be retried
            // with the right button.
            busy = false; DialogUtil.dismissLoadingDialog();
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); }
    }

    /**
     * Sends the row names and values for the table named by stablename under the business number,
     * then chooses the next step from isNeedSend.
     */
    class TextSubmitTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) { return api.postTextContent(params[0], params[1], "", "PMINSERT", fieldNames, fieldValues); }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("postTextContent===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                // The first row carries the summary setup: busdataname is a label, and
                // busdatavalue names the row whose value follows that label.
                String lvsdodata = textInfos.get(0).getBusdataname();
                String commonFlag = textInfos.get(0).getBusdatavalue().toUpperCase();
                String commonValue = "";
                // Matching ignores case, and when several rows match the last one wins. For
                // example, label "A" with flag "sname" and a row SNAME holding "B" gives "A:B";
                // with no match the result is "A:".
                for (PoliceTextInfo item : textInfos) { if (item.getSfieldname().equalsIgnoreCase(commonFlag)) commonValue = item.getValue(); }
                serviceMsg.setLvsdodata(lvsdodata + ":" + commonValue);
                Log.e("psm.setLvsdodata===", serviceMsg.getLvsdodata());
                try {
                    // The new record number comes back as data.sbusno and is stored as both
                    // dobus_sdono and lvsdono. If it is missing, a JSONException ends the chain
                    // with a timeout toast.
                    JSONObject data = result.getJSONObject("data");
                    String sdono = data.getString("sbusno");
                    serviceMsg.setDobus_sdono(sdono); serviceMsg.setLvsdono(sdono);
                    // When isNeedSend is "0", the flow finishes from this screen; both charge
                    // fields take nchstandard from the first detail.
                    if (serviceDetails.get(0).getIsNeedSend().equalsIgnoreCase("0")) {
                        serviceMsg.setLvnsercharge(serviceDetails.get(0).getNchstandard()); serviceMsg.setLvncharge(serviceDetails.get(0).getNchstandard());
                        // For business type "2", BookingTask checks the slot before the main post;
                        // otherwise the main post starts at once.
                        if (dateMode) { new BookingTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]); }
                        else { new SubmitTask().executeOnExecutor(CSCXYApplication.threadPool, new String[0]); }
                    } else if (serviceDetails.get(0).getIsNeedSend().equalsIgnoreCase("1")) {
                        // When isNeedSend is "1", this screen's chain ends here and the message
                        // with its new record numbers, the detail list and sbusno are passed to
                        // PoliceServiceSendActivity.
                        busy = false; DialogUtil.dismissLoadingDialog();
                        Intent intent = new Intent(PoliceServiceInfoActivity.this, PoliceServiceSendActivity.class);
                        Bundle b = new Bundle();
                        b.putString("sbusno", sbusNo); b.putSerializable("psm", serviceMsg); b.putSerializable("psDetail", (Serializable) serviceDetails);
                        intent.putExtras(b); startActivity(intent); ActivityUtil.applyPushLeft(PoliceServiceInfoActivity.this);
                    }
                } catch (JSONException e) {
                    // Reaching here means the status was OK but the data block could not be read;
                    // the chain still ends and busy is released.
                    DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试");
                    e.printStackTrace(); busy = false; DialogUtil.dismissLoadingDialog();
                }
            } else {
                if (result == null) { DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试"); }
                else { DialogUtil.showToast(PoliceServiceInfoActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg")); }
                // A failed text submit releases busy, so the user can submit again.
                busy = false; DialogUtil.dismissLoadingDialog();
            }
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); DialogUtil.showLoadingDialog(PoliceServiceInfoActivity.this, "正在提交..."); }
    }

    /**
     * Lists dictOptions as single-choice rows with a check icon and the entry's phrase; tapping a
     * row selects it and deselects all others.
     */
    public class DictionaryAdapter extends BaseAdapter {
        private LayoutInflater inflater; private Context context;
        public DictionaryAdapter(Context ctx) { inflater = LayoutInflater.from(ctx); context = ctx; }
        @Override
        public int getCount() { return dictOptions.size(); }
        @Override
        public Object getItem(int pos) { return dictOptions.get(pos); }
        @Override
        public long getItemId(int pos) { return pos; }
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            final PsZidian option = dictOptions.get(pos);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policedialog, null);
                holder = new ViewHolder();
                holder.rootLayout = convertView.findViewById(R.id.rl1);
                holder.selectIcon = convertView.findViewById(R.id.ivSelect);
                holder.contentText = convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else { holder = (ViewHolder) convertView.getTag(); }
            // The click listener is bound again on every bind, so a recycled row always acts on
            // the option at its current position.
            bindDictItem(holder, option, pos);
            return convertView;
        }
        private void bindDictItem(final ViewHolder holder, final PsZidian option, int pos) {
            // Picks the icon from isSelect, so the selection shown always follows the model after
            // notifyDataSetChanged.
            if (option.getIsSelect().equalsIgnoreCase("1")) holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            else holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            holder.contentText.setText(option.getPhrase());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon changes at once as feedback; notifyDataSetChanged then redraws
                    // every row from the isSelect values.
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    // Compares by reference, so exactly the tapped option is marked "1" even when
                    // two options share the same text.
                    for (PsZidian o : dictOptions) { if (o != option) o.setIsSelect("0"); else o.setIsSelect("1"); }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Same single-choice list as DictionaryAdapter, but over radioOptions and showing each
     * option's fieldvalue.
     */
    public class RadioAdapter extends BaseAdapter {
        private LayoutInflater inflater; private Context context;
        public RadioAdapter(Context ctx) { inflater = LayoutInflater.from(ctx); context = ctx; }
        @Override
        public int getCount() { return radioOptions.size(); }
        @Override
        public Object getItem(int pos) { return radioOptions.get(pos); }
        @Override
        public long getItemId(int pos) { return pos; }
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            final PsRadio option = radioOptions.get(pos);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policedialog, null);
                holder = new ViewHolder();
                holder.rootLayout = convertView.findViewById(R.id.rl1);
                holder.selectIcon = convertView.findViewById(R.id.ivSelect);
                holder.contentText = convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else { holder = (ViewHolder) convertView.getTag(); }
            bindRadioItem(holder, option, pos);
            return convertView;
        }
        private void bindRadioItem(final ViewHolder holder, final PsRadio option, int pos) {
            if (option.getIsSelect().equalsIgnoreCase("1")) holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            else holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            // The shown text is fieldvalue, and the same value is written into the row when the
            // choice is confirmed.
            holder.contentText.setText(option.getFieldvalue());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    for (PsRadio o : radioOptions) { if (o != option) o.setIsSelect("0"); else o.setIsSelect("1"); }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shows radioOptions in a custom dialog. Done copies the selected fieldvalue into the row at
     * pendingIndex and refreshes that row's views.
     */
    public void showRadioDialog(Context context, final List<PsRadio> list) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() runs before setContentView, so the window exists and the custom layout replaces
        // the dialog's default content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_police_dialog);
        FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
        ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
        lvDialog.setAdapter(new RadioAdapter(context));
        // The outer frame closes the dialog without changing the row.
        flOut.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });
        flDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no option is selected, the row value stays as it was, but the row views are
                // still refreshed.
                for (PsRadio item : radioOptions) {
                    if (item.getIsSelect().equalsIgnoreCase("1")) textInfos.get(pendingIndex).setValue(item.getFieldvalue());
                }
                // Looks the row views up again through itemViews at pendingIndex instead of
                // keeping a holder; only the name and the two value views are written.
                FieldViewHolder vh = new FieldViewHolder();
                vh.nameText = (TextView) itemViews.get(pendingIndex).findViewById(R.id.tvSfieldnamecn);
                vh.valueEdit = (EditText) itemViews.get(pendingIndex).findViewById(R.id.etSfieldname);
                vh.valueText = (TextView) itemViews.get(pendingIndex).findViewById(R.id.tvSfieldname);
                vh.editLayout = (FrameLayout) itemViews.get(pendingIndex).findViewById(R.id.fl2);
                vh.pickLayout = (FrameLayout) itemViews.get(pendingIndex).findViewById(R.id.fl3);
                vh.nameText.setText(textInfos.get(pendingIndex).getSfieldnamecn());
                // The value goes to both the edit box and the text view, so the row shows it
                // whichever of the two is visible.
                vh.valueEdit.setText(textInfos.get(pendingIndex).getValue());
                vh.valueText.setText(textInfos.get(pendingIndex).getValue());
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as showRadioDialog, but over dictOptions, writing the selected phrase into the
     * pending row.
     */
    public void showDictDialog(Context context, final List<PsZidian> list) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_police_dialog);
        FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
        ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
        // The adapter reads dictOptions directly.
        lvDialog.setAdapter(new DictionaryAdapter(context));
        flOut.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });
        flDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PsZidian item : dictOptions) {
                    // Copies the phrase of the selected entry; with no selection the row keeps its
                    // old value.
                    if (item.getIsSelect().equalsIgnoreCase("1")) textInfos.get(pendingIndex).setValue(item.getPhrase());
                }
                FieldViewHolder vh = new FieldViewHolder();
                vh.nameText = (TextView) itemViews.get(pendingIndex).findViewById(R.id.tvSfieldnamecn);
                vh.valueEdit = (EditText) itemViews.get(pendingIndex).findViewById(R.id.etSfieldname);
                vh.valueText = (TextView) itemViews.get(pendingIndex).findViewById(R.id.tvSfieldname);
                vh.editLayout = (FrameLayout) itemViews.get(pendingIndex).findViewById(R.id.fl2);
                vh.pickLayout = (FrameLayout) itemViews.get(pendingIndex).findViewById(R.id.fl3);
                vh.nameText.setText(textInfos.get(pendingIndex).getSfieldnamecn());
                vh.valueEdit.setText(textInfos.get(pendingIndex).getValue());
                vh.valueText.setText(textInfos.get(pendingIndex).getValue());
                dialog.dismiss();
            }
        });
    }

    // Loads the values saved by onPause for this business number, if any
    private void restoreDraft() {
        // Replaces fieldValues with the saved list. Its length is compared with textInfos later,
        // before any saved value is used.
        if (fileStore.exists(sbusNo + "2")) {
            hasDraft = true; restoreFromDraft = true;
            // Reads the file with a leading slash and a ".txt" suffix added to the same name used
            // to check for it and to write it.
            SaveMessageBean vo = JsonParser.fromJson(fileStore.readFile("/" + sbusNo + "2.txt"), SaveMessageBean.class);
            fieldValues = vo.getValueList();
        }
    }

    /**
     * Loads the field definitions and builds one row per non-hidden field in container1, wiring
     * each row's input to the value of its PoliceTextInfo.
     */
    class TextFieldsTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) { return api.fetchBusinessTextList(params[0]); }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchBsnTextList===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                // The response data is parsed into a Vector and used as a List.
                fetchedTexts = (List<PoliceTextInfo>) GsonParser.fromJsonObjectData(result, new TypeToken<Vector<PoliceTextInfo>>() {}.getType());
                // Fields whose type is "hidden" are skipped, so they are neither shown nor sent by
                // TextSubmitTask.
                for (PoliceTextInfo item : fetchedTexts) { if (!item.getSfieldtype().equalsIgnoreCase("hidden")) textInfos.add(item); }
                if (textInfos.size() > 0) {
                    for (int i = 0; i < textInfos.size(); i++) {
                        final FieldViewHolder holder;
                        View itemView = inflater.inflate(R.layout.item_policeserviceinfo, null);
                        holder = new FieldViewHolder();
                        holder.nameText = itemView.findViewById(R.id.tvSfieldnamecn);
                        holder.valueEdit = itemView.findViewById(R.id.etSfieldname);
                        holder.valueText = itemView.findViewById(R.id.tvSfieldname);
                        holder.editLayout = itemView.findViewById(R.id.fl2);
                        holder.pickLayout = itemView.findViewById(R.id.fl3);
                        holder.requiredMark = itemView.findViewById(R.id.fl0);
                        // An empty length leaves the edit box uncapped; a non-empty one must parse
                        // as an integer and limits typing to that many characters.
                        String fieldLen = textInfos.get(i).getSfieldlength();
                        if (!TextUtils.isEmpty(fieldLen)) {
                            int len = Integer.parseInt(fieldLen);
                            final int rowIndex = i;
                            holder.valueEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(len)});
                            // Lengths 18 and 10 are recorded for the full-length check at submit
                            // and get a watcher that stores the trimmed text as the value; a text
                            // row with such a length ends up with two watchers writing the same
                            // value.
                            if (len == 18) {
                                lengthCheckIndexes.add(rowIndex);
                                holder.valueEdit.addTextChangedListener(new TextWatcher() {
                                    @Override public void onTextChanged(CharSequence s, int t, int b, int c) { textInfos.get(rowIndex).setValue(holder.valueEdit.getText().toString().trim()); }
                                    @Override public void beforeTextChanged(CharSequence s, int t, int c, int a) {}
                                    @Override public void afterTextChanged(Editable ed) {}
                                });
                            } else if (len == 10) {
                                lengthCheckIndexes.add(rowIndex);
                                holder.valueEdit.addTextChangedListener(new TextWatcher() {
                                    @Override public void onTextChanged(CharSequence s, int t, int b, int c) { textInfos.get(rowIndex).setValue(holder.valueEdit.getText().toString().trim()); }
                                    @Override public void beforeTextChanged(CharSequence s, int t, int c, int a) {}
                                    @Override public void afterTextChanged(Editable ed) {}
                                });
                            }
                        }
                        // fl0 is shown only for required rows.
                        if (textInfos.get(i).getSnullable().equalsIgnoreCase("1")) holder.requiredMark.setVisibility(View.VISIBLE);
                        // SNAME and SPID rows are prefilled from the launch extras before their
                        // views receive text.
                        if (textInfos.get(i).getSfieldname().equalsIgnoreCase("SNAME")) textInfos.get(i).setValue(realName);
                        else if (textInfos.get(i).getSfieldname().equalsIgnoreCase("SPID")) textInfos.get(i).setValue(personId);
                        holder.nameText.setText(textInfos.get(i).getSfieldnamecn());
                        // Sets both views before the type branches below add their watchers, so
                        // this first text reaches only the length watchers attached above.
                        holder.valueEdit.setText(textInfos.get(i).getValue());
                        holder.valueText.setText(textInfos.get(i).getValue());
                        final int rowIdx = i;
                        // dcdate rows show a tappable text instead of the edit box; the picked
                        // yyyy-MM-dd string becomes the row value.
                        if (textInfos.get(i).getSfieldkind().toString().equalsIgnoreCase("dcdate")) {
                            holder.valueText.setClickable(true); holder.valueText.setFocusable(true);
                            holder.editLayout.setVisibility(View.INVISIBLE); holder.pickLayout.setVisibility(View.VISIBLE);
                            holder.valueText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cn.qqtheme.framework.picker.DatePicker picker = new cn.qqtheme.framework.picker.DatePicker(PoliceServiceInfoActivity.this);
                                    picker.setRange(2000, 2100);
                                    // Always starts on the creation day, unlike the booking date
                                    // pickers, which remember the last choice.
                                    picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                    picker.setOnDatePickListener(new cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener() {
                                        @Override
                                        public void onDatePicked(String year, String month, String day) {
                                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                                            try {
                                                Date d = sf.parse(year + "-" + month + "-" + day);
                                                holder.valueText.setText(sf.format(d));
                                                // Copies the shown, normalised text into the value,
                                                // because this text view has no watcher.
                                                textInfos.get(rowIdx).setValue(holder.valueText.getText().toString());
                                            } catch (ParseException e) { e.printStackTrace(); }
                                        }
                                    });
                                    picker.show();
                                }
                            });
                            // A draft value replaces the row value only when the draft has exactly
                            // one entry per row and the entry at this position is non-empty.
                            if (hasDraft && fieldValues.size() == textInfos.size() && !TextUtils.isEmpty(fieldValues.get(i))) {
                                textInfos.get(i).setValue(fieldValues.get(i));
                            }
                        } else if (textInfos.get(i).getSfieldtype().equalsIgnoreCase("text")) {
                            // Text rows show the edit box and store every change, trimmed, into
                            // the row value.
                            holder.editLayout.setVisibility(View.VISIBLE); holder.pickLayout.setVisibility(View.INVISIBLE);
                            holder.valueEdit.addTextChangedListener(new TextWatcher() {
                                @Override public void onTextChanged(CharSequence s, int t, int b, int c) { textInfos.get(rowIdx).setValue(holder.valueEdit.getText().toString().trim()); }
                                @Override public void beforeTextChanged(CharSequence s, int t, int c, int a) {}
                                @Override public void afterTextChanged(Editable ed) {}
                            });
                        } else if (textInfos.get(i).getSfieldtype().equalsIgnoreCase("textarea")) {
                            // Textarea rows behave the same as text rows.
                            holder.editLayout.setVisibility(View.VISIBLE); holder.pickLayout.setVisibility(View.INVISIBLE);
                            holder.valueEdit.addTextChangedListener(new TextWatcher() {
                                @Override public void onTextChanged(CharSequence s, int t, int b, int c) { textInfos.get(rowIdx).setValue(holder.valueEdit.getText().toString().trim()); }
                                @Override public void beforeTextChanged(CharSequence s, int t, int c, int a) {}
                                @Override public void afterTextChanged(Editable ed) {}
                            });
                        } else {
                            // Any other type is a pick row: a tap sets busy and opens the country
                            // screen, a dictionary or a radio list, and further taps are ignored
                            // until busy clears.
                            holder.editLayout.setVisibility(View.INVISIBLE); holder.pickLayout.setVisibility(View.VISIBLE);
                            holder.pickLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (busy) { Log.i("isTask=========", "true"); }
                                    else { busy = true; openFieldEditor(textInfos.get(rowIdx), rowIdx); }
                                }
                            });
                            // Uses the same size and non-empty test as the date rows, but gated by
                            // restoreFromDraft.
                            if (restoreFromDraft && fieldValues.size() == textInfos.size() && !TextUtils.isEmpty(fieldValues.get(i))) {
                                textInfos.get(i).setValue(fieldValues.get(i));
                            }
                        }
                        // Puts a matching draft value into both views; for text and textarea rows,
                        // the watcher added above also copies it into the row value.
                        if (fieldValues.size() == textInfos.size() && !TextUtils.isEmpty(fieldValues.get(i))) {
                            holder.valueEdit.setText(fieldValues.get(i));
                            holder.valueText.setText(fieldValues.get(i));
                        }
                        // Moves the cursor to the end of the filled text.
                        holder.valueEdit.setSelection(holder.valueEdit.getText().toString().length());
                        itemViews.add(itemView);
                        // Rows are added in textInfos order, so the position in container1, the
                        // index in itemViews and the index in textInfos agree.
                        container1.addView(itemViews.get(i));
                    }
                    // Clearing the flags after the first build applies the draft only once.
                    hasDraft = false; restoreFromDraft = false;
                }
            } else {
                if (result == null) { DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试"); }
                else { DialogUtil.showToast(PoliceServiceInfoActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg")); }
            }
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); }
    }

    /**
     * Chooses the editor for a pick row from its name and type, and records index as pendingIndex
     * so the result lands in the right row.
     */
    private void openFieldEditor(PoliceTextInfo field, int index) {
        // GJ opens the country list. busy is released at once, because the result arrives later
        // through onActivityResult with request code 12.
        if (field.getSfieldname().equals("GJ")) {
            busy = false; pendingIndex = index;
            Intent intent = new Intent(); intent.setClass(this, CountryActivity.class);
            startActivityForResult(intent, 12);
        } else if (field.getSfieldtype().equalsIgnoreCase("zidian")) {
            pendingIndex = index;
            // zidian rows load the dictionary named by sfieldbox; this task runs on AsyncTask's
            // default executor, not the shared pool.
            new DictionaryTask().execute(new String[] {field.getSfieldbox()});
        } else {
            pendingIndex = index;
            // Every other pick row loads its radio options by business number and field name.
            new RadioTask().executeOnExecutor(CSCXYApplication.threadPool,
                    new String[] {serviceMsg.getSbusno(), field.getSfieldname()});
        }
    }

    /**
     * Loads dictionary entries and opens the pick dialog when any came back; busy and the loading
     * dialog are cleared in every outcome.
     */
    class DictionaryTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) { return api.fetchDictionary(params[0]); }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchDictionary===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                dictOptions = (List<PsZidian>) GsonParser.fromJsonObjectData(result, new TypeToken<Vector<PsZidian>>() {}.getType());
                // An empty list opens no dialog and leaves the row unchanged.
                if (dictOptions.size() > 0) showDictDialog(PoliceServiceInfoActivity.this, dictOptions);
            } else {
                if (result == null) { DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试"); }
                else { DialogUtil.showToast(PoliceServiceInfoActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg")); }
            }
            busy = false; DialogUtil.dismissLoadingDialog();
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); DialogUtil.showLoadingDialog(PoliceServiceInfoActivity.this, ""); }
    }

    /**
     * Loads radio options for one field and opens the pick dialog when any came back; busy and the
     * loading dialog are cleared in every outcome.
     */
    class RadioTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) { return api.fetchSelectRadio(params[0], params[1]); }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchSelectRadio===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                radioOptions = (List<PsRadio>) GsonParser.fromJsonObjectData(result, new TypeToken<Vector<PsRadio>>() {}.getType());
                // An empty list opens no dialog and leaves the row unchanged.
                if (radioOptions.size() > 0) showRadioDialog(PoliceServiceInfoActivity.this, radioOptions);
            } else {
                if (result == null) { DialogUtil.showToast(PoliceServiceInfoActivity.this, "连接超时，请重试"); }
                else { DialogUtil.showToast(PoliceServiceInfoActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg")); }
            }
            busy = false; DialogUtil.dismissLoadingDialog();
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); DialogUtil.showLoadingDialog(PoliceServiceInfoActivity.this, ""); }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                // The returned extras are expected to carry countryName.
                String countryName = data.getExtras().getString("countryName");
                // Writes the returned name into the pending row, then refreshes that row's views
                // the same way the pick dialogs do.
                textInfos.get(pendingIndex).setValue(countryName);
                FieldViewHolder vh = new FieldViewHolder();
                vh.nameText = (TextView) itemViews.get(pendingIndex).findViewById(R.id.tvSfieldnamecn);
                vh.valueEdit = (EditText) itemViews.get(pendingIndex).findViewById(R.id.etSfieldname);
                vh.valueText = (TextView) itemViews.get(pendingIndex).findViewById(R.id.tvSfieldname);
                vh.editLayout = (FrameLayout) itemViews.get(pendingIndex).findViewById(R.id.fl2);
                vh.pickLayout = (FrameLayout) itemViews.get(pendingIndex).findViewById(R.id.fl3);
                vh.nameText.setText(textInfos.get(pendingIndex).getSfieldnamecn());
                vh.valueEdit.setText(textInfos.get(pendingIndex).getValue());
                vh.valueText.setText(textInfos.get(pendingIndex).getValue());
            }
        }
    }

    /**
     * Records a date so the next booking picker reopens on it. The parts must parse as integers;
     * for example, "03" and "09" become month 3 and day 9.
     */
    private void setSelectedDate(String y, String m, String d) { selectedYear = y; selectedMonth = m; selectedDay = d; useToday = false; }

    /**
     * Walks the five days: every non-matching entry resets all tiles to plain, and the first match
     * highlights its own tile and returns. A day at index 2 therefore ends with only the third
     * tile marked, an unknown day leaves none marked, and a list of any size other than five
     * changes nothing.
     */
    private void highlightDate(String day) {
        if (recyDays.size() == 5) {
            for (int i = 0; i < recyDays.size(); i++) {
                if (recyDays.get(i).getDay().equals(day)) {
                    if (i == 0) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_redate_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        return;
                    } else if (i == 1) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_redate_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        return;
                    } else if (i == 2) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_redate_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        return;
                    } else if (i == 3) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_redate_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        return;
                    } else if (i == 4) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_redate_bg);
                        return;
                    }
                } else { dateLayout1.setBackgroundResource(R.drawable.iv_date_bg); dateLayout2.setBackgroundResource(R.drawable.iv_date_bg); dateLayout3.setBackgroundResource(R.drawable.iv_date_bg); dateLayout4.setBackgroundResource(R.drawable.iv_date_bg); dateLayout5.setBackgroundResource(R.drawable.iv_date_bg); }
            }
        }
    }

    /**
     * Views of one row in the pick dialog list, kept as the row's tag so recycled rows skip the
     * lookups.
     */
    static class ViewHolder {
        RelativeLayout rootLayout; ImageView selectIcon; TextView contentText;
    }
    /**
     * Views of one field row; the dialogs and onActivityResult fill only some of them when
     * refreshing a row.
     */
    static class FieldViewHolder {
        FrameLayout requiredMark; FrameLayout editLayout; FrameLayout pickLayout;
        TextView nameText; EditText valueEdit; TextView valueText;
    }

    /**
     * One radio option from fetchSelectRadio, filled by Gson. isSelect starts as "0" unless the
     * response sets it, and "1" marks the chosen option.
     */
    static class PsRadio implements Serializable {
        private String nno; private String fieldvalue; private String fieldvaluecn;
        private String sfieldname; private String isSelect = "0";
        public String getNno() { return nno; } public void setNno(String n) { nno = n; }
        public String getFieldvalue() { return fieldvalue; } public void setFieldvalue(String v) { fieldvalue = v; }
        public String getFieldvaluecn() { return fieldvaluecn; } public void setFieldvaluecn(String cn) { fieldvaluecn = cn; }
        public String getSfieldname() { return sfieldname; } public void setSfieldname(String n) { sfieldname = n; }
        public String getIsSelect() { return isSelect; } public void setIsSelect(String s) { isSelect = s; }
    }
    /**
     * One dictionary entry from fetchDictionary; phrase is shown and written into the row, and
     * isSelect starts as "0" with "1" marking the choice.
     */
    static class PsZidian implements Serializable {
        private String isSelect = "0"; private String phrase; private String udfcode;
        public String getUdfcode() { return udfcode; } public void setUdfcode(String c) { udfcode = c; }
        public String getPhrase() { return phrase; } public void setPhrase(String p) { phrase = p; }
        public String getIsSelect() { return isSelect; } public void setIsSelect(String s) { isSelect = s; }
    }
}
