// Stand-in for Tencent MTA's MtaSDkException (com.tencent.stat): a failed start of the stats service.
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
