/*
 * Callbacks from one saved-account row: picking the account, or asking to delete it, each given
 * that row's User.
 */
package com.quarevex.sdklib.adapter;

import com.quarevex.sdklib.db.User;

/**
 * 账号列表点击回调: 选择账号, 删除账号
 */
public interface AccountClickListener {
    void onAccountClick(User user);

    void onDeleteClick(User user);
}
