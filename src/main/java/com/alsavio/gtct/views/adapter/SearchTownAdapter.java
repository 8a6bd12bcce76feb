/*
 * Shows town search results as one text row each, "town, district, state", with a divider under
 * each row. The tapped TownSearchBean is passed to a listener that the caller sets. getItemId
 * reports the town id, or -1 past the end of the list.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.TownSearchBean;

import java.util.List;

public class SearchTownAdapter extends RecyclerView.Adapter<SearchTownAdapter.SearchTownViewHolder> {

    private static final String TAG = SearchTownAdapter.class.getSimpleName();

    /**
     * Held as passed and read on every bind and tap, so any change to it needs a notify call.
     */
    private final List<TownSearchBean> townList;
    private final Application application;
    private OnClickListener onClickListener;

    public SearchTownAdapter(List<TownSearchBean> townList, Application application) {
        this.townList = townList;
        this.application = application;
    }

    @NonNull
    @Override
    public SearchTownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.adapter_search_town, parent, false);
        return new SearchTownViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchTownViewHolder holder, int position) {

        // Only the last row gets a white divider; the rest are light gray. Both colours are set on
        // each bind because a recycled holder may come from the other case. With three towns,
        // position 2 is white and positions 0 and 1 are gray.
        if (position == townList.size() - 1)
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.white));
        else
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.light_gray));

        TownSearchBean townSearchBean = townList.get(position);

        // Built fresh on every bind; for example, town "A", district "B" and state "C" give "A, B,
        // C".
        String name = townSearchBean.getTownName() + ", " + townSearchBean.getDistrictName() + ", " + townSearchBean.getStateName();
        holder.name.setText(name);
    }

    @Override
    public int getItemCount() {
        return townList.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end return -1 rather than throwing.
        if (position < townList.size()) {
            return townList.get(position).getTownId();
        } else {
            return -1;
        }
    }

    class SearchTownViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        View divider;

        SearchTownViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            name = view.findViewById(R.id.adapterSearchTownName);
            divider = view.findViewById(R.id.adapterSearchTownDivider);
        }

        @Override
        public void onClick(View view) {
            // getAbsoluteAdapterPosition returns NO_POSITION, which is -1, for a row being
            // removed, so the >= 0 test prevents an index of -1. The size test covers a list that
            // was emptied before the tap.
            if (onClickListener != null && townList.size() > 0 && getAbsoluteAdapterPosition() >= 0) {
                onClickListener.onClick(townList.get(getAbsoluteAdapterPosition()));
            }
        }
    }

    /**
     * Keeps left and right unchanged. A top of 0 keeps the current top, and a bottom of 0 copies
     * the current top into the bottom and returns.
     */
    public void setMarginTopAndBottom(View view, int top, int bottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (bottom == 0) {
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.topMargin);
            return;
        }

        if (top == 0) top = marginLayoutParams.topMargin;

        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, top, marginLayoutParams.rightMargin, bottom);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(TownSearchBean townSearchBean);
    }

}
