/*
 * A RelativeLayout row for one payment method that also implements Checkable. The constructor
 * inflates its layout and finds the child views by resource name at runtime. setChecked updates
 * the checked drawable state and recolors the background, divider line and price text, while
 * setLogo and setText fill in the row. toggle flips the state through setChecked.
 */
package com.jallaren.views.zdy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付过程,选择支付方式
 */
public class JallaRenOrderTypeCheckableRL extends RelativeLayout implements Checkable {
    /**
     * Merged into the drawable state while checked, so state_checked selectors in the row's
     * drawables match.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean mChecked;

    private Activity activity;
    private RelativeLayout jallaren_ordertype_item_rl;
    private ImageView jallaren_ordertype_logo;
    private ImageView jallaren_ordertype_line;
    private TextView jallaren_ordertype_price_tv;

    public JallaRenOrderTypeCheckableRL(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        activity = (Activity) context;

        // The layout and view ids are looked up by name with getIdentifier against the app
        // package; a name missing from the resources yields 0.
        View.inflate(context, getResources()
                        .getIdentifier("jallaren_ordertype_info",
                                "layout", activity.getPackageName()),
                this);
        jallaren_ordertype_item_rl=findViewById(getResources()
                .getIdentifier("jallaren_ordertype_item_rl",
                        "id", activity.getPackageName()));
        jallaren_ordertype_logo=findViewById(getResources()
                .getIdentifier("jallaren_ordertype_logo",
                        "id", activity.getPackageName()));
        jallaren_ordertype_line=findViewById(getResources()
                .getIdentifier("jallaren_ordertype_line",
                        "id", activity.getPackageName()));
        jallaren_ordertype_price_tv=findViewById(getResources()
                .getIdentifier("jallaren_ordertype_price_tv",
                        "id", activity.getPackageName()));
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room for state_checked.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked != mChecked) {
            mChecked = checked;
            refreshDrawableState();
        }

        // The colors are applied on every call, even when the state did not change: checked uses
        // RGB (0,153,204) with the blue background, unchecked uses (115,115,115) with the gray
        // one.
        if (mChecked){
            jallaren_ordertype_item_rl.setBackgroundResource(getResources()
                    .getIdentifier("jallaren_ordertype_bg_blue", "drawable", activity.getPackageName()));
            jallaren_ordertype_line.setBackgroundColor(Color.rgb(0,153,204));
            jallaren_ordertype_price_tv.setTextColor(Color.rgb(0,153,204));
        }else {
            jallaren_ordertype_item_rl.setBackgroundResource(getResources()
                    .getIdentifier("jallaren_ordertype_bg_gray", "drawable", activity.getPackageName()));
            jallaren_ordertype_line.setBackgroundColor(Color.rgb(115,115,115));
            jallaren_ordertype_price_tv.setTextColor(Color.rgb(115,115,115));
        }
    }

    public void setLogo(String logoId){
        // logoId is a drawable resource name, resolved with getIdentifier, not a numeric id.
        jallaren_ordertype_logo.setBackgroundResource(getResources()
                .getIdentifier(logoId, "drawable", activity.getPackageName()));
    }

    public void setText(String priceText){
        jallaren_ordertype_price_tv.setText(priceText);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }


}
