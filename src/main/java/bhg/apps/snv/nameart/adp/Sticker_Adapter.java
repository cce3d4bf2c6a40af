/*
 * Shows one image row per drawable resource ID in sticker_array. A new item_sticker row is
 * inflated on each getView call, and the resource is decoded into a Bitmap each time, so no work
 * is reused across scrolls.
 */
package bhg.apps.snv.nameart.adp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bhg.apps.snv.nameart.R;

/**
 * Adapter over drawable resource IDs using item_sticker rows. getItem and getItemId return the
 * position, so callers look up sticker_array themselves.
 */
public class Sticker_Adapter extends BaseAdapter {

    int[] sticker_array;
    Context context;

    LayoutInflater layoutInflater;

    public Sticker_Adapter(Context context, int[] sticker_array) {

        this.sticker_array = sticker_array;
        this.context = context;

        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return sticker_array.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // The recycled view passed in is replaced, so every bind costs one inflation and one
        // decode.
        view = layoutInflater.inflate(R.layout.item_sticker, null);

        // The item_sticker layout names its image iv_bg_item, the same ID that BG_Adapter looks up
        // in its own layout.
        ImageView img = view.findViewById(R.id.iv_bg_item);
        img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), sticker_array[i]));

        return view;
    }
}
