/*
 * Supplies taluk suggestions to an auto-complete field, filtering by a case-insensitive substring
 * of the taluk name and remembering the last suggestion turned into text. The full list stays in
 * userList, while the items the adapter displays are a separate copy that each filter pass
 * replaces.
 */
package com.alsavio.gtct.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsavio.gtct.beans.TalukBean;

import java.util.ArrayList;
import java.util.List;

public class TownAutoCompleteAdapter extends ArrayAdapter<TalukBean> {

    private List<TalukBean> userList;

    private TalukBean selectedTown;

    public TownAutoCompleteAdapter(@NonNull Context context, @NonNull List<TalukBean> objects) {
        // The superclass gets a copy, so clear() and addAll() in publishResults change only the
        // shown items, and userList keeps every taluk for the next filter.
        super(context, android.R.layout.simple_expandable_list_item_1, android.R.id.text1, new ArrayList<>(objects));
        userList = objects;
    }

    private Filter userFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<TalukBean> tempUserList = new ArrayList<>();

            // An empty or null constraint restores the whole list; otherwise both sides are
            // lower-cased and trimmed, so typing " MAD " keeps a name such as "Madurai".
            if (TextUtils.isEmpty(constraint)) {
                tempUserList.addAll(userList);
            } else {
                for (TalukBean model : userList) {
                    if (model.getTalukName().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())) {
                        tempUserList.add(model);
                    }
                }
            }
            filterResults.values = tempUserList;
            filterResults.count = tempUserList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            clear();
            addAll((List<TalukBean>) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue instanceof TalukBean) {
                // The framework converts a suggestion to text when it is picked, so this
                // assignment is what makes getSelectedTown return the chosen taluk; it is null
                // until then and nothing clears it if the user edits the text afterwards.
                selectedTown = (TalukBean) resultValue;
                return ((TalukBean) resultValue).getTalukName();
            } else {
                return super.convertResultToString(resultValue);
            }
        }
    };

    @Override
    public Filter getFilter() {
        return userFilter;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // super.getView first fills text1 with the item's toString, and the taluk name is then
        // written over it at 14 sp.
        View view = super.getView(position, convertView, parent);
        TalukBean user = getItem(position);
        TextView textViewName = view.findViewById(android.R.id.text1);
        textViewName.setTextSize(14);

        if (user != null) {
            textViewName.setText(user.getTalukName());
        }
        return view;
    }

    public TalukBean getSelectedTown() {
        return selectedTown;
    }
}
