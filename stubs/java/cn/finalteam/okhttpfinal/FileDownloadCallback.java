// Stand-in for the okhttpfinal library (cn.finalteam.okhttpfinal, not served by any reachable registry), over OkHttp 3: only the members this project calls.
package cn.finalteam.okhttpfinal;

/** Progress of a FileDownloadTask, called on the main thread. */
public class FileDownloadCallback {

    public void onStart() {
    }

    /** progress in percent (0 while the size is unknown), networkSpeed in bytes per second. */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onDone() {
    }

    public void onFailure() {
    }
}
