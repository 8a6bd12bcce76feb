/*
 * Shows a list of countries and reports a tapped one to the listener registered with
 * setOnClickListener. The caller then passes that country's id to setSelectedId, which rebinds
 * every row. The matching row shows a progress spinner, and all rows are dimmed and disabled until
 * setSelectedId(-1) restores them. With no listener set, taps do nothing.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;

import java.util.List;

public class ChooseCountryAdapter extends RecyclerView.Adapter<ChooseCountryAdapter.ChooseCountryViewHolder> {

    private static final String TAG = DeliveryAddressBean.class.getSimpleName();
    private Application application;
    private List<CountryBean> countryList;
    /**
     * -1 means no country is selected and every row is active. Any other value is compared with
     * CountryBean ids.
     */
    private int selectedId = -1;
    private OnClickListener onClickListener;

    public ChooseCountryAdapter(Application application, List<CountryBean> countryList) {
        this.application = application;
        this.countryList = countryList;
    }

    @NonNull
    @Override
    public ChooseCountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_country, parent, false);
        return new ChooseCountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseCountryViewHolder holder, int position) {

        CountryBean countryBean = countryList.get(position);

        if (countryBean.getId() == selectedId)
            holder.progressBar.setVisibility(View.VISIBLE);
        else
            holder.progressBar.setVisibility(View.GONE);

        // Every row, not only the selected one, is disabled and set to 40% alpha, so no second
        // country can be tapped while one is in progress. The else branch restores recycled rows.
        if(selectedId != -1){
            holder.cont.setEnabled(false);
            holder.cont.setAlpha(0.40f);
        }else{
            holder.cont.setAlpha(1f);
            holder.cont.setEnabled(true);
        }

        holder.name.setText(countryBean.getName());

    }

    @Override
    public int getItemCount() {

        return countryList.size();
    }

    @Override
    public long getItemId(int position) {

        // Returns the bean's id, or -1 for a position past the end. RecyclerView consults this
        // only when stable ids are enabled.
        return position < countryList.size() ? countryList.get(position).getId() : -1;
    }

    public void setSelectedId(int selectedId) {

        this.selectedId = selectedId;
        // A full refresh is needed because the enabled state of every row, not only the selected
        // one, depends on this value.
        notifyDataSetChanged();
    }

    class ChooseCountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        ProgressBar progressBar;
        LinearLayout cont;

        ChooseCountryViewHolder(@NonNull View itemView) {
            super(itemView);

            cont = itemView.findViewById(R.id.adapterChooseCountryCont);
            name = itemView.findViewById(R.id.adapterChooseCountryName);
            progressBar = itemView.findViewById(R.id.adapterChooseCountryProgress);

            // The listener sits on the container, which is the view disabled during a selection,
            // so a disabled row fires no click.
            cont.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            CountryBean countryBean = countryList.get(getAbsoluteAdapterPosition());
            if (onClickListener != null) onClickListener.clicked(countryBean);
        }
    }

    public interface OnClickListener {
        void clicked(CountryBean object);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
