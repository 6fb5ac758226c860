package com.norretix.waitdash.protocol;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of RestClient.getVersion: the newest version and where its APK is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetVersionResponse {
    public int versionCode;
    public String versionName;
    public String url;
}
