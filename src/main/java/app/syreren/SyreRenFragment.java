/*
 * Lets the user pick a mobile operator and enter a ten-digit number, then requests offers for that
 * pair from the server and lists them. Operators are parsed from a JSON string held in
 * SessionStore into DataStore.operators and a parallel list of spinner entries. A request fires
 * from either the spinner's selection callback or the number field's text watcher, but only once
 * both a ten-character number and a real operator code are present. The fragment is its own
 * ResponseListener, so onResult closes the progress dialog and, on success, builds the
 * RecyclerView from DataStore.plans. onCreate must run before onCreateView, because planStore,
 * callback and progressDialog are created there.
 */
package app.syreren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.data.DataStore;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import app.model.OperatorInfo;
import app.model.SpinnerItem;
import app.network.RequestManager;
import app.plans.CustomSpinnerAdapter;
import app.plans.PlanListAdapter;
import app.session.SessionStore;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyreRenFragment extends Fragment implements ResponseListener {

    /**
     * Written to Crashlytics as a marker before exceptions are recorded.
     */
    public static final String TAG = "b";
    public View rootView;
    public ResponseListener callback;
    public PlanListAdapter offersAdapter;
    /**
     * Holds every parsed operator, including those left out of the spinner, and is published as
     * DataStore.operators.
     */
    public List operatorList;
    public Spinner operatorSpinner;
    public EditText numberInput;
    public ProgressDialog progressDialog;
    /**
     * Holds an operator code, or the defaultOperator text as a marker meaning nothing usable is
     * chosen; isOperatorSelected compares against that marker.
     */
    public String selectedOperator = "Select Operator";
    public String defaultOperator = "Select Operator";
    /**
     * These three are static, so every instance shares them and each onCreateView overwrites them
     * from its arguments.
     */
    public static String opCode = "OPCODE";
    public static String opName = "OPNAME";
    public static String presetNumber = "";
    /**
     * Indexed by spinner position in onItemSelected, so its order must match the adapter built
     * from it.
     */
    public ArrayList spinnerItems;
    public SessionStore planStore;

    public SyreRenFragment() {
        // Required empty public constructor
    }

    public static SyreRenFragment newInstance() {
        SyreRenFragment syreRenFragment = new SyreRenFragment();
        return syreRenFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is kept hidden when the fragment starts; the same mode is set again in
        // onCreateView and after a full number is typed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        planStore = new SessionStore(getActivity());
        callback = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View v = inflater.inflate(R.layout.fragment_planroffers, container, false);
        rootView = v;
        try {


            // If the arguments or any of these strings are null, the length checks below throw,
            // the outer catch records it, and the remaining view setup is skipped.
            opCode = getArguments().getString(AppConstants.opcodeKey);
            opName = getArguments().getString(AppConstants.opnameKey);
            presetNumber = getArguments().getString(AppConstants.inputnumberKey);


            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);

            // With both a code and a name passed in, the spinner is limited to that operator;
            // otherwise every operator with offers is listed.
            if (opCode.length() > 0 && opName.length() > 0) {

                loadOffersForCode(opCode);
            } else {
                loadAllOffers();
            }

            // The callback reads numberInput, which is assigned further down, so it relies on that
            // assignment happening before any selection event arrives.
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> a, View v, int pos, long id) {
                    try {

                        // Resetting to the marker first means a name matching no operator, such as
                        // the placeholder at position 0, leaves nothing selected.
                        selectedOperator = defaultOperator;
                        String selectedItem = ((SpinnerItem) spinnerItems.get(pos)).getName();
                        if (DataStore.operators != null && DataStore.operators.size() > 0) {
                            for (int i = 0; i < DataStore.operators.size(); i++) {
                                // Matches by display name and maps it to the code; the loop does
                                // not break, so if two operators share a name the last one's code
                                // wins.
                                if (((OperatorInfo) DataStore.operators.get(i)).getOperator().equals(selectedItem)) {
                                    selectedOperator = ((OperatorInfo) DataStore.operators.get(i)).getCode();
                                }
                            }


                        }
                        // Requires exactly ten characters after trimming; for example "98765 4321"
                        // trims to ten characters and passes, while nine digits do nothing.
                        if (numberInput.getText().toString().trim().length() == 10 && isOperatorSelected()) {

                            // The template's placeholders for token, number and operator are
                            // replaced by regular-expression matches, and spaces are then turned
                            // into %20, including any that came from the substituted values.
                            String url = AppConstants.siteRootUrl + planStore.getRofferUrl()
                                    .replaceAll(AppConstants.mplanTokenKey, planStore.getUserApiToken())
                                    .replaceAll(AppConstants.mplanNoKey, numberInput.getText().toString().trim())
                                    .replaceAll(AppConstants.mplanOpKey, selectedOperator).replaceAll(" ", "%20");


                            requestOffers(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            numberInput = (EditText) rootView.findViewById(R.id.input_number);

            // Only a preset of exactly ten characters locks the field; anything else leaves it
            // editable and empty.
            if (presetNumber.length() == 10) {
                numberInput.setClickable(false);
                numberInput.setFocusable(false);
                numberInput.setText(presetNumber);
                numberInput.setSelection(numberInput.length());
                numberInput.setEnabled(false);
            }


            // Added after the preset text is set, so filling in a preset does not trigger the
            // watcher; with a preset, the request comes from the spinner's selection instead.
            numberInput.addTextChangedListener(new NumberTextWatcher(numberInput));


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds a spinner with the placeholder at position 0 followed by each operator whose roffer
     * value is longer than one character. For example, three operators where the second has an
     * empty roffer give ids 1, 2 and 3 in operatorList but only the placeholder plus two entries
     * in the spinner. A missing JSON key throws, which is caught and leaves the spinner without a
     * new adapter.
     */
    public final void loadAllOffers() {
        try {
            if (getActivity() != null) {
                if (planStore.getMobileOperatorsJson() != null && planStore.getMobileOperatorsJson().length() > 0) {

                    operatorList = new ArrayList();
                    int id = 1;

                    spinnerItems = new ArrayList();
                    spinnerItems.add(0, new SpinnerItem(defaultOperator, R.drawable.ic_finger_right_direction));

                    JSONArray jOpArray = new JSONArray(planStore.getMobileOperatorsJson());

                    for (int i = 0; i < jOpArray.length(); i++) {
                        JSONObject opJobj = jOpArray.getJSONObject(i);
                        OperatorInfo op = new OperatorInfo();
                        op.setId("" + id);
                        op.setOperator(opJobj.getString("operator"));
                        op.setCode(opJobj.getString("code"));
                        op.setSimple(opJobj.getString("simple"));
                        op.setRoffer(opJobj.getString("roffer"));
                        operatorList.add(op);

                        if (opJobj.getString("roffer").length() > 1) {

                            spinnerItems.add(new SpinnerItem(opJobj.getString("operator"), R.drawable.ic_tower));
                        }
                        id++;
                    }


                    DataStore.operators = operatorList;

                    /**** Set Adapter Data *****/
                    CustomSpinnerAdapter ospa = new CustomSpinnerAdapter(getActivity(), R.id.custome_txt, spinnerItems, 14, getResources().getColor(R.color.white), 48);

                    operatorSpinner.setAdapter(ospa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Unlike loadAllOffers, no ids are set and no placeholder comes first. Only operators with a
     * matching code and a roffer value longer than one character are inserted at position 0, so
     * with several matches the last one parsed is shown first. If none match, the placeholder
     * alone is shown and nothing counts as selected.
     */
    public final void loadOffersForCode(String code) {
        try {
            if (getActivity() != null) {
                if (planStore.getMobileOperatorsJson() != null && planStore.getMobileOperatorsJson().length() > 0) {

                    operatorList = new ArrayList();

                    spinnerItems = new ArrayList();


                    JSONArray jOpArray = new JSONArray(planStore.getMobileOperatorsJson());

                    for (int i = 0; i < jOpArray.length(); i++) {
                        JSONObject opJobj = jOpArray.getJSONObject(i);
                        OperatorInfo op = new OperatorInfo();

                        op.setOperator(opJobj.getString("operator"));
                        op.setCode(opJobj.getString("code"));
                        op.setSimple(opJobj.getString("simple"));
                        op.setRoffer(opJobj.getString("roffer"));
                        operatorList.add(op);

                        if (opJobj.getString("roffer").length() > 1 && opJobj.getString("code").equals(code)) {

                            spinnerItems.add(0, new SpinnerItem(opJobj.getString("operator"), R.drawable.ic_tower));
                        }

                    }

                    if (spinnerItems.size() == 0) {
                        spinnerItems.add(0, new SpinnerItem(defaultOperator, R.drawable.ic_finger_right_direction));
                    }


                    // Every operator is published, not only the matching one, so onItemSelected
                    // can still map the shown name back to a code.
                    DataStore.operators = operatorList;

                    /**** Set Adapter Data *****/
                    CustomSpinnerAdapter ospa = new CustomSpinnerAdapter(getActivity(), R.id.custome_txt, spinnerItems, 14, getResources().getColor(R.color.white), 48);

                    operatorSpinner.setAdapter(ospa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Builds a fresh adapter over DataStore.plans on each successful response, replacing the list
     * shown before.
     */
    public void setupOffersList() {
        try {

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);

            offersAdapter = new PlanListAdapter(getActivity(), DataStore.plans, "");


            recyclerView.setHasFixedSize(true);
            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(offersAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {
                }

            }));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns false for the marker value and also when selectedOperator is null, since the
     * comparison then throws and the catch returns false.
     */
    private boolean isOperatorSelected() {
        try {
            if (selectedOperator.equals(defaultOperator)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Without a connection a warning dialog is shown and no progress dialog appears. When
     * connected, the request is sent with an empty parameter map, and its result comes back
     * through onResult on this fragment.
     */
    public final void requestOffers(String requestUrl) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                final Map<String, String> params = new HashMap<String, String>();
                RequestManager.getInstance(getActivity()).sendRequest(callback, requestUrl, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getActivity().getResources().getString(R.string.oops)).setContentText(getActivity().getResources().getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Dismissed before the status is checked, so the blocking dialog closes on every
            // outcome, including an exception below.
            dismissProgress();
            // SUCCESS builds the list; FAILED shows an error dialog; ERROR and any other status
            // show a warning dialog carrying the server message.
            if (status.equals("SUCCESS")) {
                setupOffersList();
            } else if (status.equals("FAILED")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            } else if (status.equals("ERROR")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }


    /**
     * Inner class so it can reach numberInput, planStore and selectedOperator on the enclosing
     * fragment.
     */
    public class NumberTextWatcher implements TextWatcher {

        public View view;

        public NumberTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only when attached to the number field; any other view id falls through to the
            // default branch and is ignored.
            switch (view.getId()) {
                case R.id.input_number:
                    try {

                        // Each edit that leaves exactly ten characters fires again, so deleting
                        // one digit and retyping it sends another request.
                        if (!numberInput.getText().toString().trim().isEmpty() && numberInput.getText().toString().trim().length() == 10) {

                            // Without an operator, no request is sent here; choosing one later in
                            // the spinner sends it instead, since that callback performs the same
                            // number check.
                            if (isOperatorSelected()) {

                                String url = AppConstants.siteRootUrl + planStore.getRofferUrl()
                                        .replaceAll(AppConstants.mplanTokenKey, planStore.getUserApiToken())
                                        .replaceAll(AppConstants.mplanNoKey, numberInput.getText().toString().trim())
                                        .replaceAll(AppConstants.mplanOpKey, selectedOperator).replaceAll(" ", "%20");


                                requestOffers(url);
                            }

                            // Hide the keyboard once a full number has been entered
                            try {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                            } catch (Exception ex) {

                            }
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The isShowing check keeps a second request from calling show on a dialog that is already
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard lets onResult call this unconditionally, even when no dialog was shown.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
