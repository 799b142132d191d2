/*
 * Process-wide singleton holding flags for this run: whether login succeeded, whether a payment is
 * under way with its user and amount, and the time of the last refresh. clear resets the login and
 * payment state but leaves lastResume as it was.
 */
package com.quarevex.sdklib.api;

/**
 * 本次运行的会话状态
 */
public class AppSession {

    private static volatile AppSession instance;
    private boolean loggedIn;
    private boolean payStarted;
    private String payUserId;
    private int payMoney;
    private long lastResume;

    /**
     * Double-checked locking, with instance declared volatile so another thread never sees a
     * half-built object. The fields themselves are read and written without locking.
     */
    public static AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }

    public void onLoginSuccess() {
        loggedIn = true;
    }

    public void markPayStarted() {
        payStarted = true;
    }

    public void recordPayment(String userId, int money) {
        // Recording a payment ends the started state, so markPayStarted followed by recordPayment
        // leaves payStarted false.
        payStarted = false;
        payUserId = userId;
        payMoney = money;
    }

    public void refresh() {
        // Wall-clock milliseconds at the moment of the call.
        lastResume = System.currentTimeMillis();
    }

    public void clear() {
        loggedIn = false;
        payStarted = false;
        payUserId = null;
        payMoney = 0;
    }
}
