/*
 * Shows saved ATM cards in a RecyclerView, with at most one row selected at a time, tracked by
 * selectedPos. A row tap in the view holder records the position, passes the card to the
 * registered OnClickListener and redraws all rows. Only the selected row shows a checked radio
 * button, a green background and a delete button. Delete asks CartViewModel to remove the card by
 * id and observes the LiveData it returns, reporting start, end and success to the listener, which
 * is optional and may be null.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.AtmCardBean;
import com.alsavio.gtct.viewmodels.CartViewModel;

import java.util.List;

/**
 * Adapter for Atm card list
 */
public class AtmCardAdapter extends RecyclerView.Adapter<AtmCardAdapter.AtmCardViewHolder> {

    private static final String TAG = AtmCardAdapter.class.getSimpleName();
    private Activity activity;
    private List<AtmCardBean> atmCardList;
    private Application application;
    private OnClickListener onClickListener;
    private CartViewModel cartViewModel;

    /**
     * Position of the selected row, or -1 when none is selected; onBindViewHolder compares each
     * position with it to choose the highlighted row.
     */
    private int selectedPos = -1;

    /**
     * Constructor
     *
     * @param activity      activity
     * @param atmCardList   list
     * @param application   application
     * @param cartViewModel viewModel
     */
    public AtmCardAdapter(Activity activity, List<AtmCardBean> atmCardList,
                          Application application, CartViewModel cartViewModel) {
        this.activity = activity;
        this.atmCardList = atmCardList;
        this.application = application;
        this.cartViewModel = cartViewModel;
    }

    @NonNull
    @Override
    public AtmCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_atm_card, parent, false);
        return new AtmCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AtmCardViewHolder holder, int position) {

        /*
         * get item
         */
        final AtmCardBean bean = atmCardList.get(position);

        /*
         * show/hide divider
         */
        if (position < (atmCardList.size() - 1)) {
            // Every row but the last gets the divider colour; the last row's divider is painted
            // white instead.
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.list_divider));
        } else {
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.white));
        }

        /*
         *  show/hide delete and select buttons
         */
        if (selectedPos == position) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.selectRDBtn.setChecked(true);
            holder.cardCont.setBackgroundColor(application.getResources().getColor(R.color.light_green));
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
            holder.selectRDBtn.setChecked(false);
            holder.cardCont.setBackgroundColor(application.getResources().getColor(R.color.white));
        }

        /*
         * set values
         */
        holder.cardName.setText(bean.getCardName());

        String cardNumber;
        // Masks the number down to its first and last four characters: a value such as
        // 1234567812345678 becomes "1234 XXXX XXXX 5678". A value of four characters or fewer is
        // shown whole after three masked groups, so "987" becomes "XXXX XXXX XXXX 987".
        if (bean.getCardNumber().length() > 4) {
            cardNumber = bean.getCardNumber().subSequence(0, 4).toString()
                    + " XXXX XXXX "
                    + bean.getCardNumber().subSequence(bean.getCardNumber().length() - 4, bean.getCardNumber().length()).toString();
        } else {
            cardNumber = "XXXX XXXX XXXX " + bean.getCardNumber();
        }
        holder.cardNumber.setText(cardNumber);

        /*
         * delete Atm card
         */
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener hears startDelete before the request and endDelete once a response
                // arrives, whatever that response is.
                if (onClickListener != null) {
                    onClickListener.startDelete();
                }

                // The activity is cast to LifecycleOwner to observe the result, so the activity
                // given to the constructor has to implement it. Each tap calls deleteAtmCard again
                // and adds an observer to what it returns.
                cartViewModel.deleteAtmCard(bean.getId()).observe((LifecycleOwner) activity, new Observer<String>() {
                    @Override
                    public void onChanged(String response) {

                        if (onClickListener != null) {
                            onClickListener.endDelete();
                        }

                        // Only a response equal to SUCCESS, ignoring case, counts as deleted and
                        // reaches deleted(); null or any other text shows the failure toast.
                        if (response != null && response.equalsIgnoreCase("SUCCESS")) {
                            showToast("Deleted");

                            if (onClickListener != null) {
                                onClickListener.deleted();
                            }
                        } else {
                            showToast("Failed to delete");
                        }
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return atmCardList.size();
    }

    @Override
    public long getItemId(int position) {

        // The card's own id serves as the item id; a position at or past the end of the list gives
        // NO_ID.
        if (position < (atmCardList.size())) {
            return atmCardList.get(position).getId();
        }
        return RecyclerView.NO_ID;
    }

    /**
     * Shows toast message
     *
     * @param msg message
     */
    private void showToast(String msg) {
        // The toast is built from the application context rather than from the activity.
        Toast.makeText(application.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * set onClickListener
     *
     * @param onClickListener listener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Sets the selection from outside a tap. A redraw is requested only when a row was already
     * selected; starting from -1, the new highlight appears on the next bind.
     */
    public void setSelectedPos(int pos) {
        int prevSelection = selectedPos;
        selectedPos = pos;
        if (prevSelection >= 0) {
            notifyDataSetChanged();
        }
    }

    class AtmCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout cardCont;
        RadioButton selectRDBtn;
        TextView cardName, cardNumber;
        Button deleteBtn;
        View divider;

        AtmCardViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            cardCont = itemView.findViewById(R.id.adapterAtmCardCont);
            selectRDBtn = itemView.findViewById(R.id.adapterAtmCardRadioBtn);
            // The radio button is made non-clickable so that taps fall through to the row, whose
            // click listener handles selection.
            selectRDBtn.setClickable(false);
            cardName = itemView.findViewById(R.id.adapterAtmCardName);
            cardNumber = itemView.findViewById(R.id.adapterAtmCardNumber);
            deleteBtn = itemView.findViewById(R.id.adapterAtmCardDeleteBtn);
            divider = itemView.findViewById(R.id.deliveryAddressDivider);

        }

        /**
         * Selection follows the holder's current adapter position, and the full redraw clears the
         * highlight from the previously selected row.
         */
        @Override
        public void onClick(View v) {
            AtmCardBean selectCard = atmCardList.get(getAdapterPosition());
            selectedPos = getAdapterPosition();

            if (onClickListener != null) {
                onClickListener.selected(selectCard);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Interface for card selection and deletion events
     */
    public interface OnClickListener {
        /**
         * startDelete and endDelete bracket a delete request, deleted follows only a SUCCESS
         * response, and selected receives the tapped card.
         */
        void startDelete();

        void endDelete();

        void deleted();

        void selected(AtmCardBean selectedItem);
    }

}
