package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.cst.Tools.CountryAdapter;
import com.belrero.cst.Tools.CountryEntry;
import com.belrero.cst.Tools.CountrySearcher;
import com.belrero.cst.Tools.LetterComparator;
import com.belrero.cst.Tools.SideBar;
import com.belrero.cst.common.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家和地区: the list a form field such as 国籍 is picked from, sorted by the letter of its
 * spelling, filtered as the user types and jumped through with the letter bar. The chosen name goes
 * back to the caller as "countryName".
 */
public class CountryActivity extends BaseActivity {

    private final List<CountryEntry> countries = new ArrayList<CountryEntry>();
    private final CountrySearcher searcher = new CountrySearcher();
    private CountryAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_country);
        setTitle("选择国家和地区");

        // Each entry is "name,dialling code,spelling".
        for (String row : getResources().getStringArray(R.array.police_countries)) {
            String[] parts = row.split(",");
            CountryEntry entry = new CountryEntry(parts[0], parts[1], parts[2]);
            entry.sortKey = searcher.getSectionLetter(parts[2]);
            countries.add(entry);
        }
        Collections.sort(countries, new LetterComparator());

        listView = (ListView) findViewById(R.id.country_list);
        adapter = new CountryAdapter(this, countries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("countryName", ((CountryEntry) adapter.getItem(position)).name);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ((EditText) findViewById(R.id.country_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().trim();
                adapter.setData(text.isEmpty() ? countries : searcher.filterCountries(text, countries));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SideBar sideBar = (SideBar) findViewById(R.id.country_sidebar);
        sideBar.setTextView((TextView) findViewById(R.id.country_letter));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position >= 0) {
                    listView.setSelection(position);
                }
            }
        });
    }
}
