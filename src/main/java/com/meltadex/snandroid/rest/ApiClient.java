/*
 * Builds and caches the Retrofit instances the app uses to reach its REST API: one without
 * authentication at the fixed default host, one sending HTTP Basic client credentials, and two
 * sending a bearer token. The server name a caller gives is turned into a base URL and, for Basic,
 * into a credential pair by the same three-way branch. The first three instances are built once
 * and reused until clearClients resets them, while the link client is rebuilt on every call. Each
 * authenticated client comes from a static OkHttp builder whose interceptor is replaced at each
 * build.
 */
package com.meltadex.snandroid.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String BASE_URL = "https://api.meltadex.com/";
    /**
     * matches() must cover the whole string: one or more ASCII letters or digits, then
     * ".meltadex.com". A hyphen, a second dot or uppercase in the suffix makes it fail.
     */
    private static String meltadexServerPattern = "^[a-zA-Z0-9]+\\.meltadex\\.com$";

    /**
     * Null means "build on next request". Once the first three are set, later calls return them
     * even when the token or server name passed in has changed.
     */
    private static Retrofit retrofit = null;
    private static Retrofit retrofitBasic = null;
    private static Retrofit retrofitBearer = null;
    private static Retrofit retrofitBearerLink = null;
    /**
     * These builders are shared across rebuilds, so each build path clears their interceptors
     * before adding its own.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private static OkHttpClient.Builder httpClientBearer = new OkHttpClient.Builder();
    private static OkHttpClient.Builder httpClientBearerLink = new OkHttpClient.Builder();

    /**
     * Only the cached Retrofit instances are reset; the OkHttp builders are kept, and each drops
     * its old interceptor when its client is built again.
     */
    public static void clearClients() {
        retrofit = null;
        retrofitBasic = null;
        retrofitBearer = null;
        retrofitBearerLink = null;
    }

    private static String getAPIHost(String serverName) {
        if (serverName == null || serverName.trim().isEmpty()) {
            return "https://api.meltadex.com/";
        }

        // The pattern needs one label before ".meltadex.com", so bare "meltadex.com" fails it and
        // falls through to the next check.
        if (serverName.matches(meltadexServerPattern)) {
            return "https://" + "api-" + serverName.trim() + "/";
        } else {
            if (serverName.equalsIgnoreCase("meltadex.com")) {
                return "https://" + "api.meltadex.com/";
            } else {
                return "https://" + serverName.trim() + "/" + "middleware/index.php/";
            }
        }
    }

    /**
     * Uses the same branches as getAPIHost on the same name. A blank name or any name mapped to a
     * meltadex.com API host gets the first pair, and any other server gets the second.
     */
    private static String getBasicAuthCredentials(String serverName) {
        if (serverName == null || serverName.trim().isEmpty()) {
            return "YOUR_CLIENT_ID" + ":" + "YOUR_CLIENT_SECRET";
        }

        if (serverName.matches(meltadexServerPattern)) {
            return "YOUR_CLIENT_ID" + ":" + "YOUR_CLIENT_SECRET";
        } else {
            if (serverName.equalsIgnoreCase("meltadex.com")) {
                return "YOUR_CLIENT_ID" + ":" + "YOUR_CLIENT_SECRET";
            } else {
                // self-hosted servers use their own client credentials
                return "YOUR_CUSTOM_CLIENT_ID" + ":" + "YOUR_CUSTOM_CLIENT_SECRET";
            }
        }
    }

    /**
     * No OkHttp client is set, so requests go to BASE_URL with no Authorization or Accept header
     * and with OkHttp's default timeouts.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getClientBasic(String serverName) {
        if (retrofitBasic == null) {
            // NO_WRAP keeps the Base64 text on one line, because a line break would make the
            // header value invalid. For example, "id:secret" encodes to "aWQ6c2VjcmV0".
            final String authorization = "Basic " + Base64.encodeToString((getBasicAuthCredentials(serverName)).getBytes(), Base64.NO_WRAP);

            // Without this, each rebuild after clearClients would add one more interceptor to the
            // shared builder.
            httpClient.interceptors().clear();
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // header() replaces any value already set instead of adding a second one.
                    // method() with the original body keeps the verb and payload unchanged.
                    Request request = original.newBuilder()
                            .header("Authorization", authorization)
                            .header("Accept", "application/json")
                            .method(original.method(), original.body())
                            .build();
                    return chain.proceed(request);
                }
            });
            // Basic requests give up after 30 seconds spent connecting or waiting to read, and the
            // bearer clients allow 60.
            httpClient.connectTimeout(30, TimeUnit.SECONDS);
            httpClient.readTimeout(30, TimeUnit.SECONDS);
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = httpClient.build();


            // A blank name gives BASE_URL, the same URL getAPIHost returns for blank input;
            // otherwise the trimmed name is mapped.
            String baseURL = serverName == null || serverName.trim().isEmpty() ? BASE_URL : getAPIHost(serverName.trim());

            retrofitBasic = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofitBasic;
    }

    public static Retrofit getClientBearer(String token, String serverName) {
        if (retrofitBearer == null) {
            // The token is fixed when this client is first built, so a new token is only sent
            // after clearClients. Java concatenation turns a null token into "bearer null".
            final String authorization = "bearer " + token;

            httpClientBearer.interceptors().clear();
            httpClientBearer.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request request = original.newBuilder()
                            .header("Authorization", authorization)
                            .header("Accept", "application/json")
                            .method(original.method(), original.body())
                            .build();
                    return chain.proceed(request);
                }
            });
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBearer.connectTimeout(60, TimeUnit.SECONDS);
            httpClientBearer.readTimeout(60, TimeUnit.SECONDS);
            OkHttpClient client = httpClientBearer.build();

            String baseURL = serverName == null || serverName.trim().isEmpty() ? BASE_URL : getAPIHost(serverName.trim());

            retrofitBearer = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofitBearer;
    }

    /**
     * Not cached: every call clears the shared link builder, builds a new client from the given
     * token and server, and replaces retrofitBearerLink, so the result always reflects the current
     * arguments.
     */
    public static Retrofit getClientBearerForLink(String token, String serverName) {
        final String authorization = "bearer " + token;

        httpClientBearerLink.interceptors().clear();
        httpClientBearerLink.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("Authorization", authorization)
                        .header("Accept", "application/json")
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClientBearerLink.connectTimeout(60, TimeUnit.SECONDS);
        httpClientBearerLink.readTimeout(60, TimeUnit.SECONDS);
        OkHttpClient client = httpClientBearerLink.build();

        String baseURL = serverName == null || serverName.trim().isEmpty() ? BASE_URL : getAPIHost(serverName.trim());

        retrofitBearerLink = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofitBearerLink;
    }

    public static void setBaseUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String serverName = prefs.getString("key_api_host", "");
    }
}
