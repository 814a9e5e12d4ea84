/*
 * Lets the user choose a mobile operator and a circle from two spinners, fetches the matching
 * plans, and shows them as one tab per plan type. Both spinners are filled from JSON held in
 * SessionStore, and the parsed operators and circles are published to DataStore so the selection
 * listeners can map a display name back to a code. Once both a circle code and an operator simple
 * code are set, the circle listener fills the URL template from SessionStore and sends it through
 * SimplePlanRequest. The reply reaches onResult, which reads DataStore.plans, orders the distinct
 * types and hands one PlanTypeFragment per type to the ViewPager. onCreate must run before
 * onCreateView, because it creates the SessionStore and the progress dialog that later calls use.
 */
package app.syreren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.plans.CustomSpinnerAdapter;
import app.plans.FragmentTabsAdapter;
import app.session.SessionStore;
import com.cytevik.R;
import model.CircleInfo;
import app.model.OperatorInfo;
import model.PlanItem;
import app.model.SpinnerItem;
import app.data.DataStore;
import network.SimplePlanRequest;
import listener.ResponseListener;
import logging.AppLogger;
import dialog.MessageDialog;

public class RechargePlanFragment extends Fragment implements ResponseListener {
    private static final String logTag = "d";
    /**
     * These are static, so every instance shares the values; onCreateView overwrites both from its
     * arguments.
     */
    public static String operatorCode = "OPCODE";
    public static String operatorName = "OPNAME";
    public View rootView;
    ViewPager viewPager;
    TabLayout tabLayout;
    private ProgressDialog progressDialog;
    private ResponseListener apiCallback;
    private SessionStore prefs;
    private Spinner operatorSpinner, circleSpinner;
    /**
     * Each starts as the hint text. The listeners store the chosen circle code or operator simple
     * code here, and isCircleSelected and isOperatorSelected treat the hint value as nothing
     * chosen.
     */
    private String selectedCircle = "Select Circle";
    private String selectedOperator = "Select Operator";
    /**
     * circleList and operatorList hold the parsed model objects. circleItems and operatorItems
     * hold the spinner rows, indexed the same as spinner positions. tabTypes holds the ordered tab
     * titles built in onResult.
     */
    private List circleList, operatorList;
    private ArrayList circleItems, operatorItems, tabTypes;
    private FragmentTabsAdapter pagerAdapter;
    private String circleHint = "Select Circle";
    private String operatorHint = "Select Operator";

    public static RechargePlanFragment newInstance() {
        RechargePlanFragment fragment = new RechargePlanFragment();
        return fragment;

    }

