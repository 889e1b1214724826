/*
 * Wraps an Android Handler in an Executor, so that each Runnable passed to execute is posted to
 * that Handler's thread instead of running on the caller's thread.
 */
package draravex.instamag.photo.collage.maker.grid.multithreaddownload.core;

import android.os.Handler;

import draravex.instamag.photo.collage.maker.grid.multithreaddownload.architecture.DownloadStatusDelivery;

import java.util.concurrent.Executor;

public class DownloadStatusDeliveryImpl implements DownloadStatusDelivery {

    private Executor executor;

    public DownloadStatusDeliveryImpl(final Handler handler) {
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }
}
