/*
 * Retrofit endpoints, relative to the client's base URL: fetching the more-apps list and posting
 * device tags.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.touch;

import com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.device.ConfigResponse;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.moreapps.AdListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The more-apps list and the device tag post.
 */
public interface TagService {

    @GET("moreapps")
    Call<AdListResponse> getMoreApps();

    /**
     * Sent form-encoded as the fields android_id, token and package_name; the reply is parsed into
     * ConfigResponse.
     */
    @FormUrlEncoded
    @POST("tags")
    Call<ConfigResponse> postTags(@Field("android_id") String androidId, @Field("token") String token, @Field("package_name") String packageName);
}
