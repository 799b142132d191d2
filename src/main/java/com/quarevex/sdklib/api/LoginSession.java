/*
 * Singleton holding the logged-in user's open id, the last role level with the user it belongs to,
 * and the last payment's user and amount. Each setter overwrites the previous value, and unlike
 * AppSession and DataCache this class has no clear method.
 */
package com.quarevex.sdklib.api;

/**
 * 当前登录用户的 open_id, 角色等级与充值
 */
public class LoginSession {

    private static volatile LoginSession instance;
    private String openId;
    private String roleUserId;
    private String roleLevel;
    private String payUserId;
    private int payMoney;

    public static LoginSession getInstance() {
        if (instance == null) {
            synchronized (LoginSession.class) {
                if (instance == null) {
                    instance = new LoginSession();
                }
            }
        }
        return instance;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Level and user id are written in the same call, so they are stored as a matching pair.
     */
    public void saveRoleLevel(String level, String userId) {
        this.roleLevel = level;
        this.roleUserId = userId;
    }

    public void recordPayment(String userId, int money) {
        this.payUserId = userId;
        this.payMoney = money;
    }
}
