/*
 * Shows a paged list of fund-received statement rows in a RecyclerView and fetches further pages
 * from the server as the user scrolls. bindItem fills each row and, when the last row is bound,
 * calls requestFundReceived, which posts to FundReceivedHandler with this adapter as the listener.
 * onResult then appends the shared AppData.fundReceivedList to the rows. items holds the rows on
 * screen, allItems holds every loaded row, and filter rebuilds items from allItems. The static
 * AppConstants.trueFlag gates paging: a "DOWN" result turns it on and an "ELSE" result turns it
 * off.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.api.FundReceivedHandler;
import com.cytevik.R;
import com.cytevik.model.FundReceivedBean;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as both the adapter and the response listener, so page results come back to the same object
 * that shows them.
 */
public class FundReceivedAdapter extends RecyclerView.Adapter implements ResponseListener
{
	/**
	 * Written to the log before each caught exception.
	 */
	public static final String TAG = "e";
	public final Context context;
	/**
	 * This is the caller's list itself, not a copy, so filter and appended pages also change the
	 * list the caller holds.
	 */
	public List items;
	/**
	 * Holds every row loaded so far and is the list filter searches. It starts as a copy of items
	 * and grows with each page.
	 */
	public List allItems;
	/**
	 * A copy of the rows given at construction; this class does not change it afterwards.
	 */
	public List backupItems;
	public SessionStore sessionManager;
	public ProgressDialog progressDialog;
	public ActionListener clickListener;
	/**
	 * Points to this adapter. It is the listener handed to FundReceivedHandler, so responses reach
	 * onResult.
	 */
	public ResponseListener callback;
	public LayoutInflater inflater;
	public int pageIndex = 0;
	/**
	 * Passed as the last argument of each page request from bindItem; this class never changes it
	 * from empty.
	 */
	public String searchKey = "";
	/**
	 * filterType and dateRange are forwarded with every page request, where they fill the
	 * fromDateKey and toDateKey fields.
	 */
	public String filterType;
	public String dateRange;

