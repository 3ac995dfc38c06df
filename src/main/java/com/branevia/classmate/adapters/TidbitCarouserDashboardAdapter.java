/*
 * Feeds a page carousel of tidbits, one page per entry, each showing a title, a description and a
 * thumbnail. The constructor sorts the passed list in place by the tidbits' natural order, and
 * page positions index that sorted list. Each page's container carries its position as a tag and
 * uses the listener passed in, so a click handler finds the tidbit in the same sorted list. Pages
 * are their own keys: instantiateItem returns the inflated view, destroyItem removes it and
 * isViewFromObject compares by identity.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branevia.classmate.R;
import com.branevia.classmate.models.TableTitbitsDataModel;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * This Class is used for Tidbit Carouser Dashboard Adapter
 */
public class TidbitCarouserDashboardAdapter extends PagerAdapter {

    private ArrayList<TableTitbitsDataModel.TidbitHolder> mArrayList;
    private final Context mContext;
    /**
     * Last holder created for each page position; an entry is overwritten when its page is rebuilt
     * and is not removed when the page is destroyed.
     */
    private HashMap<Integer, ViewHolder> mHolder;
    private final View.OnClickListener mListner;

    /**
     * This constructor is used for to get data from dashboard activity
     * @param context Context
     * @param list ArrayList<TableTitbitsDataModel.TidbitHolder>
     * @param listener View.OnClickListener
     */
    public TidbitCarouserDashboardAdapter(Context context, ArrayList<TableTitbitsDataModel.TidbitHolder> list, View.OnClickListener listener) {
        mContext = context;
        mArrayList = list;

        // Sorts the caller's own list object, so the caller sees the new order too; the holder
        // type must be Comparable for this call.
        Collections.sort(mArrayList);
        mHolder = new HashMap<Integer, ViewHolder>();
        this.mListner = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.tidbit_carouser_row, container, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // The holder is also stored as the page's tag, so it can be fetched from the view.
        v.setTag(viewHolder);
        mHolder.put(position, viewHolder);
        initView(viewHolder, position);
        container.addView(v);
        return v;
    }

    /**
     * This Method is used for to initialize view
     * @param viewHolder ViewHolder
     * @param position int
     */
    private void initView(ViewHolder viewHolder, int position) {
        viewHolder.mTitle.setText(mArrayList.get(position).getTitle());

        viewHolder.mDetails.setText(mArrayList.get(position).getDescription());
        viewHolder.mLinHolder.setTag(position);
        viewHolder.mLinHolder.setOnClickListener(mListner);
        // Image loading is left to Utils.setImage, called with the tidbit's thumbnail URL.
        Utils.setImage(mContext, viewHolder.mImageTitbits, mArrayList.get(position).getThumbnailUrl());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private class ViewHolder {
        private final ImageView mImageTitbits;
        public final FontTextView mTitle;
        public final FontTextView mDetails;
        public final RelativeLayout mLinHolder;

        public ViewHolder(View inflate) {
            mImageTitbits = (ImageView) inflate.findViewById(R.id.imageview_titbits);
            mTitle = (FontTextView) inflate.findViewById(R.id.textview_tidbit_carouser_1);
            mDetails = (FontTextView) inflate.findViewById(R.id.textview_tidbit_carouser_details);
            mLinHolder = (RelativeLayout) inflate.findViewById(R.id.rel_tidbit_carouser_row);
        }
    }
}
