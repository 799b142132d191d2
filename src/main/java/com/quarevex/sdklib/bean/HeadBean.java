/*
 * Collects device and install details as plain String fields, each with one setter and one getter.
 * These cover client and channel ids, platform identifiers, brand and model, screen resolution,
 * carrier and OS name and version. Fields marked for iOS or Android stay null on the other
 * platform unless a caller sets them. toString renders only the shared fields, as a brace-wrapped
 * key='value' list.
 */
package com.quarevex.sdklib.bean;

public class HeadBean {
    /**
     * Every field is a String that starts as null, and no setter trims, checks or converts its
     * argument.
     */
    private String client_id;
    private String channel;
    /**
     * iOS系统
     */
    private String idfa;
    /**
     * iOS系统
     */
    private String idfv;
    private String brand;
    private String model;
    /**
     * resolution is stored in whatever text form the caller builds; nothing splits it into width
     * and height.
     */
    private String resolution;
    private String carrier;
    private String os;
    private String os_version;
    /**
     * Android系统
     */
    private String pkgname;
    /**
     * Android系统
     */
    private String android_id;
    /**
     * Android系统
     */
    private String oaid;
    /**
     * Android系统
     */
    private String device_id;
    /**
     * Android系统
     */
    private String androidid;
    /**
     * Android系统
     */
    private String build_serial;

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * android_id and androidid are separate fields with separate accessors, so setting one leaves
     * the other unchanged; a caller that wants both filled must call both setters.
     */
    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setBuild_serial(String build_serial) {
        this.build_serial = build_serial;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getAndroidid() {
        return androidid;
    }

    public String getBrand() {
        return brand;
    }

    public String getBuild_serial() {
        return build_serial;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getChannel() {
        return channel;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public String getModel() {
        return model;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Lists client_id through os_version only, so pkgname, android_id, oaid, device_id, androidid
     * and build_serial never appear in this text. Unset fields print as the word null inside
     * quotes, so a fresh instance starts {client_id='null', channel='null', ...}.
     */
    @Override
    public String toString() {
        return "{" +
                "client_id='" + client_id + '\'' +
                ", channel='" + channel + '\'' +
                ", idfa='" + idfa + '\'' +
                ", idfv='" + idfv + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", resolution='" + resolution + '\'' +
                ", carrier='" + carrier + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                '}';
    }
}
