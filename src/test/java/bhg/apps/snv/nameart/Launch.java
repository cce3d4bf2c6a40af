/*
 * Runs SaveActivity, or one of the grid adapters, under Robolectric with native graphics, renders
 * the window into target/launch.png and prints what the screen did. System properties drive each
 * run: fake share apps and a chooser host are registered first, the app folder listing is
 * recorded, and only then is Constant.bmp_save loaded and the activity started. After the optional
 * tap it prints any later toast, every started intent (with the share intent a chooser wraps),
 * each file new to the folder, and whether the activity is finishing.
 */
package bhg.apps.snv.nameart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import bhg.apps.snv.nameart.activity.SaveActivity;
import bhg.apps.snv.nameart.adp.BG_Adapter;
import bhg.apps.snv.nameart.adp.FontAdapter;
import bhg.apps.snv.nameart.adp.FontAdapter_Main;
import bhg.apps.snv.nameart.adp.Sticker_Adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the Android host and the screen that calls SaveActivity, or one that shows an
 * adapter, draws the window into target/launch.png and prints what happens.
 * mvn -q test -Dtest=Launch -Dimage=FILE [-Dtap=VIEW] [-Dinstalled=PKG,...] | -Dadapter=NAME
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * The Robolectric application, whose package manager and started-activity queue the checks
     * below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // A set adapter name overrides every other property; that run shows only the adapter grid.
        String adapter = System.getProperty("adapter");
        if (adapter != null) {
            showAdapter(adapter);
            return;
        }
        String tap = System.getProperty("tap", "");
        // An absent property splits to a single empty string, so the loop below skips empty names,
        // e.g. "" gives [""] and nothing is installed.
        List<String> installed = Arrays.asList(System.getProperty("installed", "").split(","));
        // With checks on, starting an intent that no registered activity resolves throws instead
        // of being recorded, so what gets installed decides what the taps can start.
        shadowOf(app).checkActivities(true);
        for (String name : installed) if (!name.isEmpty()) install(name, Intent.ACTION_SEND, "image/*");
        // The host's chooser opens when an installed app can take what it offers: any app for
        // ll_more, only com.whatsapp for ll_whatsapp.
        if (!tap.equals("ll_whatsapp") || installed.contains("com.whatsapp")) {
            // The chooser host is registered with no data type because a chooser intent carries
            // none.
            install("android", Intent.ACTION_CHOOSER, null);
        }
        File folder = new File("/sdcard/" + app.getString(R.string.app_name));
        // Snapshot taken before the screen opens, so only files written during this run are
        // reported as saved.
        List<String> before = Arrays.asList(folder.exists() ? folder.list() : new String[0]);

        // Set before the activity is built because SaveActivity shows this bitmap when it is
        // created.
        Constant.bmp_save = BitmapFactory.decodeFile(System.getProperty("image"));
        // visible() attaches the window so the decor view is laid out and has a size that draw()
        // can use.
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class, new Intent(app, SaveActivity.class))
                .setup().visible().get();
        draw(activity.getWindow().getDecorView());
        // The toast shown when the screen opens.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (tap.equals("back")) {
            tapBackArrow(activity.findViewById(R.id.toolbar));
        } else if (!tap.isEmpty()) {
            // Looks the tap name up as a field of R.id, e.g. -Dtap=ll_save_img clicks
            // R.id.ll_save_img; an unknown name throws NoSuchFieldException.
            activity.findViewById(R.id.class.getField(tap).getInt(null)).performClick();
        }
        // A second toast is printed only if the tap raised the count above the single opening
        // toast.
        if (ShadowToast.shownToastCount() > 1) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Drains the queue of started intents in the order they were started.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + describe(intent));
            // A chooser carries the real share intent in EXTRA_INTENT; a direct share has none.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) System.out.println("  chooser over: " + describe(inner));
        }
        for (String name : folder.exists() ? folder.list() : new String[0]) {
            if (!before.contains(name)) System.out.println("saved: " + new File(folder, name));
        }
        System.out.println("finished: " + activity.isFinishing());
    }

    /** Installs an app on the host whose activity takes this action (and type). */
    public static void install(String packageName, String action, String type) throws Exception {
        // The component is named after the package, e.g. com.whatsapp gives com.whatsapp.Share.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(action);
        // startActivity treats implicit intents as having CATEGORY_DEFAULT, so a filter without it
        // would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The filter is attached to the component registered just before; installing the same
        // package twice adds another filter to the same component.
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** Clicks the toolbar's navigation arrow. */
    public static void tapBackArrow(ViewGroup toolbar) {
        // Clicks every ImageButton child, which includes the navigation button; any other
        // ImageButton directly in the toolbar would be clicked too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /**
     * Absent fields and extras print as null.
     */
    private static String describe(Intent intent) {
        return intent.getAction() + " package=" + intent.getPackage() + " type=" + intent.getType()
                + " stream=" + intent.getParcelableExtra(Intent.EXTRA_STREAM)
                + " text=" + intent.getStringExtra(Intent.EXTRA_TEXT) + " title=" + intent.getStringExtra(Intent.EXTRA_TITLE);
    }

    /**
     * Any name other than the first three falls through to Sticker_Adapter. The font adapters get
     * four copies of one font path and the image adapters get two drawables, shown in two columns.
     */
    private void showAdapter(String name) throws Exception {
        String font = "fonts/DejaVuSans.ttf";
        String[] fonts = {font, font, font, font};
        int[] drawables = {R.drawable.add_ic_black, R.drawable.color_ic_black};
        Activity activity = Robolectric.setupActivity(Activity.class);
        BaseAdapter adapter = name.equals("FontAdapter") ? new FontAdapter(activity, fonts)
                : name.equals("FontAdapter_Main") ? new FontAdapter_Main(activity, fonts)
                : name.equals("BG_Adapter") ? new BG_Adapter(activity, drawables)
                : new Sticker_Adapter(activity, drawables);
        GridView grid = new GridView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Runs pending layout so the grid has created its rows before they are drawn and counted.
        shadowOf(Looper.getMainLooper()).idle();
        draw(activity.getWindow().getDecorView());
        // Only rows the grid has laid out are children, so items beyond the visible area are not
        // listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            StringBuilder row = new StringBuilder("row " + i + ":");
            describe(grid.getChildAt(i), row);
            System.out.println(row);
        }
    }

    /** Appends each visible text with whether a typeface is set, and each visible image's size. */
    private static void describe(View view, StringBuilder row) {
        // Returning here skips the whole subtree of a GONE or INVISIBLE view, not just the view
        // itself.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            Typeface typeface = ((TextView) view).getTypeface();
            row.append(" text '").append(((TextView) view).getText()).append("' typeface ")
                    .append(typeface == null || typeface == Typeface.DEFAULT ? "default" : "set");
        }
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        // Intrinsic size is -1 for drawables that have none, such as plain colours.
        if (image != null) row.append(" image ").append(image.getIntrinsicWidth()).append('x').append(image.getIntrinsicHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), row);
        }
    }

    private static void draw(View view) throws Exception {
        // createBitmap throws if the view was never laid out and its width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory; each run overwrites the previous picture.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
