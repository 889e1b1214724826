/*
 * Retrofit endpoint that fetches the store details as an unparsed response body, resolved against
 * the client's base URL.
 */
package draravex.instamag.photo.collage.maker.grid.shop.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiStoreInterface {
    @GET("api/V1/getStoreDetailsV3")
    Call<ResponseBody> getStoreResource();
}
