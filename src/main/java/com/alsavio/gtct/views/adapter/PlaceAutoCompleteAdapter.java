/*
 * Supplies place suggestions to an auto-complete text field, with each suggestion shown as a main
 * line and a secondary line. Typing drives PlaceFilter.performFiltering, which debounces the text
 * with a Timer. After the delay it fetches predictions from MapsViewModel off the UI thread. The
 * results are posted to the UI thread of the fragment's activity, where they replace
 * predictionList and refresh the dropdown. When the field converts a chosen suggestion to text,
 * convertResultToString stores it so getPrediction can hand it to the caller.
 */
package com.alsavio.gtct.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alsavio.gtct.beans.PlacesPredictionBean;
import com.alsavio.gtct.viewmodels.MapsViewModel;
import com.alsavio.gtct.views.ui.MapBottomSheetFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlaceAutoCompleteAdapter extends ArrayAdapter<PlacesPredictionBean> implements Filterable {
    private static final String TAG=PlaceAutoCompleteAdapter.class.getSimpleName();
    private List<PlacesPredictionBean> predictionList;
    /**
     * Delay in milliseconds between the last text change and the fetch.
     */
    private static long DELAY_COUNT=1000;
    private MapBottomSheetFragment fragment;
    private PlacesPredictionBean predictionBean;
    private PlaceFilter placeFilter;
    private Timer timer;
    private  MapsViewModel mapsViewModel;

    public PlaceAutoCompleteAdapter(MapBottomSheetFragment fragment, Context context, MapsViewModel mapsViewModel){
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1  );
        this.fragment=fragment;
        this.mapsViewModel=mapsViewModel;
    }

    @Override
    public int getCount() {
        return predictionList.size();
    }

    @Override
    public PlacesPredictionBean getItem(int i) {
        return predictionList.get(i);
    }

    @Override
    public View getView(int i, View item, ViewGroup parent) {
        // The base adapter inflates or reuses the two-line row, and its text is then overwritten
        // from the prediction. Rows whose prediction lacks content keep the text the base adapter
        // or an earlier bind left.
        View row = super.getView( i, item, parent );
        PlacesPredictionBean prediction = getItem( i );

        TextView textView1 = row.findViewById( android.R.id.text1 );
        TextView textView2 = row.findViewById( android.R.id.text2 );

        if ( prediction != null && prediction.getPredictionContent()!= null ) {
            textView1.setText( prediction.getPredictionContent().getMainText() );
            textView2.setText( prediction.getPredictionContent().getSecondaryText() );
        }
        return row;
    }

    public Filter getFilter(){
        if(placeFilter==null){
            placeFilter=new PlaceFilter();
        }
        return placeFilter;
    }

    class PlaceFilter extends Filter{
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Besides returning the description that goes into the text field, this records the
            // prediction in predictionBean, which getPrediction returns afterwards.
            if ( resultValue instanceof PlacesPredictionBean ) {
                predictionBean = (PlacesPredictionBean) resultValue;
                return predictionBean.getDescription();
            }
            return super.convertResultToString(resultValue);
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Each new text cancels the pending timer, so only text left unchanged for DELAY_COUNT
            // ms is fetched. For example, typing "ab" then "abc" within a second cancels the "ab"
            // query and fetches only "abc".
            if(timer!=null){
                timer.cancel();
            }
            Log.i(TAG, "Starting autocomplete query for: " + charSequence);
            // Null or empty text schedules nothing, which leaves the current suggestions in place.
            if (charSequence != null&&!TextUtils.isEmpty(charSequence)) {
                timer=new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, so a blocking fetch is allowed. A sheet
                        // closed meanwhile has no activity, and its results are dropped.
                        final List<PlacesPredictionBean> results=mapsViewModel.getSearchPrediction(charSequence.toString());
                        android.app.Activity activity = fragment.getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty result replaces the list and redraws. A null or
                                // empty one invalidates the dropdown but keeps the previous list.
                                if(results!=null&&results.size()>0){
                                    predictionList=results;
                                    notifyDataSetChanged();
                                }else{
                                    notifyDataSetInvalidated();
                                }
                            }
                        });
                    }
                },DELAY_COUNT);
            }
            // Results reach the adapter through the timer callback rather than through the
            // Filter's own results, so nothing is returned here.
            return null;
        }
    }

    public PlacesPredictionBean getPrediction(){
        return predictionBean;
    }
}
