/*
 * Builds each spinner row, closed or in the drop-down, from a SpinnerItem, putting its image
 * resource into an ImageView and its name into a TextView inflated from one layout. The
 * constructor fixes optional overrides for image size, text size and text colour, and a zero
 * leaves the layout's own value. getDropDownView delegates to getView, so both show the same row.
 */
package app.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevik.R;

import app.model.SpinnerItem;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter {
    /**
     * These hold the views of the row built most recently, and each getView call overwrites them.
     */
    public View rowView;
    public ArrayList items;
    public ImageView imageView;
    public LayoutInflater inflater;
    public TextView textView;
    public int imageSize;
    public int textSize;
    public int secondaryTextSize;

    public CustomSpinnerAdapter(Context context, int textViewResourceId,
                                ArrayList items, int textSizeL,
                                int secondaryTextSize, int imageSize) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.textSize = textSizeL;
        this.imageSize = imageSize;
        this.secondaryTextSize = secondaryTextSize;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is never reused.
        rowView = inflater.inflate(R.layout.spinner_custom, parent, false);

        imageView = rowView.findViewById(R.id.custome_image);

        if (imageSize != 0) {
            // imageSize is used as both width and height in pixels, so 48 gives a 48 by 48 image.
            android.widget.LinearLayout.LayoutParams imageLayoutParams = new android.widget.LinearLayout.LayoutParams(imageSize, imageSize);
            imageView.setLayoutParams(imageLayoutParams);
        }

        // Every element of items must be a SpinnerItem, or this cast throws.
        imageView.setImageResource(((SpinnerItem) items.get(position)).getImageResource());

        textView = rowView.findViewById(R.id.custome_txt);

        if (textSize != 0) {
            textView.setTextSize(textSize);
        }

        // The callers pass a colour here (e.g. white on the plan screens' coloured bar), so a non-zero
        // value is the row's text colour.
        if (secondaryTextSize != 0) {
            textView.setTextColor(secondaryTextSize);
        }
        textView.setText(((SpinnerItem) items.get(position)).getName());

        return rowView;
    }
}
