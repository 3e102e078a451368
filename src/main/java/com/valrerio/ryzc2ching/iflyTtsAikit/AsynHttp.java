/*
 * Fetches a URL with OkHttp off the main thread and delivers the result on the thread that started
 * the request. Each call builds a Handler bound to the caller's Looper and enqueues an
 * asynchronous call. The OkHttp worker thread posts a Message whose obj is the text, or null on
 * failure, and the Handler then calls AnsyCallback.AnsyLoader with that text and the original URL.
 * The two methods differ only in the request: a plain GET, or a request with two extra headers.
 */
package com.valrerio.ryzc2ching.iflyTtsAikit;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsynHttp<T>
{
    /**
     * Replaced by a fresh client on every call, so no connection pool or cache is shared between
     * requests.
     */
    OkHttpClient mOkHttpClient;

    public interface AnsyCallback<T>
    {
        /**
         * text is whatever the worker thread put in msg.obj, which is a String or null, so callers
         * should use T = String.
         */
        public void AnsyLoader(T text, String url);
    }

    public void getAsynHttp(final String Url, final AnsyCallback<T> ansyCallback)
    {
        // new Handler() binds to the calling thread's Looper and throws if that thread has none,
        // so call this from the main thread or another Looper thread.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {

                // Unchecked cast. A T other than String fails only when the callback uses the
                // value.
                ansyCallback.AnsyLoader((T) msg.obj, Url);
            }
        };

        mOkHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(Url);
        //可以省略，默认是GET请求
        requestBuilder.method("GET",null);
        Request request = requestBuilder.build();

        Call mcall = mOkHttpClient.newCall(request);

        // On failure the callback gets null text.
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendMessage(handler.obtainMessage(0, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When OkHttp answered from its cache, the message carries the cached Response's
                // toString() description rather than the body text.
                Response cacheResponse = response.cacheResponse();
                Response networkResponse = response.networkResponse();
                if (cacheResponse != null){
                    String cache = cacheResponse.toString();
                    Message message = handler.obtainMessage(0, cache);
                    handler.sendMessage(message);
                    Log.i("demolog", "cache---" + cache);
                }else{
                    // The body can be read only once; string() reads it fully and closes it.
                    String network = response.body().string();
                    String networkInfo = networkResponse.toString();
                    Message message = handler.obtainMessage(0, network);
                    handler.sendMessage(message);
                    Log.i("demolog", "network---" + networkInfo);
                }
            }
        });
    }

    /**
     * Same flow as getAsynHttp, but the request carries the headers c_type=1 and ai=ryzc.
     */
    public void getAsynHttpWebview(final String Url, final AnsyCallback<T> ansyCallback)
    {
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {

                ansyCallback.AnsyLoader((T) msg.obj, Url);
            }
        };

        mOkHttpClient = new OkHttpClient();
        // No method is set, so OkHttp's default GET is used.
        Request request = new Request.Builder().url(Url)
                .addHeader("c_type", "1")
                .addHeader("ai", "ryzc")
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // As in getAsynHttp, ansyCallback gets null text on failure.
                System.out.print("-------getAsynHttpWebview-----onFailure\n");
                handler.sendMessage(handler.obtainMessage(0, null));

            }
	    @Override
	    public void onResponse(Call call, Response response) throws IOException {
                Response cacheResponse = response.cacheResponse();
                Response networkResponse = response.networkResponse();
                // Same cache and network handling as in getAsynHttp.
                if (cacheResponse != null){
                    String cache = cacheResponse.toString();
                    Message message = handler.obtainMessage(0, cache);
                    handler.sendMessage(message);
                    Log.i("demolog", "cache---" + cache);
                }else{
                    String network = response.body().string();
                    String networkInfo = networkResponse.toString();
                    Message message = handler.obtainMessage(0, network);
                    handler.sendMessage(message);
                    Log.i("demolog", "network---" + networkInfo);
                }
            }
        });




    }

}
