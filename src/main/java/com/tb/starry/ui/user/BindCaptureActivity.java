/*
 * Runs a camera QR scan to bind a watch: the zxing camera pipeline decodes a code, handleDecode
 * takes the text after "imei=" as the watch id, and up to three POST requests follow (SIM check,
 * watch info, bind). The camera can open only once the preview surface exists, so onResume and
 * surfaceCreated both lead to initCamera, guarded by hasSurface, while onPause stops the decode
 * handler and closes the camera. Each response callback turns the reply into a Message for
 * mHandler. mHandler then picks the next request or the next screen, or shows the server message
 * and finishes.
 */
package com.tb.starry.ui.user;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;
import com.tb.starry.R;
import com.tb.starry.bean.Bind;
import com.tb.starry.bean.Binfo;
import com.tb.starry.bean.CheckSim;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.HelpActivity;
import com.tb.starry.utils.DialogUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BindCaptureActivity extends BasicActivity implements SurfaceHolder.Callback {

    private TextView         tv_title;
    private ImageButton      ib_find_qrcode;
    private ImageButton      ib_prev;
    /**
     * Created lazily in initCamera and returned by getHandler. onPause sets it back to null, so
     * the next initCamera builds a fresh one.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView   viewfinderView;
    /**
     * True while the preview surface exists. surfaceCreated sets it, surfaceDestroyed clears it,
     * and onResume reads it to choose between opening the camera now or waiting for the callback.
     */
    private boolean          hasSurface;
    private InactivityTimer  inactivityTimer;
    private MediaPlayer      mediaPlayer;
    /**
     * Recomputed on every onResume from the ringer mode. vibrate, by contrast, is always set back
     * to true there.
     */
    private boolean          playBeep;
    private boolean          vibrate;
    private static final long   VIBRATE_DURATION = 200L;
    private static final float   BEEP_VOLUME     = 0.10f;
    /**
     * Both are reset to null on each onResume before the CaptureActivityHandler is built with
     * them.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String               characterSet;

    /**
     * Message codes for mHandler, one success/fail pair for each of the three server requests.
     */
    private static final int WATCH_CHECK_SIM_SUCCESS = 1;
    private static final int WATCH_CHECK_SIM_FAIL    = 2;
    private static final int WATCH_BINFO_SUCCESS     = 3;
    private static final int WATCH_BINFO_FAIL        = 4;
    private static final int WATCH_BIND_SUCCESS      = 5;
    private static final int WATCH_BIND_FAIL         = 6;

    /**
     * Filled by handleDecode. It is sent with all three requests and passed in the bundle to
     * whichever screen comes next.
     */
    String mWatchId = "";

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_bind_capture);
        // Initialises the camera singleton here, ahead of the CameraManager.get() calls in
        // initCamera and onPause.
        CameraManager.init(getApplication());
    }

    @Override
    protected void findView() {
        tv_title = (TextView)findViewById(R.id.tv_title);

        viewfinderView = (ViewfinderView)findViewById(R.id.viewfinder_view);
        ib_find_qrcode = (ImageButton)findViewById(R.id.ib_find_qrcode);
        ib_prev = (ImageButton)findViewById(R.id.ib_prev);
        // Starts false, so the first onResume registers this activity as the surface callback
        // instead of opening the camera.
        hasSurface = false;
        // Notified on each decode in handleDecode and shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);

        ib_find_qrcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(HelpActivity.class, false);
            }
        });

        ib_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView)findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause that left the surface alive, the camera is reopened at once. Otherwise
        // opening waits for surfaceCreated. The push-buffers type is what camera previews need on
        // older Android versions.
        if(hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal (silent or vibrate) turns off the beep. Vibration
        // still happens.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Does nothing if a player already exists, so repeated resumes reuse the prepared beep.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops decoding before the camera closes. Nulling the handler makes initCamera create a
        // new one on resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The beep player lives across pause/resume and is released only here.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Gets the decoded barcode, then beeps and vibrates. For "…?imei=123456", splitting on "imei="
     * gives ["…?", "123456"], so mWatchId becomes "123456" and the SIM check request starts.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // An empty decode only shows a failure toast, and no request is made.
        if (resultString.equals("")) {
            showToast("扫描失败!");
        } else {
            // Text without "imei=" is rejected with a toast before any split, so index 1 below
            // always exists.
            if(!resultString.contains("imei=")) {
                showToast("此二维码不是手表所对应标识");
                return;
            }
            mWatchId = resultString.split("imei=", -1)[1];
            requestWatchChecksim();
        }
    }

    /**
     * Parses a URL query into a multimap. Pairs are split on '&' and each key ends at the first
     * '='. Pairs with no '=' or an empty key are dropped. For example, "a=1&b=2&a=3&c" gives
     * {a:[1,3], b:[2]}, and a null query gives an empty map.
     */
    private Map<String, List<String>> queryParse(String query) {
        final Map<String, List<String>> querys = new HashMap<String, List<String>>();
        if (query != null) {
            final String[] kvs = query.split("&");
            for (String kv : kvs) {
                final int index = kv.indexOf('=');
                if (index > 0) {
                    final String k = kv.substring(0, index);
                    final String v = kv.substring(index + 1);
                    List<String> vl = querys.get(k);
                    if (vl == null) {
                        vl = new ArrayList<String>();
                        querys.put(k, vl);
                    }
                    vl.add(v);
                }
            }
        }
        return querys;
    }

    /**
     * If opening the camera throws IOException or RuntimeException, a camera-permission dialog
     * appears and no decode handler is created. getHandler then stays null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            DialogUtils.showCameraPermission(mContext);
            return;
        }
        // Keeps one CaptureActivityHandler per resume, even if initCamera is reached twice.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Makes sure a surface opens the camera only once, even if both onResume and this callback
        // run.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Forces the next onResume to wait for a new surfaceCreated before opening the camera.
        hasSurface = false;
    }

    /**
     * Returns null while paused or after a failed camera open.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Builds the beep player only when sound is allowed. R.raw.beep is read through a file
     * descriptor, which is closed once set as the data source. If preparing throws IOException,
     * mediaPlayer is left null, so playBeepSoundAndVibrate stays silent.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Lets the hardware volume keys adjust the music stream that the beep uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Plays the prepared beep and vibrates for VIBRATE_DURATION (200 ms).
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /** When the beep has finished playing, rewind to queue up another one. */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected void back() {
        // Finishes after the base back handling, so the back button also closes the scanner.
        super.back();
        finish();
    }

    /**
     * First step of the bind chain. It posts the app version, the scanned watch id and the user
     * id, and checkSimCallback receives the result.
     */
    private void requestWatchChecksim() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_CHECK_SIM;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("watchid", mWatchId);
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));

        vo.parser = new WatchParserImpl<>(20);
        getDataFromServer(vo, checkSimCallback);

    }

    /**
     * Second step: fetches the watch's binding info for the same watch id and user. The result
     * goes to watchBinfoCallback.
     */
    private void requestWatchBinfo() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_BINFO;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("watchid", mWatchId);
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));

        vo.parser = new WatchParserImpl<>(18);
        getDataFromServer(vo, watchBinfoCallback);

    }

    /**
     * Binds the watch directly with an empty authcode. mHandler uses this only when bindcount is
     * "0".
     */
    private void requestWatchBind() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_BIND;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("watchid", mWatchId);
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("authcode", "");

        vo.parser = new WatchParserImpl<>(19);
        getDataFromServer(vo, watchBindCallback);

    }

    /**
     * A code of "1" counts as success and passes the isBindSim string on. Any other code passes
     * the server message instead.
     */
    ResponseCallback<CheckSim> checkSimCallback = new ResponseCallback<CheckSim>() {
        @Override
        public void onResponse(CheckSim checkSim) {

            Message msg = new Message();
            if("1".equals(checkSim.getCode())) {
                msg.what = WATCH_CHECK_SIM_SUCCESS;
                msg.obj = checkSim.getIsBindSim();
            } else {
                msg.what = WATCH_CHECK_SIM_FAIL;
                msg.obj = checkSim.getMsg();
            }

            mHandler.sendMessage(msg);
        }
    };

    /**
     * On success the whole Binfo object goes to mHandler, which needs its bindcount, isinvited,
     * mobile and manager fields.
     */
    ResponseCallback<Binfo> watchBinfoCallback = new ResponseCallback<Binfo>() {
        @Override
        public void onResponse(Binfo binfo) {

            Message msg = new Message();
            if(binfo.getCode().equals("1")) {
                msg.what = WATCH_BINFO_SUCCESS;
                msg.obj = binfo;
            } else {
                msg.what = WATCH_BINFO_FAIL;
                msg.obj = binfo.getMsg();
            }

            mHandler.sendMessage(msg);
        }
    };

    /**
     * A successful bind needs no payload. A failure carries the server message for the toast.
     */
    ResponseCallback<Bind> watchBindCallback = new ResponseCallback<Bind>() {
        @Override
        public void onResponse(Bind bind) {

            Message msg = new Message();
            if(bind.getCode().equals("1")) {
                msg.what = WATCH_BIND_SUCCESS;
            } else {
                msg.what = WATCH_BIND_FAIL;
                msg.obj = bind.getMsg();
            }

            mHandler.sendMessage(msg);
        }
    };

    /**
     * Drives the bind flow on the main thread from callback messages. Check SIM leads to input
     * mobile or to watch info. Watch info leads to bind or to AdminRatifyActivity. Bind leads to
     * InputWatchInfoActivity. Every failure code shows msg.obj and closes the scanner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
            case WATCH_CHECK_SIM_SUCCESS:
                /*SIM已绑定（或结果为空）则直接获取手表信息；否则跳转至输入手机号界面*/
                String isBindSim = (String) msg.obj;
                if (!TextUtils.isEmpty(isBindSim) &&!isBindSim.equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("watchid", mWatchId);
                    startActivity(InputMobileActivity.class, bundle, true);
                } else {
                    requestWatchBinfo();
                }
                break;

            case WATCH_CHECK_SIM_FAIL:
                // msg.obj here is the server's message string from checkSimCallback.
                showToast(msg.obj.toString());
                BindCaptureActivity.this.finish();
                break;

            case WATCH_BINFO_SUCCESS:
                Binfo mBinfo = (Binfo) msg.obj;
                // If bindcount is empty, nothing is started and the scanner stays open. "0" binds
                // straight away. Any other value opens AdminRatifyActivity with the watch id,
                // mobile, manager and from="capture".
                if (!TextUtils.isEmpty(mBinfo.getBindcount())) {

                    if (mBinfo.getBindcount().equals("0")) { //该手表未被绑定
                        requestWatchBind();
                    } else {
                        if (mBinfo.getIsinvited().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("watchid", mWatchId);
                            bundle.putString("mobile", mBinfo.getMobile());
                            bundle.putString("from", "capture");
                            bundle.putString("manager", mBinfo.getManager());
                            startActivity(AdminRatifyActivity.class, bundle, true);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("watchid", mWatchId);
                            bundle.putString("mobile", mBinfo.getMobile());
                            bundle.putString("from", "capture");
                            bundle.putString("manager", mBinfo.getManager());
                            startActivity(AdminRatifyActivity.class, bundle, true);
                        }
                    }
                }

                break;

            case WATCH_BINFO_FAIL:
                showToast(msg.obj.toString());
                BindCaptureActivity.this.finish();
                break;

            case WATCH_BIND_SUCCESS:
                // 绑定成功之后，跳转到输入宝贝信息
                Bundle bundle = new Bundle();
                bundle.putString("watchid", mWatchId);
                // Passes only the watch id on, so the profile entry screen knows which watch was
                // just bound.
                startActivity(InputWatchInfoActivity.class, bundle, true);

                break;

            case WATCH_BIND_FAIL:
                showToast(msg.obj.toString());
                BindCaptureActivity.this.finish();
                break;

            }
        }
    };
}
