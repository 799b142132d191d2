/*
 * In-memory singleton caching the current user id, open id, the id of a newly created user and the
 * last order with its amount. Nothing here is persisted, so the values last only as long as the
 * process, and clear empties all of them at once.
 */
package com.quarevex.sdklib.api;

/**
 * 内存里的用户数据缓存
 */
public class DataCache {

    private static volatile DataCache instance;
    private String userId;
    private String openId;
    private String newUserId;
    private String lastOrderId;
    private int lastPayMoney;

    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A new user's id also becomes the current user id. Both fields hold the same value until a
     * later setUserId changes userId alone.
     */
    public void cacheNewUserId(String userId) {
        this.newUserId = userId;
        setUserId(userId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void recordPayment(String orderId, int money) {
        this.lastOrderId = orderId;
        this.lastPayMoney = money;
    }

    public void clear() {
        userId = null;
        openId = null;
        newUserId = null;
        lastOrderId = null;
        // The amount goes back to 0 together with the nulled order id.
        lastPayMoney = 0;
    }
}
