/*
 * Shows a list of login types in a RecyclerView and reports a tap on a row's button by position to
 * a listener set from outside. onCreateViewHolder inflates a layout looked up by name through
 * JallaRenRes. The typed onBindViewHolder fills each row's text and button background from a
 * JallaRenLoginTypeItem.
 */
package com.jallaren.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

import java.util.List;

public class JallaRenLoginTypeAdapter extends RecyclerView.Adapter{

    private Activity ac;
    /**
     * The list is stored by reference, and both getItemCount and binding read it directly, so
     * changes to it must be followed by the usual adapter notifications.
     */
    private List<JallaRenLoginTypeItem> loginTypeList;
    private JallaRenOnItemClickListener onItemClickListener;

    public JallaRenLoginTypeAdapter(Activity ac, List<JallaRenLoginTypeItem> loginTypeList) {
        this.ac = ac;
        this.loginTypeList = loginTypeList;
    }

    @Override
    public int getItemCount() {
        return loginTypeList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The raw adapter type forces this cast. It holds because onCreateViewHolder only ever
        // returns LoginTypeViewHolder.
        onBindViewHolder((LoginTypeViewHolder) holder,position);
    }

    /**
     * Must be called before the user can tap a row, because the click handler calls this listener
     * without a null check.
     */
    public void setOnItemClickListener(JallaRenOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void onBindViewHolder(@NonNull LoginTypeViewHolder holder, final int position) {


        final JallaRenLoginTypeItem item = loginTypeList.get(position);
        holder.login_type_tv.setText(item.name);
        holder.login_type_ib.setBackgroundResource(item.drawable_id);


        // The position is captured when the row is bound, so the listener receives the index the
        // row had at bind time. The tap is routed through JallaRenClickTool.bind rather than
        // setOnClickListener.
        JallaRenClickTool.bind(holder.login_type_ib, new Runnable() {
            @Override
            public void run() {
                onItemClickListener.onClicked(position);
            }
        });
    }


    @NonNull
    @Override
    public LoginTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's root layout params are not resolved
        // against parent.
        View view = View.inflate(ac, JallaRenRes.getLayoutId(ac,"jallaren_login_type_item"),null);
        return  new LoginTypeViewHolder(ac, view);
    }


}
