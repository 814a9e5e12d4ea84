/*
 * Supplies a grid of operators, where each cell shows a ClickOperatorBean's provider name and an
 * icon loaded through ImageLoaderHelper from its provider icon value.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevik.R;
import com.cytevik.model.ClickOperatorBean;

import java.util.List;

import android.widget.BaseAdapter;
import logging.AppLogger;
import app.state.ImageLoaderHelper;

public class OperatorGridAdapter extends BaseAdapter {
    public static final String TAG = "o";
    public final Context context;
    public List items;
    public LayoutInflater inflater;
    public String label;
    public ProgressDialog progressDialog;


    /**
     * items is kept by reference. The progress dialog can't be cancelled by the user, and the
     * layout inflater is fetched once here.
     */
    public OperatorGridAdapter(Context context, List items, String label) {
        this.context = context;
        this.items = items;
        this.label = label;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        OperatorGridViewHolder gridViewHolder;
        // A new cell is inflated and its views are cached in a holder on the view's tag. A
        // recycled cell reuses that holder, so findViewById runs once per cell.
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_layout_op, viewGroup, false);

            gridViewHolder = new OperatorGridViewHolder();
            gridViewHolder.icon = view.findViewById(R.id.android_gridview_image);
            gridViewHolder.nameText = view.findViewById(R.id.android_gridview_text);

            view.setTag(gridViewHolder);
        } else {
            gridViewHolder = (OperatorGridViewHolder) view.getTag();
        }

        try {
            if (this.items.size() > 0) {
                if (this.items != null) {
                    // The provider icon value goes to ImageLoaderHelper.displayImage with null as
                    // its third argument. If either field fails, the exception is logged and a
                    // recycled cell keeps its earlier content.
                    ImageLoaderHelper.displayImage(gridViewHolder.icon, ((ClickOperatorBean) this.items.get(i)).getProvidericon(), null);
                    gridViewHolder.nameText.setText(((ClickOperatorBean) this.items.get(i)).getProvidername());
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class OperatorGridViewHolder {
        public ImageView icon;
        public TextView nameText;
    }
}
