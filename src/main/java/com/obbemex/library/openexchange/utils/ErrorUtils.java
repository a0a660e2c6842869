package com.obbemex.library.openexchange.utils;

import com.obbemex.library.openexchange.model.ApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ErrorUtils {

    /**
     * Reads the error body of a failed response with the converter of the given Retrofit. A body
     * that is missing or cannot be read gives an ApiError with only the HTTP status.
     */
    public static ApiError parseError(Response<?> response, Retrofit retrofit) {
        Converter<ResponseBody, ApiError> converter =
                retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
        ApiError error = null;
        try {
            if (response.errorBody() != null) {
                error = converter.convert(response.errorBody());
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return error != null ? error : new ApiError(response.code());
    }
}
