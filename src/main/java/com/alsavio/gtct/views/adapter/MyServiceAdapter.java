/*
 * Lists the user's service registrations, each row showing an image, registration id, date,
 * nature, item and a readable status, with a cancel button for open ones. onBindViewHolder fills a
 * row and attaches a click handler that asks for confirmation in a dialog, checks connectivity and
 * then calls cancelService. cancelService disables the button, asks ServiceRegViewModel to cancel,
 * and observes the returned LiveData with the activity as lifecycle owner. Its callback reports
 * the outcome, restores the button and, after success, calls the optional OnCancelListener.
 */
package com.alsavio.gtct.views.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ServiceRegistrationBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.viewmodels.ServiceRegViewModel;
import com.alsavio.gtct.views.ui.MyServiceActivity;

import java.util.List;

public class MyServiceAdapter extends RecyclerView.Adapter<MyServiceAdapter.MyServiceViewHolder> {
    private static final String TAG=MyServiceAdapter.class.getName();
    private List<ServiceRegistrationBean> serviceList;
    /**
     * Typed as MyServiceActivity rather than a plain Context because it serves four roles: Glide's
     * context, the dialog's context, the lifecycle owner for observing, and the target of the
     * orientation lock.
     */
    private MyServiceActivity context;
    private ServiceRegViewModel serviceRegViewModel;
    private OnCancelListener onCancelListener;

    public MyServiceAdapter(List<ServiceRegistrationBean> serviceList, MyServiceActivity context, ServiceRegViewModel serviceRegViewModel) {
        this.serviceList = serviceList;
        this.context = context;
        this.serviceRegViewModel = serviceRegViewModel;
    }

