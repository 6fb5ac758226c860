/*
 * Shows a crash message, reports it to a remote API, and relaunches the app. onCreate reads the
 * "message" and "stackTraceToString" intent extras, shows the message, and fires an asynchronous
 * report through Retrofit and RxJava. It then starts a one-second Timer that counts down on the
 * restart button. Either a button press or the countdown reaching zero calls restart(), which
 * relaunches the launcher activity in a new task and ends the process. The timer thread and the
 * main thread share count and the button. Button updates are therefore posted through mHandler,
 * and onDestroy cancels the timer.
 */
package com.norretix.waitdash;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.norretix.waitdash.protocol.InsertTraceLog;
import com.norretix.waitdash.protocol.InsertTraceLogResponse;
import com.norretix.waitdash.service.RestClient;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ErrorActivity extends AppCompatActivity{
    private String TAG = "ErrorActivity";
    private Button restartBtn;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before the automatic restart. Each timer tick decrements it before the label is
     * updated.
     */
    private int count = 30;
    /**
     * Bound to the main looper because TimerTask.run executes on the Timer's own thread, and views
     * may only be touched on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        String message = getIntent().getStringExtra("message");
        final String stackTraceToString = getIntent().getStringExtra("stackTraceToString");
        Log.d(TAG, "onCreate: " + message);
        Log.d(TAG, "onCreate: " + stackTraceToString);
        TextView textView = findViewById(R.id.error_text);
        textView.setText(message);
        // Returns immediately. The upload runs on an IO thread, so the countdown starts whether or
        // not the report succeeds.
        sendLog(message,stackTraceToString);
        restartBtn = findViewById(R.id.restart_btn);
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
            }
        });
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The first tick runs at once (delay 0), so the label shows 29 right away. It
                    // then reaches 0 about 29 seconds later, on the 30th tick, which triggers the
                    // restart.
                    count--;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            restartBtn.setText(getString(R.string.error_restart) + " (" + count + ")");
                        }
                    });

                    if(count == 0) {
                        // Stops further ticks, so count never goes below zero and restart() is
                        // posted only once from the timer.
                        timer.cancel();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                restart();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }
    /**
     * Builds a one-off Retrofit client for each call, with body-level HTTP logging. Any exception
     * while building or subscribing is printed and swallowed, so a failed report never blocks the
     * error screen.
     */
    private void sendLog(String message, String stackTraceToString) {
        InsertTraceLog insertTraceLog = null;
        try {
            insertTraceLog = new InsertTraceLog();
            insertTraceLog.ProgramType = "1004";
            insertTraceLog.LogType = "1";
            insertTraceLog.LogMessage = message;
            insertTraceLog.TraceLog = stackTraceToString;

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .build();
            JacksonConverterFactory converterFactory = JacksonConverterFactory
                    .create(new ObjectMapper()
                            .setPropertyNamingStrategy(PropertyNamingStrategy.LOWER_CAMEL_CASE));
            Retrofit retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(converterFactory)
                    .client(client)
                    .baseUrl(DefaultApp.apiUrl)
                    .build();
            RestClient restClient = retrofit.create(RestClient.class);
            Subscriber<InsertTraceLogResponse> subscriber = new Subscriber<InsertTraceLogResponse>() {
                @Override
                public void onCompleted() {
                    Log.d(TAG, "complete");
                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e(TAG, "e", throwable);
                }

                @Override
                public void onNext(InsertTraceLogResponse o) {
                    Log.d(TAG, "onNext");
                }
            };
            // The network call runs on an RxJava IO thread, and its results come back on the main
            // thread. The subscriber only logs the result, so failures surface as an onError log
            // entry.
            restClient.insertTraceLog("YOUR_VENDOR_ID", "", insertTraceLog)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the package's launcher activity and starts it with a restart intent, which clears
     * the existing task. The same path runs for the button and for the countdown.
     */
    public void restart() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName componentName = launchIntent.getComponent();
        Intent restartIntent = Intent.makeRestartActivityTask(componentName);
        startActivity(restartIntent);
        finish();
        // The process is ended after the start request has been handed to the system, so the
        // relaunched activity comes up in a fresh process.
        Runtime.getRuntime().exit(0);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no tick posts a button update or another restart after the activity
        // is gone.
        timer.cancel();
        super.onDestroy();
    }
}
