/*
 * Tests changing the profile picture. open logs in and goes from the profile screen to the picture
 * screen. A photo comes either from a camera activity registered with the package manager or from
 * a gallery pick answered with a content address. upload taps save and waits until the large
 * picture address in the user data changes, then requires the server's user data to contain that
 * address. open sets token, so it must run before upload or any server check.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melravik.client.R;
import com.melravik.client.activity.MyProfileActivity_v4;
import com.melravik.client.activity.MyProfilePictureManagement_v4;
import com.melravik.client.data.DataContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ProfilePictureTest extends AccountTestCase {

    /**
     * Bytes served as the photo; their content is never checked, only that an upload changes the
     * picture address.
     */
    private static final byte[] PHOTO = "a photo's bytes".getBytes();

    /**
     * Access token of the logged-in account, set by open and used for the server checks.
     */
    private String token;

    private MyProfilePictureManagement_v4 open() {
        token = loggedIn("anna@example.com", "anna1234");
        MyProfileActivity_v4 profile = start(MyProfileActivity_v4.class, new Intent());
        click(profile.findViewById(R.id.my_profile_image));
        return start(MyProfilePictureManagement_v4.class, nextStarted(profile));
    }

    private String upload(MyProfilePictureManagement_v4 screen) {
        // Save must already be clickable, which shows that a picture has been chosen.
        assertTrue(screen.findViewById(R.id.my_profile_picture_management_save_button).isClickable());
        // The address before the upload; the wait below ends once the user data holds a different
        // one.
        String before = DataContext.getInstance(app).getUserData().getMyData().picture_large;
        click(screen.findViewById(R.id.my_profile_picture_management_save_button));
        waitUntil("uploaded", () -> !before.equals(DataContext.getInstance(app).getUserData().getMyData().picture_large));
        String now = DataContext.getInstance(app).getUserData().getMyData().picture_large;
        // The server's user data must hold the new address.
        assertTrue(call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains(now));
        return now;
    }

    private static Intent startedForResult(Activity a, String action) {
        // Reads the started-for-result intents in order and skips those with another action until
        // one matches. If the queue runs out first, the test fails with the action named.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(i.intent.getAction())) return i.intent;
        }
        throw new AssertionError("not started: " + action);
    }

    private void installCamera() throws Exception {
        // Each test has its own data folder: the file provider forgets the folders of earlier tests.
        setStatic(FileProvider.class, "sCache", new HashMap<String, Object>());
        // Registers an activity that answers IMAGE_CAPTURE, so the screen finds a camera to start.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents started as activities match only filters that include the default
        // category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    private void pickFromTheGallery(MyProfilePictureManagement_v4 screen) {
        click(screen.findViewById(R.id.my_profile_picture_management_gallery));
        Intent pick = startedForResult(screen, Intent.ACTION_GET_CONTENT);
        // A document address whose stream is registered with the content resolver, so reading it
        // yields PHOTO.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PHOTO));
        // Returns the pick as RESULT_OK with the address as data, as a gallery would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void uploadsAPhotoFromTheCamera() throws Exception {
        installCamera();
        MyProfilePictureManagement_v4 screen = open();
        // Save is not clickable before any photo is chosen.
        assertFalse(screen.findViewById(R.id.my_profile_picture_management_save_button).isClickable());

        click(screen.findViewById(R.id.my_profile_picture_management_camera));
        Intent capture = startedForResult(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is told where to write through EXTRA_OUTPUT.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes into the file behind the content: address (picture_paths.xml).
        assertEquals("content", out.getScheme());
        // The file sits in the files directory under pictures and is named by the address's last
        // segment.
        try (FileOutputStream f = new FileOutputStream(new File(app.getFilesDir(), "pictures/" + out.getLastPathSegment()))) {
            f.write(PHOTO);
        }
        // The camera's result carries no data; the photo is already in the output file.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        upload(screen);
    }

    @Test
    public void uploadsAPictureFromTheGalleryAndDeletesIt() {
        MyProfilePictureManagement_v4 screen = open();
        pickFromTheGallery(screen);
        upload(screen);

        click(screen.findViewById(R.id.my_profile_picture_management_delete));
        waitUntil("removed", () -> DataContext.getInstance(app).getUserData().getMyData().picture_large == null);
        // After delete, the server's user data holds no picture_large key at all.
        assertFalse(call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains("picture_large"));
        assertNull(DataContext.getInstance(app).getUserData().getMyData().picture_large);
    }

    /** A camera opened after a gallery pick and then cancelled leaves the picked picture to upload. */
    @Test
    public void aCancelledCameraKeepsTheGalleryPick() throws Exception {
        installCamera();
        MyProfilePictureManagement_v4 screen = open();
        pickFromTheGallery(screen);
        click(screen.findViewById(R.id.my_profile_picture_management_camera));
        // The cancelled camera must leave the earlier pick in place, so upload still finds save
        // clickable.
        shadowOf(screen).receiveResult(startedForResult(screen, MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        upload(screen);
    }
}
