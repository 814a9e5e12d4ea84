/*
 * Lists plans as rows of price, optional validity, details and date, each bound from the PlanItem
 * at its position. Tapping a row sends its price string to the listener held in
 * AppConstants.hdHelper and finishes the hosting screen, so the context must be an Activity.
 * Errors in binding or clicking are caught, logged with TAG and recorded.
 */
package app.plans;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;

import app.config.AppConstants;
import app.session.SessionStore;

import model.PlanItem;

import java.util.List;

import app.listener.BalanceListener;
import logging.AppLogger;

public class PlanListAdapter extends RecyclerView.Adapter {
    public final Context context;
    public List plans;
    public SessionStore preferences;
    public String planType;
    /**
     * This is refreshed from AppConstants.hdHelper on each click, so a listener set after
     * construction still gets the price.
     */
    public BalanceListener listener;
    /**
     * This is set to the same shared listener on each click.
     */
    public BalanceListener selectedListener;
    public LayoutInflater inflater;


    /**
     * This is logged before each recorded exception.
     */
    public static final String TAG = "d";

    public PlanListAdapter(Context context, List plans, String planType) {
        this.context = context;
        this.plans = plans;
        this.planType = planType;
        preferences = new SessionStore(context);
        this.listener = AppConstants.hdHelper;
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView price, details, date, validity, validityText;
        public View viewLine;
        public LinearLayout linerLayout;

        public PlanViewHolder(View view) {
            super(view);

            price = view.findViewById(R.id.price);
            viewLine = view.findViewById(R.id.view_line);
            validityText =  view.findViewById(R.id.validity_text);
            validity = view.findViewById(R.id.validity);
            details = view.findViewById(R.id.details);
            date = view.findViewById(R.id.date);
            linerLayout = view.findViewById(R.id.liner);
            // Only the row layout is a click target, so onClick handles one view id.
            view.findViewById(R.id.liner).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {

                    case R.id.liner:

                        // A tap on an empty list does nothing and leaves the screen open.
                        if (plans != null && plans.size() > 0) {
                            listener = AppConstants.hdHelper;
                            selectedListener = AppConstants.hdHelper;
                            // finish() below runs even when no listener is set, so the screen
                            // closes without passing the price on.
                            if (listener != null) {
                                // The row is picked by getAdapterPosition(), and the price is passed with two empty
                                // strings.
                                listener.onUpdate(((PlanItem) plans.get(getAdapterPosition())).getPrice(), "", "");
                            }
                            ((Activity) context).finish();

                        }
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                // The tag is logged first, then the exception is recorded and its stack trace
                // printed.
                AppLogger.getInstance().log(TAG);
                AppLogger.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


    /**
     * The row stays as last bound if any getter returns null or the position lookup fails, because
     * the exception is caught below.
     */
    public void bindPlan(PlanViewHolder planViewHolder, int position) {
        try {
            if (plans.size() > 0) {
                if (plans != null) {
                    planViewHolder.price.setText(((PlanItem) plans.get(position)).getPrice());

                    // A non-empty validity, for example "28 days", shows the divider, label and
                    // value; an empty one hides all three with GONE.
                    if(((PlanItem) plans.get(position)).getValidity().length() > 0) {
                        // Both branches set visibility because holders are recycled and may arrive
                        // in the other state.
                        planViewHolder.viewLine.setVisibility(View.VISIBLE);
                        planViewHolder.validityText.setVisibility(View.VISIBLE);
                        planViewHolder.validity.setVisibility(View.VISIBLE);
                        planViewHolder.validity.setText(((PlanItem) plans.get(position)).getValidity());
                    }
                else
                    {
                        planViewHolder.viewLine.setVisibility(View.GONE);
                        planViewHolder.validityText.setVisibility(View.GONE);
                        planViewHolder.validity.setVisibility(View.GONE);
                    }
                    planViewHolder.details.setText(((PlanItem) plans.get(position)).getDetails());
                    planViewHolder.date.setText(((PlanItem) plans.get(position)).getDate());
                }


            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // This requires plans to be non-null.
        return plans.size();
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_plan, viewGroup, false);
        return new PlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder PlanViewHolder,
                                 int position) {
        // The cast holds because onCreateViewHolder only builds PlanViewHolder.
        bindPlan((PlanViewHolder) PlanViewHolder, position);
    }

}
