/*
 * Exercises SaveActivity under Robolectric: each test opens a fresh screen through start(), which
 * loads a new picture into Constant.bmp_save first, then clicks a control and checks toasts,
 * started intents or files on the shared storage. The tests cover the opening state, closing by
 * arrow and back key, saving a JPEG, sharing to a named app or through a chooser, and the toasts
 * shown when an app is missing or the image write fails. Tests that need unresolvable intents to
 * fail turn on activity checks and register fake apps through Launch.install.
 */
package bhg.apps.snv.nameart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import bhg.apps.snv.nameart.Constant;
import bhg.apps.snv.nameart.Launch;
import bhg.apps.snv.nameart.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * A new 40x30 bitmap each time, so assertSame compares against the picture this very screen
     * was given.
     */
    private SaveActivity start() {
        Constant.bmp_save = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class);
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithBlackBackArrowToastAndPicture() {
        SaveActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation arrow must be tinted opaque black with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP),
                toolbar.getNavigationIcon().getColorFilter());
        assertEquals("SWIPE UP to Share Your Image...", ShadowToast.getTextOfLatestToast());
        ImageView image = activity.findViewById(R.id.save_img);
        assertSame(Constant.bmp_save, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void navigationArrowAndBackKeyCloseTheScreen() {
        SaveActivity activity = start();
        Launch.tapBackArrow(activity.findViewById(R.id.toolbar));
        assertTrue(activity.isFinishing());
        // A second screen is needed because the first is already finishing.
        SaveActivity other = start();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void saveWritesJpegNamedByTimeIntoAppFolder() throws Exception {
        File folder = new File("/sdcard/NameArt/");
        // Names present before the click are ignored, so leftovers from earlier runs cannot pass
        // the test.
        List<String> before = folder.exists() ? Arrays.asList(folder.list()) : Arrays.<String>asList();
        start().findViewById(R.id.ll_save_img).performClick();
        // Checks the first new file only; it is read and deleted before asserting so a failure
        // still leaves the folder as it was.
        for (File file : folder.listFiles()) {
            if (before.contains(file.getName())) continue;
            byte[] bytes = Files.readAllBytes(file.toPath());
            file.delete();
            // The name must be eight digits, an underscore, six digits and .jpg.
            assertTrue(file.getName(), file.getName().matches("\\d{8}_\\d{6}\\.jpg"));
            // The first two bytes must be the JPEG start-of-image marker FF D8.
            assertEquals((byte) 0xFF, bytes[0]);
            assertEquals((byte) 0xD8, bytes[1]);
            assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
            return;
        }
        // Reached when the click left no new file in the folder.
        throw new AssertionError("nothing saved");
    }

    @Test
    public void sharesToNamedAppThroughMediaStore() throws Exception {
        SaveActivity activity = start();
        // With activity checks still off, the WhatsApp share is recorded even though nothing is
        // installed; it goes through a chooser whose inner intent targets com.whatsapp.
        activity.findViewById(R.id.ll_whatsapp).performClick();
        Intent inner = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", inner.getPackage());
        assertEquals("content", inner.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

        // From here unresolvable intents fail, so Facebook is registered first; its share is
        // started directly as ACTION_SEND, not through a chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Launch.install("com.facebook.katana", Intent.ACTION_SEND, "image/*");
        activity.findViewById(R.id.ll_facebook).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("content", sent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("NameArt"));
    }

    @Test
    public void namedAppNotInstalledToastsInstead() {
        // Checks on and nothing installed, so the Instagram intent cannot resolve and the screen
        // must toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SaveActivity activity = start();
        activity.findViewById(R.id.ll_instgram).performClick();
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWhenMediaStoreInsertFailsToastsInstead() {
        SaveActivity activity = start();
        // Makes opening an output stream on that media row throw, so writing the shared image
        // fails.
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(
                Uri.parse("content://media/external/images/media/1"), () -> {
                    throw new IllegalStateException("storage not writable");
                });
        activity.findViewById(R.id.ll_more).performClick();
        assertEquals("Image not Shared", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreOpensChooserOverJpeg() {
        SaveActivity activity = start();
        activity.findViewById(R.id.ll_more).performClick();
        // The More button starts a chooser titled "Share image using" around a JPEG share that
        // points at a content URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", inner.getType());
        assertEquals("content", inner.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
    }
}
