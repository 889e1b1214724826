package draravex.instamag.photo.collage.maker.grid.multithreaddownload.db;

/**
 * 下载线程实体类
 */
public abstract class ThreadInfo {
}
