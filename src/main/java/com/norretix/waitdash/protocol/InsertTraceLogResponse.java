package com.norretix.waitdash.protocol;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of RestClient.insertTraceLog. Only its arrival is logged, so every field is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsertTraceLogResponse {
}
