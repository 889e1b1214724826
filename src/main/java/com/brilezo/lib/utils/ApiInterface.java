/*
 * Retrofit endpoints of the app server. Each call posts a form-encoded body whose field names are
 * the @Field values, and the client's Gson converter turns the reply into the named model.
 */
package com.brilezo.lib.utils;

import com.brilezo.lib.models.AppCount;
import com.brilezo.lib.models.ApplicationList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The app server: promoted apps by category, and the install count. */
public interface ApiInterface {
    @FormUrlEncoded
    @POST("getAppListByCatId")
    Call<ApplicationList> getAppListByCatId(@Field("cat_id") String catId, @Field("acc") String account);

    /**
     * Sends the app's name, icon and package together with the account; the reply carries only a
     * status.
     */
    @FormUrlEncoded
    @POST("postApplicationCount")
    Call<AppCount> postApplicationCount(@Field("app_name") String appName, @Field("app_icon") String appIcon,
                                        @Field("app_package") String appPackage, @Field("acc") String account);
}
