package com.quarevex.sdklib.helper;

/**
 * Static slots; each holds only the listener most recently assigned to it.
 */
public final class Delegate {

    public static LoginListerer LoginListerer;
    public static PayListener payListener;
    public static InitListener InitListener;
}
