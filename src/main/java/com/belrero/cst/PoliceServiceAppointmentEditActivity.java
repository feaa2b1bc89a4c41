/*
 * Lets the user change a booking's date and time slot and hands the choice back to the calling
 * screen. On start it reads booking values from the launching intent and asks the server for a
 * short list of bookable days, which fill five quick-pick cells. The first of those days becomes
 * the current date, which starts a second request for that day's time slots and their remaining
 * counts. Choosing another day, by cell or by calendar picker, repeats the slot request for that
 * day. The right-hand button returns "date,time" to the caller and closes the screen.
 */
package com.belrero.cst;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.AppointExceedBean;
import com.belrero.cst.bean.RecyBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.util.JsonParser;
import cn.qqtheme.framework.picker.OptionPicker;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The click listener and the two AsyncTask classes share the screen's state through fields:
 * bookingDate is what the slot request sends, selectedDate and selectedTime are what the done
 * button returns, and weekDays backs the five quick-pick cells. Both tasks' onPreExecute and
 * onPostExecute run on the UI thread, as do the click handlers.
 */
public class PoliceServiceAppointmentEditActivity extends BaseActivity {
    private TextView dateText;
    private TextView timeText;
    private TextView orderCountText;

    /**
     * The five cells of each group (dateN, weekN, appointNoteN and dateLayoutN) line up by index
     * with entries 0 to 4 of weekDays.
     */
    private TextView date1Text;
    private TextView date2Text;
    private TextView date3Text;
    private TextView date4Text;
    private TextView date5Text;

    private TextView week1Text;
    private TextView week2Text;
    private TextView week3Text;
    private TextView week4Text;
    private TextView week5Text;

    private TextView appointNote1Text;
    private TextView appointNote2Text;
    private TextView appointNote3Text;
    private TextView appointNote4Text;
    private TextView appointNote5Text;

    private LinearLayout dateLayout1;
    private LinearLayout dateLayout2;
    private LinearLayout dateLayout3;
    private LinearLayout dateLayout4;
    private LinearLayout dateLayout5;
    private LinearLayout otherDateLayout;

    private PoliceApi apiClient;
    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    /**
     * Time slots for the current date, parsed from the last successful slot response. It stays
     * null until one arrives, and while it is null a tap on the time does nothing.
     */
    private List<AppointExceedBean.DataBean> appointList;
    /**
     * Captured when the activity is built, so it holds the moment of creation rather than the time
     * of a later tap. It is used only as a default year, month and day for the calendar pickers.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Slot labels copied from appointList in the same order. They are rebuilt on every successful
     * slot response and fed to the time picker.
     */
    private ArrayList<String> timeSlots;

    /**
     * today holds midnight of the current day; minDate and maxDate start as copies of it.
     */
    private Date today;
    private Date minDate;
    private Date maxDate;
    private ImageView updateButton;
    /**
     * Offered by the time picker only when the last slot response held an empty list.
     */
    private String[] defaultTimeSlots = new String[]{"8:00-10:00", "10:00-12:00", "13:00-15:00", "15:00-17:00"};
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    /**
     * selectedDate is what the done button returns, and bookingDate is what the slot request
     * sends. Every shown path that sets one assigns the same text to the other.
     */
    private String selectedDate;
    private String selectedTime;
    /**
     * Sent on both server requests together with unitNo. The empty default is replaced by the
     * intent extra when extras are present.
     */
    private String appointmentData = "";
    private String bookingDate;
    private String unitNo;
    private String busNo;
    /**
     * Days from the last successful day-list response. Quick-pick taps and highlightDate act only
     * when it holds exactly five entries.
     */
    private List<RecyBean.DataBean> weekDays = new ArrayList();
    
