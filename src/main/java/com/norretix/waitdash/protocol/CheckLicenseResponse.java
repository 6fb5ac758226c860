package com.norretix.waitdash.protocol;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of RestClient.checkLicense and requestTrial. result "OK" accepts; the dates are yyyyMMdd.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckLicenseResponse {
    public String result;
    public int authtype;
    public String startdate;
    public String enddate;
    public String message;
}
