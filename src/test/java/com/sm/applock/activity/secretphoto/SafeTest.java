/*
 * Exercises the secret photo safe. Files chosen through the activity's + button are moved into
 * app-private storage and listed in the photo or video grid. From there they open in ScanActivity,
 * where they can be viewed, played, restored or deleted. The add helper stands in for the picker:
 * it checks the GET_CONTENT intent and feeds back one URI, or a ClipData for several. The open
 * helper lays out the grid and taps its first item. Moving files finishes asynchronously, so
 * waitFor polls while draining the main looper.
 */
package com.sm.applock.activity.secretphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sm.applock.R;
import com.sm.applock.db.DbManager;
import com.sm.applock.fragment.secretphoto.PhotoFragment;
import com.sm.applock.fragment.secretphoto.VideoFragment;
import com.sm.applock.utils.AESUtils3;
import com.sm.applock.view.SecrectCourseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SafeTest {

    /**
     * A fresh SecretPhotoActivity from setUp; each test uses its fragments and its queue of
     * started activities.
     */
    private SecretPhotoActivity activity;

    @Before
    public void setUp() {
        // clear(true) commits synchronously, so the activity created below sees empty preferences.
        SPUtils.getInstance().clear(true);
        AppServer.start();
        activity = Robolectric.setupActivity(SecretPhotoActivity.class);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds, and runs main-looper tasks each round so
     * results posted from background work get delivered; the final assert fails the test if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a text file under DCIM on external storage, so contents can be compared after the
     * file is moved, restored or deleted.
     */
    private static File newFile(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        FileIOUtils.writeFileFromString(file, "content of " + name);
        return file;
    }

    /**
     * Finds the tab's fragment by class among those attached to the activity and returns its
     * rv_safe grid; if there is none, it throws an AssertionError naming the class.
     */
    private RecyclerView grid(Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.rv_safe);
            }
        }
        throw new AssertionError(tab);
    }

    /** Adds the files through the + button and the picker's result; returns the grid. */
    private RecyclerView add(int tab, String mime, File... files) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Tapping + starts the picker for a result; the MIME type it asks for depends on the tab
        // selected just before.
        activity.findViewById(R.id.iv_add).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(mime, picker.getType());
        // The first file always goes in the data URI; with several files, a ClipData holding all
        // of them, the first included, is added as well.
        Intent data = new Intent().setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            data.setClipData(clip);
        }
        // Delivers the picker result as if the user had chosen these files.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        // Tab 0 is the photo grid and tab 1 the video grid.
        RecyclerView grid = grid(tab == 0 ? PhotoFragment.class : VideoFragment.class);
        // Waits until the grid shows one item per file, since the move is asynchronous.
        waitFor(() -> grid.getAdapter().getItemCount() == files.length);
        return grid;
    }

    /** Taps the grid's first file; returns the ScanActivity it opens. */
    private ScanActivity open(RecyclerView grid, Intent[] request) {
        // Measured and laid out at 480x800 so a view holder exists at position 0 to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The request is written into the caller's array, so tests can read its path, type and mId
        // extras.
        request[0] = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ScanActivity.class, request[0]).setup().get();
    }

    @Test
    public void twoPhotosMoveIntoTheSafeAndOneOpens() throws Exception {
        File a = newFile("a.jpg");
        File b = newFile("b.jpg");
        RecyclerView grid = add(0, "image/*", a, b);
        // Adding moves the files: the originals in DCIM no longer exist.
        assertFalse(a.exists());
        assertFalse(b.exists());

        Intent[] request = new Intent[1];
        ScanActivity scan = open(grid, request);
        File safe = new File(request[0].getStringExtra("path"));
        assertEquals("0", request[0].getStringExtra("type"));
        // The safe copy sits under filesDir/safe and is named by the encrypted original path, so
        // decrypting the name gives back where the file came from.
        assertEquals(new File(activity.getFilesDir(), "safe"), safe.getParentFile());
        assertNotEquals(a.getName(), safe.getName());
        assertEquals(a.getAbsolutePath(), AESUtils3.decrypt(safe.getName(), "smni"));
        assertEquals("content of a.jpg", FileIOUtils.readFile2String(safe));
        // Type "0" is a photo: the play icon is hidden and the image loads asynchronously into
        // iv_img.
        assertEquals(View.GONE, scan.findViewById(R.id.iv_play).getVisibility());
        waitFor(() -> ((ImageView) scan.findViewById(R.id.iv_img)).getDrawable() != null);
    }

    @Test
    public void restoreBringsTheFileBackAndDropsItFromTheAlbum() throws Exception {
        File a = newFile("a.jpg");
        RecyclerView grid = add(0, "image/*", a);
        Intent[] request = new Intent[1];
        ScanActivity scan = open(grid, request);
        scan.findViewById(R.id.tv_resume).performClick();

        assertEquals("content of a.jpg", FileIOUtils.readFile2String(a));
        assertFalse(new File(request[0].getStringExtra("path")).exists());
        assertTrue(new DbManager(activity).getPhotoAlbumBeanById(request[0].getStringExtra("mId")).getPhotoPathList().isEmpty());
        // A restore ends ScanActivity with result code 111; passing that result back to the safe
        // activity leaves the grid empty.
        assertEquals(111, shadowOf(scan).getResultCode());
        shadowOf(activity).receiveResult(request[0], 111, null);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheFileAndItsAlbumEntry() throws Exception {
        File a = newFile("a.jpg");
        RecyclerView grid = add(0, "image/*", a);
        Intent[] request = new Intent[1];
        ScanActivity scan = open(grid, request);
        // Deleting removes the safe copy and the album entry; the original was already moved away,
        // so it stays gone too.
        scan.findViewById(R.id.tv_delete).performClick();

        assertFalse(a.exists());
        assertFalse(new File(request[0].getStringExtra("path")).exists());
        assertTrue(new DbManager(activity).getPhotoAlbumBeanById(request[0].getStringExtra("mId")).getPhotoPathList().isEmpty());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void videoTabKeepsAVideoAndPlaysIt() throws Exception {
        File v = newFile("v.mp4");
        RecyclerView grid = add(1, "video/*", v);
        assertFalse(v.exists());
        // The video lands only in the video grid; the photo grid stays empty.
        assertEquals(0, grid(PhotoFragment.class).getAdapter().getItemCount());

        Intent[] request = new Intent[1];
        ScanActivity scan = open(grid, request);
        assertEquals("1", request[0].getStringExtra("type"));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.iv_play).getVisibility());
        scan.findViewById(R.id.iv_img).performClick();
        Intent play = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertNotNull(play.getData());
    }

    @Test
    public void howToShowsOnce() {
        // The how-to dialog appears on the first launch, the one made in setUp.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SecrectCourseDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Counts the dialogs shown so far; launching a second SecretPhotoActivity must add none,
        // because the how-to was already shown.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.setupActivity(SecretPhotoActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
