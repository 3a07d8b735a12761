/*
 * Watches a list's scrolling and, once its end shows, reports a rising page number to a subclass.
 * A loading flag blocks repeat requests until the item count grows past the count last recorded.
 */
package customView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number once the last row shows; it asks again only after
 * the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    /**
     * Starts true, so the first scroll over a filled list records its count and clears the flag
     * before any request.
     */
    private boolean loading = true;
    private int current_page = 0;

    public EndlessRecyclerOnScrollListener(Context context, LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 25 items, a last visible position of 24 meets 25 - 1, so page 1 is asked
        // for. Later scrolls do nothing until the count passes 25.
        if (!loading && mLinearLayoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
