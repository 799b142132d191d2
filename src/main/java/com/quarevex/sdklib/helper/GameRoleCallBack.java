/*
 * Result of role submission; GameSdkLogic calls ErrorMsg when not yet initialized.
 */
package com.quarevex.sdklib.helper;

/**
 * 接口回调
 */

public interface GameRoleCallBack {
    void Success(int statusCode);

    void ErrorMsg(String msg);
}
