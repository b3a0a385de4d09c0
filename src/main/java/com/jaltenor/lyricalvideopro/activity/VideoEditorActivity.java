package com.jaltenor.lyricalvideopro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.shunan.circularprogressbar.CircularProgressBar;
import com.jaltenor.lyricalvideopro.MainActivity;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;
import com.jaltenor.lyricalvideopro.music.ChangeMusicActivity;
import com.yalantis.ucrop.UCrop;

import ads.helper.AdUtils;
import app.adapter.ImageAdapter;
import app.video.main.loader.AppOpenAdLoader;
import app.ui.EditorProgressListener;
import app.ui.ExportCancelListener;
import app.ui.FfmpegStatisticsListener;
import app.ui.ProgressCallback;
import app.ui.RemoveWatermarkDialogListener;
import app.ui.TextEditDialogListener;
import app.ui.VideoEditorBackListener;
import app.ui.VideoEditorDialogClickListener;
import app.ui.VideoEditorExportClickListener;
import app.ui.VideoEditorFfmpegCallback;
import app.ui.VideoEditorHideRunnable;
import app.ui.VideoEditorTabClickListener;
import app.ui.VideoPickerListener;
import app.ui.WatermarkRemoveListener;
import app.ui.model.ImageData;
import app.ui.model.StaticInput;
import app.video.main.loader.AdLoader;

import core.AppHolder;

