/*
 * Checks ErrorUtils.parseError on Retrofit error responses built from a status and a JSON body. A
 * 400 with an errors list passes its first message through. A 400 OAuth error body, a 404 and a
 * 500 each get a fixed message. A body that is not JSON gives an APIError whose errors are null.
 */
package com.meltadex.snandroid.error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ErrorUtilsTest {

    private static String firstMessage(int code, String body) {
        APIError error = ErrorUtils.parseError(error(code, body));
        return error.getErrors().get(0).getMessage();
    }

    private static Response<?> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void parseErrorByStatus() {
        assertEquals("Invalid credentials",
                firstMessage(400, "{\"errors\":[{\"code\":65536,\"message\":\"Invalid credentials\"}]}"));
        assertEquals("OAuth Error !!!", firstMessage(400, "{\"error\":\"invalid_grant\"}"));
        assertNull(ErrorUtils.parseError(error(400, "<html>")).getErrors());
        assertEquals("Unable to find a match to the URI", firstMessage(404, "{}"));
        assertEquals("Generic error occurred while sending data to the server", firstMessage(500, "{}"));
    }
}
