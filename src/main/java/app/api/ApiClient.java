package app.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.jaltenor.lyricalvideopro.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the server's Retrofit service on the base URL in R.string.server_url. Each call carries
 * the token stored in the "first" preferences as "Authorization: Bearer <token>". The last
 * service built stays in apiService for callers without a context (VideoCategoryViewModel).
 * Callbacks run on the main thread.
 */
public class ApiClient {
    public static ApiService apiService;
    private static Context appContext;
    private static OkHttpClient client;

    public static ApiService getApiService(Context context) {
        appContext = context.getApplicationContext();
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    String token = appContext.getSharedPreferences("first", Context.MODE_PRIVATE)
                            .getString(appContext.getString(R.string.TXT_TOKEN), null);
                    Request request = chain.request();
                    if (token != null) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
        }
        return apiService = new Retrofit.Builder()
                .baseUrl(appContext.getString(R.string.server_url))
                .client(client)
                .callbackExecutor(ContextCompat.getMainExecutor(appContext))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
