/*
 * Keeps one process-wide download manager that, once init runs, holds the configuration, a
 * database manager obtained from the context, a fixed thread pool and a status-delivery object
 * built with a Handler on the main looper. Callers must follow getInstance with init, because
 * those fields stay null until then.
 */
package draravex.instamag.photo.collage.maker.grid.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import draravex.instamag.photo.collage.maker.grid.multithreaddownload.architecture.DownloadStatusDelivery;
import draravex.instamag.photo.collage.maker.grid.multithreaddownload.core.DownloadStatusDeliveryImpl;
import draravex.instamag.photo.collage.maker.grid.multithreaddownload.db.DataBaseManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static DownloadManager instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Map taskMap = new LinkedHashMap();

    private DownloadConfiguration configuration;

    private DataBaseManager dataBaseManager;

    private DownloadStatusDelivery statusDelivery;

    private ExecutorService executorService;

    private DownloadManager() {}

    /**
     * Lazily creates the single instance; repeating the null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Throws only when threadNum exceeds maxThreadNum: 3 of 10 or 10 of 10 pass, 11 of 10 throws.
     * The pool is sized by maxThreadNum, not threadNum.
     */
    public void init(Context context, DownloadConfiguration configuration) {
        if (configuration.getThreadNum() > configuration.getMaxThreadNum()) {
            throw new IllegalArgumentException("thread num must < max thread num");
        }
        this.configuration = configuration;
        this.dataBaseManager = DataBaseManager.getInstance(context);
        this.executorService = Executors.newFixedThreadPool(this.configuration.getMaxThreadNum());
        this.statusDelivery = new DownloadStatusDeliveryImpl(this.mainHandler);
    }
}
