// Stand-in for the SDK's task base: a Runnable that logs what its work throws.
package com.alibaba.sdk.android.task;

import android.util.Log;

public abstract class AbsRunnable implements Runnable {
    public abstract void runWithoutException();

    @Override
    public void run() {
        try {
            runWithoutException();
        } catch (Throwable t) {
            Log.e("AbsRunnable", "task failed", t);
        }
    }
}