import util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEditorActivity extends AppCompatActivity {
    public static boolean isSingleImageMode;
    public static String videoDurationText;
    public String ffCmd;
    public String ffCmdUser;
    public String ffCmdVideo;
    public TextView imagesCardText;
    public LinearLayout editTextLayout;
    public boolean readyToRun = true;
    public int readyCommandCount = 0;
    public ImageView playButton;
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public AspectRatioFrameLayout ratioFrame;
    public ProgressBar playerProgress;
    public JSONObject config;
    public String duration;
    public boolean musicChanged = false;
    public String imageRatio;
    public Intent pendingIntent = null;
    public String pendingTitle;
    public int videoId;
    public String pendingPath;
    public CardView imagesCard;
    public CardView videoCard;
    public TextView videoCardText;
    public RelativeLayout videoListLayout;
    public CardView saveVideoCard;
    public RecyclerView imageRecycler;

    public Activity hostActivity;
    public AppOpenAdLoader assetPermissionManager;
    public ImageView thumbPreview;
    public Dialog progressDialog;
    public CircularProgressBar exportProgress;
    public TextView progressText;
    public TextView titleView;
    public TextView descriptionView;
    public LinearLayout factsLayout;
    public FrameLayout adPlaceholder;
    public ImageView closeButton;
    public BurnVideoTask burnTask;
    public RenderVideoTask renderTask;
    public ImageAdapter imageAdapter;
    public String[] commandArgs;
    public ArrayList<String> commandList;
    public String projectPath;
    public int imageCount;
    public String outputPath;
    public Button changeMusicButton;
    public String videoPath;
    public Button selectedMusicButton;
    public String imageList;
    public String videoResolution;
    public String colorKeyRand;
    public String picturePath;
    public String optVideo;
    public int imageIndex = 0;
    public String watermarkPath;
    public CardView addTextCard;
    public JSONObject pythonConfig;
    public ArrayList<ImageData> inputImages = new ArrayList<>();
    public ArrayList<StaticInput> staticInputs = new ArrayList<>();
    public JSONArray textsArray;
    public String audioPath = "";
    public boolean musicMode = false;

    public AlertDialog watermarkDialog;
    public AdLoader permissionHelper;
    public String dateFormatPattern;
    public int pendingCount;

    /**
     * Maps the config's placeholder tokens to ffmpeg filter names, for example "{pythono}" becomes
     * "overlay" and "{pythonf}" becomes "fade". It leaves "{folder_path}" and text keys untouched,
     * so arguments that may contain those go through replaceFolderPlaceholders instead.
     */
    public static String replaceBasicPlaceholders(VideoEditorActivity video2TextProductionActivity, String command) {
        Objects.requireNonNull(video2TextProductionActivity);
        return command.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade");
    }

    /**
     * Same token mapping as replaceBasicPlaceholders, plus the text keys and "{folder_path}". Each
     * textsArray entry's "replace_key" becomes the user's text at the same index, or "" when no
     * text values exist.
     */
    public static String replaceFolderPlaceholders(VideoEditorActivity video2TextProductionActivity, String command) {
        Objects.requireNonNull(video2TextProductionActivity);
        String command2 = command.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom");
        if (video2TextProductionActivity.textsArray != null) {
            for (int i = 0; i < video2TextProductionActivity.textsArray.length(); i++) {
                try {
                    // When textValues is non-empty it must hold at least as many entries as
                    // textsArray. A shorter list makes get(i) throw IndexOutOfBoundsException,
                    // which this catch (JSONException only) does not handle.
                    if (MediaPickerActivity.textValues == null || MediaPickerActivity.textValues.size() == 0) {
                        command2 = command2.replace(video2TextProductionActivity.textsArray.getJSONObject(i).getString("replace_key"), "");
                        // "{folder_path}" is replaced only inside this loop, so it stays in the
                        // command when textsArray is null or empty.
                        command2 = command2.replace("{folder_path}", video2TextProductionActivity.projectPath + File.separator);
                    } else {
                        command2 = command2.replace(video2TextProductionActivity.textsArray.getJSONObject(i).getString("replace_key"), MediaPickerActivity.textValues.get(i));
                        command2 = command2.replace("{folder_path}", video2TextProductionActivity.projectPath + File.separator);
                    }
                } catch (JSONException e) {
                    Log.getStackTraceString(e);
                }
            }
        }
        return command2.replace("{pythonf}", "fade");
    }

    /**
     * Reads the whole file with the default charset and joins the lines without separators, so
     * line breaks are dropped. That is harmless for JSON. Any failure returns "" instead of
     * throwing.
     */
    public static String readFileText(VideoEditorActivity video2TextProductionActivity, String path) {
        Objects.requireNonNull(video2TextProductionActivity);
        String text = "";
        try {
            FileInputStream inputStream = new FileInputStream(new File(path));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
            inputStream.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * Converts elapsed time to a percentage of the config "duration" and caps it at 100. For
     * example, elapsed 15000 with duration "30" gives 15000 / 30 * 100 / 1000 = 50. A duration of
     * "0" gives an infinite quotient, which clamps to 100. A non-integer duration such as "30.5"
     * makes Integer.parseInt throw.
     */
    public static int progressPercent(VideoEditorActivity video2TextProductionActivity, int durationText) {
        int percent = (int) ((((float) durationText) / ((float) Integer.parseInt(video2TextProductionActivity.duration))) * 100 / 1000.0f);
        return percent >= 100 ? 100 : percent;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent datas) {
        super.onActivityResult(reqCode, resultCode, datas);
        // Picker result. In single-image mode only the slot at imageIndex is replaced. Otherwise
        // the whole path array is swapped for the returned "images" array, and the adapter is set
        // again so the list rebinds.
        if (reqCode == 9162 && resultCode == RESULT_OK) {
            if (isSingleImageMode) {
                MainActivity.imagePaths[imageIndex] = datas.getStringExtra("path");
                imageAdapter.notifyDataSetChanged();
                imageRecycler.setAdapter(imageAdapter);
            } else {
                MainActivity.imagePaths = datas.getStringArrayExtra("images");
                imageAdapter.notifyDataSetChanged();
                imageRecycler.setAdapter(imageAdapter);
            }

        } else if (reqCode == 0 && resultCode == RESULT_OK) {
            Uri resultUri = (Uri) datas.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            MainActivity.imagePaths[imageIndex] = resultUri.getPath();
            imageAdapter.notifyDataSetChanged();
            imageRecycler.setAdapter(imageAdapter);
        }
        if (reqCode == 9162) {
            isSingleImageMode = false;
        }
        // These are separate ifs rather than else-ifs. The request codes differ, so at most one
        // branch runs per result.
        if (reqCode == 1001 && resultCode == RESULT_OK) {
            try {
                Uri fileUri = datas.getData();
                if (fileUri != null) {
                    File filePath = new File(FileUtils.getPath(hostActivity, fileUri));
                    if (filePath.exists()) {
                        // Only a picked file that resolves to an existing path reaches
                        // onCommandReady. A null URI or a missing file shows a toast instead.
                        onCommandReady(filePath.getAbsolutePath());
                    } else {
                        Toast.makeText(hostActivity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(hostActivity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Music picker result. musicChanged makes the command builders substitute the background
        // video for .mp4 static inputs. autoExport arms the next single tap on the player to start
        // a BurnVideoTask. The export dialog is rebuilt so its views are bound.
        if (reqCode == 100 && resultCode == RESULT_OK) {
            musicChanged = true;
            MyApplication.autoExport = true;
            if (AppHolder.currentItem != null && AppHolder.currentItem.getData() != null) {
                if (!isFinishing()) {
                    showExportDialog();
                }
            }
            selectedMusicButton.setText(datas.getStringExtra("title"));
            selectedMusicButton.setVisibility(View.VISIBLE);
            // ChangeMusic compares this exact label text, so both places must use the same
            // wording.
            changeMusicButton.setText("Reset Music");
        }
    }

    @Override
    public void onBackPressed() {
        BackPressHelper.handleBackPress(this);
    }

    @SuppressLint({"WrongConstant"})
    public void executeFfmpeg(String[] cmdArgs) {
        // Marks the editor ready again before the command starts.
        readyToRun = true;
        // The result is discarded. The parse only makes a non-numeric duration throw before ffmpeg
        // is started.
        Long.parseLong(duration);
        // Same flow as executeFfmpeg but with the callback and progress listener used by
        // RenderVideoTask.
        FFmpeg.executeAsync(cmdArgs, new FfmpegStatisticsListener(this));
        Config.enableStatisticsCallback(new EditorProgressListener(this));
    }

    @SuppressLint({"WrongConstant"})
    public void executeFfmpegWithLog(String[] commandWithLog) {
        readyToRun = true;
        Long.parseLong(duration);
        FFmpeg.executeAsync(commandWithLog, new VideoEditorFfmpegCallback(this));
        Config.enableStatisticsCallback(new ProgressCallback(this));
    }

    /**
     * Builds a new player on every call. onStart calls this each time the activity starts, and
     * onStop calls release() on the current player.
     */
    public void initPlayer() {
        player = new SimpleExoPlayer.Builder(hostActivity).build();
        playerView.setPlayer(player);
        // The cache lives in AppHolder, so it is created once per process in "exoCache" under the
        // app cache dir and reused by every later player.
        if (AppHolder.videoCache == null) {
            AppHolder.videoCache = new SimpleCache(new File(getCacheDir(), "exoCache"), new LeastRecentlyUsedCacheEvictor(1073741824L), new ExoDatabaseProvider(this));
        }
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(AppHolder.videoCache)
                .setUpstreamDataSourceFactory(new DefaultDataSourceFactory(hostActivity, "MyVideoMakerApplication"));
        Log.println(Log.ASSERT, "asd", Uri.parse(videoPath).getPath());
        try {
            // Media, autoplay and touch handling are set up only when currentItem has a non-empty
            // name. Otherwise the player gets no media, but the listener below is still attached.
            if (AppHolder.currentItem != null && !TextUtils.isEmpty(AppHolder.currentItem.getName())) {
                player.setMediaSource(new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(videoPath))));
                player.prepare();
                player.setPlayWhenReady(true);
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                playerView.hideController();
                playButton.setOnClickListener(new VideoEditorExportClickListener(this));
                // onTouch returns true for every event, so PlayerView's own touch handling never
                // runs. All taps and swipes go through this detector.
                playerView.setOnTouchListener(new View.OnTouchListener() {
                    public GestureDetector gestureDetector
                            = new GestureDetector(hostActivity, new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            if (!player.isPlaying())
                                player.setPlayWhenReady(true);
                            return super.onDoubleTap(e);
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {

                            super.onSingleTapUp(e);
                            // autoExport works as a one-shot flag. It is cleared before the burn
                            // starts, so a second tap plays or pauses instead of starting another
                            // export.
                            if (MyApplication.autoExport) {
                                MyApplication.autoExport = false;
                                pausePlayback();
                                // titleView, closeButton, descriptionView, factsLayout and
                                // adPlaceholder are bound only by showExportDialog, which must
                                // have run before this branch is reached.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    exportProgress.setProgress(0);
                                    progressText.setText("0%");
                                }
                                titleView.setText("Crafting Video");
                                closeButton.setVisibility(View.GONE);
                                descriptionView.setVisibility(View.VISIBLE);
                                factsLayout.setVisibility(View.VISIBLE);
                                adPlaceholder.setVisibility(View.GONE);
                                // The progress is reset to 0 whether the dialog was already
                                // showing or is shown here.
                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    exportProgress.setProgress(0);
                                    progressDialog.show();
                                }
                                burnTask = new BurnVideoTask();
                                burnTask.execute();
                            } else {
                                if (!player.isPlaying()) {
                                    player.setPlayWhenReady(true);
                                } else {
                                    new android.os.Handler(getMainLooper()).postDelayed(new VideoEditorHideRunnable(VideoEditorActivity.this), 200);
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            super.onFling(e1, e2, velocityX, velocityY);

                            float deltaX = e1.getX() - e2.getX();
                            float deltaXAbs = Math.abs(deltaX);

                            // A long enough swipe to the left closes the editor.
                            if ((deltaXAbs > 100) && (deltaXAbs < 1000)) {
                                if (deltaX > 0) {
                                    onBackPressed();
                                }
                                // Swipes outside 100..1000 px, and right swipes within it, are
                                // consumed without any action.
                                return true;
                            } else {
                                return true;
                            }
                        }
                    });


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        gestureDetector.onTouchEvent(motionEvent);
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            Log.println(Log.ASSERT, "asd", e.toString());
            e.printStackTrace();
        }
        Player.EventListener playerListener = new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                if (exoPlaybackException != null) {

                    if (exoPlaybackException.getMessage() != null && exoPlaybackException.getMessage().contains("Unable to connect")) {
                        // A lost connection only hides the controller.
                        playerView.hideController();
                    }
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray p1, TrackSelectionArray p2) {

            }

            @Override
            public void onTimelineChanged(Timeline p1, int p2) {
            }


            @Override
            public void onLoadingChanged(boolean arg0) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters arg0) {
            }

            @Override
            public void onIsPlayingChanged(boolean b) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int arg0) {
            }

            @Override
            public void onRepeatModeChanged(int arg0) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {

                // State 2 is buffering.
                if (state == 2)
                    playerProgress.setVisibility(View.VISIBLE);
                else
                    playerProgress.setVisibility(View.INVISIBLE);


            }

            @Override
            public void onTimelineChanged(Timeline arg0, Object arg1,
                          int arg2) {

            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean p1) {
            }

            @Override
            public void onPositionDiscontinuity(int arg0) {
            }
        };
        // Runs on every initPlayer call, so each new player gets its own listener.
        player.addListener(playerListener);
    }

    public static ArrayList<String> getCommandList(VideoEditorActivity activity) {
        return activity.commandList;
    }

    public static ArrayList<String> setCommandList(VideoEditorActivity activity, ArrayList<String> list) {
        activity.commandList = list;
        return list;
    }

    public static String getProjectPath(VideoEditorActivity activity) {
        return activity.projectPath;
    }

    public static ArrayList<ImageData> getInputImages(VideoEditorActivity activity) {
        return activity.inputImages;
    }

    public static JSONObject getPythonConfig(VideoEditorActivity activity) {
        return activity.pythonConfig;
    }

    public static ArrayList<StaticInput> getStaticInputs(VideoEditorActivity activity) {
        return activity.staticInputs;
    }

    public static String passThrough(VideoEditorActivity activity, String value) {
        Objects.requireNonNull(activity);
        return value;
    }

    public static boolean isMusicChanged(VideoEditorActivity activity) {
        return activity.musicChanged;
    }

    public static boolean isMusicMode(VideoEditorActivity activity) {
        return activity.musicMode;
    }

    public static String getWatermarkPath(VideoEditorActivity activity) {
        return activity.watermarkPath;
    }

    public static String getAudioPath(VideoEditorActivity activity) {
        return activity.audioPath;
    }

    public static String[] getCommandArgs(VideoEditorActivity activity) {
        return activity.commandArgs;
    }

    public static String[] setCommandArgs(VideoEditorActivity activity, String[] commandArgs) {
        activity.commandArgs = commandArgs;
        return commandArgs;
    }

    public static String setOutputPath(VideoEditorActivity activity, String outputPath) {
        activity.outputPath = outputPath;
        return outputPath;
    }

    /**
     * Handles both music buttons. "selected" always opens the music picker. "change_music" opens
     * it only while labelled exactly "Change Music". With any other label it resets to the
     * project's own music instead.
     */
    public void ChangeMusic(View view) {
        int id = view.getId();
        Intent intent;
        if (id != R.id.change_music) {
            if (id != R.id.selected) {
                return;
            }
            intent = new Intent(this, ChangeMusicActivity.class);
        } else {
            if (!changeMusicButton.getText().equals("Change Music")) {
                // The reset path clears musicChanged, so the builders use the project's static
                // inputs again. It also arms autoExport, so the next single tap on the player
                // exports with the original music.
                pausePlayback();
                MyApplication.autoExport = true;
                musicChanged = false;
                selectedMusicButton.setVisibility(View.GONE);
                changeMusicButton.setText("Change Music");
                return;
            }
            intent = new Intent(this, ChangeMusicActivity.class);
        }
        try {
            intent.putExtra("background", currentBackground());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The picker's result returns to onActivityResult under request code 100.
        startActivityForResult(intent.putExtra("filepath", projectPath), 100);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_video_editor);
        hostActivity = VideoEditorActivity.this;
        assetPermissionManager = new AppOpenAdLoader(VideoEditorActivity.this);
        permissionHelper = new AdLoader(this);
        playerView = findViewById(R.id.exo_player);
        playButton = findViewById(R.id.exo_play);
        editTextLayout = findViewById(R.id.lledit_text);
        playerProgress = findViewById(R.id.progressBar_exoplayer);
        videoListLayout = findViewById(R.id.rv_video_list);
        thumbPreview = findViewById(R.id.view_thumb);

        imagesCard = findViewById(R.id.card_images);
        videoCard = findViewById(R.id.card_video);
        imagesCardText = findViewById(R.id.card_text_img);
        videoCardText = findViewById(R.id.card_txet_video);

        saveVideoCard = findViewById(R.id.save_video);
        imageRecycler = findViewById(R.id.rv_numberimg);

        changeMusicButton = findViewById(R.id.change_music);
        selectedMusicButton = findViewById(R.id.selected);
        addTextCard = findViewById(R.id.add_text);

        ratioFrame = findViewById(R.id.mainRatio_ll);
        selectedMusicButton.setSelected(true);
        progressDialog = new Dialog(this);
        // projectPath must name an existing folder holding python.json. videoPath must be non-null
        // and contain a '.', otherwise the substring call below throws outside any try.
        projectPath = getIntent().getStringExtra("filepath");
        videoId = getIntent().getIntExtra("id", 0);
        videoPath = getIntent().getStringExtra("video");
        AnimationDrawable drawable = (AnimationDrawable) editTextLayout.getBackground();
        drawable.setEnterFadeDuration(10);
        drawable.setExitFadeDuration(800);
        drawable.start();
        try {
            String assetFolderPath;
            // getDataDir exists only from API 24, hence the "> M" (API 23) check. Older versions
            // use the app's folder on external storage instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                assetFolderPath = getDataDir() + "/.tempUV";
                // Both raw files are copied on every create, overwriting earlier copies.
                // watermarkPath below must name the same folder and file.
                copyRawResource(R.raw.watermark, assetFolderPath, "watermark.png");
                copyRawResource(R.raw.watermark_blank, assetFolderPath, "watermark_blank.gif");
            } else {
                assetFolderPath = new File(android.os.Environment.getExternalStorageDirectory(),
                        "Android/data/" + "com.jaltenor.lyricalvideopro" + "/.tempUV").getAbsolutePath();

                copyRawResource(R.raw.watermark, assetFolderPath, "watermark.png");
                copyRawResource(R.raw.watermark_blank, assetFolderPath, "watermark_blank.gif");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Must match the folder and file name used by copyRawResource above.
            watermarkPath = getDataDir() + "/.tempUV/watermark.png";
            getDataDir();
        } else {
            watermarkPath = new File(android.os.Environment.getExternalStorageDirectory(),
                    "Android/data/" + "com.jaltenor.lyricalvideopro" + "/.tempUV/watermark.png").getAbsolutePath();
            new File(android.os.Environment.getExternalStorageDirectory(),
                    "Android/data/" + "com.jaltenor.lyricalvideopro" + "/.tempUV/watermark_blank.gif").getAbsolutePath();
        }

        commandList = new ArrayList<>();

        Log.println(Log.ASSERT, "Asd", Arrays.toString(new File(projectPath).listFiles()));

        File pythonFile = new File(projectPath + "/python.json");
        // LoadConfigTask fills pythonConfig, inputImages and textsArray in the background.
        // execute() runs AsyncTasks one at a time on a serial executor, so a BurnVideoTask or
        // RenderVideoTask started later with execute() begins only after this load has finished.
        LoadConfigTask loadConfigTask = (LoadConfigTask) new LoadConfigTask(VideoEditorActivity.this).execute(pythonFile.getAbsolutePath());
        FileInputStream output;
        // The result is discarded. This throws StringIndexOutOfBoundsException when videoPath has
        // no '.', which stops onCreate.
        videoPath.substring(0, videoPath.lastIndexOf("."));
        try {
            output = new FileInputStream(pythonFile);
            try {
                FileChannel channel = output.getChannel();
                // Maps the whole file and decodes it with the default charset. The same file is
                // also parsed by LoadConfigTask into pythonConfig. The builders read "e" and
                // "images" from config, and the other keys from pythonConfig.
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                String fileText = Charset.defaultCharset().decode(byteBuffer).toString();
                config = new JSONObject(fileText);
                // MainActivity.imagePaths must already have at least this many slots, or the loop
                // below throws. The exception is caught, and config stays set but duration does
                // not.
                imageCount = config.getJSONArray("images").length();
                Log.println(Log.ASSERT, "Asd", "" + imageCount);
                for (int i = 0; i < config.getJSONArray("images").length(); i++) {
                    // Slots the user already picked (selectedIndexes) keep their path. All other
                    // slots get the project's default image for that index.
                    if (!MediaPickerActivity.selectedIndexes.contains(i))
                        MainActivity.imagePaths[i] = projectPath + "/" + config.getJSONArray("images").getJSONObject(i).getString("name");
                }
                // Stored as the raw string. progressPercent and executeFfmpeg later parse it as an
                // integer, so a fractional value fails there rather than here.
                videoDurationText = config.getJSONObject("video").getString("duration");
                int height = Integer.parseInt(config.getJSONObject("video").getString("h"));
                int width = Integer.parseInt(config.getJSONObject("video").getString("w"));
                duration = config.getJSONObject("video").getString("duration");
                ViewGroup.LayoutParams layoutParams = ratioFrame.getLayoutParams();
                // The config's w and h are applied as raw pixel sizes to the preview frame.
                layoutParams.height = height;
                layoutParams.width = width;
                ratioFrame.setLayoutParams(layoutParams);
                // Runs on the main thread 100 ms later. By then onStart has created the player
                // that pausePlayback needs, and the showExportDialog call at the end of onCreate
                // has bound the dialog views used here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.autoExport) {
                            MyApplication.autoExport = false;
                            pausePlayback();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                exportProgress.setProgress(0);
                                progressText.setText("0%");
                            }
                            titleView.setText("Crafting Video");
                            closeButton.setVisibility(View.GONE);
                            descriptionView.setVisibility(View.VISIBLE);
                            factsLayout.setVisibility(View.VISIBLE);
                            adPlaceholder.setVisibility(View.GONE);
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                exportProgress.setProgress(0);
                                progressDialog.show();
                            }
                            burnTask = new BurnVideoTask();
                            burnTask.execute();
                        }
                    }
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream even after a JSON error. A failure to open the file is caught
                // by the outer catch, leaving config, duration and imageCount unset.
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        imagesCardText.setTextColor(getColor(R.color.white));
        videoCardText.setTextColor(getColor(R.color.colorPrimary));
        imagesCard.setOnClickListener(new VideoEditorTabClickListener(this));
        videoCard.setOnClickListener(new VideoPickerListener(this));


        if (MainActivity.imagePaths != null && MainActivity.imagePaths.length > 0) {

            String[] pathArr = MainActivity.imagePaths;
            int imgCount = pathArr.length;
            // The adapter is sized by imageCount from the config, not by the length of the path
            // array.
            imageAdapter = new ImageAdapter(hostActivity, imageCount, pathArr, new ImageAdapterListener());
            imageRecycler.setLayoutManager(new GridLayoutManager(hostActivity, 1, RecyclerView.HORIZONTAL, false));
            imageRecycler.setItemAnimator(new DefaultItemAnimator());
            imageRecycler.setAdapter(imageAdapter);

        }
        findViewById(R.id.back).setOnClickListener(new VideoEditorBackListener(this));
        // Without currentItem data the dialog is not built. progressDialog then stays the plain
        // Dialog created above, and the dialog view fields stay null.
        if (AppHolder.currentItem != null && AppHolder.currentItem.getData() != null) {
            if (!isFinishing()) {
                showExportDialog();
            }
        }

        saveVideoCard.setOnClickListener(new RemoveWatermarkDialogListener(this));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // Reads back the values written in onSaveInstanceState. Fields saved as null come back as
        // the text "null".
        imageList = bundle.getString("image_list");
        videoResolution = bundle.getString("video_resolution");
        colorKeyRand = bundle.getString("colorkey_rand");
        duration = bundle.getString("duration");
        ffCmd = bundle.getString("ff_cmd");
        ffCmdVideo = bundle.getString("ff_cmd_video");
        ffCmdUser = bundle.getString("ff_cmd_user");
        picturePath = bundle.getString("picturePath");
        optVideo = bundle.getString("opt_video");
    }

    @Override
    public void onResume() {
        super.onResume();
        readyToRun = true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // String.valueOf turns a null field into the string "null", so restored fields hold "null"
        // rather than null.
        bundle.putString("total_image", String.valueOf(imageCount));
        bundle.putString("image_list", String.valueOf(imageList));
        bundle.putString("video_resolution", String.valueOf(videoResolution));
        bundle.putString("image_ratio", String.valueOf(imageRatio));
        bundle.putString("colorkey_rand", String.valueOf(colorKeyRand));
        bundle.putString("duration", String.valueOf(duration));
        bundle.putString("ff_cmd", String.valueOf(ffCmd));
        bundle.putString("ff_cmd_video", String.valueOf(ffCmdVideo));
        bundle.putString("ff_cmd_user", String.valueOf(ffCmdUser));
        bundle.putString("picturePath", String.valueOf(picturePath));
        bundle.putString("opt_video", String.valueOf(optVideo));

        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paused immediately, so playback does not start on its own when the activity returns to
        // the foreground.
        initPlayer();
        pausePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Creates targetDir if needed and overwrites any existing file of the same name. Both streams
     * are closed once the copy loop has started, even if it fails.
     */
    public final void copyRawResource(int resId, String targetDir, String fileName) throws IOException {
        InputStream in = getResources().openRawResource(resId);

        (new File(targetDir)).mkdirs();
        FileOutputStream out = new FileOutputStream(targetDir + "/" + fileName);

        byte[] buff = new byte[1024];
        int read = 0;

        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Shows the watermark dialog, which ignores back presses and outside touches, so only its two
     * buttons act on it. llRemoveWatermark is looked up in the activity layout, not in the dialog.
     */
    public void removeWaterMark(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        ViewGroup viewGroup = hostActivity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.remove_water_mark_dialog, viewGroup, false);
        builder.setView(dialogView);
        watermarkDialog = builder.create();
        watermarkDialog.setCancelable(false);
        watermarkDialog.setCanceledOnTouchOutside(false);
        watermarkDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        watermarkDialog.show();


        Button cancel = dialogView.findViewById(R.id.btn_cancel);
        Button watch = dialogView.findViewById(R.id.btn_watch);
        RelativeLayout removeWaterMark = findViewById(R.id.llRemoveWatermark);
        TextView title = dialogView.findViewById(R.id.tv_title);
        TextView description = dialogView.findViewById(R.id.decription);


        cancel.setOnClickListener(new VideoEditorDialogClickListener(this, cancel, removeWaterMark));
        watch.setOnClickListener(new WatermarkRemoveListener(this, watch, cancel, title, description));
    }

    /**
     * The player must exist. It is called from onPause, after initPlayer in onStart, and from the
     * export paths.
     */
    public void pausePlayback() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    /**
     * Needs the views bound by showExportDialog. Progress is reset before dismissing so the next
     * showing starts at 0%.
     */
    public final void dismissProgress() {
        exportProgress.setProgress(0);
        progressText.setText("0%");
        progressDialog.dismiss();
    }

    /**
     * Builds a fresh dialog on every call and rebinds all dialog view fields, so older references
     * to the previous dialog's views are no longer updated. Does nothing when currentItem is null.
     */
    public void showExportDialog() {
        if (AppHolder.currentItem != null) {
            progressDialog = new Dialog(this);
            // Feature 1 is Window.FEATURE_NO_TITLE. Features must be requested before
            // setContentView, or the window throws.
            progressDialog.requestWindowFeature(1);
            progressDialog.getWindow().requestFeature(1);
            progressDialog.setContentView(R.layout.download_dialog);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            exportProgress = progressDialog.findViewById(R.id.progressBar);
            // Full-screen window with a transparent background, so only the layout's own content
            // is visible.
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            UnifiedNativeAdView adView = progressDialog.findViewById(R.id.ad_view);
            // The native ad is shown only once AdUtils reports an ad ready. Otherwise its view is
            // hidden.
            if (AdUtils.adsReady) {
                AdUtils.populateSmallNativeAd(AdUtils.nativeAd, adView);
            } else {
                adView.setVisibility(View.GONE);
            }
            closeButton = progressDialog.findViewById(R.id.close);
            ConstraintLayout export = progressDialog.findViewById(R.id.export_progess_ll);
            ConstraintLayout loading = progressDialog.findViewById(R.id.loading_progess_ll);
            progressText = progressDialog.findViewById(R.id.tv_progress_p);
            descriptionView = progressDialog.findViewById(R.id.decription);
            factsLayout = progressDialog.findViewById(R.id.facts_ll);
            adPlaceholder = progressDialog.findViewById(R.id.fl_adplaceholder);
            exportProgress.setProgress(0);
            progressText.setText("0%");
            descriptionView.setVisibility(View.VISIBLE);
            titleView = progressDialog.findViewById(R.id.tv_title);
            titleView.setText("Exporting...");
            closeButton.setOnClickListener(new ExportCancelListener(this));
        }
    }


    /**
     * The picked video gives the project's background its picture: ffmpeg loops and cuts it to the
     * template's duration and scales it to its size, under the music the project has now (that of
     * currentBackground), into the .background_video.mp4 that the command builders use while
     * musicChanged. Then the export is armed as after a music change.
     */
    public final void onCommandReady(String pickedPath) {
        try {
            JSONObject video = config.getJSONObject("video");
            File written = new File(backgroundVideo(this).getParent(), ".background_next.mp4");
            FFmpeg.executeAsync(new String[]{"-y", "-stream_loop", "-1", "-i", pickedPath, "-i", currentBackground(),
                    "-map", "0:v", "-map", "1:a", "-c:a", "copy", "-t", duration, "-vf",
                    "scale=" + video.getString("w") + ":" + video.getString("h") + ",setsar=1",
                    written.getAbsolutePath()}, (executionId, returnCode) -> {
                // mobile-ffmpeg calls back on the main thread.
                if (returnCode != Config.RETURN_CODE_SUCCESS || !written.renameTo(backgroundVideo(this))) {
                    Toast.makeText(hostActivity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                    return;
                }
                musicChanged = true;
                MyApplication.autoExport = true;
                if (AppHolder.currentItem != null && AppHolder.currentItem.getData() != null && !isFinishing()) {
                    showExportDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The project's background at this moment: the written .background_video.mp4 while
     * musicChanged (a picked video or track), else the template's own .mp4 static input.
     */
    public String currentBackground() throws JSONException {
        if (musicChanged) {
            return backgroundVideo(this).getAbsolutePath();
        }
        String background = null;
        JSONArray inputs = config.getJSONArray("static_inputs");
        for (int i = 0; i < inputs.length(); i++) {
            if (inputs.getJSONObject(i).getString("name").endsWith(".mp4")) {
                background = projectPath + "/" + inputs.getJSONObject(i).getString("name");
            }
        }
        return background;
    }

    /**
     * The .background_video.mp4 that BurnVideoTask reads while musicChanged, written by a picked
     * video or music; its folder is created.
     */
    public static File backgroundVideo(Activity activity) {
        File folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(activity.getExternalCacheDir(), activity.getString(R.string.app_name))
                : new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro/" + activity.getString(R.string.app_name));
        folder.mkdirs();
        return new File(folder, ".background_video.mp4");
    }

    /** The crafted video plays in the preview; MediaExportRunnable already kept its path. */
    public void onVideoSaved() {
        player.release();
        initPlayer();
    }

    /** Leaves the editor. */
    public static class BackPressHelper {
        public static void handleBackPress(Activity activity) {
            activity.finish();
        }
    }

    /** The slot actions of ImageAdapter; their results come back to onActivityResult. */
    public class ImageAdapterListener {
        /** Replaces one slot through the picker in single-slot mode (request 9162, result "path"). */
        public void onReplace(int position) {
            isSingleImageMode = true;
            imageIndex = position;
            startActivityForResult(new Intent(hostActivity, MediaPickerActivity.class).putExtra("filepath", projectPath)
                    .putExtra("id", videoId).putExtra("video", videoPath), 9162);
        }

        /** Crops one slot to its w:h through UCrop (request 0, its output URI). */
        public void onCrop(int position) {
            imageIndex = position;
            UCrop.of(Uri.fromFile(new File(MainActivity.imagePaths[position])),
                    Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")))
                    .withAspectRatio(inputImages.get(position).w, inputImages.get(position).h).start(VideoEditorActivity.this, 0);
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public class LoadConfigTask extends AsyncTask<String, Void, String> {
        public VideoEditorActivity owner;

        public LoadConfigTask(VideoEditorActivity video2TextProductionActivity) {
            owner = video2TextProductionActivity;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                String readFileText = VideoEditorActivity.readFileText(VideoEditorActivity.this, strings[0]);
                pythonConfig = new JSONObject(readFileText);
                JSONArray jsonArray = pythonConfig.getJSONArray("images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jSONarray3 = jsonArray.getJSONObject(i);
                    ArrayList<ImageData> imageData = inputImages;
                    // Entries are added in "images" order, so inputImages index i matches config
                    // "images" index i and MainActivity.imagePaths[i]. The command builders rely
                    // on that alignment.
                    ImageData imageUtils = new ImageData(jSONarray3.getString("name"), jSONarray3.getInt("w"), jSONarray3.getInt("h"), projectPath + File.separator
                            + jSONarray3.getString("name"),
                            jSONarray3.getJSONArray("prefix"), jSONarray3.getJSONArray("postfix"));
                    imageData.add(imageUtils);
                }
                JSONObject jSONObject = pythonConfig.getJSONObject("video");
                // The value is discarded. A non-numeric duration throws here, which skips loading
                // the texts.
                Double.parseDouble(jSONObject.getString("duration"));
                try {
                    // A missing "texts" key throws JSONException, caught below. The images are
                    // already loaded, and the text card gets no listener.
                    textsArray = pythonConfig.getJSONArray("texts");
                    if (textsArray != null && textsArray.length() > 0) {
                        // The "text" pseudo-entry comes after all image entries, so it never
                        // shifts image indexes. The builders skip it by name.
                        inputImages.add(new ImageData("text", textsArray));
                        for (int i = 0; i < textsArray.length(); i++) {
                            Log.println(Log.ASSERT, "asdas", textsArray.getJSONObject(i).getString("label"));
                            // Every text entry starts with an empty replaced value and zeroed date
                            // and time fields before the user edits it.
                            textsArray.getJSONObject(i).put("replaced_value", "");
                            textsArray.getJSONObject(i).put("date", 0);
                            textsArray.getJSONObject(i).put("month", 0);
                            textsArray.getJSONObject(i).put("year", 0);
                            textsArray.getJSONObject(i).put("hour", 0);
                            textsArray.getJSONObject(i).put("minutes", 0);
                        }
                    }
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
            } catch (Exception e2) {
                Log.getStackTraceString(e2);
            }
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            // Views are touched here, on the main thread, not in doInBackground.
            if (textsArray != null && textsArray.length() > 0) {
                addTextCard.setVisibility(View.VISIBLE);
                addTextCard.setOnClickListener(new TextEditDialogListener(this, VideoEditorActivity.this));
            }
        }
    }

    /**
     * Builds and runs the export command, writing into a "BurnVideo" folder. It always adds the
     * watermark input and reads the "r", "i" and "o" keys. It needs config and pythonConfig
     * loaded.
     */
    public class BurnVideoTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                File file;
                int i2 = android.os.Build.VERSION.SDK_INT;
                // From Android 11 (R) the output goes under the app's external cache dir. Earlier
                // versions use the app folder on external storage.
                if (i2 >= Build.VERSION_CODES.R) {
                    file = new File(getExternalCacheDir().getAbsolutePath());
                } else {
                    file = new File(android.os.Environment.getExternalStorageDirectory(),
                            "Android/data/com.jaltenor.lyricalvideopro");
                }
                // The timestamp has one-second resolution, so two exports in the same second get
                // the same output name.
                String format = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
                StringBuilder sb = new StringBuilder();
                sb.append(file.getAbsolutePath());
                sb.append("/");
                sb.append("BurnVideo");
                sb.append("/video_");
                sb.append(format);
                sb.append(".mp4");
                final String sb2 = sb.toString();
                File file2 = i2 >= Build.VERSION_CODES.R ? new File(getExternalCacheDir() + "/BurnVideo") : new File(android.os.Environment.getExternalStorageDirectory(),
                        "Android/data/com.jaltenor.lyricalvideopro/BurnVideo");

                if (!file2.exists()) {
                    file2.mkdirs();
                }
                commandList = new ArrayList<>();
                File python = new File(getProjectPath(VideoEditorActivity.this) + "/python.json");
                try {
                    // Only checks that python.json can be opened; the stream itself is not read.
                    new FileInputStream(python).close();

                    try {
                        // Arguments are appended in a fixed order: "e", then each image's prefix,
                        // path and postfix, then each static input's prefix, path and postfix.
                        // After those come the watermark input, "m", then "r" or "i", "o", "d",
                        // and finally the output options. ffmpeg numbers inputs in the order of
                        // their -i options, so config filters that refer to inputs by index depend
                        // on this order.
                        JSONArray jsonArray = config.getJSONArray("e");
                        if (jsonArray.length() != 0) {
                            for (int i3 = 0; i3 < jsonArray.length(); i3++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, jsonArray.getString(i3)));
                            }
                        }


                        for (int i = 0; i < getInputImages(VideoEditorActivity.this).size(); i++) {
                            if (!getInputImages(VideoEditorActivity.this).get(i).getName().equals("text")) {
                                Log.println(Log.ASSERT, "cdas", !getInputImages(VideoEditorActivity.this).get(i).getName().equals("text") + "");
                                // Image prefix entries are added as-is. Only postfix entries go
                                // through placeholder replacement.
                                JSONArray jsonArray2 = config.getJSONArray("images").getJSONObject(i).getJSONArray("prefix");
                                for (int k = 0; k < jsonArray2.length(); k++) {
                                    commandList.add(jsonArray2.getString(k));
                                }

                                // The user's chosen file for slot i, or the project default set in
                                // onCreate.
                                commandList.add(MainActivity.imagePaths[i]);

                                if (getInputImages(VideoEditorActivity.this).get(i).getPostfix().length() != 0) {
                                    for (int j = 0; j < getInputImages(VideoEditorActivity.this).get(i).getPostfix().length(); j++) {
                                        commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getInputImages(VideoEditorActivity.this).get(i).getPostfix().getString(j)));
                                    }
                                }
                            }
                        }
                        JSONArray jsonArray3 = pythonConfig.getJSONArray("static_inputs");
                        for (int i3 = 0; i3 < jsonArray3.length(); i3++) {
                            JSONObject jsonObject2 = jsonArray3.getJSONObject(i3);
                            getStaticInputs(VideoEditorActivity.this).add(new StaticInput(jsonObject2.getString("name"),
                                    getProjectPath(VideoEditorActivity.this) + File.separator
                                            + jsonObject2.getString("name"),
                                    jsonObject2.getJSONArray("prefix"), jsonObject2.getJSONArray("postfix")));

                            passThrough(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(0).getPath());
                            if (getStaticInputs(VideoEditorActivity.this).get(i3).getPrefix().length() != 0) {
                                for (int j = 0; j < getStaticInputs(VideoEditorActivity.this).get(i3).getPrefix().length(); j++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i3).getPrefix().getString(j)));
                                    Log.println(Log.ASSERT, "1", replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i3).getPrefix().getString(j)));
                                }
                            }

                            // With changed music, any .mp4 static input is replaced by
                            // .background_video.mp4 under the app-name folder. Other static inputs
                            // keep their project path.
                            if (!isMusicChanged(VideoEditorActivity.this)) {
                                Log.println(Log.ASSERT, "2", (getStaticInputs(VideoEditorActivity.this).get(i3)).getPath());
                                commandList.add(getStaticInputs(VideoEditorActivity.this).get(i3).getPath());
                            } else {
                                if (getStaticInputs(VideoEditorActivity.this).get(i3).getPath().endsWith(".mp4")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        commandList.add(getExternalCacheDir() + "/" + getString(R.string.app_name) +
                                                "/" + ".background_video.mp4");
                                    } else {
                                        commandList.add(android.os.Environment.getExternalStorageDirectory() + "/Android/data/" +
                                                "com.jaltenor.lyricalvideopro" + "/" + getString(R.string.app_name) +
                                                "/" + ".background_video.mp4");
                                    }
                                } else {
                                    commandList.add(getStaticInputs(VideoEditorActivity.this).get(i3).getPath());
                                }

                            }

                            if (getStaticInputs(VideoEditorActivity.this).get(i3).getPostfix().length() != 0) {
                                for (int j = 0; j < getStaticInputs(VideoEditorActivity.this).get(i3).getPostfix().length(); j++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i3).getPostfix().getString(j)));
                                    Log.println(Log.ASSERT, "2", replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i3).getPostfix().getString(j)));
                                }
                            }
                        }

                        // The watermark is always an input here. RenderVideoTask leaves it out in
                        // music mode.
                        commandList.add("-i");
                        commandList.add(getWatermarkPath(VideoEditorActivity.this));
                        JSONArray jsonArray4 = pythonConfig.getJSONArray("m");
                        if (jsonArray4.length() != 0) {
                            for (int i5 = 0; i5 < jsonArray4.length(); i5++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, jsonArray4.getString(i5)));
                            }

                        }
                        // audioPath starts as "". While it is empty, "r" is used and the audio
                        // stream is copied. Any other value uses "i" and also adds "o".
                        if (getAudioPath(VideoEditorActivity.this).equals("")) {
                            JSONArray jsonArray5 = pythonConfig.getJSONArray("r");
                            if (jsonArray5.length() != 0) {
                                for (int i5 = 0; i5 < jsonArray5.length(); i5++) {

                                    commandList.add(replaceFolderPlaceholders(VideoEditorActivity.this, jsonArray5.getString(i5)));
                                }

                            }

                        } else {
                            JSONArray i6Array = pythonConfig.getJSONArray("i");
                            if (i6Array.length() != 0) {
                                for (int i6 = 0; i6 < i6Array.length(); i6++) {
                                    commandList.add(replaceFolderPlaceholders(VideoEditorActivity.this, i6Array.getString(i6)));
                                }
                            }
                        }

                        if (!getAudioPath(VideoEditorActivity.this).equals("")) {
                            JSONArray i3Array = pythonConfig.getJSONArray("o");
                            if (i3Array.length() != 0) {
                                for (int i7 = 0; i7 < i3Array.length(); i7++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, i3Array.getString(i7)));
                                }
                            }
                        }

                        JSONArray dArray = pythonConfig.getJSONArray("d");
                        if (dArray.length() != 0) {
                            for (int i7 = 0; i7 < dArray.length(); i7++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, dArray.getString(i7)));
                            }

                        }

                        // Audio is stream-copied without re-encoding only when no separate audio
                        // path is set.
                        if (getAudioPath(VideoEditorActivity.this).equals("")) {
                            commandList.add("-c:a");
                            commandList.add("copy");
                        }

                        // Fixed output options. In ffmpeg's -qscale:v, a lower value means higher
                        // quality. The output path must be the last argument.
                        commandList.add("-flags");
                        commandList.add("+global_header");
                        commandList.add("-qscale:v");
                        commandList.add("3");
                        commandList.add(sb2);
                    } catch (Exception e2) {
                        // A JSON error stops the build at that point. Whatever was already added
                        // is still turned into the command below, and outputPath is set either
                        // way.
                        String str = "" + e2;
                    }

                } catch (Exception ee) {
                    String str = "" + ee;
                }


                // The array is presized, so toArray fills it directly instead of allocating a new
                // one.
                commandArgs = new String[getCommandList(VideoEditorActivity.this).size()];
                commandArgs = getCommandList(VideoEditorActivity.this).toArray(getCommandArgs(VideoEditorActivity.this));
                outputPath = sb2;
                // An empty list shows a toast instead of running ffmpeg with no arguments.
                if (getCommandArgs(VideoEditorActivity.this).length == 0) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show());
                } else {
                    Log.println(Log.ASSERT, "sd", Arrays.toString(getCommandArgs(VideoEditorActivity.this)));
                    executeFfmpeg(getCommandArgs(VideoEditorActivity.this));
                }
            } catch (Exception e5) {
                e5.printStackTrace();
                return null;
            }
            return null;
        }


    }

    /**
     * Same build as BurnVideoTask, with three differences. It writes under the app-name folder. In
     * music mode it drops the watermark input and reads "mu", "ke" and "sh" in place of "r", "i"
     * and "o". It runs through executeFfmpegWithLog.
     */
    public class RenderVideoTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            buildCommand();
            return null;
        }

        @SuppressLint({"SdCardPath", "WrongConstant", "NewApi"})
        public Void buildCommand() {
            try {
                File file;
                int i2 = android.os.Build.VERSION.SDK_INT;
                // 30 is Build.VERSION_CODES.R, the same split as in BurnVideoTask.
                if (i2 >= 30) {

                    file = new File(getExternalCacheDir().getAbsolutePath());
                } else {
                    file = new File(android.os.Environment.getExternalStorageDirectory(),
                            "Android/data/com.jaltenor.lyricalvideopro");
                }
                String format = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
                StringBuilder sb = new StringBuilder();
                sb.append(file.getAbsolutePath());
                sb.append("/");
                sb.append(getResources().getString(R.string.app_name));
                sb.append("/video_");
                sb.append(format);
                sb.append(".mp4");
                final String sb2 = sb.toString();
                File file2 = i2 >= 30 ? new File(getExternalCacheDir() + "/" + getResources().getString(R.string.app_name)) : new File(android.os.Environment.getExternalStorageDirectory(),
                        "Android/data/com.jaltenor.lyricalvideopro/" + getResources().getString(R.string.app_name));

                if (!file2.exists()) {
                    file2.mkdirs();
                }
                commandList = new ArrayList<>();
                File python = new File(getProjectPath(VideoEditorActivity.this) + "/python.json");
                try {
                    // Only checks that python.json can be opened; the stream itself is not read.
                    new FileInputStream(python).close();

                    try {
                        // Same argument order as BurnVideoTask. Config filters that index inputs
                        // must match whichever inputs are present in the chosen mode.
                        JSONArray jsonArray = config.getJSONArray("e");
                        if (jsonArray.length() != 0) {
                            for (int i3 = 0; i3 < jsonArray.length(); i3++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, jsonArray.getString(i3)));
                            }
                        }


                        for (int i = 0; i < getInputImages(VideoEditorActivity.this).size(); i++) {
                            if (!getInputImages(VideoEditorActivity.this).get(i).getName().equals("text")) {
                                Log.println(Log.ASSERT, "cdas", !getInputImages(VideoEditorActivity.this).get(i).getName().equals("text") + "");
                                JSONArray jsonArray2 = config.getJSONArray("images").getJSONObject(i).getJSONArray("prefix");
                                for (int k = 0; k < jsonArray2.length(); k++) {
                                    commandList.add(jsonArray2.getString(k));
                                }

                                commandList.add(MainActivity.imagePaths[i]);

                                if (getInputImages(VideoEditorActivity.this).get(i).getPostfix().length() != 0) {
                                    for (int j = 0; j < getInputImages(VideoEditorActivity.this).get(i).getPostfix().length(); j++) {
                                        commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getInputImages(VideoEditorActivity.this).get(i).getPostfix().getString(j)));
                                    }
                                }
                            }
                        }
                        JSONArray jsonArray3 = pythonConfig.getJSONArray("static_inputs");
                        for (int i3 = 0; i3 < jsonArray3.length(); i3++) {
                            JSONObject jsonObject2 = jsonArray3.getJSONObject(i3);
                            getStaticInputs(VideoEditorActivity.this).add(new StaticInput(jsonObject2.getString("name"),
                                    getProjectPath(VideoEditorActivity.this) + File.separator
                                            + jsonObject2.getString("name"),
                                    jsonObject2.getJSONArray("prefix"), jsonObject2.getJSONArray("postfix")));

                            passThrough(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(0).getPath());
                            if (getStaticInputs(VideoEditorActivity.this).get(i3).getPrefix().length() != 0) {
                                for (int j = 0; j < getStaticInputs(VideoEditorActivity.this).get(i3).getPrefix().length(); j++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i3).getPrefix().getString(j)));
                                    Log.println(Log.ASSERT, "1", replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i3).getPrefix().getString(j)));
                                }
                            }
                            if (!isMusicChanged(VideoEditorActivity.this)) {
                                Log.println(Log.ASSERT, "2", (getStaticInputs(VideoEditorActivity.this).get(i3)).getPath());
                                commandList.add(getStaticInputs(VideoEditorActivity.this).get(i3).getPath());
                            } else {
                                if (getStaticInputs(VideoEditorActivity.this).get(i3).getPath().endsWith(".mp4")) {
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        commandList.add(getExternalCacheDir() + "/" + getString(R.string.app_name) +
                                                "/" + ".background_video.mp4");
                                    } else {
                                        commandList.add(backgroundVideo(VideoEditorActivity.this).getPath());
                                    }
                                } else {
                                    commandList.add(getStaticInputs(VideoEditorActivity.this).get(i3).getPath());
                                }

                            }

                            if (getStaticInputs(VideoEditorActivity.this).get(i3).getPostfix().length() != 0) {
                                for (int j = 0; j < getStaticInputs(VideoEditorActivity.this).get(i3).getPostfix().length(); j++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i3).getPostfix().getString(j)));
                                    Log.println(Log.ASSERT, "2", replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i3).getPostfix().getString(j)));
                                }
                            }
                        }
                        // In music mode the watermark is not an input, so any index after the
                        // static inputs is one lower than in normal mode.
                        if (!isMusicMode(VideoEditorActivity.this)) {
                            commandList.add("-i");
                            commandList.add(getWatermarkPath(VideoEditorActivity.this));
                        }
                        JSONArray jsonArray4 = pythonConfig.getJSONArray("m");
                        if (jsonArray4.length() != 0) {
                            for (int i5 = 0; i5 < jsonArray4.length(); i5++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, jsonArray4.getString(i5)));
                            }

                        }
                        if (getAudioPath(VideoEditorActivity.this).equals("")) {
                            // Music mode reads "mu" here and "ke" and "sh" below, so a music-mode
                            // config must define all three keys or getJSONArray throws and the
                            // build stops.
                            JSONArray jsonArray5 = pythonConfig.getJSONArray(isMusicMode(VideoEditorActivity.this) ? "mu" : "r");
                            if (jsonArray5.length() != 0) {
                                for (int i5 = 0; i5 < jsonArray5.length(); i5++) {

                                    commandList.add(replaceFolderPlaceholders(VideoEditorActivity.this, jsonArray5.getString(i5)));
                                }

                            }

                        } else {
                            JSONArray i6Array = pythonConfig.getJSONArray(isMusicMode(VideoEditorActivity.this) ? "ke" : "i");
                            if (i6Array.length() != 0) {
                                for (int i6 = 0; i6 < i6Array.length(); i6++) {
                                    commandList.add(replaceFolderPlaceholders(VideoEditorActivity.this, i6Array.getString(i6)));
                                }
                            }
                        }

                        if (!getAudioPath(VideoEditorActivity.this).equals("")) {
                            JSONArray i3Array = pythonConfig.getJSONArray(isMusicMode(VideoEditorActivity.this) ? "sh" : "o");
                            if (i3Array.length() != 0) {
                                for (int i7 = 0; i7 < i3Array.length(); i7++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, i3Array.getString(i7)));
                                }
                            }
                        }

                        JSONArray dArray = pythonConfig.getJSONArray("d");
                        if (dArray.length() != 0) {
                            for (int i7 = 0; i7 < dArray.length(); i7++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, dArray.getString(i7)));
                            }

                        }

                        if (getAudioPath(VideoEditorActivity.this).equals("")) {
                            commandList.add("-c:a");
                            commandList.add("copy");
                        }

                        commandList.add("-flags");
                        commandList.add("+global_header");
                        commandList.add("-qscale:v");
                        commandList.add("3");
                        commandList.add(sb2);
                    } catch (Exception e2) {
                        String str = "" + e2;
                    }

                } catch (Exception ee) {
                    String str = "" + ee;
                }


                commandArgs = new String[getCommandList(VideoEditorActivity.this).size()];
                commandArgs = getCommandList(VideoEditorActivity.this).toArray(getCommandArgs(VideoEditorActivity.this));
                outputPath = sb2;

                // Same empty-command guard as BurnVideoTask. A non-empty list runs through the
                // logging variant.
                if (getCommandArgs(VideoEditorActivity.this).length == 0) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show());
                } else {
                    Log.println(Log.ASSERT, "command", Arrays.toString(getCommandArgs(VideoEditorActivity.this)));
                    executeFfmpegWithLog(getCommandArgs(VideoEditorActivity.this));
                }
            } catch (Exception e5) {
                e5.printStackTrace();
                return null;
            }
            return null;
        }


    }


}
