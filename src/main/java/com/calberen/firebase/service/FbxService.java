/*
 * Declares the blocking Retrofit calls that read and write data at a caller-given path with PUT,
 * PATCH, POST, GET and DELETE, each also taking a query-parameter map. Overloads differ in body
 * type, and in whether the reply is converted into a map or model or handed back as a raw Response
 * for the caller to read.
 */
package com.calberen.firebase.service;

import com.calberen.firebase.models.FbxDataStore;

import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedInput;

public interface FbxService {
    /**
     * The map body goes through the configured converter, and the reply is converted back into a
     * map, so the server's reply must be convertible to one.
     */
    @PUT("/{path}")
    Map<String, Object> replace(@Path("path") String path,
                                @Body final Map<String, Object> data,
                                @QueryMap final Map<String, String> query);

    /**
     * Same PUT as the map overload but returns the raw Response; Java tells the two replace
     * methods apart by the declared body type.
     */
    @PUT("/{path}")
    Response replace(@Path("path") String path,
                     @Body TypedInput data,
                     @QueryMap final Map<String, String> query);

    /**
     * Builds exactly the same request as the TypedInput replace above; only the method name
     * differs.
     */
    @PUT("/{path}")
    Response pushSingleValue(@Path("path") String path,
                             @Body TypedInput data,
                             @QueryMap final Map<String, String> query);

    @PATCH("/{path}")
    Response patchMap(@Path("path") String path,
                      @Body final Map<String, Object> data,
                      @QueryMap final Map<String, String> query);

    /**
     * Both PATCH methods return the raw Response and differ only in the body type, a map or a
     * TypedInput.
     */
    @PATCH("/{path}")
    Response patch(@Path("path") String path,
                   @Body final TypedInput data,
                   @QueryMap final Map<String, String> query);


    /**
     * Uses POST where the other write calls use PUT or PATCH; the reply comes back raw.
     */
    @POST("/{path}")
    Response push(@Path("path") String path, @Body TypedInput data,
                  @QueryMap final Map<String, String> query);

    /**
     * Four GETs share this URL template and differ only in how the reply is returned: raw
     * Response, String, string map or data-store model.
     */
    @GET("/{path}")
    Response getResponse(@Path("path") String path,
                         @QueryMap(encodeValues = true) final Map<String, String> query);

    @GET("/{path}")
    String getSingleValue(@Path("path") String path,
                          @QueryMap(encodeValues = true) final Map<String, String> query);

    @GET("/{path}")
    HashMap<String, String> getMap(@Path("path") String path,
                                   @QueryMap final Map<String, String> query);

    @GET("/{path}")
    FbxDataStore getDataStore(@Path("path") String path,
                              @QueryMap final Map<String, String> query);

    @DELETE("/{path}")
    Response delete(@Path("path") String path,
                    @QueryMap final Map<String, String> query);
}
