package com.norretix.waitdash.protocol;

/**
 * Body of RestClient.insertTraceLog: one crash report.
 */
public class InsertTraceLog {
    public String ProgramType;
    public String LogType;
    public String LogMessage;
    public String TraceLog;
}
