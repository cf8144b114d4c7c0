/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task, here always a task that has
 * succeeded with its result. Play services is a client library of the Play services app, which does not
 * run here. Listeners are called on the main looper, after the caller returns, as the real task does.
 * Only the members the app calls.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
