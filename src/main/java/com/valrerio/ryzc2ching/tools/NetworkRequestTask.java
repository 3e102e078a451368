/*
 * Performs one GET to the URL passed in, on the AsyncTask background thread, with two fixed custom
 * headers and redirects left unfollowed. A 200 body is treated as a URL and loaded into the static
 * activity's WebView. A 302 is only logged. Other codes and each caught exception show a long
 * toast tagged net1 to net7. All UI work goes through MainLoginWebViewActivity.activity via
 * runOnUiThread, so that static field must be set before execute, and the connection is
 * disconnected on every path.
 */
package com.valrerio.ryzc2ching.tools;

import android.os.AsyncTask;
import android.widget.Toast;

import com.valrerio.ryzc2ching.MainLoginWebViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Produces no result value; its effects are posted to the UI thread from doInBackground, so
 * onPostExecute is not needed.
 */
public class NetworkRequestTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = "NetworkRequest";
    /**
     * Applied separately to connect and to read, so a slow server can take up to about 16 seconds
     * before a failure is reported.
     */
    private static final int TIMEOUT_MS = 8000; // 8秒超时
    private static final String GLOBAL_AI = "ryzc";

    /**
     * Toasts must be created on the UI thread, so every caller wraps this in runOnUiThread.
     */
    private void showToast(String text)
    {
        Toast.makeText(MainLoginWebViewActivity.activity, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected Void doInBackground(String... strings) {
        HttpURLConnection connection = null;
        try {
            // Only the first argument is read. With no argument, the
            // ArrayIndexOutOfBoundsException lands in the generic catch (net7). A malformed URL
            // throws MalformedURLException, an IOException, so it gives net6.
            String url = strings[0]; // 直接使用外部传入的URL
            URL obj = new URL(url);
            connection = (HttpURLConnection) obj.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("c_type", "1");
            connection.setRequestProperty("ai", GLOBAL_AI);
            // With following off, a 302 reaches the response-code checks below as itself instead
            // of being fetched transparently.
            connection.setInstanceFollowRedirects(false); // 不自动跟随重定向

            // This call performs the actual connect and request, so DNS, connect and timeout
            // failures surface here and go to the catch blocks.
            int responseCode = connection.getResponseCode();

            // 处理重定向
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // The target is only printed; nothing is requested from it, and the UI is left
                // unchanged.
                String location = connection.getHeaderField("Location");
                System.out.print("重定向到: " + location + "\n");
                return null;
            }

            // 处理正常响应
            else if (responseCode == HttpURLConnection.HTTP_OK) {
                // Decodes with the platform default charset.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                // readLine drops line terminators, so a body of "abc\ndef" becomes "abcdef" before
                // it is used as a URL.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                // Effectively final so the lambda can capture it; the WebView may only be touched
                // on the UI thread, hence the runOnUiThread hop.
                final String responseData = response.toString();
                System.out.print("getLoginUrl request data=" + responseData + "\n");

                // 在UI线程显示WebView
                MainLoginWebViewActivity.activity.runOnUiThread(() -> showLoginWebView(responseData));

                return null;
            }

            // 其他异常响应码
            else {
                System.out.print("异常代码情况: \n");
                // Reached for any code other than 200 and 302, for example 301, 404 or 500.
                MainLoginWebViewActivity.activity.runOnUiThread(() -> showToast("net1:ERR_NAME_NOT_RESOLVED"));
                return null;
            }
        }

        // 网络相关异常处理
        catch (UnknownHostException e) {
            // The more specific IOException subclasses must be caught before IOException itself;
            // Java rejects the reverse order.
            System.out.print("域名解析失败: " + e.getMessage() + "\n");
            MainLoginWebViewActivity.activity.runOnUiThread(() -> showToast("net2:ERR_NAME_NOT_RESOLVED"));
            return null;
        } catch (SocketTimeoutException e) {
            // Tells a connect timeout from a read timeout only by the exception's message text.
            if (e.getMessage().contains("connect timed out")) {
                System.out.print("连接超时: " + e.getMessage() + "\n");
                MainLoginWebViewActivity.activity.runOnUiThread(() -> showToast("net3:ERR_NAME_NOT_RESOLVED"));
            } else {
                System.out.print("读取超时: " + e.getMessage() + "\n");
                MainLoginWebViewActivity.activity.runOnUiThread(() -> showToast("net4:ERR_NAME_NOT_RESOLVED"));
            }
            return null;
        } catch (ConnectException e) {
            System.out.print("连接被拒绝: " + e.getMessage() + "\n");
            MainLoginWebViewActivity.activity.runOnUiThread(() -> showToast("net5:ERR_NAME_NOT_RESOLVED"));
            return null;
        } catch (IOException e) {
            // 其他IO异常
            System.out.print("网络IO错误: " + e.getMessage() + "\n");
            MainLoginWebViewActivity.activity.runOnUiThread(() -> showToast("net6:ERR_NAME_NOT_RESOLVED"));
            return null;
        } catch (Exception e) {
            // 其他未知异常
            System.out.print("未知异常: " + e.getMessage() + "\n");
            MainLoginWebViewActivity.activity.runOnUiThread(() -> showToast("net7:ERR_NAME_NOT_RESOLVED"));
            return null;
        }
        finally {
            // 确保连接被关闭
            if (connection != null) {
                // Runs after each return above as well, releasing the connection whatever the
                // outcome.
                connection.disconnect();
                System.out.print("HTTP连接已断开" + "\n");
            }
        }
    }

    /**
     * The response text is used verbatim as the address to load; the caller must be on the UI
     * thread.
     */
    private void showLoginWebView(String responseData) {
        MainLoginWebViewActivity.activity.webView.loadUrl(responseData);
    }
}
