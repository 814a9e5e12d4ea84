/*
 * Shows a list of DTH plans, each with a name, a description, last-update text and up to four
 * priced cards for one, three, six and twelve months. bindPlan fills a row from the DthPlan at its
 * position. A tap on a card hands that card's price to the listener held in AppConstants.hdHelper
 * and then finishes the hosting screen, so the context passed in must be an Activity because the
 * click handler casts it. Failures in binding or clicking are caught, logged with TAG and recorded
 * rather than thrown.
 */
package app.plans;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;

import app.config.AppConstants;
import app.session.SessionStore;

import model.DthPlan;

import java.util.List;

import app.listener.BalanceListener;
import logging.AppLogger;

public class DthPlanAdapter extends RecyclerView.Adapter {
    public final Context context;
    public List plans;
    public SessionStore preferences;
    public String currentPlan;
    public LayoutInflater inflater;

    /**
     * This is read from AppConstants.hdHelper at construction and read again on every click, so a
     * listener set later still receives the price.
     */
    public BalanceListener listener;
    /**
     * This is written to the logger just before each recorded exception.
     */
    public static final String TAG = "b";

    public DthPlanAdapter(Context context, List plans, String currentPlan) {
        this.context = context;
        this.plans = plans;
        this.currentPlan = currentPlan;
        preferences = new SessionStore(context);
        this.listener = AppConstants.hdHelper;
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Looks up one row's views once and serves as the click handler for all four period cards.
     */
    public class DthPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView planName, description, lastUpdate, oneMonthPrice, oneMonthPriceRs, threeMonthPrice, threeMonthPriceRs, sixMonthPrice, sixMonthPriceRs, oneYearPriceRs, oneYearPrice;
        public CardView oneMonthCard, threeMonthCard, sixMonthCard, oneYearCard;

        public DthPlanViewHolder(View view) {
            super(view);

            oneMonthCard = view.findViewById(R.id.one);
            oneMonthPrice = view.findViewById(R.id.one_month);
            oneMonthPriceRs = view.findViewById(R.id.one_month_rs);
            threeMonthCard = view.findViewById(R.id.three);
            threeMonthPrice = view.findViewById(R.id.three_month);
            threeMonthPriceRs = view.findViewById(R.id.three_month_rs);
            sixMonthCard = view.findViewById(R.id.six);
            sixMonthPrice = view.findViewById(R.id.six_month);
            sixMonthPriceRs = view.findViewById(R.id.six_month_rs);
            oneYearCard = view.findViewById(R.id.oneyear);
            oneYearPrice = view.findViewById(R.id.one_year);
            oneYearPriceRs = view.findViewById(R.id.one_year_rs);

            planName = view.findViewById(R.id.plan_name);

            description = view.findViewById(R.id.desc);
            lastUpdate = view.findViewById(R.id.last_update);


            // Clicks are registered on the same card views held in the fields above, so the switch
            // in onClick tells the periods apart by view id.
            view.findViewById(R.id.one).setOnClickListener(this);
            view.findViewById(R.id.three).setOnClickListener(this);
            view.findViewById(R.id.six).setOnClickListener(this);
            view.findViewById(R.id.oneyear).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {

                    case R.id.one:
                        // The row is picked by getAdapterPosition(), not by a position captured at bind time.
                        if (plans != null && plans.size() > 0) {
                            listener = AppConstants.hdHelper;
                            // The screen is closed after this check whether or not a listener was
                            // set, so with no listener a tap only closes it.
                            if (listener != null) {
                                // If the lookup throws, for instance with a position of -1 while
                                // the list is being laid out, finish() is skipped and the catch
                                // logs the exception.
                                listener.onUpdate(((DthPlan) plans.get(getAdapterPosition())).getOneMonth(), "", "");
                            }
                            ((Activity) context).finish();

                        }
                        break;
                    // Same flow as the one-month card but passing the three-month price; the
                    // six-month and one-year cases below differ only in the getter used.
                    case R.id.three:
                        if (plans != null && plans.size() > 0) {
                            listener = AppConstants.hdHelper;
                            if (listener != null) {
                                listener.onUpdate(((DthPlan) plans.get(getAdapterPosition())).getThreeMonths(), "", "");
                            }
                            ((Activity) context).finish();

                        }
                        break;
                    case R.id.six:
                        if (plans != null && plans.size() > 0) {
                            listener = AppConstants.hdHelper;
                            if (listener != null) {
                                listener.onUpdate(((DthPlan) plans.get(getAdapterPosition())).getSixMonths(), "", "");
                            }
                            ((Activity) context).finish();

                        }
                        break;
                    case R.id.oneyear:
                        if (plans != null && plans.size() > 0) {
                            listener = AppConstants.hdHelper;
                            if (listener != null) {
                                listener.onUpdate(((DthPlan) plans.get(getAdapterPosition())).getOneYear(), "", "");
                            }
                            ((Activity) context).finish();

                        }
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                // The tag goes to the log first, then the exception itself is recorded, and the
                // stack trace is also printed locally.
                AppLogger.getInstance().log(TAG);
                AppLogger.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


    /**
     * Binding does nothing when the list is empty. Any exception, such as one from a null price
     * string, is caught, so the row keeps whatever it showed before.
     */
    public void bindPlan(DthPlanViewHolder planViewHolder, int position) {
        try {
            if (plans.size() > 0) {
                planViewHolder.planName.setText(((DthPlan) plans.get(position)).getName());

                // A price string equal to "0" hides the card with GONE so the remaining cards
                // close up. Any other value, for example "299", is shown as
                // AppConstants.rupeeSymbol followed by "299".
                if (!((DthPlan) plans.get(position)).getOneMonth().equals("0")) {
                    // VISIBLE is set explicitly because holders are recycled: a card hidden for
                    // one plan must reappear when the holder is bound to another plan that has
                    // that price.
                    planViewHolder.oneMonthCard.setVisibility(View.VISIBLE);
                    planViewHolder.oneMonthPrice.setText("1 MONTHS");
                    planViewHolder.oneMonthPriceRs.setText(AppConstants.rupeeSymbol + ((DthPlan) plans.get(position)).getOneMonth());
                } else {
                    planViewHolder.oneMonthCard.setVisibility(View.GONE);
                }
                if (!((DthPlan) plans.get(position)).getThreeMonths().equals("0")) {
                    planViewHolder.threeMonthCard.setVisibility(View.VISIBLE);
                    planViewHolder.threeMonthPrice.setText("3 MONTHS");
                    planViewHolder.threeMonthPriceRs.setText(AppConstants.rupeeSymbol + ((DthPlan) plans.get(position)).getThreeMonths());
                } else {
                    planViewHolder.threeMonthCard.setVisibility(View.GONE);
                }
                if (!((DthPlan) plans.get(position)).getSixMonths().equals("0")) {
                    planViewHolder.sixMonthCard.setVisibility(View.VISIBLE);
                    planViewHolder.sixMonthPrice.setText("6 MONTHS");
                    planViewHolder.sixMonthPriceRs.setText(AppConstants.rupeeSymbol + ((DthPlan) plans.get(position)).getSixMonths());
                } else {
                    planViewHolder.sixMonthCard.setVisibility(View.GONE);
                }
                if (!((DthPlan) plans.get(position)).getOneYear().equals("0")) {
                    planViewHolder.oneYearCard.setVisibility(View.VISIBLE);
                    planViewHolder.oneYearPrice.setText("1 YEAR");
                    planViewHolder.oneYearPriceRs.setText(AppConstants.rupeeSymbol + ((DthPlan) plans.get(position)).getOneYear());
                } else {
                    planViewHolder.oneYearCard.setVisibility(View.GONE);
                }
                planViewHolder.description.setText(((DthPlan) plans.get(position)).getDescription());
                planViewHolder.lastUpdate.setText(((DthPlan) plans.get(position)).getLastUpdate());

            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // This assumes plans is non-null; it is set only in the constructor.
        return plans.size();
    }

    @Override
    public DthPlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context rather than the inflater field, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_dthplan, viewGroup, false);
        return new DthPlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder PlanViewHolder,
                                 int position) {
        // The cast holds because onCreateViewHolder only creates DthPlanViewHolder.
        bindPlan((DthPlanViewHolder) PlanViewHolder, position);
    }


}