    /**
     * Requires the dialog created in onCreate; dismissing only when it is showing makes repeated
     * calls harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds one PlanTypeFragment per entry of tabTypes, passing its index and type as arguments,
     * so the fragment list lines up with the titles given to FragmentTabsAdapter. If an entry
     * throws, the fragments built so far are returned.
     */
    private List createPlanFragments() {
        List planFragmentList = new ArrayList<Fragment>();
        try {

            for (int i = 0; i < tabTypes.size(); i++) {
                Bundle args = new Bundle();
                args.putInt("position", i);
                args.putString("type", (String) tabTypes.get(i));
                planFragmentList.add(Fragment.instantiate(getActivity(), PlanTypeFragment.class.getName(), args));
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
        return planFragmentList;
    }

    /**
     * Sends the plan request only when the device is connected, showing the progress dialog first.
     * The request carries no extra parameters because the URL already holds the token, circle and
     * operator. The dialog is closed in onResult. When offline, a warning dialog is shown and
     * nothing is sent.
     */
    private void sendPlanRequest(String mplanUrl) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                HashMap<String, String> params = new HashMap<String, String>();
                SimplePlanRequest.getInstance(getActivity()).sendRequest(apiCallback, mplanUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new SessionStore(getActivity());
        // Requests report back to this fragment through onResult.
        apiCallback = this;
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideProgress closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plansimple, container, false);
        try {

            // Both arguments must be present. A missing one leaves a null that makes the length
            // check below throw, and the catch then skips all spinner setup.
            operatorCode = getArguments().getString(AppConstants.opcodeKey);
            operatorName = getArguments().getString(AppConstants.opnameKey);

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);

            // Opening for a known operator limits the operator spinner to that operator's entries.
            // Otherwise every operator with a simple code is listed after the hint.
            if (operatorCode.length() > 0 && operatorName.length() > 0) {
                populateOperatorsForCode(operatorCode);
            } else {
                populateOperators();
            }

            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Reset to the hint first, so a name with no matching OperatorInfo counts
                        // as no selection; if several entries match, the last one wins.
                        selectedOperator = operatorHint;
                        SpinnerItem item = (SpinnerItem) operatorItems.get(position);
                        String mop = item.getName();
                        if (DataStore.operators != null && DataStore.operators.size() > 0) {
                            for (int k = 0; k < DataStore.operators.size(); k++) {
                                if (((OperatorInfo) DataStore.operators.get(k)).getOperator().equals(mop)) {
                                    selectedOperator = ((OperatorInfo) DataStore.operators.get(k)).getSimple();
                                }
                            }
                        }
                        // With a circle already chosen, rerun the circle listener so the plans for
                        // this operator are requested.
                        if (isOperatorSelected() && isCircleSelected()) {
                            circleSpinner.getOnItemSelectedListener().onItemSelected(circleSpinner, circleSpinner.getSelectedView(), circleSpinner.getSelectedItemPosition(), circleSpinner.getSelectedItemId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The circle spinner is assigned here, after the operator listener that refers to it
            // is registered. That listener reads it only once a circle has been chosen.
            circleSpinner = (Spinner) rootView.findViewById(R.id.select_circle);
            populateCircles();
            circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Same mapping as for operators: the title shown is looked up in
                        // DataStore.circles and replaced by its code, and the hint stays if none
                        // matches.
                        selectedCircle = circleHint;
                        SpinnerItem item = (SpinnerItem) circleItems.get(position);
                        String cir_nm = item.getName();
                        if (DataStore.circles != null && DataStore.circles.size() > 0) {
                            for (int i = 0; i < DataStore.circles.size(); i++) {
                                if (((CircleInfo) DataStore.circles.get(i)).getTitle().equals(cir_nm)) {
                                    selectedCircle = ((CircleInfo) DataStore.circles.get(i)).getCode();
                                }
                            }
                        }
                        // The plan request is built here; the operator listener reruns this
                        // listener when the operator is picked after the circle.
                        if (isOperatorSelected() && isCircleSelected()) {
                            // Fills the template from SessionStore in three steps. replaceAll
                            // treats each key as a regular expression and each value as a
                            // replacement pattern, so a dollar sign or backslash in a value is
                            // interpreted rather than copied.
                            String mplanUrl = prefs.getSimpleUrl();
                            mplanUrl = mplanUrl.replaceAll(AppConstants.mplanTokenKey, prefs.getUserApiToken());
                            mplanUrl = mplanUrl.replaceAll(AppConstants.mplanCircleKey, selectedCircle);
                            mplanUrl = mplanUrl.replaceAll(AppConstants.mplanOpKey, selectedOperator);
                            // Only spaces are encoded; for example, a circle code "A B" becomes
                            // "A%20B" in the URL, while other characters pass through unchanged.
                            mplanUrl = mplanUrl.replaceAll(" ", "%20");
                            sendPlanRequest(AppConstants.siteRootUrl + mplanUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
        }
        return rootView;
    }

    /**
     * Fills the circle spinner only when the stored circle JSON is non-empty. The hint goes at
     * index 0 and circle j at index j + 1, so spinner position p reads circleItems(p) in the
     * listener. Each element needs "title" and "code"; a missing key throws JSONException, the
     * catch skips the adapter, and the spinner stays empty. On success, DataStore.circles is
     * replaced with the parsed list that the listener searches.
     */
    private void populateCircles() {
        try {
            if (getActivity() != null) {
                if (prefs.getMplanCircle() != null && prefs.getMplanCircle().length() > 0) {
                    circleList = new ArrayList();
                    circleItems = new ArrayList();
                    circleItems.add(0, new SpinnerItem(circleHint, R.drawable.ic_finger_right_direction));
                    JSONArray cobj = new JSONArray(prefs.getMplanCircle());
                    // ct runs one ahead of j, giving ids starting at "1" and the row index after
                    // the hint; with three circles the rows are hint, 1, 2, 3.
                    for (int j = 0, ct = 1; j < cobj.length(); j++, ct++) {
                        JSONObject cobj1 = cobj.getJSONObject(j);
                        CircleInfo cir = new CircleInfo();
                        cir.setId("" + ct);
                        cir.setTitle(cobj1.getString("title"));
                        cir.setCode(cobj1.getString("code"));
                        circleList.add(cir);
                        circleItems.add(ct, new SpinnerItem(cobj1.getString("title"), R.drawable.ic_india_republic));
                    }
                    DataStore.circles = circleList;
                    CustomSpinnerAdapter cdoSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), R.id.custome_txt, circleItems, 14, getResources().getColor(R.color.white), 48);
                    circleSpinner.setAdapter(cdoSpinnerAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Parses every operator into DataStore.operators, but the spinner gets only entries whose
     * simple code is longer than one character and whose code equals opcode. Each match is
     * inserted at index 0, so with two matches the later one in the JSON comes first and is the
     * spinner's initial row. With no match, the hint is the only row. No id is set on these
     * OperatorInfo objects.
     */
    private void populateOperatorsForCode(String opcode) {
        try {
            if (getActivity() != null) {
                if (prefs.getMobileOperatorsJson() != null && prefs.getMobileOperatorsJson().length() > 0) {
                    operatorList = new ArrayList();
                    operatorItems = new ArrayList();

                    JSONArray cobj = new JSONArray(prefs.getMobileOperatorsJson());
                    for (int j = 0; j < cobj.length(); j++) {
                        JSONObject cobj1 = cobj.getJSONObject(j);
                        OperatorInfo op = new OperatorInfo();
                        op.setOperator(cobj1.getString("operator"));
                        op.setCode(cobj1.getString("code"));
                        op.setSimple(cobj1.getString("simple"));
                        op.setRoffer(cobj1.getString("roffer"));
                        operatorList.add(op);
                        if (cobj1.getString("simple").length() > 1 && cobj1.getString("code").equals(opcode)) {
                            operatorItems.add(0, new SpinnerItem(cobj1.getString("operator"), R.drawable.ic_tower));
                        }
                    }
                    if (operatorItems.size() == 0) {
                        operatorItems.add(0, new SpinnerItem(operatorHint, R.drawable.ic_finger_right_direction));
                    }
                    DataStore.operators = operatorList;
                    CustomSpinnerAdapter cdoSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), 48);
                    operatorSpinner.setAdapter(cdoSpinnerAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Lists the hint at index 0, then every operator whose simple code is longer than one
     * character, in JSON order. The ids count every JSON entry, so with entries A, B and C where B
     * has a one-character simple code, the rows are hint, A, C while the ids are "1", "2" and "3".
     */
    private void populateOperators() {
        try {
            if (getActivity() != null) {
                if (prefs.getMobileOperatorsJson() != null && prefs.getMobileOperatorsJson().length() > 0) {
                    operatorList = new ArrayList();
                    operatorItems = new ArrayList();
                    operatorItems.add(0, new SpinnerItem(operatorHint, R.drawable.ic_finger_right_direction));
                    JSONArray cobj = new JSONArray(prefs.getMobileOperatorsJson());
                    for (int j = 0, ct = 1; j < cobj.length(); j++, ct++) {
                        JSONObject cobj1 = cobj.getJSONObject(j);
                        OperatorInfo op = new OperatorInfo();
                        op.setId("" + ct);
                        op.setOperator(cobj1.getString("operator"));
                        op.setCode(cobj1.getString("code"));
                        op.setSimple(cobj1.getString("simple"));
                        op.setRoffer(cobj1.getString("roffer"));
                        operatorList.add(op);
                        if (cobj1.getString("simple").length() > 1) {
                            // operators without a simple code are skipped, so append instead of using ct as index
                            operatorItems.add(new SpinnerItem(cobj1.getString("operator"), R.drawable.ic_tower));
                        }
                    }
                    DataStore.operators = operatorList;
                    CustomSpinnerAdapter cdoSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), 48);
                    operatorSpinner.setAdapter(cdoSpinnerAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Only the hint value means no circle; any code stored by the circle listener, including an
     * empty one, counts as selected.
     */
    private boolean isCircleSelected() {
        try {
            if (selectedCircle.equals(circleHint)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same rule as isCircleSelected, applied to the operator simple code.
     */
    private boolean isOperatorSelected() {
        try {
            if (selectedOperator.equals(operatorHint)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Always closes the progress dialog first, then branches on the result string. SUCCESS builds
     * the tabs, FAILED shows an error dialog, and ERROR or any other value shows a warning, each
     * with the server message.
     */
    @Override
    public void onResult(String result, String msg) {
        try {
            hideProgress();
            if (result.equals("SUCCESS")) {

                tabTypes = new ArrayList<String>();
                // If DataStore.plans is null or empty, tabTypes stays empty and the pager is set
                // up with no tabs.
                if (DataStore.plans != null && DataStore.plans.size() > 0) {
                    for (int i = 0; i < DataStore.plans.size(); i++) {
                        tabTypes.add(((PlanItem) DataStore.plans.get(i)).getType());
                    }
                }
                // Duplicates are removed through a HashSet, which drops the original order; the
                // loop below restores a fixed order for known types.
                Set<String> uniqueSet = new HashSet<String>(tabTypes);
                tabTypes.clear();
                tabTypes.addAll(uniqueSet);

                ArrayList<String> finalTabs = new ArrayList<String>();

                // known plan types come first in this order, any others follow
                ArrayList<String> orderList = new ArrayList<String>(Arrays.asList("FULLTT", "TOPUP", "3G/4G", "RATE CUTTER", "SMS", "Romaing", "COMBO", "FRC"));
                for (int s = 0; s < orderList.size(); s++) {
                    if (tabTypes.contains(orderList.get(s))) {
                        finalTabs.add(orderList.get(s));
                        // Example: types SMS, TOPUP and DATA give TOPUP, SMS, then DATA. Unknown
                        // types follow in HashSet iteration order, which is not sorted.
                        tabTypes.remove(orderList.get(s));
                    }
                }

                finalTabs.addAll(tabTypes);
                tabTypes = finalTabs;
                // prepare tabs
                List fragments = createPlanFragments();
                // The fragments and tabTypes are built in the same order, so tab i shows the plans
                // of type tabTypes(i).
                pagerAdapter = new FragmentTabsAdapter(getActivity(), getActivity().getSupportFragmentManager(), fragments, tabTypes);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            } else if (result.equals("FAILED")) {
                new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (result.equals("ERROR")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();

            }

        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
