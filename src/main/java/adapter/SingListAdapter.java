/*
 * Binds a list of Sing records into RecyclerView rows showing the title, singer and a thumbnail
 * loaded through the shared ImageLoader. The hosting screen registers a row-click listener and an
 * icon-click listener, and both receive the adapter position. notifyDataSetChange swaps the list
 * reference and redraws every row.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melretix.smule.singdownloader.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;

import java.util.List;

import model.Sing;

public class SingListAdapter extends RecyclerView.Adapter<SingListAdapter.ViewHolder> {
    /**
     * Held by reference from both the constructor and notifyDataSetChange; a null list yields no
     * rows.
     */
    private List<Sing> mLstSing;
    private Context mContext;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public SingListAdapter(Context context,List<Sing> lstSing) {
        mLstSing = lstSing;
        mContext = context;
        // One placeholder for the loading, empty-URI and failure cases; caching in memory and on
        // disk avoids reloading thumbnails when rows are reused.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Holds the row_song child views, found once so each bind only assigns values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnlRoot;
        public TextView txtTitle;
        public TextView txtSinger;
        public ImageView imgThumbNail;
        public ImageView imgMore;

        public ViewHolder(View v) {
            super(v);
            lnlRoot = (LinearLayout) v.findViewById(R.id.lnlRoot);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtSinger = (TextView) v.findViewById(R.id.txtSinger);
            imgThumbNail = (ImageView) v.findViewById(R.id.imgThumbNail);
            imgMore = (ImageView) v.findViewById(R.id.imgMore);
        }
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }
    public void setOnItemRecycleListener(OnItemRecycleClick listener){
        this.listenerOnReCycle = listener;
    }
    public void notifyDataSetChange(List<Sing> lstSing) {
        // No copy is taken, so the adapter sees whatever the caller later does to this list.
        this.mLstSing = lstSing;
        notifyDataSetChanged();
    }

    @Override
    public SingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // Inflated against the parent for layout params but left unattached, because RecyclerView
        // adds it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_song, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(SingListAdapter.ViewHolder holder, final int position) {
        holder.txtTitle.setText(mLstSing.get(position).getTitle());
        holder.txtSinger.setText(mLstSing.get(position).getSinger());

        // Loads asynchronously into the reused ImageView, with the placeholder shown until the
        // image arrives.
        imageLoader.displayImage(mLstSing.get(position).getThumbnailPath(), holder.imgThumbNail, options);

        // Each bind replaces the click listener with one capturing the current position.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are dropped if no row listener is set.
                if(listenerOnReCycle != null){
                    listenerOnReCycle.onItemClick(position);
                }
            }
        });
        // Icon taps send the same captured position to the icon listener.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

    }
    @Override
    public int getItemCount() {
        // Zero rows for a null list.
        return mLstSing != null ? mLstSing.size() : 0;
    }
}