    /**
     * Stays true until a date is chosen by any means. While it is true, the calendar pickers open
     * on the booked date or the captured calendar date, because selectedYear, selectedMonth and
     * selectedDay are still null.
     */
    private boolean useBookingDate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeserviceinfo);

        // Without extras, appointmentData keeps its empty default and the other three values stay
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appointmentData = bundle.getString("appointmentData");
            bookingDate = bundle.getString("lvdbookingdate");
            unitNo = bundle.getString("lvsdounitno");
            busNo = bundle.getString("sbusno");
        }

        initViews();
        // The booked date shows at once, but a successful day-list response later replaces it with
        // the list's first day.
        dateText.setText(bookingDate);
        selectedDate = bookingDate;
        // The two arguments reach doInBackground as params[0] and params[1]. Its response fills
        // the quick-pick cells and then starts the slot request for the first day.
        new WeekDaysTask().executeOnExecutor(CSCXYApplication.threadPool, appointmentData, unitNo);
    }

    private void initViews() {
        // The right button's taps arrive in onRightClick.
        setTitle("预约编辑");
        setRightBtn(" 完成  ", R.color.transparent);
        apiClient = new PoliceApi(this);
        timeSlots = new ArrayList<>();

        headerLayout = findViewById(R.id.ll1);
        bodyLayout = findViewById(R.id.ll2);
        dateText = findViewById(R.id.tvDate);
        timeText = findViewById(R.id.tvTime);
        orderCountText = findViewById(R.id.tv_order_count);

        dateLayout1 = findViewById(R.id.ll_date1);
        dateLayout2 = findViewById(R.id.ll_date2);
        dateLayout3 = findViewById(R.id.ll_date3);
        dateLayout4 = findViewById(R.id.ll_date4);
        dateLayout5 = findViewById(R.id.ll_date5);
        otherDateLayout = findViewById(R.id.ll_qita);

        date1Text = findViewById(R.id.tv_date1);
        date2Text = findViewById(R.id.tv_date2);
        date3Text = findViewById(R.id.tv_date3);
        date4Text = findViewById(R.id.tv_date4);
        date5Text = findViewById(R.id.tv_date5);

        week1Text = findViewById(R.id.tv_week1);
        week2Text = findViewById(R.id.tv_week2);
        week3Text = findViewById(R.id.tv_week3);
        week4Text = findViewById(R.id.tv_week4);
        week5Text = findViewById(R.id.tv_week5);

        appointNote1Text = findViewById(R.id.tv_yuyue1);
        appointNote2Text = findViewById(R.id.tv_yuyue2);
        appointNote3Text = findViewById(R.id.tv_yuyue3);
        appointNote4Text = findViewById(R.id.tv_yuyue4);
        appointNote5Text = findViewById(R.id.tv_yuyue5);

        updateButton = findViewById(R.id.iv_updata);

        // One shared listener handles all nine clickable views and tells them apart by view id.
        dateText.setOnClickListener(clickListener);
        timeText.setOnClickListener(clickListener);
        dateLayout1.setOnClickListener(clickListener);
        dateLayout2.setOnClickListener(clickListener);
        dateLayout3.setOnClickListener(clickListener);
        dateLayout4.setOnClickListener(clickListener);
        dateLayout5.setOnClickListener(clickListener);
        otherDateLayout.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);

        // Formatting the current time as yyyy-MM-dd and parsing that text back drops the time of
        // day. As a result, today is midnight in the device's time zone. A parse failure is only
        // logged and leaves all three dates null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            today = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
            minDate = new Date(today.getTime());
            maxDate = new Date(today.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Hides the first container and shows the second, so only the editing body is visible.
        headerLayout.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRightClick(View v) {
        // The result is the date and the slot joined by one comma, for example a yyyy-MM-dd text
        // followed by ",10:00-12:00". The caller reads it under the key "result" along with
        // RESULT_OK.
        String result = selectedDate + "," + selectedTime;

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Each branch ends by starting a request or opening a picker. Date changes always update the
     * shown text, bookingDate and selectedDate before a slot request starts, because that request
     * reads bookingDate.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvDate) {
                cn.qqtheme.framework.picker.DatePicker picker = new cn.qqtheme.framework.picker.DatePicker(PoliceServiceAppointmentEditActivity.this);
                // The picker only offers years from 2000 to 2100.
                picker.setRange(2000, 2100);

                // Before any date has been chosen, the picker opens on the booked date. This needs
                // the date to split into exactly three dash-separated parts; otherwise the picker
                // opens on the captured calendar date, whose month counts from zero, hence the +1.
                // Once a date has been chosen, the picker reopens on that day.
                if (useBookingDate) {
                    String[] dateParts = bookingDate.split("-");
                    if (dateParts.length == 3) {
                        picker.setSelectedItem(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
                    } else {
                        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    }
                } else {
                    picker.setSelectedItem(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth), Integer.parseInt(selectedDay));
                }

                picker.setOnDatePickListener(new cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        selectedYear = year;
                        selectedMonth = month;
                        selectedDay = day;
                        useBookingDate = false;

                        // Parsing and reformatting the picker's strings makes the stored text
                        // always yyyy-MM-dd, whatever zero padding the picker uses. For example, a
                        // month "3" and day "5" become "03" and "05". That exact form is what
                        // highlightDate compares against the quick-pick days.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date selected = sdf.parse(year + "-" + month + "-" + day);
                            dateText.setText(sdf.format(selected));
                            selectedDate = sdf.format(selected);
                            bookingDate = selectedDate;
                            highlightDate(sdf.format(selected));
                            // This path starts the task with execute(), which uses AsyncTask's
                            // default executor; the other date paths use the application thread
                            // pool.
                            new AppointmentsTask().execute();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                picker.show();
            } else if (v.getId() == R.id.tvTime) {
                // Before any slot response, a tap does nothing. With a non-empty list the picker
                // offers the server's slot labels; with an empty list it falls back to the four
                // default slots.
                if (appointList != null) {
                    if (appointList.size() > 0) {
                        OptionPicker optionPicker = new OptionPicker(PoliceServiceAppointmentEditActivity.this, timeSlots);
                        optionPicker.setCycleDisable(false);
                        // Opens the picker on the slot currently shown, and cycling past either
                        // end is allowed.
                        optionPicker.setSelectedItem(timeText.getText().toString());
                        optionPicker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
                            @Override
                            public void onOptionSelected(String time) {
                                timeText.setText(time);
                                selectedTime = time;
                                // Looks up the slot whose label equals the chosen one and shows
                                // its remaining count. The first match wins.
                                if (appointList != null) {
                                    for (int i = 0; i < appointList.size(); i++) {
                                        if (time.equals(appointList.get(i).getTtime())) {
                                            orderCountText.setText("剩余预约数：" + appointList.get(i).getCcount());
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        optionPicker.show();
                    } else {
                        OptionPicker optionPicker = new OptionPicker(PoliceServiceAppointmentEditActivity.this, defaultTimeSlots);
                        optionPicker.setCycleDisable(false);
                        optionPicker.setSelectedItem(timeText.getText().toString());
                        optionPicker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
                            @Override
                            public void onOptionSelected(String time) {
                                timeText.setText(time);
                                selectedTime = time;
                                // appointList is empty in this branch, so no label matches and the
                                // remaining-count text keeps its previous value.
                                if (appointList != null) {
                                    for (int i = 0; i < appointList.size(); i++) {
                                        if (time.equals(appointList.get(i).getTtime())) {
                                            orderCountText.setText("剩余预约数：" + appointList.get(i).getCcount());
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                        optionPicker.show();
                    }
                }
            } else if (v.getId() == R.id.ll_date1) {
                // The highlight moves to the first cell even when the day list has not loaded yet.
                dateLayout1.setBackgroundResource(R.drawable.iv_redate_bg);
                dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);

                // Without exactly five loaded days, the tap only changes the highlight. Otherwise
                // entry 0 becomes the shown, booked and returned date. Its parts go to
                // setSelectedDate so the calendar pickers reopen on it, and the slot request runs
                // for it.
                if (weekDays.size() == 5) {
                    RecyBean.DataBean bean = weekDays.get(0);
                    dateText.setText(bean.getDay());
                    bookingDate = bean.getDay();
                    selectedDate = bean.getDay();

                    String[] parts = bean.getDay().split("-");
                    if (parts.length == 3) {
                        setSelectedDate(parts[0], parts[1], parts[2]);
                    }
                    new AppointmentsTask().executeOnExecutor(CSCXYApplication.threadPool);
                }
            } else if (v.getId() == R.id.ll_date2) {
                dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout2.setBackgroundResource(R.drawable.iv_redate_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);

                // Same steps as the first cell, using entry 1.
                if (weekDays.size() == 5) {
                    RecyBean.DataBean bean = weekDays.get(1);
                    dateText.setText(bean.getDay());
                    bookingDate = bean.getDay();
                    selectedDate = bean.getDay();

                    String[] parts = bean.getDay().split("-");
                    if (parts.length == 3) {
                        setSelectedDate(parts[0], parts[1], parts[2]);
                    }
                    new AppointmentsTask().executeOnExecutor(CSCXYApplication.threadPool);
                }
            } else if (v.getId() == R.id.ll_date3) {
                dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_redate_bg);
                dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);

                // Same steps as the first cell, using entry 2.
                if (weekDays.size() == 5) {
                    RecyBean.DataBean bean = weekDays.get(2);
                    dateText.setText(bean.getDay());
                    bookingDate = bean.getDay();
                    selectedDate = bean.getDay();

                    String[] parts = bean.getDay().split("-");
                    if (parts.length == 3) {
                        setSelectedDate(parts[0], parts[1], parts[2]);
                    }
                    new AppointmentsTask().executeOnExecutor(CSCXYApplication.threadPool);
                }
            } else if (v.getId() == R.id.ll_date4) {
                dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout4.setBackgroundResource(R.drawable.iv_redate_bg);
                dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);

                // Same steps as the first cell, using entry 3.
                if (weekDays.size() == 5) {
                    RecyBean.DataBean bean = weekDays.get(3);
                    dateText.setText(bean.getDay());
                    bookingDate = bean.getDay();
                    selectedDate = bean.getDay();

                    String[] parts = bean.getDay().split("-");
                    if (parts.length == 3) {
                        setSelectedDate(parts[0], parts[1], parts[2]);
                    }
                    new AppointmentsTask().executeOnExecutor(CSCXYApplication.threadPool);
                }
            } else if (v.getId() == R.id.ll_date5) {
                dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                dateLayout5.setBackgroundResource(R.drawable.iv_redate_bg);

                // Same steps as the first cell, using entry 4.
                if (weekDays.size() == 5) {
                    RecyBean.DataBean bean = weekDays.get(4);
                    dateText.setText(bean.getDay());
                    bookingDate = bean.getDay();
                    selectedDate = bean.getDay();

                    String[] parts = bean.getDay().split("-");
                    if (parts.length == 3) {
                        setSelectedDate(parts[0], parts[1], parts[2]);
                    }
                    new AppointmentsTask().executeOnExecutor(CSCXYApplication.threadPool);
                }
            } else if (v.getId() == R.id.ll_qita) {
                cn.qqtheme.framework.picker.DatePicker picker = new cn.qqtheme.framework.picker.DatePicker(PoliceServiceAppointmentEditActivity.this);
                picker.setRange(2000, 2100);

                // Unlike the date text, this picker ignores the booked date. Until a date has been
                // chosen, it opens on the captured calendar date.
                if (useBookingDate) {
                    picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    picker.setSelectedItem(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth), Integer.parseInt(selectedDay));
                }

                picker.setOnDatePickListener(new cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        selectedYear = year;
                        selectedMonth = month;
                        selectedDay = day;
                        useBookingDate = false;

                        // Uses the same yyyy-MM-dd normalisation, highlight and slot reload as the
                        // date-text picker, with the slot request run on the application thread
                        // pool.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date selected = sdf.parse(year + "-" + month + "-" + day);
                            dateText.setText(sdf.format(selected));
                            bookingDate = sdf.format(selected);
                            selectedDate = sdf.format(selected);
                            highlightDate(sdf.format(selected));
                            new AppointmentsTask().executeOnExecutor(CSCXYApplication.threadPool);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                picker.show();
            } else if (v.getId() == R.id.iv_updata) {
                // Reloads the day list. A successful response resets the selection to its first
                // day and reloads that day's slots, discarding the user's earlier choice.
                new WeekDaysTask().executeOnExecutor(CSCXYApplication.threadPool, appointmentData, unitNo);
            }
        }
    };

    /**
     * Records the day the calendar pickers should reopen on. The arguments are the three
     * dash-separated parts of a yyyy-MM-dd text, and they must be numeric because the pickers read
     * them with Integer.parseInt.
     */
    public void setSelectedDate(String year, String month, String day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        useBookingDate = false;
    }

    // Marks the quick-pick day whose date equals dateStr
    private void highlightDate(String dateStr) {
        // Each entry that does not match clears all five highlights, and the first entry that
        // matches highlights its own cell and returns. With no match, all five end up cleared. For
        // example, if dateStr equals entry 2, entries 0 and 1 clear the cells and entry 2 then
        // highlights the third cell.
        if (weekDays.size() == 5) {
            for (int i = 0; i < weekDays.size(); i++) {
                // The comparison is exact text, so it depends on both sides using the same
                // yyyy-MM-dd form.
                if (weekDays.get(i).getDay().equals(dateStr)) {
                    if (i == 0) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_redate_bg);
                        dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        return;
                    } else if (i == 1) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout2.setBackgroundResource(R.drawable.iv_redate_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        return;
                    } else if (i == 2) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_redate_bg);
                        dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        return;
                    } else if (i == 3) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout4.setBackgroundResource(R.drawable.iv_redate_bg);
                        dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                        return;
                    } else if (i == 4) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout5.setBackgroundResource(R.drawable.iv_redate_bg);
                        return;
                    }
                } else {
                    dateLayout1.setBackgroundResource(R.drawable.iv_date_bg);
                    dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                    dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                    dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                    dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);
                }
            }
        }
    }

    /**
     * Loads the time slots for the current bookingDate. It ignores its execute arguments and reads
     * appointmentData, bookingDate and unitNo from the activity in the background, so callers must
     * set bookingDate before starting it.
     */
    class AppointmentsTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is dismissed at the end of onPostExecute in every branch.
            DialogUtil.showLoadingDialog(PoliceServiceAppointmentEditActivity.this, "正在加载");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return apiClient.fetchAppointExceedByDate(appointmentData, bookingDate, unitNo);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("postMainContent===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                // A full day comes as the data "1" in place of the list of slots.
                if ("1".equals(JsonFieldUtil.getStringOrEmpty(result, "data"))) {
                    // Tells the user the date is full and asks for another. appointList, timeSlots
                    // and the time and count labels are left as the last successful load set them.
                    Toast.makeText(PoliceServiceAppointmentEditActivity.this, "您选择的日期，预约已满，请选择其他日期。", Toast.LENGTH_LONG).show();
                } else {
                    // Any other data is parsed as a list of slots, each with a time label and a
                    // remaining count.
                    AppointExceedBean appointExceedBean = JsonParser.fromJson(result.toString(), AppointExceedBean.class);
                    appointList = appointExceedBean.getData();
                    // Clearing first keeps timeSlots in step with appointList; without it, labels
                    // from earlier dates would pile up in the picker.
                    timeSlots.clear();
                    for (int i = 0; i < appointList.size(); i++) {
                        AppointExceedBean.DataBean bean = appointList.get(i);
                        timeSlots.add(bean.getTtime());
                    }

                    // The first slot becomes the default choice, so the done button returns a time
                    // even if the time picker is never opened. With an empty list, the previous
                    // time and count stay shown and selected.
                    if (appointList.size() > 0) {
                        selectedTime = appointList.get(0).getTtime();
                        timeText.setText(appointList.get(0).getTtime());
                        orderCountText.setText("剩余预约数：" + appointList.get(0).getCcount());
                    }
                }
            } else if (result == null) {
                DialogUtil.showToast(PoliceServiceAppointmentEditActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceServiceAppointmentEditActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            DialogUtil.dismissLoadingDialog();
        }
    }

    /**
     * Loads the bookable days for the booking values passed as its two execute arguments.
     */
    class WeekDaysTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading dialog with an empty message until onPostExecute finishes.
            DialogUtil.showLoadingDialog(PoliceServiceAppointmentEditActivity.this, "");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return apiClient.fetchAppointValid(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.e("dateWeekNote===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                RecyBean recyBean = JsonParser.fromJson(result.toString(), RecyBean.class);
                // Replaces the list that quick-pick taps and highlightDate read.
                weekDays = recyBean.getData();

                // Only entries 0 to 4 reach a cell, and each cell shows the entry's display day,
                // weekday and note. Extra entries stay in weekDays. With fewer than five entries,
                // the later cells keep their earlier text and all cell taps are ignored.
                for (int j = 0; j < weekDays.size(); j++) {
                    RecyBean.DataBean bean = weekDays.get(j);
                    // The first day becomes the current selection: cell one is highlighted, and
                    // its day is shown, booked and set as the return value. An empty list leaves
                    // the current date and slots as they were, and no slot request starts.
                    if (j == 0) {
                        dateLayout1.setBackgroundResource(R.drawable.iv_redate_bg);
                        dateLayout2.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout3.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout4.setBackgroundResource(R.drawable.iv_date_bg);
                        dateLayout5.setBackgroundResource(R.drawable.iv_date_bg);

                        date1Text.setText(bean.getDayShow());
                        week1Text.setText(bean.getWeek());
                        appointNote1Text.setText(bean.getNote());

                        dateText.setText(bean.getDay());
                        bookingDate = bean.getDay();
                        selectedDate = bean.getDay();

                        String[] parts = bean.getDay().split("-");
                        if (parts.length == 3) {
                            setSelectedDate(parts[0], parts[1], parts[2]);
                        }

                        // The task starts inside the loop, before cells two to five are filled.
                        // Its result is posted to the UI thread, so it is handled only after this
                        // method has returned.
                        new AppointmentsTask().execute();
                    } else if (j == 1) {
                        date2Text.setText(bean.getDayShow());
                        week2Text.setText(bean.getWeek());
                        appointNote2Text.setText(bean.getNote());
                    } else if (j == 2) {
                        date3Text.setText(bean.getDayShow());
                        week3Text.setText(bean.getWeek());
                        appointNote3Text.setText(bean.getNote());
                    } else if (j == 3) {
                        date4Text.setText(bean.getDayShow());
                        week4Text.setText(bean.getWeek());
                        appointNote4Text.setText(bean.getNote());
                    } else if (j == 4) {
                        date5Text.setText(bean.getDayShow());
                        week5Text.setText(bean.getWeek());
                        appointNote5Text.setText(bean.getNote());
                    }
                }
            } else if (result == null) {
                // Same failure handling as the slot request: a null result shows a timeout
                // message, and any other failure shows the server's "msg" text.
                DialogUtil.showToast(PoliceServiceAppointmentEditActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceServiceAppointmentEditActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            DialogUtil.dismissLoadingDialog();
        }
    }
}
