/*
 * Shows the beneficiaries held in AppData.beneficiaryList. The layout is chosen once, when the
 * view is created: a recycler list with a BeneficiaryAdapter when the list has entries, otherwise
 * the tab2_fragment layout with no list. It only reads the shared list and makes no request of its
 * own.
 */
package app.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;

import app.beneficiary.BeneficiaryAdapter;
import app.config.AppConstants;
import app.session.SessionStore;
import app.state.AppData;

/**
 * @description : lists the saved beneficiaries.
 */
public class BeneficiaryListFragment extends Fragment {

    public SessionStore session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View child;
        // If the list is empty now, entries added later appear only after the view is recreated.
        if (AppData.beneficiaryList.size() > 0) {
            child = inflater.inflate(R.layout.fragment_allbeneficiaries, container, false);
            RecyclerView listview = (RecyclerView) child.findViewById(R.id.activity_listview);
            // Row events go to the two static callbacks in AppConstants, not to this fragment,
            // which implements no listener.
            BeneficiaryAdapter adapter = new BeneficiaryAdapter(getActivity(), AppData.beneficiaryList, AppConstants.apiListenerB, AppConstants.beneficiaryCallback);
            listview.setHasFixedSize(true);
            listview.setLayoutManager(new LinearLayoutManager(getActivity()));
            listview.setItemAnimator(new DefaultItemAnimator());
            listview.setAdapter(adapter);
        } else {
            child = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return child;
    }

}
