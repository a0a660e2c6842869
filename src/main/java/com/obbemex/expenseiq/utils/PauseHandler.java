package com.obbemex.expenseiq.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Main-thread Handler that can be paused (e.g. while its screen is stopped). Messages arriving
 * while paused are kept, if storeMessage says so, and delivered in order on resume; the others
 * are dropped.
 */
public abstract class PauseHandler extends Handler {

    private final List<Message> mBuffer = new ArrayList<>();
    private boolean mPaused;

    public PauseHandler() {
        super(Looper.getMainLooper());
    }

    public final void resume() {
        mPaused = false;
        while (!mPaused && !mBuffer.isEmpty()) {
            sendMessage(mBuffer.remove(0));
        }
    }

    public final void pause() {
        mPaused = true;
    }

    /** Whether a message arriving while paused is kept for resume. */
    protected abstract boolean storeMessage(Message message);

    /** Handles a message; never called while paused. */
    protected abstract void processMessage(Message message);

    @Override
    public final void handleMessage(Message msg) {
        if (!mPaused) {
            processMessage(msg);
        } else if (storeMessage(msg)) {
            // The message passed in is recycled after this call, so a copy is kept.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            mBuffer.add(copy);
        }
    }
}
