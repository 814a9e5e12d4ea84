/*
 * Shows the DTH plans of one type in a vertical list. onCreateView reads the "type" argument and
 * copies each entry of the shared DataStore.planList whose getType() equals it into a new list. It
 * then hands that list to a DthPlanAdapter on the recycler view. When the shared list is null or
 * empty, a long toast is shown and no adapter is set. Any exception while building the list is
 * printed and reported through AppLogger, and the inflated view is returned either way.
 */
package app.syreren;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.plans.DthPlanAdapter;
import app.session.SessionStore;
import com.cytevik.R;
import model.DthPlan;
import app.data.DataStore;
import logging.AppLogger;

public class PlanListFragment extends Fragment {
    private static final String logTag = "e";
    public View rootView;
    private SessionStore prefs;
    private String title = "Recharge";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this fragment is shown; onCreateView sets the same
        // mode again before inflating.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new SessionStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        try {

            // A missing arguments bundle throws here and lands in the catch below, leaving the
            // layout without an adapter.
            int position = getArguments().getInt("position");
            String type = getArguments().getString("type");
            // Plans come from the shared DataStore.planList, not from this fragment's arguments,
            // so the list reflects whatever was loaded last.
            if (DataStore.planList != null && DataStore.planList.size() > 0) {
                List planItems = new ArrayList<DthPlan>();
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                for (int i = 0; i < DataStore.planList.size(); i++) {
                    // Matching is exact and case-sensitive. A null type argument matches nothing
                    // and gives an empty list, while a plan with a null type throws and leaves the
                    // list unbound.
                    if (((DthPlan) DataStore.planList.get(i)).getType().equals(type)) {
                        planItems.add(DataStore.planList.get(i));
                    }

                }
                DthPlanAdapter mAdapter = new DthPlanAdapter(getActivity(), planItems, type);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
        }
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

}
