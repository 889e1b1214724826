/*
 * Declares no methods; DownloadManager holds an implementation built with the main-looper handler.
 */
package draravex.instamag.photo.collage.maker.grid.multithreaddownload.architecture;

public interface DownloadStatusDelivery {
}
