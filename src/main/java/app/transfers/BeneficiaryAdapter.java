/*
 * Shows a list of saved payment beneficiaries under sticky headers and lets the user delete one or
 * start a transfer to it. getView binds each BankAccount into a cached row and stores the row
 * position on its delete and transfer buttons, and onClick reads that position back to pick the
 * item. A delete first goes through a confirmation dialog. deleteBeneficiary then posts a request
 * through ApiClient with this adapter as listener, so the server reply arrives in onResult, which
 * closes the progress dialog, shows the outcome and, on success, notifies the ActionCallback. The
 * transfer button opens ClareTransferActivity with the beneficiary's details as extras.
 */
package app.transfers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevik.R;
import com.cytevik.clare.clareactivity.ClareTransferActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bank.model.BankAccount;
import network.ApiClient;
import android.widget.BaseAdapter;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import listener.ActionCallback;
import listener.ResponseListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import dialog.MessageDialog;
import logging.AppLogger;

/**
 * The adapter is its own click listener for the row buttons and its own ResponseListener for the
 * delete request, so one instance serves every row and every reply.
 */
public class BeneficiaryAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener, ResponseListener {
    public static final String TAG = "a";
    public int selectedIndex = 0;
    public final Context context;
    /**
     * Backing list for getCount, getItem, getView and onClick. Items are cast to BankAccount, so
     * it must hold only BankAccount objects.
     */
    public List beneficiaries;
    public List filteredList;
    public List snapshotList;
    /**
     * Set to this in the constructor and passed to ApiClient, so request results come back to
     * onResult.
     */
    public ResponseListener callbackListener;
    public LayoutInflater inflater;
    /**
     * One dialog per adapter, shared by every delete request. deleteBeneficiary shows it and
     * onResult closes it.
     */
    public ProgressDialog progressDialog;
    public SessionStore session;
    /**
     * Receives onAction(null, null, null) after a delete succeeds, so no data about the deleted
     * item is passed along.
     */
    public ActionCallback resultCallback;

    public BeneficiaryAdapter(Context ctx, List beneficiaries, ActionCallback callback) {
        this.context = ctx;
        this.beneficiaries = beneficiaries;
        this.callbackListener = this;


        resultCallback=callback;
        session = new SessionStore(ctx);

        progressDialog = new ProgressDialog(context);
        // Because the dialog is not cancelable, the back key cannot dismiss it while a delete
        // request is in flight, and only dismissProgress closes it.
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filteredList = new ArrayList();
        // addAll copies the elements into new lists, so later changes to the caller's list do not
        // appear in these copies, while getCount and getView keep reading the caller's list
        // directly.
        filteredList.addAll(beneficiaries);
        snapshotList = new ArrayList();
        snapshotList.addAll(beneficiaries);
    }

