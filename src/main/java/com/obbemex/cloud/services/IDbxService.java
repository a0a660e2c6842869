/*
 * Declares the Retrofit client for the datastore HTTP endpoints, mostly in paired asynchronous
 * (Callback) and blocking forms. Every call passes the access token as the Authorization header
 * verbatim, so any scheme prefix must already be in the string. Create, get-or-create and get
 * calls name the datastore by its dsid, while snapshot, delete and delta calls take a handle field
 * instead, so a handle must be on hand before those can run. Delta reads and writes also carry a
 * revision number.
 */
package com.obbemex.cloud.services;

import com.obbemex.cloud.models.DbxDataStoreInfo;
import com.obbemex.cloud.models.DbxDatastore;
import com.obbemex.cloud.models.DbxDeltas;
import com.obbemex.cloud.models.response.CreateDataStoreResponse;
import com.obbemex.cloud.models.response.DeleteDataStoreResponse;
import com.obbemex.cloud.models.response.DeltaPutResponse;
import com.obbemex.cloud.models.response.GetDataStoreResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface IDbxService {

  /**
   * Creates a datastore under the given dsid, with key sent as a second form field beside it.
   */
  @FormUrlEncoded
  @POST("/1/datastores/create_datastore")
  public void createDataStore(@Header("Authorization") String accessToken,
                              @Field("dsid") String name,
                              @Field("key") String key,
                              Callback<CreateDataStoreResponse> result);

  @FormUrlEncoded
  @POST("/1/datastores/create_datastore")
  public CreateDataStoreResponse createDataStore(@Header("Authorization") String accessToken,
                                                 @Field("dsid") String name,
                                                 @Field("key") String key);

  /**
   * Unlike createDataStore, this posts no key field, only the dsid.
   */
  @FormUrlEncoded
  @POST("/1/datastores/get_or_create_datastore")
  public void createOrGetDataStore(@Header("Authorization") String accessToken,
                                   @Field("dsid") String name,
                                   Callback<CreateDataStoreResponse> result);

  @FormUrlEncoded
  @POST("/1/datastores/get_or_create_datastore")
  public CreateDataStoreResponse createOrGetDataStore(@Header("Authorization") String accessToken,
                                                      @Field("dsid") String name);

  /**
   * A GET request with no form body: the token header is its only input, and the result is parsed
   * into a list.
   */
  @GET("/1/datastores/list_datastores")
  public void listDataStore(@Header("Authorization") String accessToken,
                            Callback<List<DbxDataStoreInfo>> response);

  @GET("/1/datastores/list_datastores")
  public List<DbxDataStoreInfo> listDataStore(@Header("Authorization") String accessToken);

  /**
   * Looks up a datastore by dsid, the same name field the create calls use.
   */
  @FormUrlEncoded
  @POST("/1/datastores/get_datastore")
  public void getDataStore(@Header("Authorization") String accessToken,
                           @Field("dsid") String dataStore,
                           Callback<GetDataStoreResponse> result);

  @FormUrlEncoded
  @POST("/1/datastores/get_datastore")
  public GetDataStoreResponse getDataStore(@Header("Authorization") String accessToken,
                                           @Field("dsid") String dataStore);

  /**
   * Fetches by handle rather than dsid and parses the body straight into a DbxDatastore, with no
   * response wrapper.
   */
  @FormUrlEncoded
  @POST("/1/datastores/get_snapshot")
  public DbxDatastore getSnapShot(@Header("Authorization") String accessToken,
                                  @Field("handle") String handle);

  @FormUrlEncoded
  @POST("/1/datastores/get_snapshot")
  public void getSnapShot(@Header("Authorization") String accessToken,
                          @Field("handle") String handle, Callback<DbxDatastore> result);

  /**
   * Deletion is keyed by handle, not by the dsid used when creating.
   */
  @FormUrlEncoded
  @POST("/1/datastores/delete_datastore")
  public void deleteDataStore(@Header("Authorization") String accessToken,
                              @Field("handle") String handle,
                              Callback<DeleteDataStoreResponse> result);

  @FormUrlEncoded
  @POST("/1/datastores/delete_datastore")
  public DeleteDataStoreResponse deleteDataStore(@Header("Authorization") String accessToken,
                                                 @Field("handle") String handle);

  /**
   * The revision travels as the rev form field next to the handle.
   */
  @FormUrlEncoded
  @POST("/1/datastores/get_deltas")
  public DbxDeltas getDeltas(@Header("Authorization") String accessToken,
                             @Field("handle") String handle, @Field("rev") long revision);

  @FormUrlEncoded
  @POST("/1/datastores/get_deltas")
  public void getDeltas(@Header("Authorization") String accessToken,
                        @Field("handle") String handle, @Field("rev") long revision,
                        Callback<DbxDeltas> result);

  /**
   * changes is posted as one string field, so the caller must serialize the delta before calling;
   * rev goes with it as a long.
   */
  @FormUrlEncoded
  @POST("/1/datastores/put_delta")
  public DeltaPutResponse putDeltas(@Header("Authorization") String accessToken,
                                    @Field("handle") String handle,
                                    @Field("rev") long revision,
                                    @Field("changes") String changes);

  @FormUrlEncoded
  @POST("/1/datastores/put_delta")
  public void putDeltas(@Header("Authorization") String accessToken,
                        @Field("handle") String handle, @Field("rev") long revision,
                        @Field("changes") String changes,
                        Callback<DeltaPutResponse> result);

}
