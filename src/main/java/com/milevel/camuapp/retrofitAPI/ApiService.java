/*
 * Declares the Retrofit endpoints the app calls. Each method only builds a Call, which runs when
 * the caller executes or enqueues it. Most are POSTs with a JSON body to paths resolved against
 * the base URL of whatever Retrofit instance creates this interface. The profile GET and the file
 * PUT instead carry or receive a full URL, so that base URL does not apply to them.
 */
package com.milevel.camuapp.retrofitAPI;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * An absolute URL here overrides the Retrofit base URL, and the caller passes the complete
     * Authorization header value.
     */
    @GET("https://graph.microsoft.com/v1.0/me")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> CallUserAPI(@Header("Authorization") String header);

    /**
     * A path with a leading slash resolves from the host root, so any path segment in the base URL
     * is dropped for these POST calls.
     */
    @POST("/appcrash/log")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> errorLogAPI(@Body JsonObject jsonObject);

    @POST("/get-stu-gate-pass-checkout-list")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getStuGatePassList(@Body JsonObject jsonObject);

    @POST("/domain-mapping/get-config")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getInstitutionConfig(@Body JsonObject jsonObject);

    @POST("/domain-mapping/search-institute")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> searchInstitution(@Body JsonObject jsonObject);

    @POST("/mess-management/get-staff-facility-dtls")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getMessDtls(@Body JsonObject jsonObject);

    @POST("/mess-management/get-stu-meal-dtls")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getStuMealDtls(@Body JsonObject jsonObject);

    @POST("/mess-management/update-stu-srv-status")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> updateStuSrvSts(@Body JsonObject jsonObject);

    @POST("/save-gate-pass-checkin-checkout")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> saveGPChkIOSts(@Body JsonObject jsonObject);

    @PUT
    Call<ResponseBody> uploadFileToS3(
            @Url String url,
            @Header("x-amz-tagging") String awsTag,
            @Body RequestBody body
    );
}
