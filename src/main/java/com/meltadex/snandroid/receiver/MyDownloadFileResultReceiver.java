/*
 * Passes each result sent to this ResultReceiver on to the listener set with setReceiver. Results
 * that arrive while no listener is set are dropped, so removeReceiver detaches a departing
 * listener without stopping the sender.
 */
package com.meltadex.snandroid.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MyDownloadFileResultReceiver extends ResultReceiver {
    private Receiver receiver;

    public MyDownloadFileResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void removeReceiver() {
        receiver = null;
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
