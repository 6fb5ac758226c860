package com.norretix.waitdash;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norretix.waitdash.netty.EchoServerHandler;
import com.norretix.waitdash.protocol.CheckLicense;
import com.norretix.waitdash.protocol.CheckLicenseResponse;
import com.norretix.waitdash.protocol.RequestTrial;
import com.norretix.waitdash.service.RestClient;
import com.norretix.waitdash.setting.SettingDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The application: call lists of the board, background views, licence calls to the vendor API
 * and the crash handler that opens ErrorActivity.
 */
public class DefaultApp extends Application {

    public static final String TAG = "DefaultApp";
    /**
     * Folders under getExternalFilesDir(null) for background pictures and videos.
     */
    public static final String BACK_IMG = "/backimg/", BACK_VID = "/backvid/";
    /**
     * Base address of the vendor API.
     */
    public static String apiUrl = "http://api.vendor.example";

    public DefaultPrefs_ defaultPrefs;
    public EchoServerHandler mainHandler;
    public boolean bServerConnected;
    /**
     * Menu lines of the newest calls, newest first.
     */
    public List<String> callsublist = new CopyOnWriteArrayList<>();

    private final Map<Integer, List<String>> calllists = new ConcurrentHashMap<>();
    private final List<View> backViews = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        new File(getExternalFilesDir(null) + BACK_IMG).mkdirs();
        new File(getExternalFilesDir(null) + BACK_VID).mkdirs();

        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "uncaught", throwable);
            Intent intent = new Intent(this, ErrorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("message", throwable.getMessage());
            intent.putExtra("stackTraceToString", Log.getStackTraceString(throwable));
            startActivity(intent);
            Process.killProcess(Process.myPid());
        });
    }

    /**
     * The numbers called in a group, newest first.
     */
    public List<String> getCalllist(int group) {
        return calllists.computeIfAbsent(group, g -> new CopyOnWriteArrayList<>());
    }

    /**
     * One full-screen ImageView per picture in BACK_IMG and one looping, muted PlayerView per
     * video in BACK_VID. The players of the previous set are released.
     */
    public void loadBackImages() {
        for (View view : backViews) {
            if (view instanceof PlayerView) {
                ((PlayerView) view).getPlayer().release();
            }
        }
        backViews.clear();
        for (File file : listFiles(BACK_IMG)) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(Drawable.createFromPath(file.getPath()));
            backViews.add(imageView);
        }
        for (File file : listFiles(BACK_VID)) {
            ExoPlayer player = new ExoPlayer.Builder(this).build();
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVolume(0f);
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
            player.prepare();
            PlayerView playerView = new PlayerView(this);
            playerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playerView.setUseController(false);
            playerView.setPlayer(player);
            backViews.add(playerView);
        }
    }

    private File[] listFiles(String folder) {
        File[] files = new File(getExternalFilesDir(null) + folder).listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    public int getImageCount() {
        return backViews.size();
    }

    public View getBackView(int pos) {
        return backViews.get(pos);
    }

    /**
     * Shows the view at pos and hides the others; only its video plays.
     */
    public void showBackImage(int pos) {
        for (int i = 0; i < backViews.size(); i++) {
            View view = backViews.get(i);
            view.setVisibility(i == pos ? View.VISIBLE : View.INVISIBLE);
            if (view instanceof PlayerView) {
                ((PlayerView) view).getPlayer().setPlayWhenReady(i == pos);
            }
        }
    }

    public void resumeVideoView() {
        for (View view : backViews) {
            if (view instanceof PlayerView) {
                ((PlayerView) view).getPlayer().play();
            }
        }
    }

    public void checkLicense(String serial, SettingDialogFragment parent) {
        CheckLicense checkLicense = new CheckLicense();
        checkLicense.serial = serial;
        checkLicense.deviceId = androidId();
        storeLicense(restClient().checkLicense(checkLicense), serial, parent);
    }

    public void requestTrial(String email, SettingDialogFragment parent) {
        RequestTrial requestTrial = new RequestTrial();
        requestTrial.email = email;
        requestTrial.deviceId = androidId();
        storeLicense(restClient().requestTrial(requestTrial), "", parent);
    }

    /**
     * Runs the call on the io scheduler. Only an "OK" answer is stored; the answer's message, or
     * the failure, is shown either way.
     */
    private void storeLicense(Observable<CheckLicenseResponse> call, String serial, SettingDialogFragment parent) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if ("OK".equals(response.result)) {
                        defaultPrefs.edit()
                                .serialnum().put(serial)
                                .authtype().put(response.authtype)
                                .authstartdate().put(response.startdate)
                                .authenddate().put(response.enddate)
                                .apply();
                        if (parent != null) {
                            parent.makeLicenseInfo();
                        }
                    }
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    Log.e(TAG, "license", throwable);
                    Toast.makeText(this, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT).show();
                });
    }

    private String androidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A client of the vendor API at apiUrl.
     */
    static RestClient restClient() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(new ObjectMapper()))
                .baseUrl(apiUrl)
                .build()
                .create(RestClient.class);
    }
}
