/*
 * Shows filter options as checkbox rows and keeps the caller's Set of selected ids in step with
 * taps. On bind, a row is checked when its id is in the set. A tap flips the checkbox and adds or
 * removes the id in that same set. The caller reads the result from the set it passed in, with no
 * callback involved.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CommonFilterBean;

import java.util.List;
import java.util.Set;

public class CommonFilterDialogAdapter extends RecyclerView.Adapter<CommonFilterDialogAdapter.CommonFilterViewHolder> {

    private Application application;
    private List<CommonFilterBean> filterList;
    /**
     * Shared with the caller and changed in place. Its entries are compared against
     * CommonFilterBean ids.
     */
    private Set<Integer> selectedIdList;
    private OnClickListener onClickListener;

    public CommonFilterDialogAdapter(Application application, List<CommonFilterBean> filterList, Set<Integer> selectedIdList) {
        this.application = application;
        this.filterList = filterList;
        this.selectedIdList = selectedIdList;
    }

    @NonNull
    @Override
    public CommonFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_common_filter_dialog, parent, false);
        return new CommonFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonFilterViewHolder holder, int position) {

        CommonFilterBean object = filterList.get(position);

        holder.name.setText(object.getName());

        // recycled holders may still be checked from a previous item
        holder.selectBox.setChecked(false);

        // A linear scan of the set that stops at the first match. Ids in the set with no row in
        // filterList are simply never matched.
        for (Integer integer : selectedIdList) {

            if (integer == object.getId()) {

                holder.selectBox.setChecked(true);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {

        return filterList.size();
    }

    class CommonFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox selectBox;
        TextView name;

        CommonFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            selectBox = itemView.findViewById(R.id.adapterCommonFilterDialogCheckBox);
            name = itemView.findViewById(R.id.adapterCommonFilterDialogName);

            // The checkbox does not take touches itself, so taps reach the row listener, which
            // keeps the checkbox and the set in step.
            selectBox.setClickable(false);

        }

        @Override
        public void onClick(View view) {

            // Flips only the visible box, and the set is updated just below, so both agree without
            // a rebind. Example: with the set holding 3, tapping the row with id 3 unchecks it and
            // the set becomes empty, while tapping id 5 instead gives {3, 5}.
            selectBox.setChecked(!selectBox.isChecked());

            int id = filterList.get(getAdapterPosition()).getId();

            // toggle: add the id, or remove it if it was already selected
            if (!selectedIdList.add(id)) {

                selectedIdList.remove(id);
            }
        }
    }

    public interface OnClickListener {
        void clicked(String object);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
