/*
 * Draws one ring per adapter page in a centred row, plus a filled circle over the current page,
 * and takes its state from the ViewPager it is attached to. setViewPager makes this view the
 * pager's page listener and an observer on the pager's adapter, so a change in page count
 * re-measures and redraws it. onPageScrolled stores the page and the scroll fraction, which let
 * the fill slide between circles, while onPageSelected stores the snap page; snap mode picks which
 * of the two is drawn. Each of the three page events updates this view's state first and is then
 * forwarded unchanged to the optional outer listener.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of small circles under a ViewPager, one per page, with the current page filled. The
 * filled circle follows the swipe, or with snap on jumps only when a page is selected. Page
 * events are passed on to the listener given with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int COLOR_PAGE = 0x33000000;
    private static final int COLOR_STROKE = 0x66000000;
    private static final int COLOR_FILL = 0xFF555555;

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels, 3 dp; the spacing, the row width and the measured size are all
     * derived from it.
     */
    private float mRadius;

    private ViewPager mViewPager;
    /**
     * The adapter this view is registered on, kept so that the same adapter is unregistered later
     * even if the pager has since been given another one.
     */
    private PagerAdapter mObservedAdapter;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * mCurrentPage and mPageOffset follow the live scroll, mSnapPage changes only on selection,
     * and mScrollState decides whether a selection is applied.
     */
    private int mCurrentPage;
    private int mSnapPage;
    private float mPageOffset;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean mSnap;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The page count sets the measured width, so a change needs a new layout and not only
            // a redraw.
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(COLOR_PAGE);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(COLOR_STROKE);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(COLOR_FILL);
    }

    public void setViewPager(ViewPager viewPager) {
        // Attaching the same pager again returns here, so the listener and the observer are not
        // added twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // Detach from the previous pager and adapter so that they stop driving this view.
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObservedAdapter = null;
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // The adapter must be set on the pager first for the circles to follow its page count.
        mObservedAdapter = viewPager.getAdapter();
        if (mObservedAdapter != null) {
            mObservedAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Both page fields start at the pager's current item with no offset, so the fill is in the
        // right place before any scroll event arrives.
        mCurrentPage = mSnapPage = viewPager.getCurrentItem();
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * With snap on, the filled circle moves only when a page is selected, not while swiping.
     */
    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Circle centres are 3 radii apart, which leaves a gap of one radius between circles.
        // Example at density 2: radius 6 and step 18, so four pages make a row 3*18+12 = 66 wide;
        // in a 100 px content width with no padding, firstX = 17+6 = 23.
        float step = mRadius * 3;
        float rowWidth = (count - 1) * step + 2 * mRadius;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float firstX = getPaddingLeft() + (contentWidth - rowWidth) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // A stroke is centred on its path, so drawing it at the radius minus half its width keeps
        // its outer edge on the page circle's edge.
        float strokeInset = mPaintStroke.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++) {
            float cx = firstX + i * step;
            canvas.drawCircle(cx, cy, mRadius, mPaintPage);
            canvas.drawCircle(cx, cy, mRadius - strokeInset, mPaintStroke);
        }

        int page = mSnap ? mSnapPage : mCurrentPage;
        // With snap off the fill slides. In the example above, page 1 at offset 0.5 is drawn at 23
        // + 1.5*18 = 50, halfway between the second and third circles.
        float offset = mSnap ? 0 : mPageOffset;
        canvas.drawCircle(firstX + (page + offset) * step, cy, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Asks for the row width plus the padding and one extra pixel, and resolveSize then fits
        // that to the parent's spec; with no pages, only the padding and that pixel remain.
        int wantedWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (count - 1) * mRadius * 3 + 2 * mRadius : 0) + 1);
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the scroll, and positionOffset runs from 0 to 1
        // toward the next page.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a drag or settle is under way, onPageScrolled already moves mCurrentPage, so a
        // selection changes state here only when scrolling is idle or snap is on.
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
