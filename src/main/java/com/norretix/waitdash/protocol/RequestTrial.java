package com.norretix.waitdash.protocol;

/**
 * Body of RestClient.requestTrial: the email entered and this device's id.
 */
public class RequestTrial {
    public String email;
    public String deviceId;
}
