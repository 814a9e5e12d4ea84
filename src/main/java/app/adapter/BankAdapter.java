/*
 * Shows bank account records in a RecyclerView, one row per BankBean with bank, account name,
 * account number, branch and IFSC code. The constructor keeps the caller's list as the displayed
 * list and copies it once into fullList. filter rebuilds the displayed list from that copy and
 * notifies the view, and onBindViewHolder fills each row from the displayed list by position.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.model.BankBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import logging.AppLogger;

public class BankAdapter extends RecyclerView.Adapter {


    public final Context context;
    public static final String TAG = "b";
    public ProgressDialog progressDialog;
    /**
     * banks is the caller's own list, not a copy, so the clear and add calls in filter change the
     * caller's list as well.
     */
    public List<BankBean> banks;
    /**
     * A snapshot taken once in the constructor. Rows added to banks later are not in it, so filter
     * never returns them.
     */
    public List<BankBean> fullList;
    public List<BankBean> copyList;
    public LayoutInflater inflater;


    public BankAdapter(Context context, List<BankBean> banks) {
        this.context = context;
        this.banks = banks;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fullList = new ArrayList<BankBean>();
        fullList.addAll(banks);
        copyList = new ArrayList<BankBean>();
        copyList.addAll(banks);

    }


    @Override
    public BankAdapter.BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bank, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered, list, so the rows shown always match the last
        // filter result.
        return banks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBank((BankViewHolder) holder, position);
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {

        public TextView tvBankName, tvAccountName, tvAccountNumber, tvIfsc, tvBranch;

        public BankViewHolder(View view) {
            super(view);

            this.tvBankName = (TextView) view.findViewById(R.id.bank_name);
            this.tvAccountName = (TextView) view.findViewById(R.id.ac_name);
            this.tvAccountNumber = (TextView) view.findViewById(R.id.ac_number);
            this.tvBranch = (TextView) view.findViewById(R.id.brunch);
            this.tvIfsc = (TextView) view.findViewById(R.id.ifsc);

        }

    }

    /**
     * Each label gets a fixed prefix, so a bank name X shows as "Bank : X". An exception while
     * binding, such as a position out of range, is logged under TAG, and the row keeps any text
     * set before the failure.
     */
    public void bindBank(final BankViewHolder holder, final int position) {

        try {
            if (banks.size() > 0) {
                if (banks != null) {
                    holder.tvBankName.setText("Bank : " + banks.get(position).getBankname());
                    holder.tvAccountName.setText("Account Name : " + banks.get(position).getAccountname());
                    holder.tvAccountNumber.setText("Account No. : " + banks.get(position).getAccountnumber());
                    holder.tvBranch.setText("Branch : " + banks.get(position).getBranchname());
                    holder.tvIfsc.setText("IFSC Code : " + banks.get(position).getIfsc());
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }

    /**
     * The query and each field are lowercased with the default locale, so matching ignores case,
     * and an empty query restores every row of fullList. A row is added once, as soon as its bank
     * name, IFSC, account number, account name or branch, tested in that order, contains the
     * query. A null query or null field throws and lands in the catch.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            banks.clear();
            if (charText.length() == 0) {
                banks.addAll(fullList);
            } else {
                for (BankBean val : fullList) {
                    if (val.getBankname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        banks.add(val);
                    } else if (val.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        banks.add(val);
                    } else if (val.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        banks.add(val);
                    } else if (val.getAccountname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        banks.add(val);
                    } else if (val.getBranchname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        banks.add(val);
                    }
                }

            }
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
            // The view is still notified after a failure, so it shows the rows added before the
            // exception rather than going out of step with the list.
            notifyDataSetChanged();
        }
    }
}
