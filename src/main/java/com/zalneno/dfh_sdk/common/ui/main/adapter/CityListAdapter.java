/*
 * Adapts a cursor over the city list table for a sectioned list with a fast-scroll index.
 * swapCursor reads every row into CityListModel objects and sorts them by initial, then by Chinese
 * collation of the name. It records each row's initial, and for each new initial the section and
 * the row where it starts. getView uses these lists to show a letter header on the first row of
 * each section, and the SectionIndexer methods map between sections and rows from the same lists.
 */
package com.zalneno.dfh_sdk.common.ui.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.zalneno.dfh_sdk.manager.proxy.database.db.DfhDataProvider;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableCityList;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.CityListItemView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The cities of the city list table, grouped under the initial letter of their names (pinyin for
 * Chinese names, "#" for names that start with neither a letter nor a Chinese character, first) and
 * ordered by name within a group. Each group's first row shows the letter.
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {

    /** The first character, in Chinese collation order, of each pinyin initial. */
    private static final String BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /**
     * The two strings pair by index, so they must keep the same length and order.
     */
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final Context context;
    private final Collator collator = Collator.getInstance(Locale.CHINA);
    private Cursor cursor;
    /**
     * cities and initials run in parallel with one entry per row. sections and sectionStarts run
     * in parallel with one entry per distinct initial, in row order.
     */
    private final List<CityListModel> cities = new ArrayList<CityListModel>();
    private final List<String> initials = new ArrayList<String>();
    private final List<String> sections = new ArrayList<String>();
    private final List<Integer> sectionStarts = new ArrayList<Integer>();

    public CityListAdapter(Context context, Cursor cursor) {
        this.context = context;
        swapCursor(cursor);
    }

    /** Points the loader at the city list table. */
    public void configureLoader(CursorLoader loader) {
        loader.setUri(Uri.parse("content://" + DfhDataProvider.AUTHORITY + "/" + DBTableCityList.TABLE_NAME));
        loader.setProjection(null);
        loader.setSelection(null);
        loader.setSelectionArgs(null);
        // No sort order is given because swapCursor sorts the rows itself.
        loader.setSortOrder(null);
    }

    /** Shows the rows of the new cursor; gives back the old one, which the caller closes. */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        cities.clear();
        initials.clear();
        sections.clear();
        sectionStarts.clear();
        // A null or empty cursor leaves every list empty, so no rows show and
        // getPositionForSection answers 0.
        if (newCursor != null && newCursor.moveToFirst()) {
            final List<String> keys = new ArrayList<String>();
            List<CityListModel> read = new ArrayList<CityListModel>();
            do {
                CityListModel model = new CityListModel();
                model.setCityCode(newCursor.getString(newCursor.getColumnIndex(DBTableCityList.CITY_CODE)));
                model.setCityName(newCursor.getString(newCursor.getColumnIndex(DBTableCityList.CITY_NAME)));
                model.setLevel(newCursor.getInt(newCursor.getColumnIndex(DBTableCityList.LEVEL)));
                model.setOpenState(newCursor.getString(newCursor.getColumnIndex(DBTableCityList.OPEN_STATE)));
                read.add(model);
            } while (newCursor.moveToNext());
            // Sorting on the initial first keeps each section's rows together even where collation
            // order and initial disagree. String.compareTo puts '#' before 'A', so that group
            // comes first.
            Collections.sort(read, new Comparator<CityListModel>() {
                @Override
                public int compare(CityListModel a, CityListModel b) {
                    int c = initialOf(a.getCityName()).compareTo(initialOf(b.getCityName()));
                    return c != 0 ? c : collator.compare(nameOf(a), nameOf(b));
                }
            });
            for (CityListModel model : read) {
                String initial = initialOf(model.getCityName());
                // Because the rows are sorted by initial, a new section starts exactly when the
                // initial differs from the previous one. For example, initials #, A, A, B give
                // sections #, A, B starting at rows 0, 1 and 3.
                if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(initial)) {
                    sections.add(initial);
                    sectionStarts.add(cities.size());
                }
                cities.add(model);
                initials.add(initial);
            }
        }
        notifyDataSetChanged();
        return old;
    }

    private static String nameOf(CityListModel model) {
        return model.getCityName() == null ? "" : model.getCityName();
    }

    /** "A"–"Z" by the name's first letter or pinyin initial, else "#" (which sorts first). */
    String initialOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        // Latin letters are used directly, so a name starting with 'b' falls under B. Digits,
        // punctuation and other non-Han scripts give '#'.
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        if (Character.UnicodeScript.of(first) != Character.UnicodeScript.HAN) {
            return "#";
        }
        String c = String.valueOf(first);
        // Scanning the bounds from the last one down, the first bound the character collates at or
        // after gives its initial. A Han character collating before every bound falls through to
        // '#'.
        for (int i = BOUNDS.length() - 1; i >= 0; i--) {
            if (collator.compare(c, String.valueOf(BOUNDS.charAt(i))) >= 0) {
                return String.valueOf(INITIALS.charAt(i));
            }
        }
        return "#";
    }

    public CityListModel getCityListModel(int position) {
        return cities.get(position);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityListItemView view = (CityListItemView) convertView;
        if (view == null) {
            view = (CityListItemView) LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("city_list_item"), parent, false);
        }
        CityListModel model = cities.get(position);
        view.setPosition(position);
        view.setFriendName(model.getCityName(), model.getOpenState());
        // A row shows the header only when it is the start row of its own section.
        if (getPositionForSection(getSectionForPosition(position)) == position) {
            view.showHeader(initials.get(position));
        } else {
            view.hideHeader();
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionStarts.isEmpty()) {
            return 0;
        }
        // Out-of-range sections are clamped to the first or last section.
        return sectionStarts.get(Math.max(0, Math.min(section, sectionStarts.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        // indexOf finds the section holding this row's initial. max guards against -1, which
        // cannot arise while initials and sections are filled together.
        return Math.max(0, sections.indexOf(initials.get(position)));
    }
}
