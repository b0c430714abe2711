/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack: what a request reports, on the main thread:
 * onStart before it is sent, then onSuccess with the result or onFailure with the error.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
