/*
 * Shows a single TextView that logs each API outcome. The activity registers itself as the
 * ApiCallback of a CustomCallBack that it hands to an ApiManager, and gives the manager a
 * main-looper handler whose every message appends "testing a server". It then starts the version
 * and IP requests. Each verdict arrives in onApiResult as one line, and every successful
 * test_domain verdict leads to a keepSession call.
 */
package com.application.yongbao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.application.yongbao.util.ApiManager;
import com.application.yongbao.util.CustomCallBack;

public class MainActivity extends Activity implements CustomCallBack.ApiCallback {

    private ApiManager mApiManager;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);

        CustomCallBack callBack = new CustomCallBack();
        callBack.setApiCallback(this);
        mApiManager = new ApiManager(this, callBack);
        // The handler is built on the main looper so the lambda may touch mTextView; returning
        // true marks each message as handled.
        mApiManager.setHandler(new Handler(Looper.getMainLooper(), msg -> {
            mTextView.append("testing a server\n");
            return true;
        }));
        mApiManager.getVersion(true);
        mApiManager.getIpInfo();
    }

    @Override
    public void onApiResult(boolean success, String apiName, String message) {
        mTextView.append(apiName + (success ? " ok" : " failed " + message) + "\n");
        if (success && apiName.equals("test_domain")) {
            mApiManager.keepSession();
        }
    }
}
