// Stand-in for ByteDance AppLog's IOaidObserver (com.bytedance.applog): hears the device's OAID.
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
