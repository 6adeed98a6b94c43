/*
 * A horizontal bottom bar with four fixed tabs (home, message, find, personal), each built by an
 * IndicatorInfo as an icon above a label. Icons, label backgrounds and colours come from Skin
 * calls made each time a tab is styled. A click turns the tab's integer tag into an index, tells
 * the OnIndicateListener, then restyles the old and new tabs through setIndicator. The selected
 * index is the static mCurIndicator, shared by all instances. Only the two-argument constructor
 * builds the tabs.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends LinearLayout implements View.OnClickListener {
    /**
     * Static and set in init from a pixel dimension, so each new instance overwrites it for all.
     */
    private static float TEXT_SIZE;
    private static final int COLOR_TEXT_CHECK = R.drawable.__tab_font_background_checked;
    private static final int COLOR_TEXT_NO_CHECK = R.drawable.__tab_font_background_normal;
    /**
     * Initialization gives the icon and label these tags, and setIndicatorDefault and
     * setIndicatorChecked find them again with findViewWithTag, so the two places must use the
     * same strings.
     */
    private static final String TAG_ICON = "icon_tag_0";
    private static final String TAG_TEXT = "text_tag_0";
    /**
     * A dp value, converted to pixels for the label's left and right padding.
     */
    private static int TEXT_PADING = 5;
    Context mContext;

    /**
     * Public and static, so every bar shares it, and each two-argument construction resets it to
     * the first tab.
     */
    public static int mCurIndicator;
    private int mDefaultIndicator = 0;
    private List<IndicatorInfo> mIndicators;
    private OnIndicateListener mOnIndicateListener;

    /**
     * Calls neither init nor sets mContext, so a bar made this way has no tabs and no indicator
     * list.
     */
    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = getContext();
        mCurIndicator = mDefaultIndicator;
        setOrientation(HORIZONTAL);
        init();
    }

    /**
     * Each tab's tag, its list position and its onClick case must be the same number (0–3); only
     * home is built as checked, which matches mCurIndicator starting at 0.
     */
    private void init() {
        TEXT_SIZE = getContext().getResources().getDimension(R.dimen.page_minimun_font_size);
        mIndicators = new ArrayList<>();
        final IndicatorInfo home = new IndicatorInfo(new GetImage() {
            @Override
            public Drawable getSelectImage() {
                return Skin.getTabSafetySelect(mContext);
            }

            @Override
            public Drawable getNoSelectImage() {
                return Skin.getTabSafetyNoSelect(mContext);
            }
        });
        home.setStringResID(R.string.tab_font_home);
        // Must run before getView, since the tab view is created and stored only here.
        home.Initialization(getContext(), true);
        home.getView().setOnClickListener(this);
        // onClick casts this tag to Integer, so it must stay an Integer.
        home.getView().setTag(0);
        addView(home.getView());
        mIndicators.add(home);

        final IndicatorInfo message = new IndicatorInfo(new GetImage() {
            @Override
            public Drawable getSelectImage() {
                return Skin.getTabMessageSelect(mContext);
            }

            @Override
            public Drawable getNoSelectImage() {
                return Skin.getTabMessageNoSelect(mContext);
            }
        });
        message.setStringResID(R.string.tab_font_message);
        message.Initialization(getContext(), false);
        message.getView().setOnClickListener(this);
        message.getView().setTag(1);
        addView(message.getView());
        mIndicators.add(message);


        final IndicatorInfo find = new IndicatorInfo(new GetImage() {
            @Override
            public Drawable getSelectImage() {
                return Skin.getTabFindSelect(mContext);
            }

            @Override
            public Drawable getNoSelectImage() {
                return Skin.getTabFindNoSelect(mContext);
            }
        });
        find.setStringResID(R.string.tab_font_find);
        find.Initialization(getContext(), false);
        find.getView().setOnClickListener(this);
        find.getView().setTag(2);
        addView(find.getView());
        mIndicators.add(find);


        final IndicatorInfo mine = new IndicatorInfo(new GetImage() {
            @Override
            public Drawable getSelectImage() {
                return Skin.getTabPersonalSelect(mContext);
            }

            @Override
            public Drawable getNoSelectImage() {
                return Skin.getTabPersonalNoSelect(mContext);
            }
        });
        mine.setStringResID(R.string.tab_font_personal);
        mine.Initialization(getContext(), false);
        mine.getView().setOnClickListener(this);
        mine.getView().setTag(3);
        addView(mine.getView());
        mIndicators.add(mine);
    }

    /**
     * which must be 0–3 or List.get throws; the old tab is reset before the new one is checked, so
     * passing the current index leaves it checked. The listener is not called here.
     */
    public void setIndicator(int which) {
        final IndicatorInfo old = mIndicators.get(mCurIndicator);
        setIndicatorDefault(old);
        final IndicatorInfo cur = mIndicators.get(which);
        setIndicatorChecked(cur);
        mCurIndicator = which;
        invalidate();
    }

    /**
     * Skin is asked again each time, so restyling picks up whatever the current skin returns.
     */
    private final void setIndicatorDefault(IndicatorInfo indicator) {
        ImageView icon = (ImageView) indicator.getView().findViewWithTag(TAG_ICON);
        icon.setImageDrawable(indicator.getNoSelectedResource());
        TextView text = (TextView) indicator.getView().findViewWithTag(TAG_TEXT);
        text.setBackgroundDrawable(Skin.getTabFontBgNormal(mContext));
        text.setTextColor(Skin.getTabFontColorNormal(mContext));
    }

    private final void setIndicatorChecked(IndicatorInfo indicator) {
        ImageView icon = (ImageView) indicator.getView().findViewWithTag(TAG_ICON);
        icon.setImageDrawable(indicator.getSelectedResource());
        TextView text = (TextView) indicator.getView().findViewWithTag(TAG_TEXT);
        text.setBackgroundDrawable(Skin.getTabBgCheFontChecked(getContext()));
        text.setTextColor(Skin.getTabFontColorChecked(mContext));
    }

    public void setOnIndicateListener(OnIndicateListener listener) {
        mOnIndicateListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing, not even restyling.
        if (mOnIndicateListener != null) {
            int index = (Integer) v.getTag();
            switch (index) {
                case 0:
                    // A click on the tab already selected is ignored; the listener runs before
                    // setIndicator, so on tab 2 a click on tab 0 calls onIndicate(v, 0) while
                    // mCurIndicator is still 2.
                    if (mCurIndicator != 0) {
                        mOnIndicateListener.onIndicate(v, 0);
                        setIndicator(0);
                    }
                    break;
                case 1:
                    if (mCurIndicator != 1) {
                        mOnIndicateListener.onIndicate(v, 1);
                        setIndicator(1);
                    }
                    break;
                case 2:
                    if (mCurIndicator != 2) {
                        mOnIndicateListener.onIndicate(v, 2);
                        setIndicator(2);
                    }
                    break;
                case 3:
                    if (mCurIndicator != 3) {
                        mOnIndicateListener.onIndicate(v, 3);
                        setIndicator(3);
                    }
                    break;
            }
        }
    }

    /**
     * Drawables are fetched when asked for rather than cached, so each call goes back to Skin.
     */
    interface GetImage {
        Drawable getSelectImage();
        Drawable getNoSelectImage();
    }

    /**
     * Holds one tab: its label resource, the view built for it and the source of its two icons.
     */
    class IndicatorInfo {
        private String iconTag = TAG_ICON;
        private int stringResID;
        private String textTag = TAG_TEXT;
        private View view;
        GetImage mGetImage;

        public IndicatorInfo(GetImage ger) {
            this.mGetImage = ger;
        }

        /**
         * stringResID must be set first because getString reads it below; deFault picks the
         * checked icon and label style instead of the normal one.
         */
        public View Initialization(Context context, boolean deFault) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);

            // Weight 1.0 on each of the four items lets them share the bar's width.
            final LinearLayout.LayoutParams ILLP = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
            item.setLayoutParams(ILLP);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(NavigationView.this.getContext());
            icon.setTag(iconTag);
            icon.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
            icon.setImageDrawable((deFault) ? mGetImage.getSelectImage() : mGetImage.getNoSelectImage());
            TextView text = new TextView(NavigationView.this.getContext());
            text.setTag(textTag);
            text.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

            text.setBackgroundDrawable((deFault) ? Skin.getTabBgCheFontChecked(NavigationView.this.getContext()) : Skin.getTabFontBgNormal(mContext));
            text.setTextColor((deFault) ? Skin.getTabFontColorChecked(mContext) : Skin.getTabFontColorNormal(mContext));
            text.setPadding(DimenUtils.dip2px(NavigationView.this.getContext(), TEXT_PADING), 0, DimenUtils.dip2px(NavigationView.this.getContext(), TEXT_PADING), 0);

            // COMPLEX_UNIT_PX because getDimension already returned pixels, so a second scaling is
            // avoided.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);

            String resource = context.getString(stringResID);
            text.setText(resource);
            item.addView(icon);
            item.addView(text);

            // Kept so getView and the restyling methods can reach this tab later.
            this.view = item;

            return item;
        }

        public View getView() {
            return view;
        }

        /**
         * Replaces only the stored reference; the view already added to the bar stays.
         */
        public void setView(View view) {
            this.view = view;
        }

        public Drawable getSelectedResource() {
            return mGetImage.getSelectImage();
        }

        public Drawable getNoSelectedResource() {
            return mGetImage.getNoSelectImage();
        }

        public int getStringResID() {
            return stringResID;
        }

        public void setStringResID(int resID) {
            this.stringResID = resID;
        }

        public String getIconTag() {
            return iconTag;
        }

        /**
         * Only read while Initialization runs, and the style lookups search for TAG_ICON rather
         * than this field, so a tab built with another tag is not found by them.
         */
        public void setIconTag(String iconTa) {
            this.iconTag = iconTa;
        }

        public String getTextTa() {
            return textTag;
        }

        public void setTextTa(String textTa) {
            this.textTag = textTa;
        }

    }

    /**
     * which is the clicked tab's index, 0–3, and it is delivered before the bar restyles itself.
     */
    public interface OnIndicateListener {
        void onIndicate(View v, int which);
    }
}
