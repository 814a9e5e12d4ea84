// Stands in for Google Play services location (play-services-location / -base / -tasks), which needs the
// Play services app that Robolectric and plain devices lack: it answers from Android's LocationManager.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new CompletedTask<>(null, e);
    }

    /** An already finished task: each listener added is posted to the main thread, as Play services does. */
    private static final class CompletedTask<TResult> extends Task<TResult> {

        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            return addOnSuccessListener(null, listener);
        }

        @Override
        public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
            // Play services removes activity-scoped listeners at onStop; this stub still calls
            // them until the activity is destroyed.
            if (exception == null) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Activity-scoped listeners are dropped once the activity is gone.
                        if (activity == null || !activity.isDestroyed()) {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return addOnFailureListener(null, listener);
        }

        @Override
        public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
            if (exception != null) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || !activity.isDestroyed()) {
                            listener.onFailure(exception);
                        }
                    }
                });
            }
            return this;
        }
    }
}
