/*
 * Fills an operator spinner from the DTH operator JSON held in SessionStore and publishes the
 * parsed PlanInfo list as DataStore.operatorList. Picking a spinner row maps its display name back
 * to an operator code, builds a plan URL from the session's DTH URL template and sends it through
 * RechargeRequester with this fragment as listener. onResult then reads DataStore.planList, ranks
 * the distinct plan types and shows one PlanListFragment page per type in the ViewPager and
 * TabLayout. onCreate must run before onCreateView or any fetch, because it creates the
 * preferences, listener and progress dialog that both use.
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
import com.cytevik.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.plans.CustomSpinnerAdapter;
import app.plans.FragmentTabsAdapter;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.data.DataStore;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import model.DthPlan;
import model.PlanInfo;
import app.model.SpinnerItem;
import requests.RechargeRequester;
import app.session.SessionStore;

/**
 * Shows DTH operators in a spinner, requests plans for the chosen one and shows the plan types as
 * tabs. Results come back through onResult.
 */
public class DthPlanFragment extends Fragment implements ResponseListener {
    /**
     * Logged as a marker just before each exception this class records.
     */
    public static final String TAG = "a";
    /**
     * Static, so every instance shares it; onCreateView overwrites it with the opcode from the
     * fragment arguments.
     */
    public static String opcodeArg = "OPCODE";
    public static String operatorNameArg = "OPNAME";

    public View rootView;
    /**
     * PlanInfo records rebuilt from the stored JSON by either populate method, in JSON order.
     */
    public List plans;

    /**
     * Holds an operator code once a spinner row matches one; while it equals defaultOperator, no
     * operator counts as chosen and no request is sent.
     */
    public String selectedOperator = "Select Operator";
    public String defaultOperator = "Select Operator";

    public Spinner operatorSpinner;

    /**
     * Backs the spinner adapter; onItemSelected indexes it by row position, so it must stay the
     * list given to the current adapter.
     */
    public ArrayList spinnerItems;
    public ProgressDialog progressDialog;
    public SessionStore preferences;
    public ResponseListener resultListener;
    public FragmentTabsAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Distinct plan type names in tab order; entry i names the page built at position i.
     */
    public ArrayList planTypes;

