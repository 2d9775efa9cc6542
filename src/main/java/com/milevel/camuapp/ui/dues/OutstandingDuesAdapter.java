/*
 * Binds each DueDetails to a four-view list row: institution name, paid amount and outstanding
 * amount as formatted text, plus a grey high-school icon. The ids returned by getChildViewIds fix
 * the order, so index 0 is the name view and index 3 is the image view; update addresses views by
 * those indexes.
 */
package com.milevel.camuapp.ui.dues;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.dues.DueDetails;
import com.milevel.camuapp.util.Strings;

import java.util.List;

public class OutstandingDuesAdapter extends SingleTypeAdapter<DueDetails> {

    public static final String TAG = "OutstandingDuesAdapter";
    public Context context;

    public OutstandingDuesAdapter(final LayoutInflater inflater,
                                final List<DueDetails> items,Context context) {
        super(inflater, R.layout.list_item_outstanding_dues);
        this.context = context;
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // Keep this order in step with the indexes used in update: 0 is name, 1 is collection, 2
        // is outstanding and 3 is the icon image.
        return new int[] { R.id.name,R.id.collection ,R.id.outstanding,R.id.imgVHighSchool};
    }

    @Override
    public void update(int position, DueDetails item) {
        item.getInsNm();
        setText(0, item.getInsNm());
        // Column 1 shows the paid amount in the collection view, and column 2 shows the
        // outstanding amount, both passed through Strings.numberFormat.
        setText(1,Strings.numberFormat(item.getPaid()));
        setText(2, Strings.numberFormat(item.getOutStng()));
        // A new drawable is built on every bind, sized in pixels from the list_avatar_height
        // dimension so it matches the row's avatar slot.
        IconicsDrawable iconicsDrawable = new IconicsDrawable(context)
                .icon(CamuIcon.Icon.cmu_high_school)
                .color(ContextCompat.getColor(context, R.color.grey_500))
                .sizePx((int)context.getResources().getDimension(R.dimen.list_avatar_height));
        imageView(3).setImageDrawable(iconicsDrawable);

    }
}
