/*
 * Drives the editor screen for one template project: it reads the project's python.json, lets the
 * user swap slot images, music, a background video and text, previews the template video in
 * ExoPlayer, and exports by assembling an ffmpeg argument list from the config's sections. Two
 * parses of python.json feed the export: onCreate fills config on the main thread, while
 * LoadConfigTask fills pythonConfig, inputImages and textsArray on a worker thread. BurnVideoTask
 * and RenderVideoTask combine those with MainActivity.imagePaths and the watermark copied in
 * onCreate into commandArgs and outputPath, then hand them to executeFfmpeg or
 * executeFfmpegWithLog. musicChanged, MyApplication.autoExport and the progress dialog views built
 * by showExportDialog are the shared state linking music or background changes, taps on the
 * preview and the start of an export. The player is built in onStart and released in onStop.
 */
package com.jaltenor.lyricalvideopro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import app.ui.BurnVideoCallback;
import app.ui.ProgressCallback;
import app.ui.RemoveWatermarkDialogListener;
import app.ui.TextEditDialogListener;
import app.ui.VideoEditorBackListener;
import app.ui.VideoEditorDialogClickListener;
import app.ui.VideoEditorExportClickListener;
import app.ui.VideoEditorFfmpegCallback;
import app.ui.PlayerPauseRunnable;
import app.ui.VideoEditorTabClickListener;
import app.ui.VideoPickerListener;
import app.ui.WatermarkRemoveListener;
import app.ui.model.ImageData;
import app.ui.model.StaticInput;
import app.video.main.loader.DatabaseHelper;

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
    /**
     * Set by ImageAdapterListener.onReplace and cleared after any 9162 result; tells
     * onActivityResult whether the picker returned one path for imageIndex or a whole array.
     */
    public static boolean isSingleImageMode;
    /**
     * The template's duration string from the config's video object, kept in a static field.
     */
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
    /**
     * python.json parsed on the main thread in onCreate; supplies the image prefixes, the "e"
     * list, the static inputs read by currentBackground and the video size.
     */
    public JSONObject config;
    /**
     * Template duration as text; progressPercent and executeFfmpeg parse it as a whole number of
     * seconds.
     */
    public String duration;
    /**
     * While true, the command builders and currentBackground use .background_video.mp4 in place of
     * the template's own .mp4 static input.
     */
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
    public AppOpenAdLoader appOpenAdLoader;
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
    /**
     * The argument array most recently handed to ffmpeg, built from commandList by the export
     * tasks.
     */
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
    /**
     * The slot being replaced or cropped, read back when the result arrives in onActivityResult.
     */
    public int imageIndex = 0;
    /**
     * Path of the watermark PNG copied out of the raw resources in onCreate; added as an ffmpeg
     * input on export.
     */
    public String watermarkPath;
    public CardView addTextCard;
    /**
     * python.json parsed again by LoadConfigTask; supplies static_inputs and the "m", "r", "i",
     * "o", "d" argument lists and their no-watermark variants.
     */
    public JSONObject pythonConfig;
    /**
     * One entry per template image in JSON order, plus one trailing "text" entry when the template
     * has texts.
     */
    public ArrayList<ImageData> inputImages = new ArrayList<>();
    public ArrayList<StaticInput> staticInputs = new ArrayList<>();
    public JSONArray textsArray;
    /**
     * Empty selects the "r" section and audio copy in the builders; any other value selects "i"
     * and "o".
     */
    public String audioPath = "";
    /**
     * Read by RenderVideoTask to drop the watermark input and switch to the "mu", "ke" and "sh"
     * sections.
     */
    public boolean watermarkRemoved = false;

    public AlertDialog watermarkDialog;
    public DatabaseHelper databaseHelper;
    public String dateFormatPattern;
    public int dateFieldIndex;

    /**
     * Swaps the template's placeholder tokens for ffmpeg words: {pythoncomplex} to filter_complex,
     * {pythonmerge} to alphamerge, {pythono} to overlay, {pythonz} to zoom and {pythonf} to fade.
     * The activity is only null-checked; no instance state is read. Example: "-{pythoncomplex}"
     * becomes "-filter_complex".
     */
    public static String replaceBasicPlaceholders(VideoEditorActivity activity, String command) {
        Objects.requireNonNull(activity);
        return command.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade");
    }

    /**
     * Like replaceBasicPlaceholders, but also fills text slots and the project folder. For text
     * entry i its replace_key becomes MediaPickerActivity.textValues.get(i), or an empty string
     * when no values were entered, so textValues must hold at least as many values as textsArray
     * has entries. {folder_path} becomes projectPath plus a separator, but only inside that loop,
     * so it stays as is when textsArray is null or empty.
     */
    public static String replaceFolderPlaceholders(VideoEditorActivity activity, String command) {
        String replaced = command.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom");
        if (activity.textsArray != null) {
            for (int i = 0; i < activity.textsArray.length(); i++) {
                try {
                    if (MediaPickerActivity.textValues == null || MediaPickerActivity.textValues.size() == 0) {
                        replaced = replaced.replace(activity.textsArray.getJSONObject(i).getString("replace_key"), "");
                        replaced = replaced.replace("{folder_path}", activity.projectPath + File.separator);
                    } else {
                        replaced = replaced.replace(activity.textsArray.getJSONObject(i).getString("replace_key"), MediaPickerActivity.textValues.get(i));
                        replaced = replaced.replace("{folder_path}", activity.projectPath + File.separator);
                    }
                } catch (JSONException e) {
                    Log.getStackTraceString(e);
                }
            }
        }
        return replaced.replace("{pythonf}", "fade");
    }

    /**
     * Reads a whole text file line by line and joins the lines with no separator, so line breaks
     * are dropped, which JSON parsing does not need. Any failure, such as a missing file, prints
     * the stack trace and returns an empty string, which the caller's JSONObject constructor then
     * rejects.
     */
    public static String readFileText(VideoEditorActivity activity, String path) {
        Objects.requireNonNull(activity);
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
            return "";
        }
    }

    /**
     * Turns ffmpeg's elapsed time in milliseconds into a percent of duration, which must be whole
     * seconds as text or parseInt throws. Example: duration "30" and 15000 ms give 15000 / 30 =
     * 500, times 100 is 50000, over 1000 is 50. Values past the end are capped at 100; a positive
     * time over a duration of "0" gives float infinity, whose int cast is Integer.MAX_VALUE, so
     * also 100.
     */
    public static int progressPercent(VideoEditorActivity activity, int elapsedMs) {
        int percent = (int) ((((float) elapsedMs) / ((float) Integer.parseInt(activity.duration))) * 100 / 1000.0f);
        return percent >= 100 ? 100 : percent;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 9162 && resultCode == RESULT_OK) {
            // Single-slot mode overwrites only the slot onReplace stored in imageIndex; otherwise
            // the picker returns a full array that replaces MainActivity.imagePaths as a whole.
            if (isSingleImageMode) {
                MainActivity.imagePaths[imageIndex] = data.getStringExtra("path");
                imageAdapter.notifyDataSetChanged();
                imageRecycler.setAdapter(imageAdapter);
            } else {
                MainActivity.imagePaths = data.getStringArrayExtra("images");
                imageAdapter.notifyDataSetChanged();
                imageRecycler.setAdapter(imageAdapter);
            }

        } else if (reqCode == 0 && resultCode == RESULT_OK) {
            // UCrop returns its output URI under this extra key; its file path replaces the
            // cropped slot in place, so the slot keeps its index.
            Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            MainActivity.imagePaths[imageIndex] = resultUri.getPath();
            imageAdapter.notifyDataSetChanged();
            imageRecycler.setAdapter(imageAdapter);
        }
        // Cleared for every 9162 result, a cancelled one too, so a later multi-image result is not
        // mistaken for a single slot.
        if (reqCode == 9162) {
            isSingleImageMode = false;
        }
        if (reqCode == 1001 && resultCode == RESULT_OK) {
            try {
                Uri fileUri = data.getData();
                if (fileUri != null) {
                    // FileUtils.getPath resolves the returned URI to a file path; any exception it
                    // or the File constructor throws is caught below and only printed.
                    File pickedFile = new File(FileUtils.getPath(hostActivity, fileUri));
                    if (pickedFile.exists()) {
                        // Only a picked file that resolves to an existing path reaches
                        // applyBackgroundVideo. A null URI or a missing file shows a toast instead.
                        applyBackgroundVideo(pickedFile.getAbsolutePath());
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
        if (reqCode == 100 && resultCode == RESULT_OK) {
            // A new track arms the export: musicChanged makes the builders and currentBackground
            // use .background_video.mp4 in place of the template's .mp4, and autoExport makes the
            // next tap on the preview, or the delayed check in onCreate, start BurnVideoTask.
            musicChanged = true;
            MyApplication.autoExport = true;
            if (AppHolder.currentItem != null && AppHolder.currentItem.getData() != null) {
                if (!isFinishing()) {
                    showExportDialog();
                }
            }
            selectedMusicButton.setText(data.getStringExtra("title"));
            selectedMusicButton.setVisibility(View.VISIBLE);
            // ChangeMusic compares this label against "Change Music" to decide that the next click
            // resets the music instead of opening the picker.
            changeMusicButton.setText("Reset Music");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity through BackPressHelper; the left fling in initPlayer
        // takes the same path.
        BackPressHelper.handleBackPress(this);
    }

    @SuppressLint({"WrongConstant"})
    public void executeFfmpeg(String[] cmdArgs) {
        // Starts the export run without blocking the calling thread, which is BurnVideoTask's
        // worker thread. Long.parseLong throws NumberFormatException for a duration that is not a
        // whole number, so such a template fails before ffmpeg starts, and BurnVideoTask's catch
        // only prints it.
        readyToRun = true;
        Long.parseLong(duration);
        // BurnVideoTask's run: BurnVideoCallback takes the result, EditorProgressListener
        // the progress. executeFfmpegWithLog is the same with RenderVideoTask's listeners.
        FFmpeg.executeAsync(cmdArgs, new BurnVideoCallback(this));
        // The statistics callback is set on the static Config, so each run points it at this run's
        // progress listener.
        Config.enableStatisticsCallback(new EditorProgressListener(this));
    }

    @SuppressLint({"WrongConstant"})
    public void executeFfmpegWithLog(String[] cmdArgs) {
        readyToRun = true;
        Long.parseLong(duration);
        FFmpeg.executeAsync(cmdArgs, new VideoEditorFfmpegCallback(this));
        Config.enableStatisticsCallback(new ProgressCallback(this));
    }

    /**
     * Builds a new player on every call. onStart calls this each time the activity starts, and
     * onStop calls release() on the current player.
     */
    public void initPlayer() {
        // A released ExoPlayer cannot be reused, and onStop and onVideoSaved release the old one,
        // so a fresh player is needed here.
        player = new SimpleExoPlayer.Builder(hostActivity).build();
        playerView.setPlayer(player);
        // The cache is kept in AppHolder so every player in the process shares one SimpleCache,
        // since ExoPlayer allows only one SimpleCache per folder. It holds up to 1073741824 bytes
        // (1 GiB) and evicts the least recently used data first.
        if (AppHolder.videoCache == null) {
            AppHolder.videoCache = new SimpleCache(new File(getCacheDir(), "exoCache"), new LeastRecentlyUsedCacheEvictor(1073741824L), new ExoDatabaseProvider(this));
        }
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(AppHolder.videoCache)
                .setUpstreamDataSourceFactory(new DefaultDataSourceFactory(hostActivity, "MyVideoMakerApplication"));
        Log.println(Log.ASSERT, "asd", Uri.parse(videoPath).getPath());
        try {
            // Media, looping and gesture handling are set only for a current item with a non-empty
            // name; otherwise the player stays empty, though the listener below is still added.
            if (AppHolder.currentItem != null && !TextUtils.isEmpty(AppHolder.currentItem.getName())) {
                player.setMediaSource(new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(videoPath))));
                player.prepare();
                player.setPlayWhenReady(true);
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                playerView.hideController();
                playButton.setOnClickListener(new VideoEditorExportClickListener(this));
                // Every touch goes to the detector and onTouch returns true, so the PlayerView's
                // own controller never receives the taps.
                playerView.setOnTouchListener(new View.OnTouchListener() {
                    public GestureDetector gestureDetector
                            = new GestureDetector(hostActivity, new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            // Double tap only resumes playback; it never pauses.
                            if (!player.isPlaying())
                                player.setPlayWhenReady(true);
                            return super.onDoubleTap(e);
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {

                            super.onSingleTapUp(e);
                            // With an export armed the tap starts it: the flag is cleared first so
                            // one tap starts one BurnVideoTask, playback pauses, and the dialog is
                            // reset to 0% and shown. titleView, closeButton and the other dialog
                            // fields are assigned only in showExportDialog, which builds them only
                            // when AppHolder.currentItem is set.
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
                            } else {
                                // Without an armed export the tap toggles: a paused player resumes
                                // at once, while a playing one gets PlayerPauseRunnable posted 200
                                // ms later on the main looper.
                                if (!player.isPlaying()) {
                                    player.setPlayWhenReady(true);
                                } else {
                                    new Handler(getMainLooper()).postDelayed(new PlayerPauseRunnable(VideoEditorActivity.this), 200);
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            super.onFling(e1, e2, velocityX, velocityY);

                            // deltaX is start minus end, so it is positive when the finger moved
                            // left. Example: 600 to 300 gives 300, inside 100 to 1000, and goes
                            // back; 300 to 600 gives -300 and is only consumed; a 1200 px swipe is
                            // past the range and ignored.
                            float deltaX = e1.getX() - e2.getX();
                            float deltaXAbs = Math.abs(deltaX);

                            // A long enough swipe to the left closes the editor.
                            if ((deltaXAbs > 100) && (deltaXAbs < 1000)) {
                                if (deltaX > 0) {
                                    onBackPressed();
                                }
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
                // Only a connection failure is handled; any other playback error leaves the view
                // as it is.
                if (exoPlaybackException != null) {

                    if (exoPlaybackException.getMessage() != null && exoPlaybackException.getMessage().contains("Unable to connect")) {
                        // A lost connection only hides the controller.
                        playerView.hideController();
                    }
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }


            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {

                // The spinner shows only while buffering; every other state, idle and ended
                // included, hides it.
                if (state == Player.STATE_BUFFERING)
                    playerProgress.setVisibility(View.VISIBLE);
                else
                    playerProgress.setVisibility(View.INVISIBLE);


            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest,
                          int reason) {

            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }
        };
        // Runs on every initPlayer call, so each new player gets its own listener.
        player.addListener(playerListener);
    }

    /**
     * The tasks read and write activity state through these static accessors; the setters return
     * the value they store.
     */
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

    public static boolean isMusicChanged(VideoEditorActivity activity) {
        return activity.musicChanged;
    }

    public static boolean isWatermarkRemoved(VideoEditorActivity activity) {
        return activity.watermarkRemoved;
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
     * Click handler for the two music buttons, chosen by view id; any other view is ignored. The
     * selected-track button always opens ChangeMusicActivity. The change button opens it only
     * while its label reads "Change Music"; with "Reset Music" it drops back to the template's own
     * track instead, clearing musicChanged and setting autoExport so the next tap exports again
     * with the template audio.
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
            // The picker gets the current background as "background"; a JSONException only skips
            // this extra and the picker still starts.
            intent.putExtra("background", currentBackground());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result returns as request 100 in onActivityResult.
        startActivityForResult(intent.putExtra("filepath", projectPath), 100);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_video_editor);
        // hostActivity is this activity, used as the Context for the player, dialogs, toasts and
        // the gesture detector.
        hostActivity = VideoEditorActivity.this;
        appOpenAdLoader = new AppOpenAdLoader(VideoEditorActivity.this);
        databaseHelper = new DatabaseHelper(this);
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
        // projectPath and videoPath must be present: both are dereferenced below without null
        // checks, and new File(null) throws.
        projectPath = getIntent().getStringExtra("filepath");
        videoId = getIntent().getIntExtra("id", 0);
        videoPath = getIntent().getStringExtra("video");
        // The layout must give lledit_text an AnimationDrawable background or this cast throws;
        // frames cross-fade in over 10 ms and out over 800 ms.
        AnimationDrawable editTextBackground = (AnimationDrawable) editTextLayout.getBackground();
        editTextBackground.setEnterFadeDuration(10);
        editTextBackground.setExitFadeDuration(800);
        editTextBackground.start();
        try {
            String assetFolderPath;
            // getDataDir exists from API 24, hence the test above M (23); older devices use the
            // app's folder on external storage. The watermark PNG and a blank GIF are copied on
            // every onCreate, overwriting earlier copies.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                assetFolderPath = getDataDir() + "/.tempUV";
                copyRawResource(R.raw.watermark, assetFolderPath, "watermark.png");
                copyRawResource(R.raw.watermark_blank, assetFolderPath, "watermark_blank.gif");
            } else {
                assetFolderPath = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + "com.jaltenor.lyricalvideopro" + "/.tempUV").getAbsolutePath();

                copyRawResource(R.raw.watermark, assetFolderPath, "watermark.png");
                copyRawResource(R.raw.watermark_blank, assetFolderPath, "watermark_blank.gif");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Must name the same file copyRawResource wrote above, since both export tasks add it as
        // an ffmpeg input.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            watermarkPath = getDataDir() + "/.tempUV/watermark.png";
        } else {
            watermarkPath = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + "com.jaltenor.lyricalvideopro" + "/.tempUV/watermark.png").getAbsolutePath();
        }

        commandList = new ArrayList<>();

        Log.println(Log.ASSERT, "Asd", Arrays.toString(new File(projectPath).listFiles()));

        File pythonFile = new File(projectPath + "/python.json");
        // LoadConfigTask parses python.json on a worker thread into pythonConfig, inputImages and
        // textsArray, while the block below parses the same file on the main thread into config;
        // export reads both.
        new LoadConfigTask(VideoEditorActivity.this).execute(pythonFile.getAbsolutePath());
        FileInputStream configStream;
        // The result is discarded; videoPath must contain a dot, because substring with a
        // lastIndexOf of -1 throws and nothing here catches it.
        videoPath.substring(0, videoPath.lastIndexOf("."));
        try {
            configStream = new FileInputStream(pythonFile);
            try {
                FileChannel channel = configStream.getChannel();
                // The file is memory-mapped, decoded with the platform default charset (UTF-8 on
                // Android) and parsed whole.
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                String fileText = Charset.defaultCharset().decode(byteBuffer).toString();
                config = new JSONObject(fileText);
                imageCount = config.getJSONArray("images").length();
                Log.println(Log.ASSERT, "Asd", "" + imageCount);
                // Slots whose indexes are in MediaPickerActivity.selectedIndexes keep their path;
                // every other slot falls back to the template's own image in the project folder.
                // MainActivity.imagePaths must be at least as long as the images array.
                for (int i = 0; i < config.getJSONArray("images").length(); i++) {
                    if (!MediaPickerActivity.selectedIndexes.contains(i))
                        MainActivity.imagePaths[i] = projectPath + "/" + config.getJSONArray("images").getJSONObject(i).getString("name");
                }
                videoDurationText = config.getJSONObject("video").getString("duration");
                // The template's pixel size becomes the preview frame's layout size; parseInt
                // throws if w or h is not a whole number, which skips the rest of this block.
                int height = Integer.parseInt(config.getJSONObject("video").getString("h"));
                int width = Integer.parseInt(config.getJSONObject("video").getString("w"));
                duration = config.getJSONObject("video").getString("duration");
                ViewGroup.LayoutParams layoutParams = ratioFrame.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                ratioFrame.setLayoutParams(layoutParams);
                // Posted 100 ms later so it runs after showExportDialog at the end of onCreate has
                // built the dialog views it uses. It starts an export at once when
                // MyApplication.autoExport is already set on entry.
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
                // Closed in finally whether parsing succeeded or not; a mapped buffer stays valid
                // after its channel is closed.
                configStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        imagesCardText.setTextColor(getColor(R.color.white));
        videoCardText.setTextColor(getColor(R.color.colorPrimary));
        imagesCard.setOnClickListener(new VideoEditorTabClickListener(this));
        videoCard.setOnClickListener(new VideoPickerListener(this));


        // The strip is built only when slot paths exist; it shows one horizontal row over
        // MainActivity.imagePaths and sends slot actions to ImageAdapterListener.
        if (MainActivity.imagePaths != null && MainActivity.imagePaths.length > 0) {

            imageAdapter = new ImageAdapter(hostActivity, imageCount, MainActivity.imagePaths, new ImageAdapterListener());
            imageRecycler.setLayoutManager(new GridLayoutManager(hostActivity, 1, RecyclerView.HORIZONTAL, false));
            imageRecycler.setItemAnimator(new DefaultItemAnimator());
            imageRecycler.setAdapter(imageAdapter);

        }
        findViewById(R.id.back).setOnClickListener(new VideoEditorBackListener(this));
        // The export dialog is prepared only for a current item with data, and not while the
        // activity is finishing.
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
        // Reads back the strings onSaveInstanceState stored. A field that was null was saved
        // through String.valueOf as the text "null", so it comes back as that text, not as null,
        // and a "null" duration then fails parseInt.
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
        // total_image and image_ratio are stored as well; String.valueOf turns each null field
        // into the text "null".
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
        // initPlayer sets play-when-ready, and the pause right after makes the preview open paused
        // until a tap starts it.
        initPlayer();
        pausePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the player's decoders and surface while the screen is hidden; the next onStart
        // builds a new player.
        if (player != null) {
            player.release();
        }
    }

    /**
     * Copies a raw resource into targetDir/fileName, creating the folder and overwriting any
     * existing file, in 1 KiB chunks until read stops returning bytes. Both streams are closed in
     * finally; an IOException from opening or copying goes to the caller, where onCreate only
     * prints it.
     */
    public final void copyRawResource(int resId, String targetDir, String fileName) throws IOException {
        InputStream in = getResources().openRawResource(resId);

        (new File(targetDir)).mkdirs();
        FileOutputStream out = new FileOutputStream(targetDir + "/" + fileName);

        byte[] buffer = new byte[1024];
        int read = 0;

        try {
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public void removeWaterMark(View view) {
        // Builds the remove-watermark dialog; it ignores back and outside taps, so it stays until
        // code dismisses it through watermarkDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        ViewGroup viewGroup = hostActivity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.remove_water_mark_dialog, viewGroup, false);
        builder.setView(dialogView);
        watermarkDialog = builder.create();
        watermarkDialog.setCancelable(false);
        watermarkDialog.setCanceledOnTouchOutside(false);
        watermarkDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        watermarkDialog.show();


        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        Button watchButton = dialogView.findViewById(R.id.btn_watch);
        // llRemoveWatermark is looked up in the activity's own layout, not in the dialog; the
        // cancel listener gets it, and the watch listener gets the dialog's title and description.
        RelativeLayout removeWatermarkLayout = findViewById(R.id.llRemoveWatermark);
        TextView title = dialogView.findViewById(R.id.tv_title);
        TextView description = dialogView.findViewById(R.id.decription);


        cancelButton.setOnClickListener(new VideoEditorDialogClickListener(this, cancelButton, removeWatermarkLayout));
        watchButton.setOnClickListener(new WatermarkRemoveListener(this, watchButton, cancelButton, title, description));
    }

    public void pausePlayback() {
        // Stops playback but keeps the player prepared; player must already exist, so this runs
        // only after onStart's initPlayer.
        player.setPlayWhenReady(false);
    }

    public final void dismissProgress() {
        // The bar and label are reset before dismissing, so the next show of the same dialog
        // starts at 0%.
        exportProgress.setProgress(0);
        progressText.setText("0%");
        progressDialog.dismiss();
    }

    /**
     * Builds a new full-screen, non-cancelable progress dialog on each call and points
     * progressDialog and its view fields at it; the export code and the tap handlers read those
     * fields. Without AppHolder.currentItem nothing happens, so those fields keep their earlier
     * values or stay null.
     */
    public void showExportDialog() {
        if (AppHolder.currentItem != null) {
            progressDialog = new Dialog(this);
            // Features must be requested before setContentView, or the window throws.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.download_dialog);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            exportProgress = progressDialog.findViewById(R.id.progressBar);
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            UnifiedNativeAdView adView = progressDialog.findViewById(R.id.ad_view);
            // The small native ad fills the dialog only when AdUtils reports one loaded; otherwise
            // its view is hidden.
            if (AdUtils.adsReady) {
                AdUtils.populateSmallNativeAd(AdUtils.nativeAd, adView);
            } else {
                adView.setVisibility(View.GONE);
            }
            closeButton = progressDialog.findViewById(R.id.close);
            progressText = progressDialog.findViewById(R.id.tv_progress_p);
            descriptionView = progressDialog.findViewById(R.id.decription);
            factsLayout = progressDialog.findViewById(R.id.facts_ll);
            adPlaceholder = progressDialog.findViewById(R.id.fl_adplaceholder);
            exportProgress.setProgress(0);
            progressText.setText("0%");
            descriptionView.setVisibility(View.VISIBLE);
            titleView = progressDialog.findViewById(R.id.tv_title);
            // Starts as "Exporting..."; the tap and delayed-start paths retitle it "Crafting
            // Video" when BurnVideoTask begins, and ExportCancelListener handles the close button.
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
    public final void applyBackgroundVideo(String pickedPath) {
        try {
            JSONObject video = config.getJSONObject("video");
            // ffmpeg writes to .background_next.mp4 beside the target and the result is renamed
            // afterwards, because currentBackground may itself be .background_video.mp4 and is
            // read as input 1 in the same run.
            File written = new File(backgroundVideo(this).getParent(), ".background_next.mp4");
            // -stream_loop -1 repeats the picked video endlessly and -t cuts the output at the
            // template duration, so a short clip still covers it: a 4 s clip with duration 15
            // plays three and three quarter times. -map takes video from input 0 and audio from
            // input 1, the audio is copied without re-encoding, and the video is scaled to w:h
            // with square pixels.
            FFmpeg.executeAsync(new String[]{"-y", "-stream_loop", "-1", "-i", pickedPath, "-i", currentBackground(),
                    "-map", "0:v", "-map", "1:a", "-c:a", "copy", "-t", duration, "-vf",
                    "scale=" + video.getString("w") + ":" + video.getString("h") + ",setsar=1",
                    written.getAbsolutePath()}, (executionId, returnCode) -> {
                // mobile-ffmpeg calls back on the main thread.
                if (returnCode != Config.RETURN_CODE_SUCCESS || !written.renameTo(backgroundVideo(this))) {
                    Toast.makeText(hostActivity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Success arms the export the same way request 100 does in onActivityResult.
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
        // With several .mp4 static inputs the last one wins; with none the method returns null.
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
        // From API 30 (R) the folder is app_name under the external cache dir; before that, the
        // same name under Android/data on external storage. mkdirs runs on each call and does
        // nothing once the folder exists, so the folder is there before ffmpeg writes into it.
        File folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(activity.getExternalCacheDir(), activity.getString(R.string.app_name))
                : new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro/" + activity.getString(R.string.app_name));
        folder.mkdirs();
        return new File(folder, ".background_video.mp4");
    }

    /** The crafted video plays in the preview; MediaExportRunnable already kept its path. */
    public void onVideoSaved() {
        // The old player is released before initPlayer replaces the player field, so its resources
        // are not left held.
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
            // Both fields are read in onActivityResult: the flag picks the single-path branch and
            // imageIndex names the slot to overwrite.
            isSingleImageMode = true;
            imageIndex = position;
            startActivityForResult(new Intent(hostActivity, MediaPickerActivity.class).putExtra("filepath", projectPath)
                    .putExtra("id", videoId).putExtra("video", videoPath), 9162);
        }

        /** Crops one slot to its w:h through UCrop (request 0, its output URI). */
        public void onCrop(int position) {
            // imageIndex tells the request-0 result which slot the cropped file replaces. The
            // output name carries the current time in milliseconds so each crop gets its own cache
            // file. The aspect ratio comes from inputImages, which LoadConfigTask fills in JSON
            // order, so position must match that order and the task must have finished.
            imageIndex = position;
            UCrop.of(Uri.fromFile(new File(MainActivity.imagePaths[position])),
                    Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")))
                    .withAspectRatio(inputImages.get(position).w, inputImages.get(position).h).start(VideoEditorActivity.this, 0);
        }
    }

    /**
     * Parses python.json off the main thread into pythonConfig, inputImages and textsArray, then
     * shows the add-text card on the main thread when the template has texts. The inner task holds
     * the activity while it runs.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class LoadConfigTask extends AsyncTask<String, Void, String> {
        public VideoEditorActivity owner;

        public LoadConfigTask(VideoEditorActivity activity) {
            owner = activity;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... paths) {
            try {
                // readFileText returns "" on failure, which makes the JSONObject constructor
                // throw; the outer catch then leaves pythonConfig as it was and inputImages empty.
                String json = VideoEditorActivity.readFileText(VideoEditorActivity.this, paths[0]);
                pythonConfig = new JSONObject(json);
                JSONArray images = pythonConfig.getJSONArray("images");
                // One ImageData per template image, in JSON order, with its size, its path in the
                // project folder and its raw prefix and postfix arrays; both export tasks index
                // inputImages and the config's images array with the same i.
                for (int i = 0; i < images.length(); i++) {
                    JSONObject image = images.getJSONObject(i);
                    ImageData imageData = new ImageData(image.getString("name"), image.getInt("w"), image.getInt("h"), projectPath + File.separator
                            + image.getString("name"),
                            image.getJSONArray("prefix"), image.getJSONArray("postfix"));
                    inputImages.add(imageData);
                }
                JSONObject video = pythonConfig.getJSONObject("video");
                // Only validates: a duration that is not a number throws here, after the images
                // were added, and skips reading the texts.
                Double.parseDouble(video.getString("duration"));
                try {
                    // getJSONArray throws when the template has no "texts" key; the inner catch
                    // then leaves textsArray null and no text card is shown.
                    textsArray = pythonConfig.getJSONArray("texts");
                    if (textsArray != null && textsArray.length() > 0) {
                        // The texts become one extra "text" entry after all images, so image
                        // indexes stay equal to their JSON indexes and the builders skip it by
                        // name.
                        inputImages.add(new ImageData("text", textsArray));
                        for (int i = 0; i < textsArray.length(); i++) {
                            Log.println(Log.ASSERT, "asdas", textsArray.getJSONObject(i).getString("label"));
                            // Each text object gets an empty replaced_value and zeroed date and
                            // time fields, put into the same JSON objects pythonConfig holds.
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
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Views are touched here, on the main thread, not in doInBackground.
            if (textsArray != null && textsArray.length() > 0) {
                addTextCard.setVisibility(View.VISIBLE);
                addTextCard.setOnClickListener(new TextEditDialogListener(this, VideoEditorActivity.this));
            }
        }
    }

    /**
     * Builds the watermarked export command from config and pythonConfig on a worker thread and
     * starts it through executeFfmpeg. The argument order is the "e" list, each image's prefix,
     * path and postfix, each static input's prefix, path and postfix, the watermark as an extra -i
     * input, "m", then "r" when audioPath is empty or "i" when set, "o" only when set, "d", audio
     * copy when empty, and fixed flags ending with the output path.
     */
    public class BurnVideoTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                File baseDir;
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.R) {
                    baseDir = new File(getExternalCacheDir().getAbsolutePath());
                } else {
                    baseDir = new File(Environment.getExternalStorageDirectory(),
                            "Android/data/com.jaltenor.lyricalvideopro");
                }
                // The output name is video_ plus the current time as
                // day_month_year_hour_minute_second in a BurnVideo folder, so exports made in
                // different seconds get different files.
                String timestamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
                StringBuilder sb = new StringBuilder();
                sb.append(baseDir.getAbsolutePath());
                sb.append("/");
                sb.append("BurnVideo");
                sb.append("/video_");
                sb.append(timestamp);
                sb.append(".mp4");
                final String videoOutputPath = sb.toString();
                // Must name the same folder as the output path above; it is created before ffmpeg
                // tries to write there.
                File outputDir = sdkInt >= Build.VERSION_CODES.R ? new File(getExternalCacheDir() + "/BurnVideo") : new File(Environment.getExternalStorageDirectory(),
                        "Android/data/com.jaltenor.lyricalvideopro/BurnVideo");

                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                // A new list per run, so arguments from an earlier export never carry over.
                commandList = new ArrayList<>();
                File pythonFile = new File(getProjectPath(VideoEditorActivity.this) + "/python.json");
                try {
                    // Only checks that python.json can be opened; the stream itself is not read.
                    new FileInputStream(pythonFile).close();

                    try {
                        JSONArray eArray = config.getJSONArray("e");
                        if (eArray.length() != 0) {
                            for (int i = 0; i < eArray.length(); i++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, eArray.getString(i)));
                            }
                        }


                        // i walks inputImages and the config's images array together; the trailing
                        // "text" entry is skipped, so i never reads past the images. Image
                        // prefixes go in as they are, while postfixes pass through
                        // replaceBasicPlaceholders.
                        for (int i = 0; i < getInputImages(VideoEditorActivity.this).size(); i++) {
                            if (!getInputImages(VideoEditorActivity.this).get(i).getName().equals("text")) {
                                Log.println(Log.ASSERT, "cdas", !getInputImages(VideoEditorActivity.this).get(i).getName().equals("text") + "");
                                JSONArray prefixArray = config.getJSONArray("images").getJSONObject(i).getJSONArray("prefix");
                                for (int k = 0; k < prefixArray.length(); k++) {
                                    commandList.add(prefixArray.getString(k));
                                }

                                // The path the user picked or cropped for slot i, or the template
                                // default set in onCreate.
                                commandList.add(MainActivity.imagePaths[i]);

                                if (getInputImages(VideoEditorActivity.this).get(i).getPostfix().length() != 0) {
                                    for (int j = 0; j < getInputImages(VideoEditorActivity.this).get(i).getPostfix().length(); j++) {
                                        commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getInputImages(VideoEditorActivity.this).get(i).getPostfix().getString(j)));
                                    }
                                }
                            }
                        }
                        // Each static input goes in as prefix, path and postfix; its path is the
                        // project file unless musicChanged swaps it for the written background.
                        JSONArray staticInputsArray = pythonConfig.getJSONArray("static_inputs");
                        for (int i = 0; i < staticInputsArray.length(); i++) {
                            JSONObject staticInput = staticInputsArray.getJSONObject(i);
                            getStaticInputs(VideoEditorActivity.this).add(new StaticInput(staticInput.getString("name"),
                                    getProjectPath(VideoEditorActivity.this) + File.separator
                                            + staticInput.getString("name"),
                                    staticInput.getJSONArray("prefix"), staticInput.getJSONArray("postfix")));

                            if (getStaticInputs(VideoEditorActivity.this).get(i).getPrefix().length() != 0) {
                                for (int j = 0; j < getStaticInputs(VideoEditorActivity.this).get(i).getPrefix().length(); j++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i).getPrefix().getString(j)));
                                    Log.println(Log.ASSERT, "1", replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i).getPrefix().getString(j)));
                                }
                            }

                            if (!isMusicChanged(VideoEditorActivity.this)) {
                                Log.println(Log.ASSERT, "2", (getStaticInputs(VideoEditorActivity.this).get(i)).getPath());
                                commandList.add(getStaticInputs(VideoEditorActivity.this).get(i).getPath());
                            } else {
                                // Only .mp4 inputs are swapped; other static inputs keep their
                                // project path. Both strings name the same file backgroundVideo
                                // returns on each API level.
                                if (getStaticInputs(VideoEditorActivity.this).get(i).getPath().endsWith(".mp4")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        commandList.add(getExternalCacheDir() + "/" + getString(R.string.app_name) +
                                                "/" + ".background_video.mp4");
                                    } else {
                                        commandList.add(Environment.getExternalStorageDirectory() + "/Android/data/" +
                                                "com.jaltenor.lyricalvideopro" + "/" + getString(R.string.app_name) +
                                                "/" + ".background_video.mp4");
                                    }
                                } else {
                                    commandList.add(getStaticInputs(VideoEditorActivity.this).get(i).getPath());
                                }

                            }

                            if (getStaticInputs(VideoEditorActivity.this).get(i).getPostfix().length() != 0) {
                                for (int j = 0; j < getStaticInputs(VideoEditorActivity.this).get(i).getPostfix().length(); j++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i).getPostfix().getString(j)));
                                    Log.println(Log.ASSERT, "2", replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i).getPostfix().getString(j)));
                                }
                            }
                        }

                        // The watermark is always an input here. RenderVideoTask leaves it out
                        // once the watermark is removed.
                        commandList.add("-i");
                        commandList.add(getWatermarkPath(VideoEditorActivity.this));
                        JSONArray mArray = pythonConfig.getJSONArray("m");
                        if (mArray.length() != 0) {
                            for (int i = 0; i < mArray.length(); i++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, mArray.getString(i)));
                            }

                        }
                        // audioPath selects the mapping section: empty uses "r", anything else
                        // "i". Both go through replaceFolderPlaceholders, so text values and
                        // {folder_path} are filled only in these sections.
                        if (getAudioPath(VideoEditorActivity.this).equals("")) {
                            JSONArray rArray = pythonConfig.getJSONArray("r");
                            if (rArray.length() != 0) {
                                for (int i = 0; i < rArray.length(); i++) {

                                    commandList.add(replaceFolderPlaceholders(VideoEditorActivity.this, rArray.getString(i)));
                                }

                            }

                        } else {
                            JSONArray iArray = pythonConfig.getJSONArray("i");
                            if (iArray.length() != 0) {
                                for (int i = 0; i < iArray.length(); i++) {
                                    commandList.add(replaceFolderPlaceholders(VideoEditorActivity.this, iArray.getString(i)));
                                }
                            }
                        }

                        if (!getAudioPath(VideoEditorActivity.this).equals("")) {
                            JSONArray oArray = pythonConfig.getJSONArray("o");
                            if (oArray.length() != 0) {
                                for (int i = 0; i < oArray.length(); i++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, oArray.getString(i)));
                                }
                            }
                        }

                        JSONArray dArray = pythonConfig.getJSONArray("d");
                        if (dArray.length() != 0) {
                            for (int i = 0; i < dArray.length(); i++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, dArray.getString(i)));
                            }

                        }

                        // With no separate audio path the audio stream is copied without
                        // re-encoding.
                        if (getAudioPath(VideoEditorActivity.this).equals("")) {
                            commandList.add("-c:a");
                            commandList.add("copy");
                        }

                        // +global_header puts codec headers in the container header and -qscale:v
                        // 3 sets a fixed video quality; the output path is the last argument,
                        // where ffmpeg reads it.
                        commandList.add("-flags");
                        commandList.add("+global_header");
                        commandList.add("-qscale:v");
                        commandList.add("3");
                        commandList.add(videoOutputPath);
                    } catch (Exception e) {
                    }

                } catch (Exception e) {
                }


                // toArray fills the presized array. outputPath is set even when nothing runs, and
                // only a wholly empty list is reported, with the toast posted to the UI thread
                // because this runs on a worker thread.
                commandArgs = new String[getCommandList(VideoEditorActivity.this).size()];
                commandArgs = getCommandList(VideoEditorActivity.this).toArray(getCommandArgs(VideoEditorActivity.this));
                outputPath = videoOutputPath;
                if (getCommandArgs(VideoEditorActivity.this).length == 0) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show());
                } else {
                    Log.println(Log.ASSERT, "sd", Arrays.toString(getCommandArgs(VideoEditorActivity.this)));
                    // executeFfmpeg returns at once; completion and progress arrive through its
                    // callbacks.
                    executeFfmpeg(getCommandArgs(VideoEditorActivity.this));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }


    }

    /**
     * Same build as BurnVideoTask, with three differences. It writes under the app-name folder.
     * Once the watermark is removed it drops the watermark input and reads "mu", "ke" and "sh" in
     * place of "r", "i" and "o". It runs through executeFfmpegWithLog.
     */
    public class RenderVideoTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            buildCommand();
            return null;
        }

        /**
         * Runs the whole build on the calling thread; doInBackground calls it on a worker thread.
         * The output goes to video_ plus the time in the app-name folder, the same folder
         * backgroundVideo uses, and the run goes through executeFfmpegWithLog.
         */
        @SuppressLint({"SdCardPath", "WrongConstant", "NewApi"})
        public Void buildCommand() {
            try {
                File baseDir;
                int sdkInt = Build.VERSION.SDK_INT;
                // The same split as in BurnVideoTask.
                if (sdkInt >= Build.VERSION_CODES.R) {

                    baseDir = new File(getExternalCacheDir().getAbsolutePath());
                } else {
                    baseDir = new File(Environment.getExternalStorageDirectory(),
                            "Android/data/com.jaltenor.lyricalvideopro");
                }
                String timestamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
                StringBuilder sb = new StringBuilder();
                sb.append(baseDir.getAbsolutePath());
                sb.append("/");
                sb.append(getResources().getString(R.string.app_name));
                sb.append("/video_");
                sb.append(timestamp);
                sb.append(".mp4");
                final String videoOutputPath = sb.toString();
                // Must name the same folder as the output path above; it is created before ffmpeg
                // writes there.
                File outputDir = sdkInt >= Build.VERSION_CODES.R ? new File(getExternalCacheDir() + "/" + getResources().getString(R.string.app_name)) : new File(Environment.getExternalStorageDirectory(),
                        "Android/data/com.jaltenor.lyricalvideopro/" + getResources().getString(R.string.app_name));

                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                // A new list per run, so nothing from an earlier BurnVideoTask or RenderVideoTask
                // run carries over.
                commandList = new ArrayList<>();
                File pythonFile = new File(getProjectPath(VideoEditorActivity.this) + "/python.json");
                try {
                    // Only checks that python.json can be opened; the stream itself is not read.
                    new FileInputStream(pythonFile).close();

                    try {
                        JSONArray eArray = config.getJSONArray("e");
                        if (eArray.length() != 0) {
                            for (int i = 0; i < eArray.length(); i++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, eArray.getString(i)));
                            }
                        }


                        // Images are added as in BurnVideoTask: the "text" entry is skipped,
                        // prefixes go in raw and postfixes get placeholder replacement.
                        for (int i = 0; i < getInputImages(VideoEditorActivity.this).size(); i++) {
                            if (!getInputImages(VideoEditorActivity.this).get(i).getName().equals("text")) {
                                Log.println(Log.ASSERT, "cdas", !getInputImages(VideoEditorActivity.this).get(i).getName().equals("text") + "");
                                JSONArray prefixArray = config.getJSONArray("images").getJSONObject(i).getJSONArray("prefix");
                                for (int k = 0; k < prefixArray.length(); k++) {
                                    commandList.add(prefixArray.getString(k));
                                }

                                commandList.add(MainActivity.imagePaths[i]);

                                if (getInputImages(VideoEditorActivity.this).get(i).getPostfix().length() != 0) {
                                    for (int j = 0; j < getInputImages(VideoEditorActivity.this).get(i).getPostfix().length(); j++) {
                                        commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getInputImages(VideoEditorActivity.this).get(i).getPostfix().getString(j)));
                                    }
                                }
                            }
                        }
                        JSONArray staticInputsArray = pythonConfig.getJSONArray("static_inputs");
                        for (int i = 0; i < staticInputsArray.length(); i++) {
                            JSONObject staticInput = staticInputsArray.getJSONObject(i);
                            getStaticInputs(VideoEditorActivity.this).add(new StaticInput(staticInput.getString("name"),
                                    getProjectPath(VideoEditorActivity.this) + File.separator
                                            + staticInput.getString("name"),
                                    staticInput.getJSONArray("prefix"), staticInput.getJSONArray("postfix")));

                            if (getStaticInputs(VideoEditorActivity.this).get(i).getPrefix().length() != 0) {
                                for (int j = 0; j < getStaticInputs(VideoEditorActivity.this).get(i).getPrefix().length(); j++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i).getPrefix().getString(j)));
                                    Log.println(Log.ASSERT, "1", replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i).getPrefix().getString(j)));
                                }
                            }
                            if (!isMusicChanged(VideoEditorActivity.this)) {
                                Log.println(Log.ASSERT, "2", (getStaticInputs(VideoEditorActivity.this).get(i)).getPath());
                                commandList.add(getStaticInputs(VideoEditorActivity.this).get(i).getPath());
                            } else {
                                // Both branches name the file backgroundVideo returns; the call on
                                // older devices also creates its folder.
                                if (getStaticInputs(VideoEditorActivity.this).get(i).getPath().endsWith(".mp4")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        commandList.add(getExternalCacheDir() + "/" + getString(R.string.app_name) +
                                                "/" + ".background_video.mp4");
                                    } else {
                                        commandList.add(backgroundVideo(VideoEditorActivity.this).getPath());
                                    }
                                } else {
                                    commandList.add(getStaticInputs(VideoEditorActivity.this).get(i).getPath());
                                }

                            }

                            if (getStaticInputs(VideoEditorActivity.this).get(i).getPostfix().length() != 0) {
                                for (int j = 0; j < getStaticInputs(VideoEditorActivity.this).get(i).getPostfix().length(); j++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i).getPostfix().getString(j)));
                                    Log.println(Log.ASSERT, "2", replaceBasicPlaceholders(VideoEditorActivity.this, getStaticInputs(VideoEditorActivity.this).get(i).getPostfix().getString(j)));
                                }
                            }
                        }
                        // With the watermark removed it is not an input, so any index after the
                        // static inputs is one lower than with the watermark.
                        if (!isWatermarkRemoved(VideoEditorActivity.this)) {
                            commandList.add("-i");
                            commandList.add(getWatermarkPath(VideoEditorActivity.this));
                        }
                        JSONArray mArray = pythonConfig.getJSONArray("m");
                        if (mArray.length() != 0) {
                            for (int i = 0; i < mArray.length(); i++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, mArray.getString(i)));
                            }

                        }
                        if (getAudioPath(VideoEditorActivity.this).equals("")) {
                            // Without the watermark this reads "mu" here and "ke" and "sh" below,
                            // so the config must define all three keys or getJSONArray throws and
                            // the build stops.
                            JSONArray rArray = pythonConfig.getJSONArray(isWatermarkRemoved(VideoEditorActivity.this) ? "mu" : "r");
                            if (rArray.length() != 0) {
                                for (int i = 0; i < rArray.length(); i++) {

                                    commandList.add(replaceFolderPlaceholders(VideoEditorActivity.this, rArray.getString(i)));
                                }

                            }

                        } else {
                            JSONArray iArray = pythonConfig.getJSONArray(isWatermarkRemoved(VideoEditorActivity.this) ? "ke" : "i");
                            if (iArray.length() != 0) {
                                for (int i = 0; i < iArray.length(); i++) {
                                    commandList.add(replaceFolderPlaceholders(VideoEditorActivity.this, iArray.getString(i)));
                                }
                            }
                        }

                        if (!getAudioPath(VideoEditorActivity.this).equals("")) {
                            JSONArray oArray = pythonConfig.getJSONArray(isWatermarkRemoved(VideoEditorActivity.this) ? "sh" : "o");
                            if (oArray.length() != 0) {
                                for (int i = 0; i < oArray.length(); i++) {
                                    commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, oArray.getString(i)));
                                }
                            }
                        }

                        // "d" is read without a watermark variant, so it is the same with or
                        // without the watermark.
                        JSONArray dArray = pythonConfig.getJSONArray("d");
                        if (dArray.length() != 0) {
                            for (int i = 0; i < dArray.length(); i++) {
                                commandList.add(replaceBasicPlaceholders(VideoEditorActivity.this, dArray.getString(i)));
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
                        commandList.add(videoOutputPath);
                    } catch (Exception e) {
                    }

                } catch (Exception e) {
                }


                // As in BurnVideoTask, the list built so far becomes commandArgs; only an empty
                // list is reported, with the toast posted to the UI thread.
                commandArgs = new String[getCommandList(VideoEditorActivity.this).size()];
                commandArgs = getCommandList(VideoEditorActivity.this).toArray(getCommandArgs(VideoEditorActivity.this));
                outputPath = videoOutputPath;

                if (getCommandArgs(VideoEditorActivity.this).length == 0) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show());
                } else {
                    Log.println(Log.ASSERT, "command", Arrays.toString(getCommandArgs(VideoEditorActivity.this)));
                    // executeFfmpegWithLog reports progress through ProgressCallback and the
                    // result through VideoEditorFfmpegCallback.
                    executeFfmpegWithLog(getCommandArgs(VideoEditorActivity.this));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }


    }


}
