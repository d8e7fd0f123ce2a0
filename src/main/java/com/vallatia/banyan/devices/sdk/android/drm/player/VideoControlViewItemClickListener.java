/*
 * Handles taps in the audio-language list. It marks the tapped row selected in the adapter and
 * redraws the list before the control view closes the list and passes on the chosen position, so
 * the highlight is already updated when the track changes.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.view.View;
import android.widget.AdapterView;

class VideoControlViewItemClickListener implements AdapterView.OnItemClickListener {
    final VideoControlView videoControlView;
    final OptionListAdapter adapter;

    static {
        __scpClassInit();
    }

    VideoControlViewItemClickListener(VideoControlView controlView, OptionListAdapter optionListAdapter) {
        videoControlView = controlView;
        adapter = optionListAdapter;
    }

    static void __scpClassInit() {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setItemSelected(position);
        adapter.notifyDataSetChanged();
        videoControlView.selectLanguage(parent, view, position, id);
    }
}
