/*
 * Shows a list of quantity labels and reports the tapped label to an optional OnClickListener.
 * Each row draws a divider beneath it except the last one. The holder acts as its row's click
 * handler and reads the current listener and list entry at click time.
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

import java.util.List;

public class QuantityDialogAdapter extends RecyclerView.Adapter<QuantityDialogAdapter.QuantityViewHolder> {
    private Application application;
    private List<String> quantityList;
    private OnClickListener onClickListener;
    public QuantityDialogAdapter(Application application,List<String> quantityList) {
        this.application=application;
        this.quantityList=quantityList;
    }

    @NonNull
    @Override
    public QuantityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quantity_dialog,parent,false);
        return new QuantityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuantityViewHolder holder, int position) {
        String quantity=quantityList.get(position);
        // Every row but the last gets the divider color, and the last is painted white. With three
        // labels, rows 0 and 1 show a line and row 2 does not. Both branches set the color, so
        // recycled rows are reset.
        if(position<quantityList.size()-1){
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.list_divider));
        }else{
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.white));
        }
        holder.qtyName.setText(quantity);
    }

    @Override
    public int getItemCount() {
        return quantityList.size();
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    public interface OnClickListener{
        void clicked(String quantity);
    }

    class QuantityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView qtyName;
        View divider;
        QuantityViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            qtyName=itemView.findViewById(R.id.adapterQtyDialogName);
            divider=itemView.findViewById(R.id.adapterQtyDialogDivider);
        }

        @Override
        public void onClick(View view) {
            if(onClickListener!=null){
                // The label is looked up by the current adapter position, so the listener gets the
                // string shown in the tapped row.
                onClickListener.clicked(quantityList.get(getAdapterPosition()));
            }
        }
    }
}
