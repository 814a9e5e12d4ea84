/*
 * Shows the plans of one type as the content of one tab. RechargePlanFragment.createPlanFragments
 * creates it with "position" and "type" arguments. It filters the shared DataStore.plans to
 * entries whose getType() equals that type and binds them to a vertical RecyclerView through
 * PlanListAdapter. If DataStore.plans is null or empty, a long toast replaces the list. Exceptions
 * are printed and reported through AppLogger, and the inflated view is still returned.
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

import app.plans.PlanListAdapter;
import app.session.SessionStore;
import com.cytevik.R;
import model.PlanItem;
import app.data.DataStore;
import logging.AppLogger;

public class PlanTypeFragment extends Fragment {
    private static final String logTag = "f";
    public View rootView;
    private SessionStore prefs;
    private String title = "Recharge";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden for this screen, both here and again when the view is
        // built.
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

            int position = getArguments().getInt("position");
            String type = getArguments().getString("type");

            // The data is read at view creation, so each tab shows DataStore.plans as it stood
            // when its view was built. For example, with types TOPUP, SMS, TOPUP and type "TOPUP",
            // the first and third plans are shown in their original order.
            if (DataStore.plans != null && DataStore.plans.size() > 0) {
                List planItems = new ArrayList<PlanItem>();
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                for (int i = 0; i < DataStore.plans.size(); i++) {
                    // A plan whose getType() is null throws here, and the catch leaves the tab
                    // without an adapter.
                    if (((PlanItem) DataStore.plans.get(i)).getType().equals(type)) {
                        planItems.add(DataStore.plans.get(i));
                    }

                }
                PlanListAdapter mAdapter = new PlanListAdapter(getActivity(), planItems, type);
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