	public FundReceivedAdapter(Context context, List items, ActionListener clickListener, String filterType, String dateRange) {
		this.context = context;
		this.items = items;
		this.clickListener = clickListener;
		this.callback = this;
		this.filterType = filterType;
		this.dateRange = dateRange;
		sessionManager = new SessionStore(context);
		progressDialog = new ProgressDialog(context);
		// Not cancelable, so the user cannot dismiss it while a page loads; onResult closes it.
		progressDialog.setCancelable(false);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allItems = new ArrayList();
		allItems.addAll(this.items);
		backupItems = new ArrayList();
		backupItems.addAll(this.items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		// Every row uses the same layout; viewType is not consulted.
		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
		return new FundReceivedViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((FundReceivedViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onResult(String call_response, String response) {
		try {
			// Closed first so the dialog goes away whatever the outcome. "ERROR" shows the
			// server's own text in a warning; any code not matched shows the generic server
			// message instead.
			hideProgress();
			if (call_response.equals("DOWN")) {
				// Rows are appended when the response list holds at least zeroInt (0) rows, as in
				// the other paging adapters, and trueFlag stays on so paging may be requested
				// again.
				if (AppData.fundReceivedList.size() >= AppConstants.zeroInt) {
					// Appends the shared fundReceivedList to items and allItems, so a later
					// filter() call searches every loaded row.
					items.addAll(AppData.fundReceivedList);
					allItems.addAll(AppData.fundReceivedList);
					AppConstants.trueFlag = true;
					notifyDataSetChanged();
				}
			} else if (call_response.equals("ELSE")) {
				// "ELSE" ends paging: bindItem stops requesting further pages until trueFlag
				// is set back to true.
				AppConstants.trueFlag = false;
			} else if (call_response.equals("ERROR")) {
				(new MessageDialog(context, MessageDialog.WARNING_TYPE)).setTitleText(context.getString(R.string.oops)).setContentText(response).show();
			} else {
				(new MessageDialog(context, MessageDialog.WARNING_TYPE)).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.server)).show();
			}
		} catch (Exception e) {
			// Any exception while handling the result is logged and swallowed, so the caller of
			// onResult never sees it.
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}

	private void showProgress() {
		// Guarded so a second call while the dialog is already up does nothing; hideProgress
		// likewise dismisses only a showing dialog.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void bindItem(FundReceivedViewHolder holder, int position) {
		try {
			if (items.size() > 0) {
				if (items != null) {
					// Order matters: the null check comes before length(), so a null DEBIT
					// shows an empty field and the rest of the row is still bound.
					if (((FundReceivedBean) items.get(position)).getDEBIT() != null && ((FundReceivedBean) items.get(position)).getDEBIT().length() > 0 && !((FundReceivedBean) items.get(position)).getDEBIT().equals("null")) {
						// Parsing through Double reformats the amount, e.g. "250" shows as the
						// rupee symbol followed by 250.0. A value that is not a number throws
						// NumberFormatException, which the outer catch takes, so the later fields
						// of this row and the paging check are skipped.
						Double debitDouble = Double.valueOf(((FundReceivedBean) items.get(position)).getDEBIT());
						holder.debitView.setText(AppConstants.rupeeSymbol + debitDouble.toString());
					} else
						holder.debitView.setText("");
					holder.modeView.setText(((FundReceivedBean) items.get(position)).getPaymentMode());
					// Same order as the DEBIT test; a null CREDIT shows an empty field and the
					// remaining fields for this row are still bound.
					if (((FundReceivedBean) items.get(position)).getCREDIT() != null && ((FundReceivedBean) items.get(position)).getCREDIT().length() > 0 && !((FundReceivedBean) items.get(position)).getCREDIT().equals("null")) {
						Double creditDouble = Double.valueOf(((FundReceivedBean) items.get(position)).getCREDIT());
						holder.creditView.setText(AppConstants.rupeeSymbol + creditDouble.toString());
					} else holder.creditView.setText("");
					holder.paymentByLabel.setText("Payment By");
					holder.paymentByView.setText(((FundReceivedBean) items.get(position)).getPaymentby());
					// Balance is shown as received, without the numeric reformatting used for
					// DEBIT and CREDIT.
					holder.balanceView.setText(AppConstants.rupeeSymbol + ((FundReceivedBean) items.get(position)).getBalance());
					// A null Tranid throws and is caught by the outer catch. An empty one hides
					// the field with GONE, so it takes no space.
					if (((FundReceivedBean) items.get(position)).getTranid().length() > 0) {
						holder.tranIdView.setVisibility(View.VISIBLE);
						holder.tranIdView.setText(((FundReceivedBean) items.get(position)).getTranid() + " ( Txn. ID )");
					} else {
						holder.tranIdView.setVisibility(View.GONE);
					}
					holder.infoView.setText(((FundReceivedBean) items.get(position)).getPaymentinfo());
					try {
						// The text "null" or an empty string is shown as it is, without parsing.
						if (((FundReceivedBean) items.get(position)).getTimestamp().equals("null") || ((FundReceivedBean) items.get(position)).getTimestamp().equals("")) {
							holder.timeView.setText(((FundReceivedBean) items.get(position)).getTimestamp());
						} else {
							// The input must match this pattern, a date, a literal T and a 24-hour
							// time; otherwise parse throws and the inner catch shows the raw text.
							// Because this sits in its own try, a bad timestamp does not skip the
							// paging check below.
							SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							Date dd = dfs.parse(((FundReceivedBean) items.get(position)).getTimestamp());
							// HH is the 24-hour clock, so 13:05:00 shows as 13:05:00 on a second
							// line.
							dfs = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss");
							holder.timeView.setText(dfs.format(dd));
						}
					} catch (Exception e) {
						holder.timeView.setText(((FundReceivedBean) items.get(position)).getTimestamp());
						AppLogger.getInstance().log(TAG);
						AppLogger.getInstance().logException(e);
						e.printStackTrace();
					}
				}
			}
			// load the next page when the last row is bound
			if (position == (getItemCount() - 1)) {
				// The offset sent is the current row count, e.g. 50 rows bound means the next
				// request starts at offset 50. No page is requested while a filter hides rows.
				String index = Integer.toString(getItemCount());
				if (AppConstants.trueFlag) {
					// With fewer than 50 rows, e.g. 30, no further page is ever requested from
					// here. trueFlag is static in AppConstants, so any other code that sets it
					// also affects this check.
					if (getItemCount() >= 50 && items.size() == allItems.size()) {
						requestFundReceived(index, AppConstants.fiftyString, filterType, dateRange, searchKey);
					}
				}
			}
		} catch (Exception e) {
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Looks up its views once when created; only the share view gets a click listener, handled by
	 * onClick.
	 */
	public class FundReceivedViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener {
		public TextView modeView, balanceView, infoView, tranIdView, creditView, debitView,
			timeView, paymentByView, paymentByLabel, shareView;
		public ImageView iconView;

		public FundReceivedViewHolder(View itemView) {
			super(itemView);
			debitView = (TextView) itemView.findViewById(R.id.list_debit);
			modeView = (TextView) itemView.findViewById(R.id.list_mode);
			creditView = (TextView) itemView.findViewById(R.id.list_credit);
			iconView = (ImageView) itemView.findViewById(R.id.icon);
			paymentByLabel = (TextView) itemView.findViewById(R.id.list_firstname);
			paymentByView = (TextView) itemView.findViewById(R.id.list_username);
			balanceView = (TextView) itemView.findViewById(R.id.list_balance);
			tranIdView = (TextView) itemView.findViewById(R.id.list_transid);
			infoView = (TextView) itemView.findViewById(R.id.list_info);
			timeView = (TextView) itemView.findViewById(R.id.list_time);
			shareView = (TextView) itemView.findViewById(R.id.share);
			itemView.findViewById(R.id.share).setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			try {
				if (view.getId() == R.id.share) {
					try {
						// Builds a plain-text summary of the tapped row. CREDIT and DEBIT are
						// inserted raw, unlike in the list, and the timestamp goes through
						// formatTimestamp, which gives a 12-hour time. If getAdapterPosition
						// returns NO_POSITION (-1), items.get throws and the toast below is shown.
						String str1 = "Payment By : " + ((FundReceivedBean) items.get(getAdapterPosition())).getPaymentby() + "\n" + "Payment Mode : " + ((FundReceivedBean) items.get(getAdapterPosition())).getPaymentMode() + "\n" + "CREDIT : " + AppConstants.rupeeSymbol + ((FundReceivedBean) items.get(getAdapterPosition())).getCREDIT() + "\n" + "DEBIT : " + AppConstants.rupeeSymbol + ((FundReceivedBean) items.get(getAdapterPosition())).getDEBIT() + "\n" + "Balance : " + AppConstants.rupeeSymbol + ((FundReceivedBean) items.get(getAdapterPosition())).getBalance() + "\n" + "Txn ID : " + ((FundReceivedBean) items.get(getAdapterPosition())).getTranid() + "\n" + "Payment Info : " + ((FundReceivedBean) items.get(getAdapterPosition())).getPaymentinfo() + "\n" + "Timestamp : " + formatTimestamp(((FundReceivedBean) items.get(getAdapterPosition())).getTimestamp()) + "\n";
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, str1);
						sendIntent.setType("text/plain");
						// Opens the system chooser so the user picks the app that receives the
						// text.
						context.startActivity(Intent.createChooser(sendIntent, "Share via"));
					} catch (Exception e) {
						e.printStackTrace();
						Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try),
							Toast.LENGTH_SHORT);
						// CENTER | CENTER equals CENTER, so the toast sits in the middle of the
						// screen.
						toast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			} catch (Exception e) {
				AppLogger.getInstance().log(TAG);
				AppLogger.getInstance().logException(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts the server's "yyyy-MM-dd'T'HH:mm:ss" form to day-month-year with a 12-hour clock
	 * and an AM/PM marker; in an English locale, 13:05:00 becomes 01:05 PM. On any failure,
	 * including null input, it returns the input unchanged.
	 */
	public final String formatTimestamp(String timestamp) {
		try {
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			java.util.Date date = inputFormat.parse(timestamp);
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
			return outputFormat.format(date);
		} catch (Exception e) {
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
			return timestamp;
		}
	}

	//FILTER
	public void filter(String charText) {
		try {
			// Lowercased in the default locale, as each field is below, so matching ignores case.
			charText = charText.toLowerCase(Locale.getDefault());
			// This also clears the caller's list, since items is not a copy.
			items.clear();
			if (charText.length() == 0) {
				// Empty text restores every loaded row. This also lets paging resume, because
				// items and allItems match in size again.
				items.addAll(allItems);
			} else {
				// A row is kept if any of six fields contains the text, and the else-if chain adds
				// each row at most once. CREDIT and the timestamp are not searched. A null field
				// throws, leaving items with only the rows matched so far and skipping
				// notifyDataSetChanged.
				for (FundReceivedBean bean : (List<FundReceivedBean>) allItems) {
					if (bean.getPaymentby().toLowerCase(Locale.getDefault()).contains(charText)) {
						items.add(bean);
					} else if (bean.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
						items.add(bean);
					} else if (bean.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
						items.add(bean);
					} else if (bean.getPaymentinfo().toLowerCase(Locale.getDefault()).contains(charText)) {
						items.add(bean);
					} else if (bean.getPaymentMode().toLowerCase(Locale.getDefault()).contains(charText)) {
						items.add(bean);
					} else if (bean.getDEBIT().toLowerCase(Locale.getDefault()).contains(charText)) {
						items.add(bean);
					}
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}

	public final void requestFundReceived(String index, String offset, String orderBy, String orderByOption, String searchString) {
		try {
			// Without a connection, only a warning dialog appears; no request is sent and the
			// progress dialog stays hidden.
			if (NetworkUtils.INSTANCE.isConnected(context)) {
				// before making request show progressbar
				progressDialog.setMessage("Please wait loading...");
				progressDialog.getWindow().setGravity(Gravity.BOTTOM);
				showProgress();
				Map<String, String> postData = new HashMap<>();
				// The parameter names differ from the keys they fill: index goes under offsetKey,
				// offset under rowsKey, orderBy under fromDateKey and orderByOption under
				// toDateKey. The user's API token from SessionStore is sent with every page.
				postData.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
				postData.put(AppConstants.offsetKey, index);
				postData.put(AppConstants.rowsKey, offset);
				postData.put(AppConstants.fromDateKey, orderBy);
				postData.put(AppConstants.toDateKey, orderByOption);
				postData.put(AppConstants.formatParam, AppConstants.jsonKey);
				//sending a request
				String ur = AppConstants.fundReceivedStatementDmrUrl;
				// The response arrives through callback, which is this adapter, so onResult hides
				// the progress dialog and appends the page.
				FundReceivedHandler.getInstance(context).sendRequest(callback, ur, postData);
			} else {
				(new MessageDialog(context, MessageDialog.WARNING_TYPE)).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();
			}
		} catch (Exception e) {
			AppLogger.getInstance().log(TAG);
			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}
}
