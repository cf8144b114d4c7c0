/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.OnSuccessListener. Play services is a
 * client library of the Play services app, which does not run here.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
