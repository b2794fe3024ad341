/*
 * Holds the image button and label of one login-type row, found by resource ids that JallaRenRes
 * resolves from names at runtime.
 */
package com.jallaren.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.tools.JallaRenRes;

class LoginTypeViewHolder extends RecyclerView.ViewHolder {
    public TextView login_type_tv;
    public ImageView login_type_ib;

    /**
     * Leaves both fields null. JallaRenLoginTypeAdapter only creates holders through the
     * two-argument constructor below.
     */
    public LoginTypeViewHolder(@NonNull View view) {
        super(view);

    }

    public LoginTypeViewHolder(Activity ac, @NonNull View view) {
        super(view);
        login_type_ib = view.findViewById(JallaRenRes.getId(ac, "jallaren_login_type_item"));
        login_type_tv = view.findViewById(JallaRenRes.getId(ac, "jallaren_login_type_item_tv"));
    }
}
