/*
 * Tests VideoEditorActivity on real projects, with a last test for SavedVideoActivity's playback
 * toggles and sharing. open() finds a template by name through the API and downloads and unzips it
 * with TestSupport.template. It then stretches the background to 9 s with the ffmpeg command line,
 * clears the static picker state and builds the editor as the picker would. Outputs are checked by
 * running ffmpeg and ffprobe as processes through run(), so both tools must be on the path. The
 * editor and the tests share static state on MainActivity, MediaPickerActivity, MyApplication and
 * AppHolder, so setUp() and open() reset it before each use.
 */
package com.jaltenor.lyricalvideopro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;
import com.yalantis.ucrop.UCrop;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import app.api.ApiClient;
import appserver.AppServer;
import app.video.main.data.download.DownloadInfo;
import core.AppHolder;

/** The editor, its crafts, saves and cancel, and the saved-video screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(), so tests can reach the project's files and match the stored template id.
     */
    File project;
    int templateId;

    @Before
    public void setUp() {
        // Clearing the static videoCache keeps a value left by an earlier test out of this one.
        AppHolder.videoCache = null;
        // commit() writes synchronously, so the rewarded id is in place before any activity reads
        // the ads preferences.
        app.getSharedPreferences("ads", 0).edit().putString("rewarded_video_id", "rewarded").commit();
    }

    /** The named template downloaded and opened in the editor as the picker opens it. */
    VideoEditorActivity open(String name, boolean autoExport) throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("search", name);
        TestSupport.server();
        // The first search hit supplies both the template id and the preview video passed to the
        // editor.
        DownloadInfo item = ApiClient.getApiService(app).searchTemplates(query).execute().body().templates.get(0);
        AppHolder.currentItem = item;
        templateId = item.getId();
        project = TestSupport.template(templateId);
        // 9 s instead of 3 (the background looped), so ffmpeg reports progress several times and
        // runs long enough to be cancelled
        File python = new File(project, "python.json"), longer = new File(project, "long.mp4");
        // Replacing the quoted 3 with 9 sets the duration the editor reads; the first test checks
        // it as editor.duration.
        Files.write(python.toPath(), new String(Files.readAllBytes(python.toPath()), UTF_8).replace("\"3\"", "\"9\"").getBytes(UTF_8));
        // -stream_loop 2 plays the input three times in all, turning 3 s into 9 s, and -c copy
        // keeps the streams without re-encoding.
        run("ffmpeg", "-v", "error", "-y", "-stream_loop", "2", "-i", project + "/bg.mp4", "-c", "copy", longer.getPath());
        // The looped file is moved over bg.mp4 so the project keeps the name it refers to.
        Files.move(longer.toPath(), new File(project, "bg.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // There is one empty slot per template image. The editor is expected to fill them from the
        // project, with img2.png in the second slot.
        MainActivity.imagePaths = new String[2];
        MediaPickerActivity.selectedIndexes.clear();
        MediaPickerActivity.textValues.clear();
        // autoExport is a static flag. With true, the first test waits for a render when the
        // editor opens; the picked-video test waits for the editor to turn it on.
        MyApplication.autoExport = autoExport;
        Intent intent = new Intent(app, VideoEditorActivity.class).putExtra("filepath", project.getPath())
                .putExtra("id", templateId).putExtra("video", item.getVideo());
        return Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a chatty process cannot block on a full
        // pipe. stderr is merged into the same stream.
        String output = IOUtils.toString(process.getInputStream(), UTF_8).trim();
        process.waitFor();
        return output;
    }

    /** ffprobe finds the template's 320x320 video, an audio stream and its 9 s. */
    static void assertVideo(File video) throws Exception {
        // csv=p=0 prints one line per stream without section names, then the format duration, such
        // as video,320,320 then audio then 9.0. startsWith allows any further digits of the
        // duration.
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "csv=p=0", video.getPath());
        assertTrue(streams, streams.startsWith("video,320,320\naudio\n9.0"));
    }

    static View slot(VideoEditorActivity editor, int position, int id) {
        // The RecyclerView is measured and laid out by hand so its children exist. Child positions
        // match adapter positions only while the list is unscrolled.
        editor.imageRecycler.measure(1000, 1000);
        editor.imageRecycler.layout(0, 0, 1000, 300);
        return editor.imageRecycler.getChildAt(position).findViewById(id);
    }

    @Test
    public void projectLoadsAndItsFirstCraftRendersWithTheWatermark() throws Exception {
        VideoEditorActivity editor = open("Green", true);
        // pendingPath is set once the first render ends; the wait is long because ffmpeg really
        // encodes the 9 s video.
        TestSupport.idleUntil(() -> editor.pendingPath != null, 60000);
        assertEquals(2, editor.imageAdapter.getItemCount());
        assertEquals(project + "/img2.png", MainActivity.imagePaths[1]);
        assertEquals("9", editor.duration);
        assertEquals(View.VISIBLE, editor.addTextCard.getVisibility());
        // With autoExport on, the render command includes the watermark image path.
        assertTrue(editor.commandList.contains(editor.watermarkPath));
        assertVideo(new File(editor.pendingPath));
        assertEquals(editor.pendingPath, editor.videoPath);
        assertFalse(editor.progressDialog.isShowing());
        // The first insert into the content resolver must carry the video/mp4 mime type of the
        // rendered file.
        assertEquals("video/mp4", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("mime_type"));
        TestSupport.idleUntil(() -> editor.exportProgress.getProgress() == 100, 20000);
    }

    @Test
    public void textsGoIntoTheSaveWithoutWatermarkAndASecondSaveSkipsTheServer() throws Exception {
        VideoEditorActivity editor = open("Green", false);
        TestSupport.idleUntil(() -> editor.addTextCard.getVisibility() == View.VISIBLE, 20000);
        editor.addTextCard.performClick();
        Dialog texts = ShadowDialog.getLatestDialog();
        LinearLayout fields = texts.findViewById(R.id.editTextContainer);
        ((EditText) fields.getChildAt(0)).setText("Ann");
        fields.getChildAt(1).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 1 is the second month. The field is expected to
        // show the date as day, short month name and year.
        date.updateDate(2021, 1, 3);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the date dialog's callback write into its field before the next field is
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) fields.getChildAt(2)).setText("7");
        texts.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("Ann", "03 Feb 2021", "7"), MediaPickerActivity.textValues);

        // createdTemplates is counted first, so the check afterwards sees exactly one new server
        // record.
        int reported = TestSupport.server().createdTemplates.size();
        editor.saveVideoCard.performClick();
        // Watching the rewarded ad is the path without the watermark; the cancel button's text
        // turns to OK once the ad is done.
        editor.watermarkDialog.findViewById(R.id.btn_watch).performClick();
        Button ok = editor.watermarkDialog.findViewById(R.id.btn_cancel);
        TestSupport.idleUntil(() -> ok.getText().equals("OK"), 20000);
        ok.performClick();
        TestSupport.idleUntil(editor::isFinishing, 60000);
        assertFalse(editor.commandList.contains(editor.watermarkPath));
        // The texts reach the render command. The second and third fields share one line,
        // separated by two spaces.
        assertTrue(editor.commandList.toString().contains("text='Ann'") && editor.commandList.toString().contains("text='03 Feb 2021  7'"));
        SavedVideoActivity saved = TestSupport.next(editor, SavedVideoActivity.class);
        assertVideo(new File(saved.videoPath));
        assertEquals(reported + 1, TestSupport.server().createdTemplates.size());
        // The first save stores the template id locally in template_create; the second save below
        // is expected not to report again.
        Cursor rows = editor.databaseHelper.getReadableDatabase().rawQuery("select create_template_id from template_create", null);
        assertTrue(rows.moveToFirst());
        assertEquals(templateId, rows.getInt(0));

        // Again, without watching: rendered with the watermark, then straight to the saved screen.
        VideoEditorActivity again = open("Green", false);
        again.saveVideoCard.performClick();
        // Cancel here declines the ad, so the render keeps the watermark.
        again.watermarkDialog.findViewById(R.id.btn_cancel).performClick();
        TestSupport.idleUntil(again::isFinishing, 60000);
        assertTrue(again.commandList.contains(again.watermarkPath));
        TestSupport.next(again, SavedVideoActivity.class);
        // The count stays at reported + 1, because the second save of the same template adds no
        // server record.
        assertEquals(reported + 1, TestSupport.server().createdTemplates.size());
    }

    @Test
    public void slotsArePickedAndCroppedAndResetMusicClearsTheChange() throws Exception {
        VideoEditorActivity editor = open("Blue", false);
        ShadowActivity shadow = shadowOf(editor);
        // Tapping the first slot's image starts the picker, and the path in its result replaces
        // that slot's image.
        slot(editor, 0, R.id.slot_image).performClick();
        String other = project + "/img2.png";
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("path", other));
        assertEquals(other, MainActivity.imagePaths[0]);
        // The crop button starts a UCrop intent. The test answers with that intent's own output
        // URI, whose path becomes the second image.
        slot(editor, 1, R.id.slot_crop).performClick();
        Intent crop = shadow.getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertEquals(cropped.getPath(), MainActivity.imagePaths[1]);

        editor.changeMusicButton.performClick();
        Intent music = shadow.getNextStartedActivity();
        // The music screen receives the video to put a track under, here the project's bg.mp4.
        assertEquals(project + "/bg.mp4", music.getStringExtra("background"));
        shadow.receiveResult(music, Activity.RESULT_OK, new Intent().putExtra("title", "Song"));
        assertTrue(editor.musicChanged);
        assertEquals("Reset Music", editor.changeMusicButton.getText().toString());
        // A second tap while musicChanged is true acts as the reset, hiding the selected track and
        // restoring the label.
        editor.changeMusicButton.performClick();
        assertFalse(editor.musicChanged);
        assertEquals(View.GONE, editor.selectedMusicButton.getVisibility());
        assertEquals("Change Music", editor.changeMusicButton.getText().toString());
    }

    /** The md5 of a video's first 2 s of sound, decoded. */
    static String sound(File video) throws Exception {
        // -t 2 keeps two seconds and -f md5 prints a hash of the decoded audio, so two files match
        // only when their sound decodes the same.
        return run("ffmpeg", "-v", "error", "-i", video.getPath(), "-map", "0:a", "-t", "2", "-f", "md5", "-");
    }

    @Test
    public void aPickedVideoWithoutSoundGivesItsPictureUnderTheTemplatesMusicAndStillExports() throws Exception {
        VideoEditorActivity editor = open("Blue", false);
        ShadowActivity shadow = shadowOf(editor);
        File clip = new File(project, "picked.mp4");
        // lavfi testsrc generates a 1 s 160x90 clip with no audio track.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=160x90:d=1", clip.getPath());
        editor.videoCard.performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The editor turns autoExport on after the picked clip is processed, so the test waits on
        // that flag.
        TestSupport.idleUntil(() -> MyApplication.autoExport, 60000);
        assertTrue(editor.musicChanged);
        File background = VideoEditorActivity.backgroundVideo(editor);
        assertVideo(background);
        // The new background must carry the template's own sound.
        assertEquals(sound(new File(project, "bg.mp4")), sound(background));
        // a track chosen now goes under the picked picture
        editor.changeMusicButton.performClick();
        assertEquals(background.getPath(), shadow.getNextStartedActivity().getStringExtra("background"));

        editor.saveVideoCard.performClick();
        editor.watermarkDialog.findViewById(R.id.btn_cancel).performClick();
        TestSupport.idleUntil(editor::isFinishing, 60000);
        // The save must render from the new background rather than the project's bg.mp4.
        assertTrue(editor.commandList.contains(background.getPath()));
        assertVideo(new File(TestSupport.next(editor, SavedVideoActivity.class).videoPath));
    }

    @Test
    public void aSaveTheServerCannotRecordStaysInTheEditorWithAMessage() throws Exception {
        VideoEditorActivity editor = open("Blue", false);
        // Stopping the server before saving makes the record request fail. The editor is expected
        // to show the toast, close the progress dialog and stay open.
        AppServer.stop();
        editor.saveVideoCard.performClick();
        editor.watermarkDialog.findViewById(R.id.btn_cancel).performClick();
        TestSupport.idleUntil(() -> "something went wrong!!".equals(ShadowToast.getTextOfLatestToast()), 60000);
        assertFalse(editor.progressDialog.isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void yesOnCancelStopsTheExportAndClosesTheDialogs() throws Exception {
        VideoEditorActivity editor = open("Blue", false);
        editor.saveVideoCard.performClick();
        editor.watermarkDialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(editor.progressDialog.isShowing());
        // Waiting for renderTask to reach FINISHED fixes the point at which the cancel below takes
        // effect.
        TestSupport.idleUntil(() -> editor.renderTask.getStatus() == AsyncTask.Status.FINISHED, 20000);
        editor.closeButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(editor.progressDialog.isShowing());
        // A mobile-ffmpeg log entry plus a short settle come before the checks: no output file in
        // the external cache, no activity started, and the editor still open.
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("mobile-ffmpeg").isEmpty(), 20000);
        TestSupport.settle(300);
        assertFalse(new File(editor.getExternalCacheDir(), new File(editor.outputPath).getName()).exists());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void savedScreenLoopsTogglesAndSharesTheContentUri() throws Exception {
        // The file only has to exist, since the VideoView under Robolectric does not decode it.
        File video = new File(app.getExternalCacheDir(), "video_1.mp4");
        Files.write(video.toPath(), new byte[16]);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        packages.addActivityIfNotPresent(facebook);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "video/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(facebook, send);
        shadowOf(app).checkActivities(true);
        SavedVideoActivity saved = Robolectric.buildActivity(SavedVideoActivity.class,
                new Intent(app, SavedVideoActivity.class).putExtra("videourl", video.getPath())).setup().get();
        assertTrue(saved.videoView.isPlaying());
        // Each ACTION_DOWN toggles playback, and playOverlay shows while the video is paused.
        saved.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(saved.videoView.isPlaying());
        assertEquals(View.VISIBLE, saved.playOverlay.getVisibility());
        saved.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(saved.videoView.isPlaying());
        assertEquals(View.GONE, saved.playOverlay.getVisibility());
        saved.videoView.pause();
        // Firing the completion listener after a pause must restart playback, which is how the
        // video loops.
        shadowOf(saved.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(saved.videoView.isPlaying());

        saved.findViewById(R.id.facebook).performClick();
        Intent share = shadowOf(saved).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        // The shared stream must be a FileProvider content URI for the app's provider authority,
        // not a file path.
        assertEquals(FileProvider.getUriForFile(app, "com.jaltenor.lyricalvideopro.provider", video),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        saved.findViewById(R.id.instagram).performClick();
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        saved.findViewById(R.id.back).performClick();
        assertTrue(saved.isFinishing());
    }
}
