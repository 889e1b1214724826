/*
 * Declares the three GET endpoints of the store, each answered with a Gson-mapped model. A caller
 * first lists resources, then asks for the categories of one resource id, then for the
 * subcategories of one category id. Instances come from ApiStoreClient's Retrofit, so every call
 * shares its base URL and five-minute cache.
 */
package draravex.instamag.photo.collage.maker.grid.activity.store.net;

import draravex.instamag.photo.collage.maker.grid.activity.store.model.Category;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.Resource;
import draravex.instamag.photo.collage.maker.grid.activity.store.model.SubCategory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiStoreInterface {

    @GET("api/resource")
    Call<Resource> getResource();

    /**
     * Sends the id as the query "?id=…" on the category endpoint.
     */
    @GET("api/categorybyresourceid")
    Call<Category> getCategory(@Query("id") String id);

    /**
     * The argument is a category id, but it is still sent under the query key "id".
     */
    @GET("api/subcategorbycategoryid")
    Call<SubCategory> getSubCategory(@Query("id") String categoryId);
}
