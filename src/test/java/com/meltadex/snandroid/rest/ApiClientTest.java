/*
 * Checks the base URL that ApiClient's three Retrofit clients get for a given host, and that each
 * client carries exactly one OkHttp interceptor. assertHost clears the cached clients before every
 * case, so each host builds fresh ones.
 */
package com.meltadex.snandroid.rest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static void assertHost(String expected, String host) {
        ApiClient.clearClients();
        for (Retrofit client : List.of(ApiClient.getClientBasic(host), ApiClient.getClientBearer("t", host),
                ApiClient.getClientBearerForLink("t", host))) {
            assertEquals(expected, client.baseUrl().toString());
            assertEquals(1, ((OkHttpClient) client.callFactory()).interceptors().size()); // built again: still one
        }
    }

    @Test
    public void hostMapping() {
        // No host and the bare default domain both map to that domain's api subdomain, and x under
        // the domain becomes api-x. Other hosts get the middleware/index.php path, including one
        // whose label ends in an underscore.
        assertHost("https://api.meltadex.com/", null);
        assertHost("https://api.meltadex.com/", "meltadex.com");
        assertHost("https://api-x.meltadex.com/", "x.meltadex.com");
        assertHost("https://sign.example.org/middleware/index.php/", "sign.example.org");
        assertHost("https://x_.meltadex.com/middleware/index.php/", "x_.meltadex.com");
    }
}
