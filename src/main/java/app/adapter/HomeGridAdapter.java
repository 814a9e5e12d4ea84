/*
 * Supplies a grid of home tabs, where each cell shows a HomeTabBean's icon resource and name from
 * the list given at construction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevik.R;
import com.cytevik.model.HomeTabBean;

import java.util.List;

import android.widget.BaseAdapter;
import logging.AppLogger;

public class HomeGridAdapter extends BaseAdapter {
    public static final String TAG = "l";
    public final Context context;
    public List items;
    public LayoutInflater inflater;
    public String label;


    /**
     * items is kept by reference, so the caller's later edits show up once the grid is refreshed.
     */
    public HomeGridAdapter(Context context, List items, String label) {
        this.context = context;
        this.items = items;
        this.label = label;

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

        HomeGridViewHolder gridViewHolder;

        // A new cell is inflated and its two views are cached in a holder on the view's tag. A
        // recycled cell reuses that holder, so findViewById runs once per cell.
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_layout_home, viewGroup, false);

            gridViewHolder = new HomeGridViewHolder();
            gridViewHolder.icon = view.findViewById(R.id.android_gridview_image);
            gridViewHolder.title = view.findViewById(R.id.android_gridview_text);

            view.setTag(gridViewHolder);
        } else {
            gridViewHolder = (HomeGridViewHolder) view.getTag();
        }

        try {
            if (this.items.size() > 0) {
                if (this.items != null) {
                    // getIcon is used as a drawable resource id. If the cast or the lookup fails,
                    // the exception is logged and a recycled cell keeps its previous icon and
                    // text.
                    gridViewHolder.icon.setImageResource((((HomeTabBean) this.items.get(i)).getIcon()));
                    gridViewHolder.title.setText(((HomeTabBean) this.items.get(i)).getName());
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

    public static class HomeGridViewHolder {
        public ImageView icon;
        public TextView title;
    }
}
