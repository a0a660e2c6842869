package com.calberen.firebase.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class RetrofitUtils {

    /**
     * Wraps a JSON text as a request body sent as it is, without the converter.
     */
    public static TypedByteArray getTypedInput(String json) {
        return new TypedByteArray("application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The whole response body as text; an empty string when there is no body.
     */
    public static String getResponseAsString(Response response) {
        TypedInput body = response.getBody();
        if (body == null) {
            return "";
        }
        try (InputStream in = body.in()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
