/*
 * Stores a remotely fetched ad interval in SharedPreferences and serves it back. fetchConfig
 * downloads a JSON document asynchronously on OkHttp's thread. It writes version and
 * showAdRunTimes to preferences only when the version differs from the stored one.
 * getShowAdRunTimes reads the stored value and falls back to 5 until a fetch has saved one.
 */
package app.editor.assist;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    private static volatile RemoteConfig instance;

    private RemoteConfig() {
    }

    // 单例模式实现
    public static RemoteConfig getInstance() {
        // Double-checked locking; volatile on instance makes the published object fully visible to
        // other threads.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public int getShowAdRunTimes() {
        SharedPreferences prefs = PrefsHolder.getInstance().getDefaultPrefs();
        // A stored value of 0 or below makes both interstitial checks return false, which disables
        // ads.
        return prefs.getInt("KEY_SHOW_AD_RUN_TIMES", 5);
    }

    // 获取在线配置
    public void fetchConfig() {
        String url = "http://api.example/app/config.json";
        // 创建请求
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .get();
        Request request = builder.build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is processed; string() reads the body fully and closes it, which
                // releases the connection.
                if (response.code() == 200) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) return;
                    // 将响应解析为 OnlineConfig 对象
                    String bodyString = responseBody.string();
                    if (!TextUtils.isEmpty(bodyString)) {
                        try {
                            JSONObject jsonObject  = new JSONObject(bodyString);
                            OnlineConfig config = new OnlineConfig();
                            // A missing or non-integer version yields -1 and the whole document is
                            // ignored; showAdRunTimes defaults to 5 when absent.
                            config.version = jsonObject.optInt("version",-1);
                            config.showAdRunTimes = jsonObject.optInt("showAdRunTimes",5);
                            if (config.version < 0) return;
                            // 比较本地版本和在线版本
                            SharedPreferences prefs = PrefsHolder.getInstance().getDefaultPrefs();
                            int localVersion = prefs.getInt("KEY_ONLINE_VERSION", -1);
                            // 如果在线版本号与本地不同，则更新本地存储
                            if (config.version != localVersion) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("KEY_ONLINE_VERSION", config.version);
                                editor.putInt("KEY_SHOW_AD_RUN_TIMES",config.showAdRunTimes);
                                editor.apply();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON leaves the stored values untouched.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The unread body still holds the connection until the response is closed.
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the previously stored interval stays in
                // effect.
                e.printStackTrace();
            }
        });
    }

    // 在线配置
    static class OnlineConfig {
        /**
         * Plain holder for the two parsed fields; these defaults are overwritten by the optInt
         * results before use.
         */
        public int version = 0;
        public int showAdRunTimes = 5;
        @Override
        public String toString() {
            return "OnlineConfig{" +
                    "version=" + version +
                    ", showAdRunTimes=" + showAdRunTimes +
                    '}';
        }
    }

}
