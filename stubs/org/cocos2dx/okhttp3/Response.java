package org.cocos2dx.okhttp3;

import okhttp3.ResponseBody;

/**
 * Stand-in for the OkHttp copy bundled with the Cocos engine: hands on to the served okhttp3.
 */
public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public ResponseBody body() {
        return response.body();
    }
}
