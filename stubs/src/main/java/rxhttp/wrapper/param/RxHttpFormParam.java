// Stand-in for RxHttp's form request (not served here): POSTs the added fields as
// application/x-www-form-urlencoded with OkHttp and parses the JSON reply with Gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxHttpFormParam extends RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    RxHttpFormParam(String url) {
        super(url);
    }

    /**
     * On subscription (on the io scheduler) sends the form, fails with IOException on a non-2xx
     * status, and emits the body parsed into type on the main thread.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] field : fields) {
                form.add(field[0], field[1]);
            }
            Request request = new Request.Builder().url(resolvedUrl()).post(form.build()).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status fails here with a plain IOException, unlike RxHttp, which
                    // reports it with its own HttpStatusCodeException.
                    throw new IOException("HTTP " + response.code() + " for " + request.url());
                }
                ResponseBody body = response.body();
                T value = GSON.fromJson(body == null ? "" : body.string(), type);
                if (value == null) {
                    throw new IOException("empty response body for " + request.url());
                }
                return value;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
