/*
 * Feeds a pager from two parallel lists, so page i is fragments[i] titled titles[i]. It also
 * stores in a static field the last position whose title was asked for.
 */
package app.plans;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {


    public List fragments;
    public ArrayList titles;
    public Context context;
    /**
     * This is static, so one value is shared by every instance. It follows title requests, not
     * page selection.
     */
    public static int currentPosition;

    public FragmentTabsAdapter(Context context, FragmentManager fm,
                               List fragments, ArrayList titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int pos) {

        // Remembers the last page whose title was requested.
        setCurrentPosition(pos);

        // titles must have an entry for every fragment index, or this throws.
        return (CharSequence) titles.get(pos);
    }

    @Override
    public Fragment getItem(int pos) {
        return (Fragment) fragments.get(pos);
    }

    public static void setCurrentPosition(int currentPositionL) {
        currentPosition = currentPositionL;
    }

}
