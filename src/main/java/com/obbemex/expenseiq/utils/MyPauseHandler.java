package com.obbemex.expenseiq.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Handler that buffers messages while paused and replays them in arrival order on resume. The
 * buffer can be carried across recreation through a Bundle.
 */
public class MyPauseHandler extends Handler {

	private static final String TAG = "MyPauseHandler";
	public static final String BUNDLE_MESSAGE_LIST = "message_list";
	public static final String BUNDLE_PAUSE_STATE = "pause_state";

    private MyPauseHandlerCallback mCallback;
	private boolean paused;
	final Vector<Message> messageQueueBuffer = new Vector<Message>();

	protected Activity activity;

	@Override
	public final void handleMessage(Message msg) {
		if (paused) {
			if (saveMessage(msg)) {
                // We can't reuse the message that is passed in, so we need to
                // make a copy.
                Message msgCopy = new Message();
                msgCopy.copyFrom(msg);

				messageQueueBuffer.add(msgCopy);
				log("Store Message");
			}
		} else {
			processMessage(msg);
			log("Process Message");
		}
	}

	/**
	 * Appends the saved messages to anything already buffered. A bundle without the message list
	 * makes addAll throw a NullPointerException.
	 */
	public final void onRestoreInstance(Bundle inState) {
		List<Message> bufferedMessages = inState
				.getParcelableArrayList(BUNDLE_MESSAGE_LIST);
		messageQueueBuffer.addAll(bufferedMessages);
		paused = inState.getBoolean(BUNDLE_PAUSE_STATE);

		log("Restoring Instance: " + bufferedMessages.size());
	}

	public final void onSaveInstanceState(Bundle outState) {
		List<Message> bufferedMessages = messageQueueBuffer.subList(0,
				messageQueueBuffer.size());
		// Copied into an ArrayList because putParcelableArrayList accepts only that type.
		outState.putParcelableArrayList(BUNDLE_MESSAGE_LIST, new ArrayList<>(
				bufferedMessages));
		outState.putBoolean(BUNDLE_PAUSE_STATE, paused);

		log("Saving Instance State: "+ bufferedMessages.size());
	}
	
	public final void pause() {
		paused = true;
	}

	/**
	 * Override this to perform any processing that you need to do on the
	 * message. It is not called while the handler is paused. By default the
	 * message is passed to the callback, if one is set.
	 */
	protected void processMessage(Message msg) {
		// With no callback set, the message is dropped.
		if(null != mCallback) {
			mCallback.processMessage(msg.what,msg.getData());
			log("Process Message passing to Callback");
		}
	}

	public final void resume() {
		paused = false;
		// Replays oldest first. sendMessage queues each message on the looper rather than handling
		// it here, so if pause is called before the queued messages run, they are buffered again.
		while (messageQueueBuffer.size() > 0) {
			Message msg = messageQueueBuffer.elementAt(0);
			messageQueueBuffer.removeElementAt(0);
			sendMessage(msg);
		}
	}

	/**
	 * Kept only for subclasses; this class never reads it.
	 */
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sub-classes can implement this callback to selectively store messages.
	 * When called, the subclass should return true if the message should be
	 * stored. If true is returned, the message will be copied and stored in a
	 * message buffer. The messages in this buffer will be replayed when the
	 * handler is resumed, but before any new messages are processed. The
	 * message buffer can be saved and restored through the instance state so
	 * that it's state is preserved if the message is received during an
	 * orientation change.
	 * 
	 * Note that the message will be copied using message.copyFrom(). The "what"
	 * field will be preserved. IMPORTANT - If the message contains a reference
	 * to it's target handler, the reference will be changed to null.
	 */
	protected boolean saveMessage(Message msg) {
		return true;
	}

	private void log(final String s) {
	}

    public final void setCallback(MyPauseHandlerCallback callback) {
        this.mCallback = callback;
    }

    public interface MyPauseHandlerCallback {
        void processMessage(int id, Bundle bundle);
    }

}
