package com.jalvibex.library.encode;

import android.util.DisplayMetrics;

import com.jalvibex.library.network.NetworkEventListener;
import com.jalvibex.library.network.data.JalvibexNetworkEvent;
import com.jalvibex.library.screencapture.FrameSink;
import com.jalvibex.library.screencapture.state.CaptureState;
import com.jalvibex.library.screencapture.state.PlaneLayout;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the recording's video encoder and uploader (a renderer's work): it counts the
 * frames it may keep and keeps the network events in memory; nothing is encoded or sent.
 */
public class RecordingEncoder implements FrameSink, NetworkEventListener {

    private volatile int frameCount;
    private final List<JalvibexNetworkEvent> networkEvents = new CopyOnWriteArrayList<>();

    @Override
    public void onFrameCaptured(ByteBuffer pixels, PlaneLayout layout, CaptureState state, long timestampMs,
                                boolean forced, int rotation, DisplayMetrics displayMetrics) {
        if (state.canCapture()) {
            frameCount++;
        }
    }

    @Override
    public void onEvent(JalvibexNetworkEvent networkEvent) {
        networkEvents.add(networkEvent);
    }

    public int getFrameCount() {
        return frameCount;
    }

    public List<JalvibexNetworkEvent> getNetworkEvents() {
        return networkEvents;
    }
}
