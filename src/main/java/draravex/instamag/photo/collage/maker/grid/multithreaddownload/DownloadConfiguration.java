/*
 * Holds thread counts for downloading, defaulting to 10 maximum and 1 in use; the setters accept
 * any value, and DownloadManager.init checks that threadNum does not exceed maxThreadNum.
 */
package draravex.instamag.photo.collage.maker.grid.multithreaddownload;

public class DownloadConfiguration {
   private int maxThreadNum = 10;

   private int threadNum = 1;

    public int getMaxThreadNum() {
        return this.maxThreadNum;
    }

    public int getThreadNum() {
        return this.threadNum;
    }

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

}
