/*
 * Declares the vendor API as a Retrofit interface. Each method maps to one HTTP request and
 * returns an RxJava Observable that emits the parsed JSON answer. checkLicense and requestTrial
 * post bodies and share one response type, and only insertTraceLog also sends headers.
 */
package com.norretix.waitdash.service;

import com.norretix.waitdash.protocol.CheckLicense;
import com.norretix.waitdash.protocol.CheckLicenseResponse;
import com.norretix.waitdash.protocol.GetVersionResponse;
import com.norretix.waitdash.protocol.InsertTraceLog;
import com.norretix.waitdash.protocol.InsertTraceLogResponse;
import com.norretix.waitdash.protocol.RequestTrial;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The vendor API at DefaultApp.apiUrl.
 */
public interface RestClient {

    @POST("insertTraceLog")
    Observable<InsertTraceLogResponse> insertTraceLog(@Header("VendorId") String vendorId,
                                                      @Header("Token") String token,
                                                      @Body InsertTraceLog insertTraceLog);

    @POST("checkLicense")
    Observable<CheckLicenseResponse> checkLicense(@Body CheckLicense checkLicense);

    @POST("requestTrial")
    Observable<CheckLicenseResponse> requestTrial(@Body RequestTrial requestTrial);

    /**
     * The app argument becomes the query string "?app=...", which DeviceTest waits for with the
     * application id.
     */
    @GET("version")
    Observable<GetVersionResponse> getVersion(@Query("app") String app);
}
