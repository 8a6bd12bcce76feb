/*
 * Feeds a spinner of countries, drawing both the closed view and the dropdown rows with one layout
 * that shows a flag icon and a dialing code. The item count and labels come from the given list
 * instead of the ArrayAdapter's own storage. getCustomView lets the base class inflate or reuse
 * the row, then fills in the icon and code.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CountryBean;

import java.util.List;

public class CountrySpinnerAdapter extends ArrayAdapter<String> {

    private Application application;
    private List<CountryBean> countryList;

    public CountrySpinnerAdapter(Application application, List<CountryBean> countryList) {
        // The text view id tells ArrayAdapter where to write getItem's value when super.getView
        // builds a row.
        super(application, R.layout.adapter_country_spinner, R.id.adapterCountrySpinnerCountryCode);
        this.countryList = countryList;
        this.application = application;
    }

    @Override
    public int getCount() {
        return countryList.size();
    }

    @Override
    public String getItem(int position) {
        // The country name is what ArrayAdapter writes into the code text view, and getCustomView
        // then replaces it.
        return countryList.get(position).getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View rowView = super.getView(position, convertView, parent);

        ImageView icon = rowView.findViewById(R.id.adapterCountrySpinnerIcon);

        TextView countryCode = rowView.findViewById(R.id.adapterCountrySpinnerCountryCode);

        CountryBean countryBean = countryList.get(position);

        // The icon path is appended to a fixed base address. The gray placeholder shows while the
        // image loads and when it fails.
        Glide.with(application)
                .load("https://shop.example" + countryBean.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image_holder_gray_24)
                .error(R.drawable.ic_image_holder_gray_24)
                .into(icon);

        // Overwrites the name that super.getView wrote, so a country code of 91 shows as "+91".
        countryCode.setText("+" + countryBean.getCountryCode());

        return rowView;
    }

    private static class ViewHolder {
        TextView countryName;
        ImageView icon;
    }

}
