package com.solririo.pandora;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per view of getItems(); the owner fills the list and then notifies.
 */
public class TalkHeaderViewPagerAdapter extends PagerAdapter {
    private List<View> mItems = new ArrayList<>();

    /**
     * The live list, not a copy; changes show only after notifyDataSetChanged.
     */
    public List<View> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself.
        return view == object;
    }

    /**
     * A view can have only one parent, so destroyItem must remove it before the same view is added
     * again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mItems.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The list is rebuilt with new views, so no old page is kept.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
