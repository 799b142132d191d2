package com.quarevex.sdklib.helper;

/**
 * 悬浮菜单回调
 */

public interface FloatMenuListener {

    /**
     * 个人中心
     */
    void OnMine();

    /**
     * 切换账户
     */
    void OnChangeAccount();

    /**
     * 礼包
     */
    void OnGift();

    /**
     * 帮助
     */
    void OnHelp();
}
