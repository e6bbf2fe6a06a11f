/*
 * Builds a row of tab views from a TabInfo list and keeps the selected tab, a ViewPager and a
 * sliding footer bar in step. init inflates one child per tab and gives it an id offset by a fixed
 * base, which onClick reverses to find the tab index. setCurrentTab is the single path that
 * changes selection: it restyles old and new tabs and moves the pager. Under muzoStyle it also
 * sets the status bar colour, the menu-enabled state and the browse-tip preference. onScrolled and
 * onLayout feed mCurrentScroll, from which onDraw positions the bar.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.m.Styleable;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.ViewUtils;
import com.galsaza.view.pagesmsccontent.radionet.storage.PrefsStore;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

public class RUDY_TitleIndicator extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener
{

    private static final String TAG = "TitleFlowIndicator";

    /**
     * Base added to each tab's index to form its view id, and subtracted in onClick to recover the
     * index. For example, the third tab gets BSSEEID + 2.
     */
    private final int BSSEEID = 0x00FFFF00;
    private boolean DEBUG = false;
    private Context mContext;
    private float mTextSizeNormal;
    private float mTextSizeSelected;
    private List<RUDY_IndicatorFragmentActivity.TabInfo> mTabs;
    private Paint mPaintFooterLine;
    private Paint mPaintFooterTriangle;
    private float mFooterLineHeight;
    private float mFooterTriangleHeight;
    private ViewPager mViewPager;
    private boolean mChangeOnClick = true;
    /**
     * Pager scroll offset in pixels. It is set by onScrolled, or seeded in onLayout, and read by
     * onDraw.
     */
    private int mCurrentScroll = 0;
    private Path mPath = new Path();

    private int mSelectedTab = 0;
    /**
     * Starts at 1, so the first tap on tab 1 counts as a repeat. onClick raises the count to 2,
     * then resets it without reloading, because the reload needs position 0.
     */
    private int mLastSelectIndex = 1;
    public int mMenuSelectedCount = 1;

    private static final float FOOTER_LINE_HEIGHT = 4.0f;
    private static final float FOOTER_TRIANGLE_HEIGHT = 10.0f;
    private static final int FOOTER_COLOR = 0xFFFFC445;
    private LayoutInflater mInflater;

    /**
     * mCurrID is the next id offset handed out by add, and init resets it. mTotal is the tab
     * count, and mPerItemWidth is recomputed on each draw.
     */
    private int mCurrID = 0, mPerItemWidth = 0, mTotal = 0;

    /**
     * This constructor reads no attributes, so both text sizes stay 0 and tab text keeps its
     * layout size. It also does not register the focus listener.
     */
    public RUDY_TitleIndicator(final Context context)
    {
        super(context);
        mContext = context;
        initDraw(FOOTER_LINE_HEIGHT, FOOTER_COLOR);
    }

    public RUDY_TitleIndicator(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setFocusable(true);
        setOnFocusChangeListener(this);
        mContext = context;

        // Attributes are read by index: 1 is the colour, 2 the line height, 3 the bar height, 4
        // the normal text size and 5 the selected size. The selected size defaults to the normal
        // size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.RUDY_TitleIndicator);
        final int footerColor = typedArray.getColor(1, FOOTER_COLOR);
        mTextSizeNormal = typedArray.getDimension(4, 0);
        mTextSizeSelected = typedArray.getDimension(5, mTextSizeNormal);
        mFooterLineHeight = typedArray.getDimension(2, FOOTER_LINE_HEIGHT);
        mFooterTriangleHeight = typedArray.getDimension(3, FOOTER_TRIANGLE_HEIGHT);
        initDraw(mFooterLineHeight, footerColor);
        typedArray.recycle();
    }

    private int getIcon(final int index)
    {
        // An out-of-range index or null mTabs falls back to icon 0, the title "title N" and no
        // tip.
        return (mTabs != null && mTabs.size() > index) ? mTabs.get(index).getIconResId() : 0;
    }

    private String getTitle(final int index)
    {
        final String defTitle = "title " + index;
        return (mTabs != null && mTabs.size() > index) ? mTabs.get(index).getTitle() : defTitle;
    }

    private boolean hasTips(final int index)
    {
        return (mTabs != null && mTabs.size() > index) ? mTabs.get(index).hasTips : false;
    }

    private void initDraw(final float footerLineHeight, final int footerColor)
    {
        mPaintFooterLine = new Paint();
        mPaintFooterLine.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintFooterLine.setStrokeWidth(footerLineHeight);
        mPaintFooterLine.setColor(footerColor);

        mPaintFooterTriangle = new Paint();
        mPaintFooterTriangle.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintFooterTriangle.setColor(footerColor);
        // Both paints take the same footer colour. The inflater is cached here for add.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void setTabTextSize(View tabView, boolean selected)
    {
        TextView textView = (TextView) (tabView.findViewById(R.id.tab_title));
        float size = selected ? mTextSizeSelected : mTextSizeNormal;
        // As in add(), a size of 0 means the attribute was absent and the layout's size is kept.
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    protected void add(int index, String text, int icon, boolean hasTips)
    {
        View indicatorView = null;
        if (FeatureFlags.muzoStyle) {
            indicatorView = mInflater.inflate(R.layout.title_flow_indicator_muzo2, this, false);
        } else {
            // Outside muzoStyle, tabs 0 and 1 use the first layout and later tabs use the v2
            // layout.
            if (index < 2) {
                indicatorView = mInflater.inflate(R.layout.title_flow_indicator, this, false);
            } else {
                indicatorView = mInflater.inflate(R.layout.title_flow_indicator_v2, this, false);
            }
        }
        TextView textView = (TextView) (indicatorView.findViewById(R.id.tab_title));
        ImageView tips = (ImageView) (indicatorView.findViewById(R.id.tab_title_tips));
        ImageView circle_tips= (ImageView)(indicatorView.findViewById(R.id.tab_title_circle));
        if (mTextSizeNormal > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeNormal);
        }
        textView.setText(text);
        if (FeatureFlags.muzoStyle) {
            tips.setVisibility(View.VISIBLE);
            tips.setBackgroundResource(icon);

            // The same tint list colours both the icon and the title. If it is null, neither is
            // tinted and no browse tip is set up.
            ColorStateList tintList = SkinStrings.colorStateList(ThemeColors.subHeaderColor, ThemeColors.sectionColor);
            if (tintList != null) {
                tips.setBackgroundTintList(tintList);
                textView.setTextColor(tintList);
                if (FeatureFlags.showBrowseTip) {
                    if (hasTips) {
                        // The circle tip shows until "Browse_Click_State" has a value.
                        // setCurrentTab stores that value the first time tab 0 is selected.
                        String first = PrefsStore.get("Browse_Click_State");
                        if (TextUtils.isEmpty(first)) {
                            circle_tips.setVisibility(View.VISIBLE);
                        } else {
                            circle_tips.setVisibility(View.GONE);
                        }
                    }

                    if (circle_tips.getBackground() != null) {
                        circle_tips.getBackground().setTint(ThemeColors.switchOnColor);
                    }
                }
            }

        } else {
            if (icon > 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
            if (hasTips) {
                tips.setVisibility(View.VISIBLE);
            } else {
                tips.setVisibility(View.GONE);
            }
        }
        // Ids restart at BSSEEID after init resets mCurrID, so onClick maps each tab's id back to
        // its index.
        indicatorView.setId(BSSEEID+(mCurrID++));
        indicatorView.setOnClickListener(this);
        // Because the inflate call passes this as the root without attaching, the view receives
        // this layout's LayoutParams, so the cast holds.
        LinearLayout.LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;

        addView(indicatorView);
    }

    public boolean getChangeOnClick()
    {
        return mChangeOnClick;
    }

    public int getTabCount()
    {
        return getChildCount();
    }

    /**
     * mTabs must not be null. Clearing the children and mCurrID first keeps ids aligned with
     * indices when the tabs are rebuilt.
     */
    public void init(int position, List<RUDY_IndicatorFragmentActivity.TabInfo> tabs, ViewPager viewPager)
    {
        removeAllViews();
        mCurrID = 0;
        mViewPager = viewPager;
        mTabs = tabs;

        mTotal = mTabs.size();
        for (int i = 0; i < mTotal; i++)
        {
            add(i, getTitle(i), getIcon(i), hasTips(i));
        }

        setCurrentTab(position);
        invalidate();
    }

    @Override
    public void onClick(final View v)
    {

        // While the activity's tabsClickable flag is false, taps are ignored under muzoStyle.
        if (FeatureFlags.muzoStyle && !RUDY_IndicatorFragmentActivity.tabsClickable) {
            return;
        }
        final int position = v.getId() - BSSEEID;

        // Worked example: tap tab 0 from the start; it differs from mLastSelectIndex 1, so the
        // count becomes 1 and the last index 0. Tap tab 0 again; the count reaches 2, the block
        // below resets it to 1 and reloads the menu.
        if (FeatureFlags.muzoStyle) {
            if (position == mLastSelectIndex) {
                mMenuSelectedCount++;
            } else {
                mMenuSelectedCount = 1;
                mLastSelectIndex = position;
            }
        }

        setCurrentTab(position);

        // a second tap on the first tab reloads the menu
        if (FeatureFlags.muzoStyle) {
            if (mMenuSelectedCount == 2) {
                mMenuSelectedCount = 1;
                if (position == 0) {
                    RUDY_BaseFragment.reloadRequested = true;
                    MenuSlideManager.getInstance().reloadMenu();
                    MusicContentPagersActivity.instance.initVolumeController();
                }
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        float itemIncrement = 0;
        if (mTotal != 0)
        {
            mPerItemWidth = getWidth() / mTotal;
            // All operands are ints, so the division truncates. For example, width 900, 3 tabs,
            // margin 0, tab 1 selected and scroll 1200 give a width of 300 and an increment of
            // (1200−900)/3 = 100.
            itemIncrement = (mCurrentScroll - (mSelectedTab * (getWidth() + mViewPager.getPageMargin())))/mTotal;
        }
        else
        {
            mPerItemWidth = getWidth();
            itemIncrement = mCurrentScroll;
        }

        final Path path = mPath;
        path.rewind();
        // Continuing that example, the bar spans x 400 to 700. It is a rectangle
        // mFooterTriangleHeight tall, sitting above a band of mFooterLineHeight at the bottom and
        // shifted down one pixel.
        float sx = mSelectedTab * mPerItemWidth + 0 + itemIncrement;
        float dx = (mSelectedTab + 1)  * mPerItemWidth - 0 + itemIncrement;
        float start_y = getHeight() - mFooterLineHeight - mFooterTriangleHeight;
        float end_y = getHeight() - mFooterLineHeight;
        path.moveTo(sx, start_y + 1);
        path.lineTo(dx, start_y + 1);
        path.lineTo(dx, end_y + 1);
        path.lineTo(sx, end_y + 1);
        path.close();
        canvas.drawPath(path, mPaintFooterTriangle);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Focus on the container passes to the selected tab. Focus reported for one of the
        // children selects that child.
        if (v == this && hasFocus && getTabCount() > 0)
        {
            getChildAt(mSelectedTab).requestFocus();
            return;
        }
        if (hasFocus)
        {
            final int count = getTabCount();
            for (int i = 0; i < count; i++)
            {
                if (getChildAt(i) == v)
                {
                    setCurrentTab(i);
                    return;
                }
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Seeds the offset for a non-zero starting tab before any onScrolled call. For example,
        // tab 2, width 900 and margin 20 give 1840, so onDraw's increment is (1840−1840)/3 = 0 and
        // the bar starts under tab 2. Tab 0 needs no seed, because 0 is already correct.
        if (mCurrentScroll == 0 && mSelectedTab != 0)
        {
            mCurrentScroll = (getWidth() + mViewPager.getPageMargin()) * mSelectedTab;
        }
    }

    public void onScrolled(final int h)
    {
        mCurrentScroll = h;
        invalidate();
    }

    public synchronized void onSwitched(int position)
    {
        // Returns early when the position is already selected, so setCurrentTab's side effects are
        // not repeated.
        if (mSelectedTab == position)
            return;
        setCurrentTab(position);
        invalidate();
    }

    public void setChangeOnClick(boolean changeOnClick)
    {
        mChangeOnClick = changeOnClick;
    }

    public void setCurrBtnClick() {
        // Enables the tips image only on the selected tab and disables it on the others. Under
        // muzoStyle, it gives the selected tab the skin's checked drawable, if one exists, and
        // clears the other backgrounds.
        for (int i = 0; i < getTabCount(); i++)
        {
            View child = getChildAt(i);
            if (child == null) continue;
            if (i == mSelectedTab) {
                ImageView iv = (ImageView) (child.findViewById(R.id.tab_title_tips));
                iv.setEnabled(true);
                if (FeatureFlags.muzoStyle) {
                    if (SkinStrings.hasDrawable("global_table_item_checked")) {
                        child.setBackground(SkinStrings.getDrawable("global_table_item_checked"));
                    }
                }
            } else {
                ImageView iv = (ImageView) (child.findViewById(R.id.tab_title_tips));
                iv.setEnabled(false);
                if (FeatureFlags.muzoStyle) {
                    child.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    public synchronized void setCurrentTab(int position)
    {
        // Out-of-range positions are ignored, so an empty row never changes selection.
        if (position < 0 || position >= getTabCount())
            return;

        {
            View oldTabView = getChildAt(mSelectedTab);

            if (oldTabView != null) {
                oldTabView.setSelected(false);
                setTabTextSize(oldTabView, false);
            }

            mSelectedTab = position;

            View newTabView = getChildAt(mSelectedTab);

            newTabView.setSelected(true);
            setTabTextSize(newTabView, true);

            if (FeatureFlags.muzoStyle) {
                ImageView iv = (ImageView) (newTabView.findViewById(R.id.tab_title_tips));
                iv.setVisibility(View.VISIBLE);

                // Under muzoStyle, the pager jumps without animation; the other branch uses
                // setCurrentItem's default.
                mViewPager.setCurrentItem(mSelectedTab,false);
                setCurrBtnClick();
                // Tab 0 passes false and -1 to the status bar call. Tabs 1 and 2 pass true with
                // the header background colour. Other indices leave the status bar as it is.
                if (mSelectedTab == 0) {
                    ViewUtils.setStatusBarColor(MusicContentPagersActivity.instance, false, -1);
                    if(FeatureFlags.showBrowseTip){
                        // Storing the flag hides the browse circle now and stops add from showing
                        // it when the tabs are rebuilt.
                        PrefsStore.put("Browse_Click_State", "true");
                        View view= findViewById(R.id.tab_title_circle);
                        if(view!=null){
                            view.setVisibility(GONE);
                        }
                    }
                } else if (mSelectedTab == 1) {
                    ViewUtils.setStatusBarColor(MusicContentPagersActivity.instance, true, ThemeColors.headerBgColor);
                } else if (mSelectedTab == 2) {
                    ViewUtils.setStatusBarColor(MusicContentPagersActivity.instance, true, ThemeColors.headerBgColor);
                }

                if (MusicContentPagersActivity.instance != null) {
                    // The menu stays enabled on tabs 0 and 1. On tab 2 it is enabled only while
                    // the settings view is not shown. Other indices leave it unchanged.
                    if (mSelectedTab == 0 || mSelectedTab == 1) {
                        MusicContentPagersActivity.instance.setMenuEnabled(true);
                    } else if (mSelectedTab == 2) {
                        if (com.galsaza.view.pagesmsccontent.FragMenuContentSetting.settingShown) {
                            MusicContentPagersActivity.instance.setMenuEnabled(false);
                        } else {
                            MusicContentPagersActivity.instance.setMenuEnabled(true);
                        }
                    }
                }

            } else {
                ImageView iv = (ImageView) (newTabView.findViewById(R.id.tab_title_tips));
                iv.setVisibility(View.GONE);

                mViewPager.setCurrentItem(mSelectedTab);
            }

            invalidate();
        }
    }

    public void setDisplayedPage(int currentItem)
    {
        mSelectedTab = (currentItem);
    }
}
