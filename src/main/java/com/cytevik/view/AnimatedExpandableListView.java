package com.cytevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Stands in for the open-source AnimatedExpandableListView widget (an ExpandableListView whose
 * groups open and close with an animation). The commission chart only needs what it calls: the
 * nested adapter type with getRealChildView/getRealChildrenCount, and expandGroupWithAnimation /
 * collapseGroupWithAnimation. Here these expand and collapse the group without an animation.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    /**
     * The two- and three-argument constructors are the ones used when the list is inflated from a
     * layout.
     */
    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Expands the group at groupPos. Returns false when it was already expanded.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        return expandGroup(groupPos);
    }

    /**
     * Collapses the group at groupPos. Returns false when it was already collapsed.
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        return collapseGroup(groupPos);
    }

    /**
     * Adapter for this list: subclasses give their children through getRealChildView and
     * getRealChildrenCount (the widget's names) instead of getChildView and getChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Subclasses implement these two methods. The framework still calls getChildView and
         * getChildrenCount, which forward here.
         */
        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Final, so a subclass cannot override the framework method and skip getRealChildView.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        /**
         * Final for the same reason: the count must always come from getRealChildrenCount.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
