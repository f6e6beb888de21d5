package com.zalneno.dfh_sdk.widget;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;

import java.util.List;

/**
 * A grid of city names (e.g. the recommended cities above the city list); a tap on one tells the
 * SelectListener which city was chosen.
 */
public class GridViewWrapper {

    private static final int COLUMNS = 3;

    public interface SelectListener {
        void onSelectListener(CityListModel cityModel);
    }

    private final GridView gridView;
    private SelectListener selectListener;

    public GridViewWrapper(FragmentActivity activity, final List<CityListModel> cities) {
        final float density = activity.getResources().getDisplayMetrics().density;
        gridView = new ExtendGridview(activity);
        gridView.setNumColumns(COLUMNS);
        gridView.setHorizontalSpacing((int) (10 * density));
        gridView.setVerticalSpacing((int) (10 * density));
        gridView.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
        gridView.setAdapter(new ArrayAdapter<CityListModel>(activity, 0, cities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) convertView;
                if (text == null) {
                    text = new TextView(parent.getContext());
                    text.setGravity(Gravity.CENTER);
                    text.setSingleLine(true);
                    text.setTextColor(Color.DKGRAY);
                    text.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
                    text.setMinHeight((int) (36 * density));
                }
                text.setText(getItem(position).getCityName());
                return text;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectListener != null) {
                    selectListener.onSelectListener(cities.get(position));
                }
            }
        });
    }

    public View getView() {
        return gridView;
    }

    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }
}
