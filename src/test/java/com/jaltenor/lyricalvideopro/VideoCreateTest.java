/*
 * Opens VideoCreateActivity the way a list tap does, by putting a search result in
 * AppHolder.currentItem first, and tests its two actions against AppServer. The report test walks
 * the dialog's checks in order and confirms that nothing reaches server.reports until all of them
 * pass; it also covers a failed send and a successful one. The create test waits for the template
 * zip to be downloaded and unzipped. It then compares the folder handed to MediaPickerActivity
 * with the server's python data and media files.
 */
package com.jaltenor.lyricalvideopro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.api.ApiClient;
import appserver.AppServer;
import core.AppHolder;

/** The template page of "Blue Sky" (template 1, python "plain"): report form and create. */
@RunWith(RobolectricTestRunner.class)
public class VideoCreateTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The server is started when each test instance is created, so page() can query it.
     */
    private final AppServer server = TestSupport.server();

    /** Opens the page as a tap in the list does: the template in AppHolder, then the activity. */
    private VideoCreateActivity page() throws IOException {
        JsonObject query = new JsonObject();
        query.addProperty("search", "blue");
        // execute() runs the search call on the test thread. The first hit must be in AppHolder
        // before the activity is built, because the page shows that template.
        AppHolder.currentItem = ApiClient.getApiService(app).searchTemplates(query).execute().body().getTemplates().get(0);
        return Robolectric.buildActivity(VideoCreateActivity.class, new Intent(app, VideoCreateActivity.class)).setup().get();
    }

    @Test
    public void reportIsCheckedInOrderThenSentAndStoredByTheServer() throws IOException {
        VideoCreateActivity page = page();
        JsonElement templates = server.data.get("templates");
        page.findViewById(R.id.report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.btn_send);
        EditText description = dialog.findViewById(R.id.et_description);
        EditText email = dialog.findViewById(R.id.et_email);
        // The report count is taken first, so the checks below compare counts instead of assuming
        // an empty list.
        int stored = server.reports.size();

        send.performClick();
        // Order of checks: no type picked gives a toast, then an empty description, then an empty
        // email, then a malformed one. Each send fixes one problem and meets the next.
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog.findViewById(R.id.rb_not_working)).setChecked(true);
        send.performClick();
        assertEquals("Required", String.valueOf(description.getError()));
        description.setText("It stops at once");
        send.performClick();
        assertEquals("Required", String.valueOf(email.getError()));
        email.setText("joe@example");
        send.performClick();
        assertEquals("Email address is not valid.", String.valueOf(email.getError()));
        // After the invalid email, a settle and an unchanged count prove that the form sent
        // nothing.
        TestSupport.settle(300);
        assertEquals(stored, server.reports.size());

        email.setText("joe@example.com");
        // an error status keeps the form open
        server.data.add("templates", JsonNull.INSTANCE);
        // The templates value is restored in finally even if the failure toast never comes, so the
        // next send and other tests see the real data.
        try {
            send.performClick();
            TestSupport.idleUntil(() -> "not Sent Report".equals(ShadowToast.getTextOfLatestToast()), 10000);
        } finally {
            server.data.add("templates", templates);
        }
        // The dialog is still open after the failure, so a second send goes out without filling
        // the form again.
        assertTrue(dialog.isShowing());
        send.performClick();
        TestSupport.idleUntil(() -> !dialog.isShowing(), 10000);
        assertEquals("Report sent for template 1", ShadowToast.getTextOfLatestToast());
        JsonObject report = server.reports.get(stored);
        assertEquals("joe@example.com", report.get("email").getAsString());
        // The name is expected to be the part of the email before the @.
        assertEquals("joe", report.get("name").getAsString());
        assertEquals("Not working", report.get("type").getAsString());
        assertEquals("It stops at once", report.get("description").getAsString());
        assertEquals(1, report.get("video_template_id").getAsInt());
    }

    @Test
    public void createDownloadsAndUnzipsTheTemplateThenOpensThePicker() throws IOException {
        VideoCreateActivity page = page();
        page.findViewById(R.id.create).performClick();
        // The continue button appears only after the download and unzip have finished, with the
        // progress text at 100%.
        TestSupport.idleUntil(() -> page.continueButton.getVisibility() == View.VISIBLE, 20000);
        assertEquals("100%", page.progressText.getText().toString());
        page.continueButton.performClick();
        assertFalse(page.dialog.isShowing());

        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the preview video URL and the path of the unzipped folder under the
        // app's data directory.
        assertEquals(server.baseUrl() + "files/preview_1.mp4", picker.getStringExtra("video"));
        File folder = new File(picker.getStringExtra("filepath"));
        assertEquals(new File(app.getDataDir(), "template_1"), folder);
        String python = new String(Files.readAllBytes(new File(folder, "python.json").toPath()), StandardCharsets.UTF_8);
        // python.json is compared as parsed JSON with the server's "plain" entry, so differences
        // in spacing do not matter.
        assertEquals(server.data.getAsJsonObject("python").get("plain"), new JsonParser().parse(python));
        for (String name : new String[]{"img1.png", "img2.png"}) {
            // The media are compared byte for byte. The server keeps them with the template id as
            // a prefix, as in 1_img1.png, and bg_1.mp4 arrives in the folder as bg.mp4.
            assertArrayEquals(name, Files.readAllBytes(new File(server.mediaDir, "1_" + name).toPath()),
                    Files.readAllBytes(new File(folder, name).toPath()));
        }
        assertArrayEquals(Files.readAllBytes(new File(server.mediaDir, "bg_1.mp4").toPath()),
                Files.readAllBytes(new File(folder, "bg.mp4").toPath()));
    }
}
