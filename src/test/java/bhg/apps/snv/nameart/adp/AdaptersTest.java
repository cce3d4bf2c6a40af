/*
 * Renders each grid adapter through a real GridView on a plain activity and checks the rows it
 * builds. rows() attaches the adapter, runs pending layout and requires exactly one laid-out row
 * per item. FontAdapter puts an ADD tile and a COLOR tile in its first two positions and font
 * samples after them, and recycling a row must switch its panels correctly either way;
 * FontAdapter_Main renders every font path as a sample. BG_Adapter and Sticker_Adapter must show a
 * bitmap 48 pixels wide for each drawable.
 */
package bhg.apps.snv.nameart.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bhg.apps.snv.nameart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private static final String FONT = "fonts/DejaVuSans.ttf";
    /**
     * Three copies of one font, so a FontAdapter grid holds the two tiles plus one sample.
     */
    private static final String[] FONTS = {FONT, FONT, FONT};
    private static final int[] ICONS = {R.drawable.add_ic_black, R.drawable.color_ic_black};

    /**
     * JUnit builds a new instance per test, so each test gets its own activity and grid.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final GridView grid = new GridView(activity);

    /** Sets the adapter on a GridView on screen and returns the rows that the grid laid out. */
    private View[] rows(BaseAdapter adapter) {
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Runs pending layout so the grid creates its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        View[] rows = new View[grid.getChildCount()];
        for (int i = 0; i < rows.length; i++) rows[i] = grid.getChildAt(i);
        // Fails if the grid laid out fewer rows than the adapter reports, for example when rows
        // fall off screen.
        assertEquals(adapter.getCount(), rows.length);
        return rows;
    }

    private static String font(View row) {
        TextView text = row.findViewById(R.id.tv_item_text);
        // Robolectric records the family it was given, so matching FONT shows the adapter passed
        // the asset path through unchanged.
        return shadowOf(text.getTypeface()).getFontDescription().getFamilyName();
    }

    private static void assertTile(View row, String word) {
        // A tile hides the sample panel and shows the icon-and-label panel, with a drawable in the
        // icon.
        assertEquals(View.GONE, row.findViewById(R.id.ll_txt).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_iv_tv).getVisibility());
        assertEquals(word, ((TextView) row.findViewById(R.id.tv_font)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_font_item)).getDrawable());
    }

    private static void assertImage(View row) {
        BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_bg_item)).getDrawable();
        // The image adapters must produce a bitmap 48 pixels wide.
        assertEquals(48, image.getBitmap().getWidth());
    }

    @Test
    public void fontAdapterShowsAddAndColorTilesThenFontSamples() {
        View[] rows = rows(new FontAdapter(activity, FONTS));
        assertTile(rows[0], "ADD");
        assertTile(rows[1], "COLOR");
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.ll_txt).getVisibility());
        assertEquals(View.GONE, rows[2].findViewById(R.id.ll_iv_tv).getVisibility());
        for (View row : rows) assertEquals(FONT, font(row));
    }

    @Test
    public void fontAdapterRecycledViewSwitchesBetweenTileAndSample() {
        FontAdapter adapter = new FontAdapter(activity, FONTS);
        // The view built for tile 0 is recycled for sample 2 and then again for tile 1, so
        // visibility must be reset in both directions.
        View row = adapter.getView(2, adapter.getView(0, null, grid), grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_txt).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_iv_tv).getVisibility());
        assertTile(adapter.getView(1, row, grid), "COLOR");
    }

    @Test
    public void fontAdapterMainShowsOneSampleRowPerFont() {
        // Every row is a sample in the given font; there are no tiles in this adapter.
        for (View row : rows(new FontAdapter_Main(activity, FONTS))) assertEquals(FONT, font(row));
    }

    @Test
    public void backgroundAdapterShowsOneImagePerDrawable() {
        // Each drawable yields one row whose image is a 48-pixel-wide bitmap.
        for (View row : rows(new BG_Adapter(activity, ICONS))) assertImage(row);
    }

    @Test
    public void stickerAdapterShowsOneImagePerDrawable() {
        for (View row : rows(new Sticker_Adapter(activity, ICONS))) assertImage(row);
    }
}
