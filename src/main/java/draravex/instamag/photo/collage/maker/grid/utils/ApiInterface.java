/*
 * Declares Retrofit GET endpoints whose responses are decoded into model objects: two lists of app
 * entries and one install-count result.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import draravex.instamag.photo.collage.maker.grid.models.AppCountModel;
import draravex.instamag.photo.collage.maker.grid.models.MoreAppsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("dreamphotolabservice/image_fetch.php")
    Call<List<MoreAppsModel> > getAppList();

    @GET("dreamphotolabservice/image_fetch_banner.php")
    Call<List<MoreAppsModel>> getBannerList();

    @GET("installcount/app_info_dreamlab.php")
    Call<AppCountModel> postAppInstallCount(@Query("app_package") String pkgName , @Query("app_name") String appTitle);

}
