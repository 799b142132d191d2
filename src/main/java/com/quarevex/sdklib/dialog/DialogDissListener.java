/*
 * LoginDialog implements this to dismiss itself on success, or to show the message as a toast on
 * error.
 */
package com.quarevex.sdklib.dialog;

/**
 * 登录结果回调给弹窗: 关闭弹窗或显示错误
 */
public interface DialogDissListener {
    void Dissmiss();

    void OnError(String msg);
}
