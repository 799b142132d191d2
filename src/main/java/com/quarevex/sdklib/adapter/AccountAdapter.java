/*
 * Backs the saved-account list in a pop-up. Each row shows a User's username and a delete control,
 * and taps on either go straight to the AccountClickListener given at construction. The adapter
 * keeps the caller's list by reference and reads it on every call, so the rows show that list as
 * it stands when the owner refreshes the adapter.
 */
package com.quarevex.sdklib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.ui.ResourceHelper;

import java.util.ArrayList;

/**
 * 本地保存的账号列表 (AccountPopWindow)
 */
public class AccountAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<User> list;
    private AccountClickListener listener;

    public AccountAdapter(Context context, ArrayList<User> list, AccountClickListener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before accounts are loaded.
        // getItem and getView still index the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a row only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a view is inflated only when none is passed in. Both listeners are
        // set again below on every call, so a recycled row never keeps the previous user's
        // callbacks.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceHelper.getLayoutId(mContext, "hx_account_item"), parent, false);
        }
        // Final so that the click handlers capture this row's user, not whatever the position
        // points to later.
        final User user = list.get(position);
        TextView account_name = convertView.findViewById(ResourceHelper.getIdId(mContext, "account_name"));
        View account_delete = convertView.findViewById(ResourceHelper.getIdId(mContext, "account_delete"));
        account_name.setText(user.getUsername());
        account_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountClick(user);
            }
        });
        account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(user);
            }
        });
        return convertView;
    }
}
