/*
 * Renders each ItemData entry of a spinner as an image plus a text label, using one row layout for
 * both the closed spinner and its dropdown list. getDropDownView hands off to getView, which
 * builds every row the same way, so both lists always look alike.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevik.R;
import com.cytevik.model.ItemData;

import java.util.ArrayList;

import app.state.ImageLoaderHelper;
import logging.AppLogger;

public class ItemSpinnerAdapter extends ArrayAdapter {
    public LayoutInflater inflater;
    public ArrayList items;

    public ItemSpinnerAdapter(Activity context, int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId, items);
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reusing getView means dropdown rows and the selected-item view share the same layout and
        // the same binding steps.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so every call inflates a new row from spinner_layout.
        View view = inflater.inflate(R.layout.spinner_layout, parent, false);
        try {
            ImageView im = (ImageView) view.findViewById(R.id.img);
            ImageLoaderHelper.displayImage(im,((ItemData) items.get(position)).getImageurl(),null);
            TextView appName = view.findViewById(R.id.txt);
            appName.setText(((ItemData) items.get(position)).getText());
        }catch (Exception e){
            AppLogger.getInstance().logException(e);
        }
        return view;
    }
}