    /**
     * The isShowing guard lets this be called when no dialog is open without dismissing anything.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The isShowing check keeps a second delete from calling show on a dialog that is already
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // Rows are grouped under a shared header in blocks of 100 positions.
    @Override
    public long getHeaderId(int i) {
        // For example, positions 0 to 99 give header 0 and position 250 gives header 2, so a list
        // of fewer than 100 rows has a single header.
        return i / 100;
    }

    @Override
    public View getHeaderView(int position, View convertView,
                              ViewGroup parent) {

        View row;

        // list_header is inflated only when no recycled view is passed. The empty holder is
        // attached as a tag and nothing is bound, so every header looks the same whatever its
        // position.
        if (convertView == null) {
            row = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            BeneficiaryHeaderHolder holder=new BeneficiaryHeaderHolder();
            row.setTag(holder);
        }
        else
        {
            BeneficiaryHeaderHolder holder=(BeneficiaryHeaderHolder)convertView.getTag();
            row=convertView;
        }

        return row;

    }

    /**
     * Needs a network connection: offline, it shows a warning and sends nothing. Online, the
     * progress dialog stays open until onResult closes it, and the request carries the user's API
     * token, the beneficiary id and the response format.
     */
    public final void deleteBeneficiary(String bid) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.bidKey, bid);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);


                // callbackListener is this adapter, so the reply is handled by onResult.
                ApiClient.getInstance(context).sendRequest(callbackListener, AppConstants.dmtDeleteBeneficiaryUrl, params);



            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String responseCode, String responseMessage)
    {
        try
        {
            // Closing the dialog before any comparison means it is closed even when responseCode
            // is null and the equals call below throws into the catch.
            dismissProgress();
            // Codes are matched exactly and case-sensitively. Only "SUCCESS" triggers the
            // callback, while "FAILED", "ERROR" and any other code all show the same warning with
            // the server's message.
            if (responseCode.equals("SUCCESS"))
            {

                // The callback runs before the success dialog is built, so it fires even if
                // building the dialog later fails.
                resultCallback.onAction(null, null, null);
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(responseMessage)
                        .show();

            } else if (responseCode.equals("FAILED"))
            {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(responseMessage)
                        .show();
            }
            else if (responseCode.equals("ERROR"))
            {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(responseMessage)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(responseMessage)
                        .show();
            }

        }
        catch (Exception e)
        {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public int getCount() {
        // Counts the live list passed in, not the copies made in the constructor.
        return beneficiaries.size();
    }

    @Override
    public Object getItem(int position) {
        return beneficiaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an item before it is removed.
        return position;
    }



    /**
     * Caches a row's views so findViewById runs only when a row is first inflated.
     */
    public static class BeneficiaryViewHolder {
        public TextView accountNameView, accountNumberView, ifscView,  activeView, mobileView, bankNameView,upiView;
        public ImageView deleteButton;
        public TextView transferButton;


    }

    public static class BeneficiaryHeaderHolder {

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BeneficiaryViewHolder holder = null;
        // A row is inflated only when no recycled view is given, and its buttons get this adapter
        // as listener once, at inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.list_clbene, parent, false);
            holder = new BeneficiaryViewHolder();

            holder.accountNameView = (TextView) view.findViewById(R.id.acname);
            holder.accountNumberView = (TextView) view.findViewById(R.id.acno);
            holder.ifscView = (TextView) view.findViewById(R.id.ifsc);
            holder.mobileView = (TextView) view.findViewById(R.id.mob);
            holder.bankNameView = (TextView) view.findViewById(R.id.bankname);
            holder.upiView = (TextView) view.findViewById(R.id.upi);

            holder.activeView = (TextView) view.findViewById(R.id.active);
            holder.deleteButton = (ImageView) view.findViewById(R.id.ben_del);
            holder.transferButton = (TextView) view.findViewById(R.id.transfer);


            holder.deleteButton.setOnClickListener(this);
            holder.transferButton.setOnClickListener(this);


            view.setTag(holder);
        } else {
            holder = (BeneficiaryViewHolder) view.getTag();
        }

        try {
            if (beneficiaries.size() > 0) {
                if (beneficiaries != null) {

                    // Each field is shown with its label when non-empty and hidden with GONE
                    // otherwise, so the row collapses around missing data. A null field throws in
                    // length() and lands in the catch below.
                    if (((BankAccount) beneficiaries.get(position)).getBankname().length() > 0) {
                        holder.bankNameView.setVisibility(View.VISIBLE);
                        holder.bankNameView.setText("Bank Name : " + ((BankAccount) beneficiaries.get(position)).getBankname());
                    }
                    else
                    {
                        holder.bankNameView.setVisibility(View.GONE);
                    }

                    if (((BankAccount) beneficiaries.get(position)).getHolderName().length() > 0) {
                        holder.accountNameView.setVisibility(View.VISIBLE);
                        holder.accountNameView.setText("A/C Name : " + ((BankAccount) beneficiaries.get(position)).getHolderName());
                    }else
                    {
                        holder.accountNameView.setVisibility(View.GONE);
                    }

                    // getAccountType supplies the text under the account number label. Further
                    // down, getTimestamp fills the UPI line and getAmount fills the mobile line.
                    if (((BankAccount) beneficiaries.get(position)).getAccountType().length() > 0) {
                        holder.accountNumberView.setVisibility(View.VISIBLE);
                        holder.accountNumberView.setText("A/C No. : " + ((BankAccount) beneficiaries.get(position)).getAccountType());
                    }else
                    {
                        holder.accountNumberView.setVisibility(View.GONE);
                    }

                    if (((BankAccount) beneficiaries.get(position)).getIfsc().length() > 0) {
                        holder.ifscView.setVisibility(View.VISIBLE);
                        holder.ifscView.setText("IFSC Code : " + ((BankAccount) beneficiaries.get(position)).getIfsc());
                    }else
                    {
                        holder.ifscView.setVisibility(View.GONE);
                    }

                    if (((BankAccount) beneficiaries.get(position)).getTimestamp().length() > 0) {
                        holder.upiView.setVisibility(View.VISIBLE);
                        holder.upiView.setText("UPI Handle. : " + ((BankAccount) beneficiaries.get(position)).getTimestamp());
                    }else
                    {
                        holder.upiView.setVisibility(View.GONE);
                    }

                    // The active flag is hidden for every row in this adapter.
                    holder.activeView.setVisibility(View.GONE);

                    if (((BankAccount) beneficiaries.get(position)).getAmount().length() > 0) {
                        holder.mobileView.setVisibility(View.VISIBLE);
                        holder.mobileView.setText("Mobile No. : " + ((BankAccount) beneficiaries.get(position)).getAmount());
                    }else
                    {
                        holder.mobileView.setVisibility(View.GONE);
                    }

                    // Tags are set on every bind, not just at inflation, so a recycled row's
                    // buttons point at the item now shown there.
                    holder.deleteButton.setTag(position);
                    holder.transferButton.setTag(position);


                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            // Reads the Integer tag set in getView, and auto-unboxing gives the row's position.
            final int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.ben_del: {


                        // The item is looked up only when the user confirms, using the position
                        // captured here. Cancel just closes the dialog.
                        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.del))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismissDialog();
                                    }
                                })
                                .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismissDialog();
                                        deleteBeneficiary(((BankAccount) beneficiaries.get(position)).getId());
                                    }
                                })
                                .show();
                }
                break;
                case R.id.transfer: {
                    // Passes the beneficiary id plus its name, account number, IFSC, mobile and
                    // bank name as extras.
                    Intent i = new Intent(context, ClareTransferActivity.class);
                    i.putExtra(AppConstants.bidParam, ((BankAccount) beneficiaries.get(position)).getId());
                    i.putExtra(AppConstants.acNameParam, ((BankAccount) beneficiaries.get(position)).getHolderName());
                    i.putExtra(AppConstants.acNoParam, ((BankAccount) beneficiaries.get(position)).getAccountType());
                    i.putExtra(AppConstants.ifscParam, ((BankAccount) beneficiaries.get(position)).getIfsc());
                    i.putExtra(AppConstants.mobParam, ((BankAccount) beneficiaries.get(position)).getAmount());
                    i.putExtra(AppConstants.bankParam, ((BankAccount) beneficiaries.get(position)).getBankname());

                    ((Activity)context).startActivity(i);
                    ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
                break;


            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }
}
