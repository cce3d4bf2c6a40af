/*
 * Builds font-picker rows from asset font paths in font_array, recycling rows through a ViewHolder
 * kept in each view's tag. Positions 0 and 1 become icon-and-label tiles, and all other positions
 * show a sample text. The typeface from font_array[position] is still loaded for every position,
 * including the two tiles, so entries 0 and 1 must also name font assets that can be loaded.
 */
package bhg.apps.snv.nameart.adp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bhg.apps.snv.nameart.R;

public class FontAdapter extends BaseAdapter {

    String[] font_array;
    Context context;

    LayoutInflater layoutInflater;

    public FontAdapter(Context context, String[] font_array) {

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

    /**
     * Caches the row's child views, so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView tv_item_text, tv_font;
        ImageView iv_font_item;
        LinearLayout ll_txt, ll_iv_tv;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A null view means no row is available for reuse, so a new one is inflated and its holder
        // is attached with setTag. Otherwise the holder stored earlier is read back.
        if (view == null) {

            view = layoutInflater.inflate(R.layout.item_font_list, null);
            holder = new ViewHolder();

            holder.tv_item_text = view.findViewById(R.id.tv_item_text);
            holder.tv_font = view.findViewById(R.id.tv_font);

            holder.iv_font_item = view.findViewById(R.id.iv_font_item);
            holder.ll_txt = view.findViewById(R.id.ll_txt);
            holder.ll_iv_tv = view.findViewById(R.id.ll_iv_tv);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The first two entries are the ADD and COLOR action tiles; the rest show font samples
        if (position == 0) {

            // Both visibilities are set in every branch because a recycled row may last have shown
            // the other kind of item.
            holder.ll_txt.setVisibility(View.GONE);
            holder.ll_iv_tv.setVisibility(View.VISIBLE);

            holder.iv_font_item.setImageDrawable(context.getResources().getDrawable(R.drawable.add_ic_black));
            holder.tv_font.setText("ADD");

        } else if (position == 1) {

            holder.ll_txt.setVisibility(View.GONE);
            holder.ll_iv_tv.setVisibility(View.VISIBLE);

            holder.iv_font_item.setImageDrawable(context.getResources().getDrawable(R.drawable.color_ic_black));
            holder.tv_font.setText("COLOR");

        } else {

            // Sample rows keep whatever icon and label the tile part held before, but that part is
            // hidden, so the leftover content is not seen.
            holder.ll_txt.setVisibility(View.VISIBLE);
            holder.ll_iv_tv.setVisibility(View.GONE);
        }

        // createFromAsset loads and parses the font file on each bind; this adapter keeps no
        // Typeface cache.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), font_array[position]);
        holder.tv_item_text.setTypeface(typeface);

        return view;
    }
}