    @NonNull
    @Override
    public MyServiceAdapter.MyServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_service,parent,false);
        return new MyServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull MyServiceAdapter.MyServiceViewHolder holder, int position) {
        final ServiceRegistrationBean serviceRegistrationBean=serviceList.get(position);
        // Rows without an image path hide the image view, but the load below still runs and fills
        // the hidden view.
        if(serviceRegistrationBean.getImagePath()==null||
                TextUtils.isEmpty(serviceRegistrationBean.getImagePath())) {
                holder.image.setVisibility(View.GONE);
        }else {
            holder.image.setVisibility(View.VISIBLE);
        }

        // A new ObjectKey from the current time on each bind means a disk-cached copy is not
        // matched on a later bind, so the image is downloaded again each time the row is bound.
        Glide.with(context)
                .load("https://store.example"+serviceRegistrationBean.getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .placeholder(R.drawable.gtct_logo)
                .error(R.drawable.gtct_logo)
                .into(holder.image);
        // The registration id is shown with an SR prefix, so id 42 becomes "Service ID - SR42".
        String serviceId="Service ID - SR"+serviceRegistrationBean.getRegistrationId();
        String serviceDate="Registered on "+ConvertUtils.dateToDTString(serviceRegistrationBean.getDate());
        String serviceType="Type - "+serviceRegistrationBean.getNatureName();
        String serviceStatus;

        String status;
        // A null status is mapped to an empty string because switching on a null String throws a
        // NullPointerException; the empty string then falls to the default branch.
        if(serviceRegistrationBean.getStatus()==null){
            status="";
        }else{
            status=serviceRegistrationBean.getStatus();
        }
        // The match is exact and case-sensitive, so any status not listed, such as "open" in lower
        // case, is shown as "Pending".
        switch (status){
            case "OPEN":
                serviceStatus="Service has been registered";
                break;
            case "Service Confirmed":
                serviceStatus="Service has been confirmed";
                break;
            case "assigned to technician":
                serviceStatus="Technician has processed";
                break;
            case "CANCELLED":
                serviceStatus="Service has been cancelled";
                break;
            case "COMPLETED":
                serviceStatus="Service has been completed";
                break;
            default:
                serviceStatus="Pending";
        }

        holder.serviceId.setText(serviceId);
        holder.serviceDate.setText(serviceDate);
        holder.serviceStatus.setText(serviceStatus);
        holder.serviceType.setText(serviceType);
        holder.serviceItem.setText(serviceRegistrationBean.getItemName());

        // Unlike the switch above, this test ignores case, so a status of "open" shows the cancel
        // button while its text reads "Pending". Setting visibility in both branches resets
        // recycled rows.
        if(serviceRegistrationBean.getStatus()!=null&&serviceRegistrationBean.getStatus().equalsIgnoreCase("OPEN")){
            holder.serviceCancelBtn.setVisibility(View.VISIBLE);
        }else{
            holder.serviceCancelBtn.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind and captures this bind's bean and holder, so a
        // recycled button cancels the registration currently shown in it.
        holder.serviceCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                // The dialog is not cancelable, so it closes only through the yes or no buttons,
                // and both of them dismiss it.
                builder.setTitle("Cancel Service")
                        .setCancelable(false)
                        .setMessage("Do you want to cancel Service")
                        .setIcon(R.drawable.ic_delete_sweep_black_24dp)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Without a connection no request is sent and only a toast
                                // appears; the dialog is dismissed in either case.
                                if(CommonUtil.isOnline(context.getApplication())) {
                                    cancelService(serviceRegistrationBean.getRegistrationId(), holder.serviceCancelBtn);
                                }else{
                                    Toast.makeText(context,context.getResources().getString(R.string.turn_on_internet),Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give -1; otherwise the registration id is the row's id.
        if(position<serviceList.size()){
            return serviceList.get(position).getRegistrationId();
        }else{
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    /**
     * While the request is pending, the button is disabled and faded to 0.1 alpha so it cannot be
     * pressed twice, and the activity orientation is locked through CommonUtil. The observer
     * undoes all three whatever the outcome, and it is tied to the activity's lifecycle.
     */
    private void cancelService(int serviceId, final View view){
        CommonUtil.lockActivityOrientation(context);
        view.setEnabled(false);
        view.setAlpha(0.1f);
        serviceRegViewModel.cancelService(serviceId).observe(context, new Observer<String>() {
            @Override
            public void onChanged(String serviceState) {
                // Only a case-insensitive "SUCCESS" counts as cancelled. Null or any other value
                // is reported as a failure, and the button stays visible for another try.
                if(serviceState!=null&&serviceState.equalsIgnoreCase("SUCCESS")){
                    Toast.makeText(context.getApplicationContext(),"Your service is cancelled",Toast.LENGTH_SHORT).show();
                    // On success the button is hidden directly on this view without rebinding the
                    // row, and the listener, if one is set, is told.
                    view.setVisibility(View.GONE);
                    if(onCancelListener!=null){
                        onCancelListener.canceled();
                    }
                }else{
                    Toast.makeText(context.getApplicationContext(),"Service cancellation failed!",Toast.LENGTH_SHORT).show();
                }
                view.setEnabled(true);
                view.setAlpha(1.0f);
                CommonUtil.unlockActivityOrientation(context);
            }
        });
    }

    public void setOnCancelListener(OnCancelListener cancelListener){
        this.onCancelListener=cancelListener;
    }

    /**
     * Implemented by the owner to react after a cancellation whose result was "SUCCESS".
     */
    public interface OnCancelListener{
        void canceled();
    }

    public class MyServiceViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView serviceId,serviceDate,serviceStatus,serviceType,serviceItem;
        Button serviceCancelBtn;
        public MyServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.adapterMyServiceImage);
            serviceId=itemView.findViewById(R.id.adapterMyServiceId);
            serviceDate=itemView.findViewById(R.id.adapterMyServiceDate);
            serviceStatus=itemView.findViewById(R.id.adapterMyServiceStatus);
            serviceType=itemView.findViewById(R.id.adapterMyServiceType);
            serviceItem=itemView.findViewById(R.id.adapterMyServiceItem);
            serviceCancelBtn=itemView.findViewById(R.id.adapterMyServiceCancel);
        }
    }
}
