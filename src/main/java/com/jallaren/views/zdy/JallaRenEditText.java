/*
 * Adds no behaviour to EditText and declares only the (Context, AttributeSet) constructor that
 * layout inflation calls.
 */
package com.jallaren.views.zdy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK 页面的输入框 (布局里以 com.jallaren.views.zdy.JallaRenEditText 出现)。
 */
public class JallaRenEditText extends EditText {

    public JallaRenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
