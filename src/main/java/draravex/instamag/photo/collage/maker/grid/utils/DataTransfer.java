/*
 * Copies bundled asset files into app-private storage and fetches per-directory counts from the
 * server, caching each count in shared preferences under its directory name. The two methods are
 * static and independent. copyFileToInternal runs synchronously on the caller's thread, while
 * getResourceCount returns at once and writes preferences later from a Retrofit callback. Errors
 * in either are printed and swallowed, so callers get no failure signal.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import draravex.instamag.photo.collage.maker.grid.api.ApiClient;
import draravex.instamag.photo.collage.maker.grid.api.ApiService;
import draravex.instamag.photo.collage.maker.grid.model.ItemCount;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataTransfer {
    /**
     * outputDir is created under getFilesDir() if absent; mkdir makes only one level. Same-named
     * files already there are overwritten.
     */
    public static void copyFileToInternal(Context context,String inputDir,String outputDir){
        File file =new File(String.valueOf(context.getFilesDir()),outputDir);
        if (!file.exists()){
            file.mkdir();
        }
        try {
            String[] files = context.getResources().getAssets().list(inputDir);
            AssetManager am = context.getAssets();
            // The try wraps the whole loop, so an exception on one file stops the rest from being
            // copied.
            for (int i = 0 ; i < files.length ; i++){
                String name = files[i];
                File file1 = new File(file.getAbsolutePath(), name);
                InputStream in = new BufferedInputStream(am.open(inputDir + "/" + name), 8192);
                OutputStream out = new FileOutputStream(file1.getAbsolutePath());

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                out.close();
                in.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void getResourceCount(final Context context){
        // The call is enqueued, so this method returns before any preference is written.
        Call<ItemCount> call = ApiClient.getDWIClient().create(ApiService.class).getItemCount(56);
        call.enqueue(new Callback<ItemCount>() {
            @Override
            public void onResponse(Call<ItemCount> call, Response<ItemCount> response) {
                try {
                    // Every nested check must pass (HTTP 200, a body, status "1", message
                    // "success"), or nothing is stored.
                    if (response.code()==200) {
                        if (response.body() != null) {
                            if (response.body().getStatus().equals("1")) {
                                if (response.body().getMessage().equals("success")) {
                                    for (int i = 0; i < response.body().getResult().size(); i++) {
                                        // The count is stored as a string; a null count becomes
                                        // "null" through String.valueOf(Object).
                                        SharedPref.setSharedPrefData(context,response.body().getResult().get(i).getDirectoryName(), String.valueOf(response.body().getResult().get(i).getNoOfCount()));
                                        Log.i("TAG", response.body().getResult().get(i).getNoOfCount() + " - " + response.body().getResult().get(i).getDirectoryName());
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Network failures are ignored, which leaves previously stored counts unchanged.
            @Override
            public void onFailure(Call<ItemCount> call, Throwable t) {
            }
        });
    }
}
