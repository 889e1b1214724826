/*
 * Runs one-time data migration for existing installs, driven by flags in the myPref preferences.
 * clearAndStoreResources remaps old photosize settings and copies fonts into internal storage
 * until that copy completes. On the first run it also deletes the Template, Pattern, Sticker and
 * Collage folders under the app files directory on background tasks. The Sticker and Collage
 * deletions then copy fresh emoji stickers and collages back in, and the caller's callback fires
 * after the collage copy completes.
 */
package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.io.File;

public class DataClearHelper {

    /**
     * Deletes the single File passed to execute and reports back on the main thread through an
     * optional callback.
     */
    static class OldVersionFileDelete extends AsyncTask<File, Void, Boolean> {
        private final FileDeleteCallback callback;

        public OldVersionFileDelete(FileDeleteCallback callback) {
            this.callback = callback;
        }

        public interface FileDeleteCallback {
            void onDeleteSuccess();
        }

        /**
         * Children are deleted first because File.delete fails on a non-empty directory. Failures
         * inside are ignored; only the top-level delete decides the result.
         */
        private boolean deleteRecursively(File file) {
            if (file.isDirectory()) {
                File[] contents = file.listFiles();
                if (contents != null) {
                    for (File f : contents) {
                        deleteRecursively(f);
                    }
                }
            }
            return file.delete();
        }

        @Override
        protected Boolean doInBackground(File... files) {
            try {
                // A missing target counts as success, since there is nothing to delete.
                if (files == null || files.length == 0 || files[0] == null || !files[0].exists()) {
                    return true;
                }
                return deleteRecursively(files[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Runs whether the delete returned true or false, because isSuccess is not checked.
            if (callback != null) {
                callback.onDeleteSuccess();
            }
        }
    }

    public interface onCollageStoreCallback {
        void onCollageStore();
    }

    public void clearAndStoreResources(Context context, onCollageStoreCallback collageStoreCallback) {
        SharedPreferences clearDatapref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = clearDatapref.edit();

        SharedPreferences settingPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 4096. Example: a stored 1024 becomes 4096 and 720 becomes 1920; any other
        // value is left as is.
        String photoSize = settingPref.getString("photosize", "4096");
        if (photoSize.equalsIgnoreCase("1024")) {
            settingPref.edit().putString("photosize", "4096").commit();
        } else if (photoSize.equalsIgnoreCase("720")) {
            settingPref.edit().putString("photosize", "1920").commit();
        }

        boolean isReqAddFont = clearDatapref.getBoolean("isReqAddFont", true);
        // The flag is cleared only inside the completion callback, so an unfinished copy is
        // retried on the next call.
        if (isReqAddFont) {
            Utils.copyFontToInternal(context, new Utils.TaskCompleteListener() {
                @Override
                public void onAllTasksCompleted() {
                    prefEditor.putBoolean("isReqAddFont", false);
                    prefEditor.commit();
                }
            });
        }
        boolean isReqClearData = clearDatapref.getBoolean("isReqClearData", true);
        if (isReqClearData) {
            File mediaFile = new File(context.getFilesDir(), "Template");
            File patternFile = new File(context.getFilesDir(), "Pattern");
            File stickerFile = new File(context.getFilesDir(), "Sticker");
            File collageFile = new File(context.getFilesDir(), "Collage");

            // These deletes go to AsyncTask's default executor, and nothing waits for the first
            // two.
            new OldVersionFileDelete(null).execute(mediaFile);
            new OldVersionFileDelete(null).execute(patternFile);
            new OldVersionFileDelete(new OldVersionFileDelete.FileDeleteCallback() {
                @Override
                public void onDeleteSuccess() {
                    // Moves the sticker copy off the main thread, where onDeleteSuccess runs.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            Utils.copyStickersToInternal(context, "Emoji/smileysemoji", "Emoji/SmileysEmoji");
                        }
                    });
                }
            }).execute(stickerFile);

            new OldVersionFileDelete(new OldVersionFileDelete.FileDeleteCallback() {
                @Override
                public void onDeleteSuccess() {
                    Utils.copyCollageToInternal(context, new Utils.TaskCompleteListener() {
                        @Override
                        public void onAllTasksCompleted() {
                            if (collageStoreCallback != null) {
                                collageStoreCallback.onCollageStore();
                            }
                        }
                    });
                }
            }).execute(collageFile);

            // Cleared right after the tasks are queued, not after they finish, so this block does
            // not run again while the flag stays false, even if a copy fails.
            prefEditor.putBoolean("isReqClearData", false);
            prefEditor.commit();
        }
    }
}
