package com.meltadex.snandroid.rest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static void assertHost(String expected, String host) {
        ApiClient.clearClients();
        assertEquals(expected, ApiClient.getClientBasic(host).baseUrl().toString());
        assertEquals(expected, ApiClient.getClientBearer("t", host).baseUrl().toString());
        assertEquals(expected, ApiClient.getClientBearerForLink("t", host).baseUrl().toString());
    }

    @Test
    public void hostMapping() {
        assertHost("https://api.meltadex.com/", null);
        assertHost("https://api.meltadex.com/", "meltadex.com");
        assertHost("https://api-x.meltadex.com/", "x.meltadex.com");
        assertHost("https://sign.example.org/middleware/index.php/", "sign.example.org");
        assertHost("https://x_.meltadex.com/middleware/index.php/", "x_.meltadex.com");
    }
}
