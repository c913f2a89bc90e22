// Stand-in for afinal's AjaxCallBack: hears the result of a FinalHttp request on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** Called with the result; for a download, the written File. */
    public void onSuccess(T t) {
    }
}
