/*
 * Carries only a channel and a client id, both Strings that start as null and are stored as
 * passed.
 */
package com.quarevex.sdklib.bean;

public class MVPNoticeBean {
    private String channel;
    private String client_id;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getClient_id() {
        return client_id;
    }
}
