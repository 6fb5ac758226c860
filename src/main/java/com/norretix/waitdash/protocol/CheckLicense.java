package com.norretix.waitdash.protocol;

/**
 * Body of RestClient.checkLicense: the serial entered and this device's id.
 */
public class CheckLicense {
    public String serial;
    public String deviceId;
}
