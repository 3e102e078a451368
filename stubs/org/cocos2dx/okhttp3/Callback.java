package org.cocos2dx.okhttp3;

import java.io.IOException;

/**
 * Stand-in for the OkHttp copy bundled with the Cocos engine: hands on to the served okhttp3.
 */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
