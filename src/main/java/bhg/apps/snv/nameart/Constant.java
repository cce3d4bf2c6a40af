package bhg.apps.snv.nameart;

import android.graphics.Bitmap;

/**
 * Values handed between screens. bmp_save is the picture that SaveActivity shows, saves and shares;
 * its caller sets it before starting that screen.
 */
public class Constant {

    public static Bitmap bmp_save;
}
