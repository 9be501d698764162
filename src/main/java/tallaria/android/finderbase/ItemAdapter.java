/*
 * Fills one row view per Place in a list, showing its address, a localized type label, its name
 * and a formatted distance. getView reuses a recycled row when it gets one and reads the cached
 * TextViews from the ViewHolder stored in the row's tag. Otherwise it inflates item_row, looks up
 * the four TextViews once and stores them. The list given to the constructor is held by the
 * ArrayAdapter and also kept in items, and getView reads places from items by position.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import tallaria.android.finderbase.search.Place;

import java.util.ArrayList;

/**
 * List adapter showing one row per place.
 */

public class ItemAdapter extends ArrayAdapter<Place> {

    /**
     * The same list handed to the superclass; getView reads each row's place from it by position.
     */
    private ArrayList<Place> items;

    public ItemAdapter(Context context, int textViewResourceId,
                       ArrayList<Place> items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    /**
     * Kept in the row's tag, so findViewById runs only when a row is first inflated, not on every
     * rebind.
     */
    private class ViewHolder {
        /**
         * Here we declare elements for the View Holder
         */
        public TextView address;
        public TextView type;
        public TextView title;
        public TextView distance;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        Context context = parent.getContext();
        if (v == null) {
            /**
             * Here, with the LayoutInflater we set the layout to the row.
             * This also create the View Holder instance.
             */
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row's root layout params are not resolved against
            // the list here.
            v = vi.inflate(R.layout.item_row, null);
            holder = new ViewHolder();
            holder.address = (TextView) v.findViewById(R.id.listItemAddress);
            // A view id missing from item_row fails here at once rather than later while binding.
            if (holder.address == null) {
                throw new NullPointerException("Missing Address Button");
            }
            holder.address.setEllipsize(TextUtils.TruncateAt.END);
            holder.type = (TextView) v.findViewById(R.id.listItemType);
            if (holder.type == null)
                throw new NullPointerException("Missing Type Button");
            holder.title = (TextView) v.findViewById(R.id.listItemTitle);
            if (holder.title == null)
                throw new NullPointerException("Missing Title Button");
            holder.distance = (TextView) v.findViewById(R.id.listDistance);
            if (holder.distance == null)
                throw new NullPointerException("Missing Distance Button");
            // Stored so that a recycled row comes back through the else branch with its holder
            // ready.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        /**
         * Get the place from its position and then we set its values in our elements
         */
        Place place = items.get(position);
        TextView addressBtn = holder.address;
        TextView typeBtn = holder.type;
        TextView titleBtn = holder.title;
        TextView distanceBtn = holder.distance;

        // A null place leaves the row showing whatever the inflated or recycled view already held.
        if (place != null) {

            if (addressBtn != null) {
                addressBtn.setText(place.address);
            }
            if (typeBtn != null) {
                String type0 = context.getResources().getString(R.string.type0);
                String type1 = context.getResources().getString(R.string.type1);
                String type2 = context.getResources().getString(R.string.type2);
                // Types 0, 1 and 2 map to the strings type0, type1 and type2. Any other value sets
                // no text, so a recycled row keeps its previous label.
                switch (place.type) {
                    case 0:
                        typeBtn.setText(type0);
                        break;
                    case 1:
                        typeBtn.setText(type1);
                        break;
                    case 2:
                        typeBtn.setText(type2);
                        break;
                }
            }
            if (titleBtn != null) {
                titleBtn.setText(place.name);
            }
            if (distanceBtn != null) {
                // The text comes from LocationActivity.formatDistance, given the place's location
                // and the parent's context.
                String s = LocationActivity.formatDistance(place.location, context);
                distanceBtn.setText(s);
            }
        }

        return v;
    }
}
