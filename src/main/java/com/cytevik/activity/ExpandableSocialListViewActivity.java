/*
 * Loads the user's commission rates from the server and shows them as an expandable list: one
 * group per provider type, one child row per provider. onCreate sets up the toolbar and a
 * non-cancellable progress dialog, then calls fetchCommissions. fetchCommissions posts the user's
 * API token to the commission URL with this activity as the ResponseListener. When onResult
 * receives the COMM tag it calls populateList. populateList uses buildGroups to turn the static
 * AppData.commissionList into GroupItem and ChildItem objects and hands them to CommissionAdapter.
 * buildGroups keeps its running offsets in instance fields, and each call overwrites them.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.api.CommissionResponseHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;
import com.cytevik.model.Commission;
import com.cytevik.model.DataOuter;
import com.cytevik.model.Slab;
import com.cytevik.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.ResponseListener;

public class ExpandableSocialListViewActivity extends AppCompatActivity implements ResponseListener {

    public Toolbar toolbar;
    public Context context;
    public AnimatedExpandableListView listView;
    public CommissionAdapter adapter;
    public ProgressDialog progressDialog;
    public SessionStore windowHelper;
    public ResponseListener listener;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Running totals that buildGroups uses to turn per-entry counts into index ranges.
     * prevProviderTotal starts the current group's range in its data list and providerTotal ends
     * it. prevSlabTotal and slabTotal do the same for slab lists.
     */
    public int providerTotal = 0, prevProviderTotal = 0;
    public int slabTotal = 0, prevSlabTotal = 0;

    public static final String TAG = "ExpandableSocialListViewActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list_view_social);
        new SessionStore(this).applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        context = ExpandableSocialListViewActivity.this;
        listener = this;
        windowHelper = new SessionStore(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_commision));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // A navigation tap sets the soft-input mode to hidden, then runs the inherited back
        // handling, which finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });
        // Created before fetchCommissions so showProgress can use it. It is not cancellable, so
        // the user cannot dismiss it while the request is pending; in this class only
        // hideProgress, called from onResult, closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {

            fetchCommissions();

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(String tag, String object) {
        try {
            hideProgress();
            // COMM means the rows are read from AppData.commissionList; the object string is not
            // used for this tag. Progress is hidden before the branch, so it closes for every tag.
            if (tag.equals("COMM")) {

                populateList();

            } else if (tag.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(object).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Builds a new group list and a new adapter on every call, so a repeated COMM result replaces
     * the whole list instead of appending to it.
     */
    private void populateList() {
        try {
            List<GroupItem> items = buildGroups(new ArrayList<GroupItem>());
            adapter = new CommissionAdapter(ExpandableSocialListViewActivity.this);
            adapter.setGroups(items);
            // listView is looked up here, not in onCreate, so the field stays null until the first
            // COMM result arrives.
            listView = (AnimatedExpandableListView) findViewById(R.id.expandable_lv_social_list_view);
            listView.setAdapter(adapter);

            // In order to show animations, we need to use a custom click handler
            // for our ExpandableListView.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                            long id) {

                    // We call collapseGroupWithAnimation(int) and
                    // expandGroupWithAnimation(int) to offer animations.
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                    }

                    // Return true to consume the click event. In this case the
                    // groups should not be expanded by default.
                    return true;
                }
            });

            // Returning false leaves child taps to the default ExpandableListView handling.
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(final ExpandableListView parent, final View v, int groupPosition,
                                            int childPosition, long id) {


                    return false;
                }
            });


            // Uses the full display width, not the list's own width, to place the group indicator.
            // The indicator therefore lands at the right edge of the list only when the list spans
            // the screen.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;


            // 50dp converted to pixels. At a density of 3.0 this is 150px, so on a 1080px-wide
            // display the indicator occupies 930 to 1080.
            int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 50, getResources()
                    .getDisplayMetrics());
            listView.setIndicatorBoundsRelative(width - indicatorWidth, width);
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * When offline, it only shows a warning dialog and no progress. When online, it shows the
     * progress dialog and sends the request, whose outcome comes back through onResult on the
     * listener field, which is this activity.
     */
    public final void fetchCommissions() {

        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {

                // progress status
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, windowHelper.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                CommissionResponseHandler.getInstance(getApplicationContext()).sendRequest(listener,
                        AppConstants.commissionUrl, params);

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    public final List<GroupItem> buildGroups(List<GroupItem> items) {
        try {

            // Groups are built only when the list has entries; with an empty list the passed-in
            // list is returned unchanged.
            if (AppData.commissionList.size() > 0 && AppData.commissionList != null) {


                // Each entry of AppData.commissionList becomes one group. The provider index j is
                // cumulative across entries, so each entry's data list must reach its cumulative
                // range, or get(j) throws.
                for (int i = 0; i < AppData.commissionList.size(); i++) {


                    // Resetting the totals at i == 0 makes a second call start from index 0
                    // instead of continuing from the previous run's offsets.
                    if (i == 0) {
                        prevProviderTotal = 0;
                        providerTotal = AppData.commissionList.get(i).getProviderscount();
                    } else {
                        prevProviderTotal = providerTotal;
                        providerTotal = prevProviderTotal + AppData.commissionList.get(i).getProviderscount();
                    }

                    GroupItem itemOuter = new GroupItem();

                    itemOuter.providerType = (AppData.commissionList.get(i).getProvidertype());
                    itemOuter.icon = AppData.commissionList.get(i).getIcon();

                    if (AppConstants.enabled)
                        Log.e(TAG, "Commission  :: " + AppData.commissionList.get(i).getProvidertype());

                    if (AppConstants.enabled)
                        Log.e(TAG, "size  :: " + AppData.commissionList.get(i).getIcon());

                    if (AppConstants.enabled)
                        Log.e(TAG, "old  :: " + prevProviderTotal);

                    if (AppConstants.enabled)
                        Log.e(TAG, "new  :: " + providerTotal);

                    // Example: with provider counts 3 and 2, the first group reads j = 0 to 2 and
                    // the second reads j = 3 to 4, each from its own entry's data list.
                    for (int j = prevProviderTotal; j < providerTotal; j++) {
                        ChildItem itemInner = new ChildItem();

                        itemInner.providerName = AppData.commissionList.get(i).getData().get(j).getProvidername();

                        // The ispercent flag chooses the prefix. A commission of 2.5 shows as " %
                        // 2.5" when true and as the rupee sign followed by 2.5 when false.
                        if (AppData.commissionList.get(i).getData().get(j).ispercent()) {
                            itemInner.commissionText = " % " + AppData.commissionList.get(i).getData().get(j).getCommission();
                        } else {
                            itemInner.commissionText = " \u20B9 " + AppData.commissionList.get(i).getData().get(j).getCommission();
                        }

                        // Only slab providers replace the default empty slabs list. Providers
                        // without slabs keep it empty, which is what makes getRealChildView hide
                        // the spinner.
                        if (AppData.commissionList.get(i).getData().get(j).isslab()) {
                            itemInner.slabs = new ArrayList<String>();

                            // Slab indices are cumulative too, but they reset only when j is 0,
                            // which is the first provider index of the whole run; later slab
                            // providers continue from slabTotal. Example: slab counts 2 then 3
                            // give k ranges 0 to 1 and 2 to 4. Providers without slabs do not
                            // advance the totals.
                            if (j == 0) {
                                prevSlabTotal = 0;
                                slabTotal = AppData.commissionList.get(i).getData().get(j).getSlabcount();
                            } else {
                                prevSlabTotal = slabTotal;
                                slabTotal = prevSlabTotal + AppData.commissionList.get(i).getData().get(j).getSlabcount();
                            }
                            // Index 0 holds the fixed text "slab", so the spinner shows it as its
                            // first, initially selected entry. The ranges follow from index 1,
                            // tracked by count.
                            itemInner.slabs.add(0, "slab");
                            int count = 1;
                            for (int k = prevSlabTotal; k < slabTotal; k++) {


                                String percentMode = " \u20B9 ";


                                if (AppData.commissionList.get(i).getData().get(j).getSlab().get(k).getIspercent()) {
                                    percentMode = " % ";
                                }

                                // Each entry reads like "100 to 500 =  %  1.5". The prefix
                                // defaults to the rupee sign and becomes % when the slab's own
                                // percent flag is set.
                                String commPercent = AppData.commissionList.get(i).getData().get(j).getSlab().get(k).getMin() + " to " +  AppData.commissionList.get(i).getData().get(j).getSlab().get(k).getMax() + " = " + percentMode + AppData.commissionList.get(i).getData().get(j).getSlab().get(k).getCommission();
                                itemInner.slabs.add(count, commPercent);

                                count++;
                            }

                        }


                        itemOuter.children.add(itemInner);
                    }

                    // A group is added only after all its children are built. If an exception is
                    // thrown partway through a group, that group is dropped, and the groups before
                    // it are still returned.
                    items.add(itemOuter);
                }
            }


        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return items;
    }

    /**
     * An inner class, so the context it passes to the slab spinner's ArrayAdapter is the
     * activity's context field, not the constructor argument.
     */
    public class CommissionAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {

        public List groups;
        public LayoutInflater inflater;


        public CommissionAdapter(Context context) {

            inflater = LayoutInflater.from(context);
        }

        /**
         * setGroups must run before the adapter is attached, because groups is null until then and
         * every count and lookup reads it.
         */
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return ((GroupItem) groups.get(groupPosition)).children.size();

        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return (GroupItem) groups.get(groupPosition);
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return (ChildItem) ((GroupItem) groups.get(groupPosition)).children.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            GroupItem item = getGroup(groupPosition);
            // Rows are recycled. A view is inflated and its holder stored in the tag only when
            // convertView is null; otherwise the holder is read back and only the texts are
            // rebound.
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.expandable_item_social_name);
                holder.iconView = (TextView) convertView.findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // The icon value is shown as text in a TextView, not loaded as an image.
            holder.nameView.setText(item.providerType);
            holder.iconView.setText(item.icon);


            return convertView;
        }


        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup parent) {

            ChildViewHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            GroupItem itemGroup = getGroup(groupPosition);
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social_child, parent, false);
                holder.childLayout = (LinearLayout) convertView.findViewById(R.id.expandable_item_social_child_Linear);

                holder.providerView = (TextView) convertView.findViewById(R.id.list_provider);
                holder.percentView = (TextView) convertView.findViewById(R.id.list_percent);

                holder.slabSpinner = (Spinner) convertView.findViewById(R.id.list_slab);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.providerView.setText(item.providerName);


            holder.percentView.setText(item.commissionText);


            // A recycled row may come from a provider with slabs, so visibility is set in both
            // branches. INVISIBLE, unlike GONE, keeps the spinner's space in the row.
            if (item.slabs.size() > 0) {

                holder.slabSpinner.setVisibility(View.VISIBLE);

                // A new ArrayAdapter is created on every bind, over the child's own slabs list,
                // with its "slab" entry first.
                ArrayAdapter<String> slabAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1, item.slabs);

                slabAdapter
                        .setDropDownViewResource(android.R.layout.simple_list_item_1);

                holder.slabSpinner.setAdapter(slabAdapter);

            } else {
                holder.slabSpinner.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }


        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        public void setGroups(List groups) {
            this.groups = groups;
        }

        @Override
        public void onClick(View v) {

        }
    }

    public static class GroupItem {
        public String providerType;
        public String icon;
        public List children = new ArrayList();
    }

    public static class ChildItem {
        public String providerName;
        public String commissionText;

        public ArrayList slabs = new ArrayList();
    }

    public static class ChildViewHolder {

        public LinearLayout childLayout;
        public TextView providerView;
        public TextView percentView;

        public Spinner slabSpinner;

    }

    public static class GroupViewHolder {

        public TextView nameView, iconView;
    }

    /**
     * The isShowing checks make repeated calls harmless, for example hideProgress in onResult when
     * nothing is showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


}