    /**
     * The isShowing checks keep a repeated dismiss or show from acting twice. progressDialog must
     * already exist, which onCreate ensures.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sets no arguments, so the caller must attach a Bundle with the opcode and operator-name keys
     * before the view is created, since onCreateView reads both.
     */
    public static DthPlanFragment newInstance() {
        DthPlanFragment fragment = new DthPlanFragment();
        return fragment;
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends a request only when connected, with an empty parameter map; the result arrives in
     * onResult. Exceptions are logged and not rethrown.
     */
    private void fetchRechargeUrl(String url){
        try {
            // Offline, the progress dialog is never shown, so no onResult is needed to hide it.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                HashMap params = new HashMap();
                // The reply reaches onResult, which hides the progress dialog shown above.
                RechargeRequester.getInstance(getActivity()).request(resultListener, url, params);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                dialog.setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The spinner's placeholder row matches no PlanInfo, so choosing it leaves selectedOperator at
     * the default and this returns false.
     */
    private boolean isOperatorChanged() {
        try {
            boolean res = selectedOperator.equals(defaultOperator);
            return !res;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For planTypes ["Plan", "Add-On Pack", "Top Up"] this yields three PlanListFragment pages
     * with arguments position 0, 1 and 2 and the matching type; if an exception occurs part way,
     * the pages built so far are returned.
     */
    public final List buildPlanPages() {
        List pages = new ArrayList();
        try {
            for (int i = 0; i < planTypes.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                bundle.putString("type", (String) planTypes.get(i));

                Fragment page = Fragment.instantiate(getActivity(), PlanListFragment.class.getName(), bundle);
                pages.add(page);
            }
        } catch (Exception e){
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
        return pages;
    }

    /**
     * Row 0 is the placeholder, followed by each operator whose "plan" text is longer than one
     * character, while plans keeps every record. With three records and an empty plan on the
     * second, the spinner holds the placeholder plus two operators and plans holds ids "1", "2"
     * and "3".
     */
    public final void populateDefaultOperators(){
        try{
            // With no stored JSON, the spinner keeps whatever adapter it already had.
            if (getActivity() != null && preferences.getDthOperatorsJson() != null && preferences.getDthOperatorsJson().length() > 0) {
                plans = new ArrayList();
                int idx = 1;
                spinnerItems = new ArrayList<>();
                spinnerItems.add(0, new SpinnerItem(defaultOperator, R.drawable.ic_finger_right_direction));
                // A record missing any of the four keys throws a JSONException, which ends the
                // whole rebuild before DataStore or the spinner is updated.
                JSONArray itemsArray = new JSONArray(preferences.getDthOperatorsJson());
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject rec = itemsArray.getJSONObject(i);

                    PlanInfo data = new PlanInfo();
                    data.setId(idx + "");
                    data.setOperator(rec.getString("operator"));
                    data.setCode(rec.getString("code"));
                    data.setCustInfo(rec.getString("custinfo"));
                    data.setPlan(rec.getString("plan"));
                    plans.add(data);

                    if (rec.getString("plan").length() > 1) {
                        spinnerItems.add(new SpinnerItem(rec.getString("operator"), R.drawable.ic_tower));
                    }
                    idx++;
                }
                // The selection listener resolves row names to codes through this list.
                DataStore.operatorList = plans;
                CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(),R.id.custome_txt, spinnerItems, 14, getResources().getColor(R.color.white),48);
                operatorSpinner.setAdapter(adapter);
            }

        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Limits the spinner to operators whose code equals selectId and whose plan text is longer
     * than one character. Each match is inserted at index 0, so the last match in JSON order comes
     * first. PlanInfo ids are not set here.
     */
    public final void populateOperators(String selectId){
        try {
            if (getActivity() != null && preferences.getDthOperatorsJson() != null && preferences.getDthOperatorsJson().length() > 0) {
                plans = new ArrayList();
                spinnerItems = new ArrayList();
                JSONArray itemsArray = new JSONArray(preferences.getDthOperatorsJson());
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject rec = itemsArray.getJSONObject(i);

                    PlanInfo data = new PlanInfo();
                    data.setOperator(rec.getString("operator"));
                    data.setCode(rec.getString("code"));
                    data.setCustInfo(rec.getString("custinfo"));
                    data.setPlan(rec.getString("plan"));
                    plans.add(data);

                    if (rec.getString("plan").length() > 1) {
                        if (rec.getString("code").equals(selectId)) {
                            spinnerItems.add(0, new SpinnerItem(rec.getString("operator"), R.drawable.ic_tower));
                        }
                    }
                }

                SpinnerItem item;
                // When nothing matches selectId, the placeholder is the only row, so no selection
                // can trigger a request.
                if (spinnerItems.size() == 0) {
                    item = new SpinnerItem(defaultOperator, R.drawable.ic_finger_right_direction);
                    spinnerItems.add(0, item);
                }

                DataStore.operatorList = plans;
                CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(),R.id.custome_txt, spinnerItems, 14, getResources().getColor(R.color.white),48);
                operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Hides the progress dialog first for every outcome, including ones that end in an error
     * dialog.
     */
    @Override  /* ResponseListener */
    public void onResult(String result, String data) {
        try {
            hideProgress();
            if (result.equals("SUCCESS")) {
                planTypes = new ArrayList();
                // A null or empty planList leaves planTypes empty, so the pager is given no pages.
                if (DataStore.planList != null && DataStore.planList.size() > 0) {
                    for (int i = 0; i < DataStore.planList.size(); i++) {
                        planTypes.add(((DthPlan) DataStore.planList.get(i)).getType());
                    }
                }

                // Passing through a HashSet removes duplicates but loses the list order.
                HashSet<String> hs = new HashSet<>(planTypes);
                planTypes.clear();
                planTypes.addAll(hs);
                List<String> temp = new ArrayList<>();
                // Moves "Plan" and then "Add-On Pack" to the front, and the other types follow in
                // HashSet order. For example, [Top Up, Plan, Plan, Add-On Pack] becomes [Plan,
                // Add-On Pack, Top Up].
                List<String> requiredTypes = new ArrayList(Arrays.asList(new String[]{"Plan", "Add-On Pack"}));
                for (int i = 0; i < requiredTypes.size(); i++) {
                    String type = requiredTypes.get(i);
                    if (planTypes.contains(type)) {
                        temp.add(type);
                        planTypes.remove(type);
                    }
                }
                temp.addAll(planTypes);
                // The cast holds because temp was created as an ArrayList.
                planTypes = (ArrayList) temp;
                List pages = buildPlanPages();

                pagerAdapter = new FragmentTabsAdapter(getActivity(), getActivity().getSupportFragmentManager(), pages, planTypes);
                viewPager.setAdapter(pagerAdapter);
                // TabLayout takes its tab titles from the pager adapter's page titles.
                tabLayout.setupWithViewPager(viewPager);

            } else if (result.equals("FAILED")) {
                // FAILED shows an error-type dialog, while ERROR and any other result show a
                // warning-type dialog, each with data as the message.
                MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE);
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(data)
                        .show();

            } else if (result.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(data)
                        .show();
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(data)
                        .show();
            }
        } catch (Exception e){
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override  /* androidx.fragment.app.Fragment */
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override  /* androidx.fragment.app.Fragment */
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, and again in onCreateView, so the soft keyboard stays hidden
        // on this screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // These three must exist before any fetch, because fetchRechargeUrl and hideProgress use
        // them without null checks.
        preferences = new SessionStore(getActivity());
        resultListener = this;/* response listner or response callback */
        this.progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays until onResult hides it.
        progressDialog.setCancelable(false);
    }

    @Override  /* androidx.fragment.app.Fragment */
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plandth, container, false);
        try {
            opcodeArg = this.getArguments().getString(AppConstants.opcodeKey);
            operatorNameArg = this.getArguments().getString(AppConstants.opnameKey);

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);

            // When both arguments are non-empty, the spinner shows only the matching operator;
            // otherwise it shows the full list with the placeholder first.
            if (opcodeArg.length() > 0 && operatorNameArg.length() > 0) {
                populateOperators(opcodeArg);
            } else {
                populateDefaultOperators();
            }

            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override  /* android.widget.AdapterView$OnItemSelectedListener */
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
                    try {
                        DthPlanFragment fragment = DthPlanFragment.this;
                        // Resets to the default before the lookup, so a row whose name matches no
                        // PlanInfo cancels any earlier choice instead of reusing it.
                        setSelectedOperator(fragment, getDefaultOperator(fragment));
                        String name = ((SpinnerItem) spinnerItems.get(position)).getName();
                        if (DataStore.operatorList != null && DataStore.operatorList.size() > 0) {
                            for (int i = 0; i < DataStore.operatorList.size(); i++) {
                                // Matches by display name; if several records share a name, the
                                // last one's code wins.
                                if (((PlanInfo) DataStore.operatorList.get(i)).getOperator().equals(name)) {
                                    setSelectedOperator(DthPlanFragment.this, ((PlanInfo) DataStore.operatorList.get(i)).getCode());
                                }
                            }
                        }

                        if (hasOperatorSelected(DthPlanFragment.this)) {
                            // Concatenates siteRootUrl with the session's DTH URL template and
                            // replaces the token and operator placeholders with the user's API
                            // token and the chosen code. Spaces then become %20. replaceAll treats
                            // each key as a regular expression and gives $ and backslash special
                            // meaning in the replacement.
                            String rechargeURL = AppConstants.siteRootUrl + getPreferences(DthPlanFragment.this).getDthUrl()
                                    .replaceAll(AppConstants.mplanTokenKey, getPreferences(DthPlanFragment.this).getUserApiToken())
                                    .replaceAll(AppConstants.mplanOpKey, getSelectedOperator(DthPlanFragment.this))
                                    .replaceAll(" ", "%20");
                            startFetch(DthPlanFragment.this, rechargeURL);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        AppLogger.getInstance().recordException(e);
                    }
                }

                @Override  /* android.widget.AdapterView$OnItemSelectedListener */
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

        } catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return rootView;
    }

    /**
     * These static helpers take the fragment explicitly and give the selection listener access to
     * its fields and private methods.
     */
    public static String getSelectedOperator(DthPlanFragment dthPlanFragment) {
        return dthPlanFragment.selectedOperator;
    }

    public static String getDefaultOperator(DthPlanFragment dthPlanFragment) {
        return dthPlanFragment.defaultOperator;
    }

    public static SessionStore getPreferences(DthPlanFragment dthPlanFragment) {
        return dthPlanFragment.preferences;
    }

    public static void setSelectedOperator(DthPlanFragment dthPlanFragment, String selectedOperator) {
        dthPlanFragment.selectedOperator = selectedOperator;
    }

    public static void startFetch(DthPlanFragment dthPlanFragment, String url){
        dthPlanFragment.fetchRechargeUrl(url);
    }

    public static boolean hasOperatorSelected(DthPlanFragment dthPlanFragment) {
        return dthPlanFragment.isOperatorChanged();
    }

    @Override  /* androidx.fragment.app.Fragment */
    public void onResume() {
        super.onResume();
    }
}
