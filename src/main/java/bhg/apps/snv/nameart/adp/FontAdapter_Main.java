/*
 * Shows one text row per asset font path in font_array, each sample drawn in its own typeface.
 * getView inflates a new item_name_main row and loads the font asset again on every call, with no
 * view reuse or caching.
 */
package bhg.apps.snv.nameart.adp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bhg.apps.snv.nameart.R;

public class FontAdapter_Main extends BaseAdapter {

    String[] font_array;
    Context context;

    LayoutInflater layoutInflater;

    public FontAdapter_Main(Context context, String[] font_array) {

        this.font_array = font_array;
        this.context = context;

        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return font_array.length;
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

        view = layoutInflater.inflate(R.layout.item_name_main, null);

        TextView tv_item_text = view.findViewById(R.id.tv_item_text);
        // A path in font_array that does not name a loadable asset makes createFromAsset throw
        // while the row is being bound.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), font_array[i]);
        tv_item_text.setTypeface(typeface);

        return view;
    }
}
