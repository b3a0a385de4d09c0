package app.video.main.listener;

/**
 * A screen whose template list loads further pages. The paging runs from the screen's scroll
 * listener, which calls the screen's own load-more method, so the list itself calls nothing here.
 */
public interface OnLoadMoreListener {
}
