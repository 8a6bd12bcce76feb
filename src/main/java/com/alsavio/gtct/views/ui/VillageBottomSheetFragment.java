/*
 * Shows the user's current area and fills a list with the areas that CommonViewModel reports, then
 * stores the tapped area in SessionManager and closes the sheet. The view model is taken from the
 * activity's ViewModelProvider, so the sheet shows the sub-location data held at activity scope.
 * Two lists are kept side by side: `villages` holds the beans and `names` holds the adapter's
 * text. Each delivery from the view model refills both lists in the same order, so a list position
 * picks the matching bean.
 */
package com.alsavio.gtct.views.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.SubLocationBean;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the areas (villages) that the current shop delivers to; the pick is stored with
 * SessionManager.setVillage and read when the delivery charge and the order are made.
 */
public class VillageBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * The factory sets no arguments. The sheet's data comes from the activity's view model and
     * from the session.
     */
    public static VillageBottomSheetFragment getInstance() {
        return new VillageBottomSheetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has effect only before the dialog is created, which is why it is called in
        // onCreate and not in onViewCreated.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // window.
        return inflater.inflate(R.layout.fragment_village_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final SessionManager session = SessionManager.getInstance(requireActivity().getApplication());
        // The model is scoped to the activity, so the sheet sees the same sub-location data as the
        // activity. A model scoped to the fragment would start without it.
        CommonViewModel commonViewModel = new ViewModelProvider(requireActivity()).get(CommonViewModel.class);
        final TextView currentTxt = view.findViewById(R.id.dialogVillageCurrent);
        final ProgressBar progressBar = view.findViewById(R.id.dialogVillageProgress);
        final ListView listView = view.findViewById(R.id.dialogVillageList);
        currentTxt.setText("Your area: " + session.getVillageName());

        // The adapter keeps a reference to `names`. Clearing and refilling that list and then
        // calling notifyDataSetChanged redraws the rows without making a new adapter.
        final List<SubLocationBean> villages = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom_layout, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // `position` is valid in `villages` because each name was added in the same loop
                // order as its bean.
                session.setVillage(villages.get(position));
                dismiss();
            }
        });
        view.findViewById(R.id.dialogVillageCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The view lifecycle owner stops the callbacks once the sheet's view is destroyed.
        // LiveData also hands over a value it already holds as soon as the observer is added.
        commonViewModel.getSubLocationByLocation().observe(getViewLifecycleOwner(), new Observer<List<SubLocationBean>>() {
            @Override
            public void onChanged(List<SubLocationBean> subLocations) {
                // The progress bar is hidden on every delivery, including a null or empty one, so
                // the sheet never stays in its loading state.
                progressBar.setVisibility(View.GONE);
                // Both lists are cleared first, so a second delivery replaces the rows instead of
                // appending to them.
                villages.clear();
                names.clear();
                if (subLocations != null) {
                    villages.addAll(subLocations);
                    for (SubLocationBean village : subLocations) {
                        names.add(village.getName());
                    }
                }
                // A null delivery and an empty one both reach this branch, because null skips the
                // fill.
                if (villages.isEmpty()) {
                    currentTxt.setText("This shop lists no areas.");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
