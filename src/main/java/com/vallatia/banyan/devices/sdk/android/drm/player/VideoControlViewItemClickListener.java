package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.view.View;
import android.widget.AdapterView;

/**
 * The adapter is fixed at construction. The position in onItemClick indexes into that adapter.
 */
class VideoControlViewItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final VideoControlView videoControlView;
    final OptionListAdapter adapter;

    static {
        __scpClassInit();
    }

    VideoControlViewItemClickListener(VideoControlView videocontrolview, OptionListAdapter optionlistadapter) {
        videoControlView = videocontrolview;
        adapter = optionlistadapter;
    }

    static void __scpClassInit() {}

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        adapter.setItemSelected(position);
        adapter.notifyDataSetChanged();
        videoControlView.selectLanguage(adapterview, view, position, id);
    }
}
