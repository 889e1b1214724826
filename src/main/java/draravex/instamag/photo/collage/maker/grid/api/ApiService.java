/*
 * Retrofit interface declaring form-encoded POST calls. Each method returns an unexecuted Call
 * that the caller runs or enqueues. The two getFileInfo overloads post to the same script. The
 * three-argument one adds image_name and expects a plain String body. getItemCount posts only
 * app_id, and DataTransfer parses its result into ItemCount.
 */
package draravex.instamag.photo.collage.maker.grid.api;

import draravex.instamag.photo.collage.maker.grid.model.ItemCount;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    //ResourceDirectoryImage
    @FormUrlEncoded
    @POST("ResourceDirectoryImage.php")
    Call<List<FileInfo>> getFileInfo(@Field("directory_name") String directory_name,
                                     @Field("app_id") int app_id);

    //RequiredImage
    @FormUrlEncoded
    @POST("ResourceDirectoryImage.php")
    Call<String> getFileInfo(@Field("directory_name") String directory_name,
                             @Field("app_id") int app_id,
                             @Field("image_name") String image_name);

    //getRequiredImage
    @FormUrlEncoded
    @POST("getRequiredImage.php")
    Call<List<FileInfo>> getRequiredImage(@Field("app_id") int app_id,
                                          @Field("directory_name") String directory_name,
                                          @Field("image_name") String image_name);

    //getResourceCount
    @FormUrlEncoded
    @POST("getResourceCount.php")
    Call<ItemCount> getItemCount(@Field("app_id") int app_id);
}
