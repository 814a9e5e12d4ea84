/*
 * Backs a sticky-header list of beneficiaries, binding bank, name, account number, IFSC and mobile
 * number into recycled rows whose three buttons all route clicks to this adapter's onClick. A
 * delete click asks for confirmation, then requestDeletion posts the recipient id with the session
 * token and customer id, passing this adapter as the ResponseListener for the reply. onResult
 * hides the progress dialog and, depending on the reply type, notifies both item listeners, shows
 * a dialog or restarts the beneficiary screen. filter rebuilds the displayed list from the
 * fullList snapshot taken in the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytevik.R;
import com.cytevik.ekodmr.eko.AddBeneMain;
import com.cytevik.ekodmr.eko.TransferActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.api.SessionManager;
import android.widget.BaseAdapter;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import listener.ItemActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.model.BeneficiaryBean;
import app.remit.response.RemitRequest;
import app.session.SessionStore;
import app.state.AppData;

public class BeneficiaryAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener, ResponseListener {

    public final Context context;
    public List<BeneficiaryBean> beneficiaries;
    public List<BeneficiaryBean> fullList;
    public List<BeneficiaryBean> copyList;

    public static final String TAG = "c";
    /**
     * Holds this adapter so the anonymous dialog listeners and the network calls can pass it as
     * the ResponseListener, where a bare this would name the inner class.
     */
    public ResponseListener self;
    public ItemActionListener successListener;
    public ItemActionListener errorListener;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    /**
     * Built from the context in the constructor. It supplies the API token, customer id and user
     * name for requests, and it is handed to both item listeners.
     */
    public SessionStore session;

    public int position;

    public BeneficiaryAdapter(Context context, List<BeneficiaryBean> beneficiaries, ItemActionListener successListener, ItemActionListener errorListener) {
        position = 0;
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.self = this;
        this.session = new SessionStore(this.context);
        this.successListener = successListener;
        this.errorListener = errorListener;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fullList = new ArrayList<BeneficiaryBean>();
        fullList.addAll(beneficiaries);
        copyList = new ArrayList<BeneficiaryBean>();
        copyList.addAll(beneficiaries);

    }

    public static class BeneficiaryViewHolder {
        public TextView bankView;
        public TextView accountView;
        public TextView ifscView;
        public TextView nicknameView;
        public TextView transferButton;
        public TextView mobileView;
        public TextView validateButton;
        public TextView deleteButton;
    }

    public static class HeaderViewHolder {
    }

    // Every block of 100 rows shares one header.
    @Override
    public long getHeaderId(int position) {
        return position / 100;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header holder carries no views, so a reused header view is returned unchanged and
        // every header shows the layout's own content.
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public void onResult(String type, String message) {
        try {
            hideProgress();
            if (type.equals("SUCCESS")) {
                if (successListener != null) {
                    successListener.onItemAction(session, null, "1", "2");
                }
                if (errorListener != null) {
                    errorListener.onItemAction(session, null, "1", "2");
                }
            } else if (type.equals("DEL")) {
                // This path needs context to be an Activity. Confirming casts it to start
                // AddBeneMain with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an
                // existing instance, then finishes the current activity.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(message)
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                Intent i = new Intent(context, AddBeneMain.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(i);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        }).show();
            } else if (type.equals("ERROR")) {
                // Sent before the warning dialog appears, and it passes this adapter as the
                // listener for its own reply.
                requestConfirmation();
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
                if (successListener != null) {
                    successListener.onItemAction(session, null, "1", "2");
                }
                if (errorListener != null) {
                    errorListener.onItemAction(session, null, "1", "2");
                }
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
                if (successListener != null) {
                    successListener.onItemAction(session, null, "1", "2");
                }
                if (errorListener != null) {
                    errorListener.onItemAction(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }

    /**
     * Without a connection, only a warning dialog appears and no progress is shown. With one, the
     * non-cancelable dialog stays up until onResult hides it. id is the recipient id taken from
     * the tapped row.
     */
    public final void requestDeletion(String id) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.custIdParam, session.getCustomerId());
                params.put(AppConstants.recipientIdParam, id);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The reply goes to self, so the outcome is handled in onResult and not here.
                RemitRequest.getInstance(context).sendRequest(self,
                        AppConstants.ekoDeleteReceipentUrl,
                        params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return beneficiaries.size();
    }

    @Override
    public Object getItem(int position) {
        return beneficiaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeneficiaryViewHolder holder;
        // A new row gets its views looked up and its three button listeners set once. A recycled
        // row reuses the holder stored in its tag, so findViewById runs only on inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_benef, parent, false);
            holder = new BeneficiaryViewHolder();
            holder.bankView = (TextView) convertView.findViewById(R.id.bank);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.accountView = (TextView) convertView.findViewById(R.id.accountnumber);
            holder.ifscView = (TextView) convertView.findViewById(R.id.ifsc);
            holder.mobileView = (TextView) convertView.findViewById(R.id.mobile_number);
            holder.transferButton = (TextView) convertView.findViewById(R.id.trans);
            holder.validateButton = (TextView) convertView.findViewById(R.id.validates);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.del);
            holder.transferButton.setOnClickListener(this);
            holder.validateButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryViewHolder) convertView.getTag();
        }

        try {
            if(beneficiaries.size()>0) {
                if (beneficiaries != null) {
                    holder.bankView.setText("Bank : " + beneficiaries.get(position).getBank());
                    holder.nicknameView.setText("Name : " + beneficiaries.get(position).getName());
                    holder.accountView.setText("A/C Number : " + beneficiaries.get(position).getAccountNumber());
                    holder.ifscView.setText("IFSC Code : " + beneficiaries.get(position).getIfsc());
                    holder.mobileView.setText("Mobile No. : " + beneficiaries.get(position).getMobileNumber());
                    // Button tags are rewritten on every bind, so a recycled row's buttons report
                    // their current position to onClick, not the row they were first made for.
                    holder.transferButton.setTag(position);
                    holder.validateButton.setTag(position);
                    holder.deleteButton.setTag(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
        return convertView;
    }

    /**
     * The query and fields are lowercased with the default locale, and each row is added at most
     * once, testing bank, account number, name, mobile number, then IFSC. An empty query restores
     * fullList. On an exception the failure is logged and the list is not notified, unlike
     * BankAdapter's filter.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            beneficiaries.clear();
            if (charText.length() == 0) {
                beneficiaries.addAll(fullList);
            } else {
                for (BeneficiaryBean val : fullList) {
                    if (val.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(val);
                    } else if (val.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(val);
                    } else if (val.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(val);
                    } else if (val.getMobileNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(val);
                    } else if (val.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(val);
                    }
                }

            }
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }

    @Override
    public boolean hasStableIds() {
        // Claims stable ids; getItemId returns the row position.
        return true;
    }

    /**
     * Both helpers check isShowing first, so repeated calls never show the dialog twice or dismiss
     * one that is hidden.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends the AppConstants.verifyTokenUrl request with the stored user name, "1", true and an
     * empty parameter map, with this adapter as listener. No progress dialog is shown for it.
     */
    public final void requestConfirmation() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                SessionManager.getInstance(context).sendRequest(self,
                        session.getUserName(), "1",
                        true,
                        AppConstants.verifyTokenUrl,
                        params
                );
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is the row position set in getView. A view without an Integer tag throws
            // here, and the click is only logged.
            final int index = (int) view.getTag();
            int clickedId = view.getId();
            // Deletion first asks for confirmation. Only the yes button, after closing the dialog,
            // sends the request, for the beneficiary at the tapped position of the displayed list.
            if (clickedId == R.id.del) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getResources().getString(R.string.are))
                        .setMessage(context.getResources().getString(R.string.del))
                        .setNegativeText(context.getResources().getString(R.string.no))
                        .setPositiveText(context.getResources().getString(R.string.yes))
                        .showCancelButton(true)
                        .setNegativeListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.close();
                            }
                        })
                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.close();
                                requestDeletion(beneficiaries.get(index).getId());
                            }
                        })
                        .show();
            } else {
                // Reads the beneficiary from the shared AppData.beneficiaryList at the tapped
                // position and passes its id, bank, name, account number, IFSC and IMPS-scheduled
                // flag as extras. context must be an Activity for the start and transition calls.
                if (clickedId == R.id.trans) {
                    Intent i = new Intent(context, TransferActivity.class);
                    i.putExtra(AppConstants.idParam, AppData.beneficiaryList.get(index).getId());
                    i.putExtra(AppConstants.bankParam, AppData.beneficiaryList.get(index).getBank());
                    i.putExtra(AppConstants.acNameParam, AppData.beneficiaryList.get(index).getName());
                    i.putExtra(AppConstants.acNoParam, AppData.beneficiaryList.get(index).getAccountNumber());
                    i.putExtra(AppConstants.ifscParam, AppData.beneficiaryList.get(index).getIfsc());
                    i.putExtra(AppConstants.isImpsScheduledParam, AppData.beneficiaryList.get(index).isImpsScheduled());
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }
}
