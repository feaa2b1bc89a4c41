/*
 * Lists CountryEntry rows and implements SectionIndexer using the first character of each entry's
 * sortKey. getView asks getSectionForPosition for a row's section, then getPositionForSection for
 * where that section starts, and shows the header text only when the two agree. Entries therefore
 * need to be sorted so that each section's rows sit together. setData swaps the list and redraws,
 * and both it and the constructor turn a null list into an empty one.
 */
package com.belrero.cst.Tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrero.cst.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
    private List<CountryEntry> entries;
    private Context context;

    public CountryAdapter(Context context, List<CountryEntry> entries) {
        this.context = context;
        // A null list becomes an empty one, so getCount and the other methods never see null.
        if (entries == null) {
            this.entries = new ArrayList<CountryEntry>();
        } else {
            this.entries = entries;
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids do not stay stable across setData calls.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        CountryEntry entry = entries.get(position);
        if (view == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, and the holder stored as its tag lets
            // recycled views skip the findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.coogame_country_item, null);
            holder.catalogText = (TextView) view.findViewById(R.id.country_catalog);
            holder.nameText = (TextView) view.findViewById(R.id.country_name);
            holder.numberText = (TextView) view.findViewById(R.id.country_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // show the section header only on the first entry of each section
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(entry.sortKey);
        } else {
            holder.catalogText.setVisibility(View.GONE);
        }
        holder.nameText.setText(entries.get(position).name);
        holder.numberText.setText(entries.get(position).number);
        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        // '*' is the first sidebar label and maps to the top of the list even if no key starts
        // with '*'.
        if (section == '*') {
            return 0;
        }
        // A linear scan finds the first entry whose uppercased sortKey starts with the section
        // char; for example, keys "A","B","B" with section 'B' (66) give 1, and no match gives -1.
        for (int i = 0; i < this.getCount(); i++) {
            if (entries.get(i).sortKey.toUpperCase(Locale.CHINESE).charAt(0) ==
                    section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        String name = entries.get(position).sortKey;
        // The section is the raw char code of the key's first character, for example "C" gives 67.
        return name.charAt(0);
    }

    public static class ViewHolder {
        public TextView catalogText;
        public TextView nameText;
        public TextView numberText;
    }

    /**
     * Replaces the list reference rather than copying it, then notifies observers so the list view
     * redraws.
     */
    public void setData(List<CountryEntry> entries) {
        if (entries == null) {
            this.entries = new ArrayList<CountryEntry>();
        } else {
            this.entries = entries;
        }
        notifyDataSetChanged();
    }
}
