/*
 * Lists a user's delivery addresses in a RecyclerView, each row with a selection radio, an edit
 * button and an add-new button. One selected row index is shared by binding and the row click
 * handler: a tap on a complete address stores its index, tells the optional OnSelectListener and
 * redraws every row. Rows whose id is not positive render as an add-address entry instead of an
 * address. The radio, the highlight and tap-to-select work only when the host activity is
 * DeliveryAddressActivity; with any other host, rows can only be edited or added.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.views.ui.DeliveryAddressActivity;

import java.util.List;

public class DeliveryAddressAdapter extends RecyclerView.Adapter<DeliveryAddressAdapter.DeliveryAddressViewHolder> {

    private static final String TAG = DeliveryAddressBean.class.getSimpleName();

    private Activity activity;
    private List<DeliveryAddressBean> deliveryAddressList;
    private Application application;
    /**
     * Set once in the constructor; true only when the host is DeliveryAddressActivity, which turns
     * on the radio, the green highlight and selection by tap.
     */
    private boolean isFromAddress;
    /**
     * Index of the selected row, starting at the first row; the radio and highlight appear there
     * only if that address is complete.
     */
    private int selectedPos = 0;

    public DeliveryAddressAdapter(Activity activity, List<DeliveryAddressBean> deliveryAddressList, Application application) {
        this.activity = activity;
        this.deliveryAddressList = deliveryAddressList;
        this.application = application;
        if(activity instanceof DeliveryAddressActivity){
            isFromAddress = true;
        }
    }

    @Override
    public DeliveryAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_delivery_address, parent, false);
        return new DeliveryAddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeliveryAddressViewHolder holder, int position) {
        DeliveryAddressBean deliveryAddressBean = deliveryAddressList.get(position);
        Log.i(TAG, "    ==> id : "+deliveryAddressBean.getId());
        // Every row but the last gets the divider colour, and the last gets white so no line shows
        // under the list; with three rows, positions 0 and 1 get the divider and 2 gets white.
        if(position<deliveryAddressList.size()-1){
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.list_divider));
        }else{
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.white));
        }

        // A row counts as complete only when its building is non-null and its contact country code
        // is non-zero, so an incomplete row is never checked even at the selected index. Both
        // branches set the state because the holder may be recycled from another row.
        if(!(deliveryAddressBean.getBuilding()==null || deliveryAddressBean.getContactCountryCode()==0) && selectedPos==position){
            holder.selectRDBtn.setChecked(true);
        }else{
            holder.selectRDBtn.setChecked(false);
        }

        // The highlight adds two conditions to the radio's: an address id above zero and the
        // address-selection host.
        if(!(deliveryAddressBean.getBuilding()==null || deliveryAddressBean.getContactCountryCode()==0) && selectedPos==position && deliveryAddressBean.getId()>0 && isFromAddress){
            holder.deliveryMainCont.setBackgroundColor(application.getResources().getColor(R.color.light_green));
        }else{
            holder.deliveryMainCont.setBackgroundColor(application.getResources().getColor(R.color.white));
        }

        // Without a building, the single delivery address text is shown as it is. Otherwise
        // labelled parts are joined and empty ones skipped, e.g. building A, empty flat, road 5
        // and block 3 give Building : A, Road : 5, Block : 3.
        String addressTxt = TextUtils.isEmpty(deliveryAddressBean.getBuilding())?deliveryAddressBean.getDeliveryAddress():  (TextUtils.isEmpty(deliveryAddressBean.getBuilding()) ? "" : "Building : "+ deliveryAddressBean.getBuilding())
                + (TextUtils.isEmpty(deliveryAddressBean.getFlat()) ? "" : ", Flat : "+ deliveryAddressBean.getFlat())
                + (TextUtils.isEmpty(deliveryAddressBean.getRoad()) ? "" : ", Road : "+ deliveryAddressBean.getRoad())
                + (TextUtils.isEmpty(deliveryAddressBean.getBlock()) ? "" : ", Block : "+ deliveryAddressBean.getBlock())
                + (TextUtils.isEmpty(deliveryAddressBean.getPinCode()) ? "" : ", Pin : " + deliveryAddressBean.getPinCode());
        holder.fullNameTxt.setText(deliveryAddressBean.getFullName());
        holder.addressTxt.setText(addressTxt);
        holder.phoneNoTxt.setText(deliveryAddressBean.getPhoneNo());
        if(TextUtils.isEmpty(deliveryAddressBean.getRemarks())){
            holder.remarksCont.setVisibility(View.GONE);
        }else{
            // The &nbsp; entities keep "Remarks :" together, and the bold tags apply to the label
            // only.
            holder.remarks.setText(Html.fromHtml("<b>Remarks&nbsp;:&nbsp;</b>"+ deliveryAddressBean.getRemarks()));
            holder.remarksCont.setVisibility(View.VISIBLE);
        }
        holder.locationTxt.setText(deliveryAddressBean.getLocationInfo());

        // A positive id marks a stored address; any other id turns this row into the add-new
        // entry, with the address block and radio hidden.
        if(deliveryAddressBean.getId()>0){
            holder.editBtn.setVisibility(View.VISIBLE);
            holder.deliveryAddressCont.setVisibility(View.VISIBLE);
            holder.addNewAddressBtn.setVisibility(View.GONE);
            if(isFromAddress) {
                holder.selectRDBtn.setVisibility(View.VISIBLE);
            }else{
                holder.selectRDBtn.setVisibility(View.GONE);
            }
        }else{
            holder.editBtn.setVisibility(View.GONE);
            holder.deliveryAddressCont.setVisibility(View.GONE);
            holder.selectRDBtn.setVisibility(View.GONE);
            holder.addNewAddressBtn.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so a recycled holder opens the editor for the
        // address it now shows.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.deliveryAddressEditActivity(activity, !isFromAddress, deliveryAddressList.size()-1, deliveryAddressBean);
            }
        });

        holder.addNewAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same editor call as the edit button, but null is passed in place of an address.
                NavigationUtils.deliveryAddressEditActivity(activity, !isFromAddress, deliveryAddressList.size()-1, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deliveryAddressList.size();
    }

    @Override
    public long getItemId(int i) {
        // Positions past the end give -1 instead of throwing; in range, the address's own id is
        // returned.
        if(i<deliveryAddressList.size()) {
            return deliveryAddressList.get(i).getId();
        }
        return -1;
    }

    class DeliveryAddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout deliveryMainCont, deliveryAddressCont, remarksCont;
        RadioButton selectRDBtn;
        TextView fullNameTxt, addressTxt, phoneNoTxt, remarks, locationTxt;
        Button editBtn, addNewAddressBtn;
        View divider;

        DeliveryAddressViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            deliveryMainCont = itemView.findViewById(R.id.deliveryAddressMainCont);
            deliveryAddressCont = itemView.findViewById(R.id.deliveryAddressCont);
            selectRDBtn = itemView.findViewById(R.id.deliverAddressRadioBtn);
            // The radio is not clickable, so its checked state comes only from binding against
            // selectedPos.
            selectRDBtn.setClickable(false);
            fullNameTxt = itemView.findViewById(R.id.deliveryFullNameTxt);
            addressTxt = itemView.findViewById(R.id.deliveryAddressTxt);
            phoneNoTxt = itemView.findViewById(R.id.deliveryPhoneNoTxt);
            remarksCont = itemView.findViewById(R.id.deliveryRemarksCont);
            remarks = itemView.findViewById(R.id.deliveryRemarksTxt);
            locationTxt = itemView.findViewById(R.id.deliveryLocationTxt);
            editBtn = itemView.findViewById(R.id.deliveryAddressEdit);
            addNewAddressBtn = itemView.findViewById(R.id.deliveryAddressAddNewAddressBtn);
            divider = itemView.findViewById(R.id.deliveryAddressDivider);
        }

        @Override
        public void onClick(View view) {
            DeliveryAddressBean deliveryAddressBean = deliveryAddressList.get(getAbsoluteAdapterPosition());
            // Taps do nothing unless the row is a stored address and the host selects addresses.
            if(deliveryAddressBean.getId()>0 && isFromAddress) {
                // An incomplete address cannot be selected. A missing country code asks for phone
                // verification and takes precedence over a missing building. The editor then opens
                // for that address.
                if(deliveryAddressBean.getBuilding()==null || deliveryAddressBean.getContactCountryCode()==0){
                    Toast.makeText(activity, "Please "+ (deliveryAddressBean.getContactCountryCode()==0 ? "verify phone number":"fill delivery address"), Toast.LENGTH_LONG).show();
                    NavigationUtils.deliveryAddressEditActivity(activity, !isFromAddress, deliveryAddressList.size()-1, deliveryAddressBean);
                }else {
                    // The whole list is redrawn so the previously selected row loses its radio and
                    // highlight. The listener is optional, and selection still updates without
                    // one.
                    selectedPos = getAdapterPosition();
                    if(onSelectListener!=null){
                        onSelectListener.selected(deliveryAddressBean);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only stores the index; rows already drawn keep their old state until they are bound again.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public interface OnSelectListener{
        void selected(DeliveryAddressBean deliveryAddressBean);
    }

    private OnSelectListener onSelectListener;
    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.onSelectListener = onSelectListener;
    }
}
