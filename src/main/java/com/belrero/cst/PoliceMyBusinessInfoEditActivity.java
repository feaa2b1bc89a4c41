/*
 * Shows an editable form of declaration fields for one business number and returns the edited
 * values to the calling screen. The field definitions are fetched in the background, and a row is
 * inflated for each field that is not hidden. Each row keeps its value in the matching
 * PoliceTextInfo: by typing, through a date picker, through a radio or dictionary list dialog
 * loaded on demand, or through CountryActivity. The index of a field in textInfos1 equals the
 * index of its row in views, and the pickers use that shared index through the postion field.
 * Pressing the right button checks required fields, copies the values into the ApplyContentData
 * list and finishes with RESULT_OK.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.model.ApplyContentData;
import com.belrero.cst.model.PoliceTextInfo;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class PoliceMyBusinessInfoEditActivity extends BaseActivity{
    private LinearLayout container;

    /**
     * Every field definition the server returned, hidden ones included, replaced as a whole when
     * the list task completes.
     */
    private List<PoliceTextInfo> textInfos = new ArrayList<>();
    /**
     * Only the non-hidden fields, in server order; the index here is the same index used in views,
     * limitValueTextPostion and postion.
     */
    private List<PoliceTextInfo> textInfos1 = new ArrayList<>();
    /**
     * Inflated row views, appended in step with textInfos1 so views.get(k) is the row for
     * textInfos1.get(k).
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Indexes into textInfos1 of fields whose declared length is exactly 10 or 18; on submit, a
     * required field in this list must be filled to that full length.
     */
    private ArrayList<Integer> limitValueTextPostion;
    private PoliceApi policeApi;
    private LayoutInflater inflater;
    private List<ApplyContentData> applyContentDataList = new ArrayList<>();
    /**
     * Business number from the intent; it stays empty when no extras were passed, and it is still
     * sent to the list and radio requests.
     */
    private String sbusno="";
    /**
     * Index of the field whose picker or dialog is open, set before the picker starts and read
     * when its result arrives.
     */
    private int postion;
    /**
     * Set when a picker field is tapped and cleared when its request finishes, so a second tap
     * cannot start another request or dialog at the same time.
     */
    private boolean isexecute=false;
    /**
     * Captured once when the activity is created, and used only as the date first selected in the
     * date picker.
     */
    private Calendar c = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policemybusinessinfoedit);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The list passed in is edited in place and then returned as the result, so entries
            // that match no visible field go back unchanged.
            applyContentDataList = (List<ApplyContentData>) bundle.getSerializable("applyContentData");
            sbusno = bundle.getString("sbusno");
        }
        init();
        // The String[] becomes the whole varargs array, which is why doInBackground can cast its
        // params to String[] and read sbusno at index 0.
        new FetchTextListTask().execute(new String[]{sbusno});
    }

    private void init() {
        setTitle("申报信息编辑");
        setRightBtn(" 完成  ", R.color.transparent);
        policeApi = new PoliceApi(this);
        limitValueTextPostion = new ArrayList<>();
        inflater = LayoutInflater.from(this);
        container = (LinearLayout) findViewById(R.id.ll1);
    }

    /**
     * Checks the fields in order and stops at the first one that fails, showing a toast and
     * leaving without a result. For a field that passes, its value is copied into every
     * ApplyContentData whose sfieldname matches, ignoring case. Only after all fields pass is the
     * list put in the result intent.
     */
    @Override
    protected void onRightClick(View view) {
        for (PoliceTextInfo item : textInfos1) {
            // snullable "1" marks a required field; an empty value blocks the submit and names the
            // field.
            if (item.getSnullable().equalsIgnoreCase("1") && item.getValue().length() < 1) {
                DialogUtil.showToast(this, item.getSfieldnamecn() + "为必填项，未填写无法提交");
                return;
            }
            // This length check runs again on each pass of the outer loop, so an invalid
            // fixed-length field blocks the submit even when it comes later in the list. Example:
            // a required field with sfieldlength "18" and a 17-character value fails because 17 <
            // 18, and the toast asks for 18 characters.
            if (limitValueTextPostion.size() > 0) {
                for (Integer k : limitValueTextPostion) {
                    if (textInfos1.get(k).getSnullable().equalsIgnoreCase("1") && textInfos1.get(k).getValue().length() < Integer.parseInt(textInfos1.get(k).getSfieldlength())) {
                        Toast.makeText(this, textInfos1.get(k).getSfieldnamecn() + "填写有误，长度必须为" + textInfos1.get(k).getSfieldlength() + "位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // All matching entries are overwritten, not just the first; a field with no matching
            // entry changes nothing.
            for (ApplyContentData itemInfo : applyContentDataList) {

                if (itemInfo.getSfieldname().equalsIgnoreCase(item.getSfieldname())) {
                    itemInfo.setContent(item.getValue());
                }
            }
        }
        // The edited list goes back under the key "result", and the activity closes with
        // RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", (Serializable) applyContentDataList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Options from the latest radio request, replaced as a whole by FetchRadioTask; RadioAdapter
     * and the done button both read this field.
     */
    private List<PsRadio> radios = new ArrayList<>();
    /**
     * Phrases from the latest dictionary request, replaced as a whole by FetchDictTask;
     * DictAdapter and the done button both read this field.
     */
    private List<PsZidian> dictionaryPhrase = new ArrayList<>();
    /**
     * Picks the source of values for a non-text field and records k in postion so the result lands
     * in the right row. A field named "GJ" opens CountryActivity with request code 12. A field of
     * type "zidian" loads a dictionary keyed by its sfieldbox. Any other field loads radio options
     * for this business number and field name.
     */
    private void openFieldPicker(final PoliceTextInfo item, final int k) {
        if (item.getSfieldname().equals("GJ")) {

            postion = k;
            // No background task runs on this path, so the guard is cleared here; the country
            // comes back through onActivityResult.
            isexecute=false;
            Intent intent =new Intent();
            intent.setClass(this, CountryActivity.class);
            startActivityForResult(intent, 12);
        } else {
            if (item.getSfieldtype().equalsIgnoreCase("zidian")) {
                postion = k;
                new FetchDictTask().execute(new String[]{item.getSfieldbox()});

            } else {
                postion = k;
                new FetchRadioTask().execute(new String[]{sbusno,item.getSfieldname()});
            }
        }
    }

    //单选弹框
    public void showRadioDialog(Context context, List<PsRadio> data) {
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default dialog content.
        final android.app.AlertDialog alertDialog=new AlertDialog.Builder(context).create();
        alertDialog.show();
        android.view.Window window = alertDialog.getWindow();
        window.setContentView(R.layout.base_police_dialog);
        FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
        ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
        // The adapter reads the radios field, not the data parameter; the two hold the same list
        // when called from FetchRadioTask.
        RadioAdapter adapter = new RadioAdapter(context);
        lvDialog.setAdapter(adapter);
        flOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        flDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter keeps at most one option marked "1". If none is marked, the field
                // keeps its old value.
                for (PsRadio box : radios) {
                    if (box.getIsSelect().equalsIgnoreCase("1")) {
                        textInfos1.get(postion).setValue(box.getFieldvalue());
                    }

                }
                // Writes the value into both the edit text and the text view of the row at
                // postion; only the one that is visible for that field type is seen.
                FieldViewHolder holder = new FieldViewHolder();
                holder.tvSfieldnamecn = (TextView) views.get(postion).findViewById(R.id.tvSfieldnamecn);
                holder.etSfieldname = (EditText) views.get(postion).findViewById(R.id.etSfieldname);
                holder.tvSfieldname = (TextView) views.get(postion).findViewById(R.id.tvSfieldname);
                holder.fl2 = (FrameLayout) views.get(postion).findViewById(R.id.fl2);
                holder.fl3 = (FrameLayout) views.get(postion).findViewById(R.id.fl3);
                holder.tvSfieldnamecn.setText(textInfos1.get(postion).getSfieldnamecn());
                holder.etSfieldname.setText(textInfos1.get(postion).getValue());
                holder.tvSfieldname.setText(textInfos1.get(postion).getValue());
                alertDialog.dismiss();
            }
        });

    }
    /**
     * Works the same way as showRadioDialog, but lists the dictionaryPhrase field and stores the
     * chosen phrase rather than a field value.
     */
    public void showDictDialog(Context context, List<PsZidian> data) {
        final android.app.AlertDialog alertDialog=new AlertDialog.Builder(context).create();
        alertDialog.show();
        android.view.Window window = alertDialog.getWindow();
        window.setContentView(R.layout.base_police_dialog);
        FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
        ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
        DictAdapter adapter = new DictAdapter(context);
        lvDialog.setAdapter(adapter);
        flOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        flDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one phrase is marked "1" by DictAdapter; with none marked, the field
                // value is left as it was.
                for (PsZidian box : dictionaryPhrase) {
                    if (box.getIsSelect().equalsIgnoreCase("1")) {
                        textInfos1.get(postion).setValue(box.getPhrase());

                    }

                }
                FieldViewHolder holder = new FieldViewHolder();
                holder.tvSfieldnamecn = (TextView) views.get(postion).findViewById(R.id.tvSfieldnamecn);
                holder.etSfieldname = (EditText) views.get(postion).findViewById(R.id.etSfieldname);
                holder.tvSfieldname = (TextView) views.get(postion).findViewById(R.id.tvSfieldname);
                holder.fl2 = (FrameLayout) views.get(postion).findViewById(R.id.fl2);
                holder.fl3 = (FrameLayout) views.get(postion).findViewById(R.id.fl3);
                holder.tvSfieldnamecn.setText(textInfos1.get(postion).getSfieldnamecn());
                holder.etSfieldname.setText(textInfos1.get(postion).getValue());
                holder.tvSfieldname.setText(textInfos1.get(postion).getValue());
                alertDialog.dismiss();
            }
        });

    }
    //单选radioAdapter
    public class RadioAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;


        /**
         * Rows are built from the activity's radios list, so the adapter needs no data of its own.
         */
        public RadioAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;


        }

        @Override
        public int getCount() {
            return radios.size();
        }

        @Override
        public Object getItem(int position) {
            return radios.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder kept in its tag, and rebinds it to the
         * option at position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final PsRadio item = radios.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policedialog, null);
                holder = new ViewHolder();
                holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bind(holder, item, position);
            return convertView;
        }

        /**
         * The icon shows the option's isSelect flag. A tap marks the tapped option "1" and every
         * other option "0", comparing by identity, then redraws the list so only one icon stays
         * selected.
         */
        private void bind(final ViewHolder holder, final PsRadio item, final int position) {

            if (item.getIsSelect().equalsIgnoreCase("1")) {
                holder.ivSelect.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.ivSelect.setImageResource(R.drawable.frame_police_select1);
            }

            holder.tvContent.setText(item.getFieldvalue());
            holder.rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.ivSelect.setImageResource(R.drawable.frame_police_select);
                    for (PsRadio box : radios) {
                        if (box == item) {
                            box.setIsSelect("1");
                        } else {
                            box.setIsSelect("0");
                        }
                    }
                    // Redraws every visible row, so the option that was selected before shows the
                    // unselected icon again.
                    notifyDataSetChanged();
                }
            });
        }
    }
    //字典adapter
    public class DictAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        /**
         * Reads dictionaryPhrase from the activity, like RadioAdapter reads radios.
         */
        public DictAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;


        }

        @Override
        public int getCount() {
            return dictionaryPhrase.size();
        }

        @Override
        public Object getItem(int position) {
            return dictionaryPhrase.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final PsZidian item = dictionaryPhrase.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policedialog, null);
                holder = new ViewHolder();
                holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bind(holder, item, position);
            return convertView;
        }

        /**
         * Same single-choice logic as RadioAdapter.bind, shown with the phrase text.
         */
        private void bind(final ViewHolder holder, final PsZidian item, final int position) {

            if (item.getIsSelect().equalsIgnoreCase("1")) {
                holder.ivSelect.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.ivSelect.setImageResource(R.drawable.frame_police_select1);
            }

            holder.tvContent.setText(item.getPhrase());
            holder.rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.ivSelect.setImageResource(R.drawable.frame_police_select);
                    for (PsZidian box : dictionaryPhrase) {
                        if (box == item) {
                            box.setIsSelect("1");
                        } else {
                            box.setIsSelect("0");
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Caches the three views of a dialog list row and is stored in the row's tag for reuse.
     */
    static class ViewHolder {
        RelativeLayout rl1;
        ImageView ivSelect;
        TextView tvContent;

    }

    /**
     * Views of one form row; fl2 holds the edit text and fl3 the tappable text view, and only one
     * of them is shown per field.
     */
    static class FieldViewHolder {
        FrameLayout fl0;
        FrameLayout fl2;
        FrameLayout fl3;
        TextView tvSfieldnamecn;
        EditText etSfieldname;
        TextView tvSfieldname;
    }

    /**
     * Loads the field definitions for sbusno in the background and builds the form rows on the
     * main thread. It has no loading dialog and does not touch isexecute.
     */
    class FetchTextListTask extends AsyncTask {
        protected Object doInBackground(Object[] params) {
            return requestTextList((String[])params);
        }

        protected void onPostExecute(Object result) {
            handleTextList((JSONObject)result);
        }

        protected JSONObject requestTextList(String... params) {
            return policeApi.fetchBusinessTextList(params[0]);
        }

        protected void handleTextList(JSONObject data) {
            // The AsyncTask base onPostExecute does nothing, so this call has no effect.
            super.onPostExecute(data);
            Log.e("fetchBsnTextList===", String.valueOf(data));
            if (JsonFieldUtil.isStatusOk(data)) {
                // The result is parsed as a Vector of PoliceTextInfo and replaces textInfos.
                textInfos = (List<PoliceTextInfo>) GsonParser.fromJsonObjectData(data, new TypeToken<Vector<PoliceTextInfo>>() {
                }.getType());
                // Fields of type "hidden" get no row and are never checked or returned by
                // onRightClick.
                for (PoliceTextInfo item:textInfos) {
                    if(!item.getSfieldtype().equalsIgnoreCase("hidden"))
                    {
                        textInfos1.add(item);
                    }

                }
                if (textInfos1.size() > 0) {
                    for (int k = 0; k < textInfos1.size(); k++) {
                        final View view = inflater.inflate(R.layout.item_policeserviceinfo, null);
                        final FieldViewHolder holder = new FieldViewHolder();
                        holder.tvSfieldnamecn = (TextView) view.findViewById(R.id.tvSfieldnamecn);
                        holder.etSfieldname = (EditText) view.findViewById(R.id.etSfieldname);
                        holder.tvSfieldname = (TextView) view.findViewById(R.id.tvSfieldname);
                        holder.fl2 = (FrameLayout) view.findViewById(R.id.fl2);
                        holder.fl3 = (FrameLayout) view.findViewById(R.id.fl3);
                        holder.fl0 = (FrameLayout) view.findViewById(R.id.fl0);

                        // An empty length sets no input limit and puts the field in no length
                        // check.
                        String sfieldlength = textInfos1.get(k).getSfieldlength();
                        if (!TextUtils.isEmpty(sfieldlength)) {

                            // The input is capped at the declared length. Only lengths 18 and 10
                            // also register the field for the full-length check on submit and add
                            // a watcher that copies each edit into the value.
                            final int iSfieldlength = Integer.parseInt(textInfos1.get(k).getSfieldlength());
                            holder.etSfieldname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(iSfieldlength)});

                            if (iSfieldlength == 18) {
                                limitValueTextPostion.add(k);
                                final int n = k;
                                holder.etSfieldname.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                                        textInfos1.get(n).setValue(holder.etSfieldname.getText().toString());



                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {


                                    }
                                });
                            } else if (iSfieldlength == 10) {
                                limitValueTextPostion.add(k);
                                final int i = k;
                                holder.etSfieldname.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        textInfos1.get(i).setValue(holder.etSfieldname.getText().toString());

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                            }
                        }

                        holder.tvSfieldnamecn.setText(textInfos1.get(k).getSfieldnamecn());
                        // Required fields show the fl0 marker.
                        if (textInfos1.get(k).getSnullable().equalsIgnoreCase("1")) {
                            holder.fl0.setVisibility(View.VISIBLE);
                        }
                        // Prefill from the passed list: each matching entry sets the value and
                        // both text views, so with duplicate names the last match wins. The length
                        // watchers above are already attached, so setText also runs them with the
                        // same text.
                        for (ApplyContentData item : applyContentDataList) {
                            if (item.getSfieldname().equalsIgnoreCase(textInfos1.get(k).getSfieldname())) {
                                textInfos1.get(k).setValue(item.getContent());
                                holder.etSfieldname.setText(item.getContent());
                                holder.tvSfieldname.setText(item.getContent());
                            }
                        }
                        // Date fields are picked by sfieldkind; every other field is picked by
                        // sfieldtype.
                        if (textInfos1.get(k).getSfieldkind().toString().equalsIgnoreCase("dcdate")) {
                            holder.tvSfieldname.setClickable(true);
                            holder.tvSfieldname.setFocusable(true);
                            holder.fl2.setVisibility(View.INVISIBLE);
                            holder.fl3.setVisibility(View.VISIBLE);
                            final int i = k;
                            holder.tvSfieldname.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cn.qqtheme.framework.picker.DatePicker picker = new cn.qqtheme.framework.picker.DatePicker(PoliceMyBusinessInfoEditActivity.this);
                                    // Years are limited to 2000 through 2100. The first selection
                                    // is the activity's creation date, with 1 added to the month
                                    // because Calendar months count from 0.
                                    picker.setRange(2000, 2100);
                                    picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                                    picker.setOnDatePickListener(new cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener() {
                                        @Override
                                        public void onDatePicked(String year, String month, String day) {
                                            // Parsing and formatting again turn the picker strings
                                            // into yyyy-MM-dd, so a month given as "5" is stored
                                            // as "05". If parsing fails, the value and the text
                                            // are left as they were.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            String tim_report = year + "-" + month + "-" + day;
                                            try {
                                                Date date_report = sdf.parse(tim_report);
                                                holder.tvSfieldname.setText(sdf.format(date_report));
                                                textInfos1.get(i).setValue(holder.tvSfieldname.getText().toString());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    picker.show();
                                }
                            });
                        } else if (textInfos1.get(k).getSfieldtype().equalsIgnoreCase("text")) {
                            // Text and textarea fields edit inline, and each keystroke copies the
                            // whole text into the field value.
                            holder.fl2.setVisibility(View.VISIBLE);
                            holder.fl3.setVisibility(View.INVISIBLE);
                            final int i = k;
                            holder.etSfieldname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    textInfos1.get(i).setValue(holder.etSfieldname.getText().toString());
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        } else if (textInfos1.get(k).getSfieldtype().equalsIgnoreCase("textarea")){
                            holder.fl2.setVisibility(View.VISIBLE);
                            holder.fl3.setVisibility(View.INVISIBLE);
                            final int i = k;
                            holder.etSfieldname.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    textInfos1.get(i).setValue(holder.etSfieldname.getText().toString());
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }else {
                            // Any other type is chosen from a list: tapping fl3 opens the picker
                            // for this row, unless a picker request is still running.
                            holder.fl2.setVisibility(View.INVISIBLE);
                            holder.fl3.setVisibility(View.VISIBLE);
                            final int j = k;
                            holder.fl3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(isexecute==true)
                                    {Log.i("isTask=========","true");
                                        return;}
                                    isexecute=true;
                                    openFieldPicker(textInfos1.get(j), j);
                                }
                            });
                        }
                        // Appending in the same order as k keeps views aligned with textInfos1.
                        views.add(view);
                        container.addView(view);
                    }


                }

            } else if (data == null) {
                // A null response is treated as a timeout; any other failed response shows its
                // "msg" field.
                DialogUtil.showToast(PoliceMyBusinessInfoEditActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceMyBusinessInfoEditActivity.this, JsonFieldUtil.getStringOrEmpty(data,"msg"));
            }

        }

        protected void onPreExecute() {
            super.onPreExecute();


        }


    }
    /**
     * Loads radio options for a business number and field name while showing a loading dialog,
     * then opens the radio dialog.
     */
    class FetchRadioTask extends AsyncTask {
        protected Object doInBackground(Object[] params) {
            return requestRadios((String[])params);
        }

        protected void onPostExecute(Object result) {
            handleRadioResult((JSONObject)result);
        }

        protected JSONObject requestRadios(String... params) {
            return policeApi.fetchSelectRadio(params[0],params[1]);
        }

        /**
         * On success radios is replaced and a dialog opens only if it holds options; an empty list
         * shows nothing. isexecute is cleared and the loading dialog dismissed on every outcome,
         * so the field can be tapped again.
         */
        protected void handleRadioResult(JSONObject data) {
            super.onPostExecute(data);
            Log.e("fetchSelectRadio===", String.valueOf(data));
            if (JsonFieldUtil.isStatusOk(data)) {
                radios = (List<PsRadio>) GsonParser.fromJsonObjectData(data, new TypeToken<Vector<PsRadio>>() {
                }.getType());
                if (radios.size() > 0) {
                    showRadioDialog(PoliceMyBusinessInfoEditActivity.this, radios);
                }
            } else if (data == null) {
                DialogUtil.showToast(PoliceMyBusinessInfoEditActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceMyBusinessInfoEditActivity.this, JsonFieldUtil.getStringOrEmpty(data,"msg"));
            }
            isexecute=false;
            DialogUtil.dismissLoadingDialog();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(PoliceMyBusinessInfoEditActivity.this, "");

        }
    }
    /**
     * Loads the dictionary named by a field's sfieldbox while showing a loading dialog, then opens
     * the dictionary dialog.
     */
    class FetchDictTask extends AsyncTask {
        protected Object doInBackground(Object[] params) {
            return requestDict((String[]) params);
        }

        protected void onPostExecute(Object result) {
            handleDictResult((JSONObject) result);
        }

        protected JSONObject requestDict(String... params) {
            return policeApi.fetchDictionary(params[0]);
        }

        protected void handleDictResult(JSONObject data) {
            super.onPostExecute(data);
            Log.e("fetchDictionary===", String.valueOf(data));
            // On success dictionaryPhrase is replaced and a dialog opens only when it is not
            // empty.
            if (JsonFieldUtil.isStatusOk(data)) {
                dictionaryPhrase = (List<PsZidian>) GsonParser.fromJsonObjectData(data, new TypeToken<Vector<PsZidian>>() {
                }.getType());
                if (dictionaryPhrase.size() > 0) {
                    showDictDialog(PoliceMyBusinessInfoEditActivity.this, dictionaryPhrase);
                }
            } else if (data == null) {
                DialogUtil.showToast(PoliceMyBusinessInfoEditActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceMyBusinessInfoEditActivity.this, JsonFieldUtil.getStringOrEmpty(data,"msg"));
            }
            // Cleared on success and on failure alike, so any picker field can be tapped again.
            isexecute = false;
            DialogUtil.dismissLoadingDialog();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(PoliceMyBusinessInfoEditActivity.this, "");
        }
    }



    /**
     * Takes the country chosen in CountryActivity and writes it into the field at postion and its
     * row's text views. Results other than RESULT_OK leave the field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK )
        {
            switch (requestCode) {

                // Code 12 is the request code used by openFieldPicker for the "GJ" field.
                case 12 :

                    // The chosen country arrives as the "countryName" extra and becomes the field
                    // value.
                    Bundle bundle = data.getExtras();
                    String pNO = bundle.getString("countryName");
                    textInfos1.get(postion).setValue(pNO);
                    FieldViewHolder holder = new FieldViewHolder();
                    holder.tvSfieldnamecn = (TextView) views.get(postion).findViewById(R.id.tvSfieldnamecn);
                    holder.etSfieldname = (EditText) views.get(postion).findViewById(R.id.etSfieldname);
                    holder.tvSfieldname = (TextView) views.get(postion).findViewById(R.id.tvSfieldname);
                    holder.fl2 = (FrameLayout) views.get(postion).findViewById(R.id.fl2);
                    holder.fl3 = (FrameLayout) views.get(postion).findViewById(R.id.fl3);
                    holder.tvSfieldnamecn.setText(textInfos1.get(postion).getSfieldnamecn());
                    holder.etSfieldname.setText(textInfos1.get(postion).getValue());
                    holder.tvSfieldname.setText(textInfos1.get(postion).getValue());
                    break;


            }

        }
    }

    /**
     * One dictionary entry parsed from the server; the phrase is the value stored into the field
     * when the entry is chosen.
     */
    static class PsZidian implements Serializable {
        private String phrase;
        private String udfcode;
        /**
         * Starts at "0", so an entry is unselected until the adapter marks it, unless the response
         * sets it.
         */
        private String isSelect = "0";

        public String getUdfcode() {
            return udfcode;
        }

        public void setUdfcode(String udfcode) {
            this.udfcode = udfcode;
        }

        public String getPhrase() {
            return phrase;
        }

        public void setPhrase(String phrase) {
            this.phrase = phrase;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }
    }

    /**
     * One radio option parsed from the server; fieldvalue is both the text shown in the list and
     * the value stored into the field when the option is chosen.
     */
    static class PsRadio implements Serializable {
        private String fieldvalue;
        private String fieldvaluecn;
        private String nno;
        private String sfieldname;
        /**
         * "1" marks the chosen option; the adapter keeps at most one option marked at a time.
         */
        private String isSelect = "0";

        public String getNno() {
            return nno;
        }

        public void setNno(String nno) {
            this.nno = nno;
        }

        public String getFieldvalue() {
            return fieldvalue;
        }

        public void setFieldvalue(String fieldvalue) {
            this.fieldvalue = fieldvalue;
        }

        public String getFieldvaluecn() {
            return fieldvaluecn;
        }

        public void setFieldvaluecn(String fieldvaluecn) {
            this.fieldvaluecn = fieldvaluecn;
        }

        public String getSfieldname() {
            return sfieldname;
        }

        public void setSfieldname(String sfieldname) {
            this.sfieldname = sfieldname;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }
    }
}
