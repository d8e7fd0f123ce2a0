/*
 * Feeds an Android list view from a list of strings. Each row is drawn as padded white text, and
 * the row at the chosen index is bold. The font is resolved once in the constructor and reused for
 * every row. setItemSelected only changes the stored index, so rows that are already drawn keep
 * their old weight until the view asks for them again.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionListAdapter extends BaseAdapter {


    private ArrayList<String> items;
    private int itemSelected;
    private Context context;
    private Typeface openSansRegular;

    public OptionListAdapter(Context context, ArrayList<String> items, int itemSelected) {
        this.context = context;
        // The font is looked up by the resource name open_sans_regular in the raw resources of the
        // app's own package. getIdentifier returns 0 when no such resource exists.
        openSansRegular = PIKSTypeFaceLoader.getFontFromRes(context, context.getResources().getIdentifier("open_sans_regular", "raw", context.getPackageName()));
        this.items = items;
        // An index outside 0..size-1, for example -1, matches no row, so every row is drawn at
        // normal weight.
        this.itemSelected = itemSelected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so an id names a row only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused. A fresh TextView is built on each call, so the bold or
        // normal weight always follows the current itemSelected.
        TextView textView = new TextView(this.context);
        textView.setText(items.get(position));
        textView.setTextColor(Color.WHITE);
        // The padding is 5 px on the left and 20 px on the top, right and bottom.
        textView.setPadding(5, 20, 20, 20);
        if (position == itemSelected) {
            textView.setTypeface(openSansRegular, Typeface.BOLD);
        } else {
            textView.setTypeface(openSansRegular, Typeface.NORMAL);
        }
        return textView;
    }

    public void setItemSelected(int itemSelected) {
        this.itemSelected = itemSelected;
    }
}
