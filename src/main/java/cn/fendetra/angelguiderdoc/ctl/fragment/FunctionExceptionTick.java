/*
 * Uploads a local file to Qiniu storage under fileName with the given token, creating a new
 * UploadManager on each call, and tells the optional CompletionListener when the upload ends.
 */
package cn.fendetra.angelguiderdoc.ctl.fragment;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class FunctionExceptionTick {

    private CompletionListener completionListener;

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void uploadPic(String filePath, String fileName, String token, String mHeadPic) {
        UploadManager mUploadManager = new UploadManager();
        mUploadManager.put(filePath, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        // The key, ResponseInfo and JSON result are dropped, so the listener hears
                        // that the upload ended but not whether it succeeded.
                        if (completionListener!=null){
                            completionListener.onComplete();
                        }
                    }
                }, null);
    }

    public interface CompletionListener {
        void onComplete();
    }
}
