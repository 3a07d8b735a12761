/*
 * Shows the songs of one playlist as RecyclerView rows. Each PlayListDetail reaches its song
 * through getLstSing, which supplies the title, singer and thumbnail. A registered icon listener
 * receives the adapter position when the row's icon is tapped. notifyDataSetChange points the
 * adapter at a new list by reference and redraws every row.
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

import model.PlayListDetail;

public class PlayListDetailAdapter extends RecyclerView.Adapter<PlayListDetailAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy; null is treated as empty.
     */
    private List<PlayListDetail> mLstPlayListDetail;
    private Context mContext;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public PlayListDetailAdapter(Context context,List<PlayListDetail> lstPlayListDetail) {
        mLstPlayListDetail = lstPlayListDetail;
        mContext = context;
        // A single placeholder stands in while loading, for an empty URI and after a failure.
        // Thumbnails are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Resolves the row_playlist_detail child views once per inflated row.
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
    public void notifyDataSetChange(List<PlayListDetail> lstPlayListDetail) {
        // Replaces the reference and rebinds all rows; changes made later to the same list object
        // appear on the next bind.
        this.mLstPlayListDetail = lstPlayListDetail;
        notifyDataSetChanged();
    }

    @Override
    public PlayListDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // RecyclerView attaches the row itself, so it is inflated with attachToRoot false and the
        // parent is used only for layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_playlist_detail, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PlayListDetailAdapter.ViewHolder holder, final int position) {
        // Title, singer and thumbnail are all read from the song wrapped by the detail entry.
        holder.txtTitle.setText(mLstPlayListDetail.get(position).getLstSing().getTitle());
        holder.txtSinger.setText(mLstPlayListDetail.get(position).getLstSing().getSinger());

        // The thumbnail loads asynchronously into the recycled ImageView, with the placeholder
        // shown until it arrives.
        imageLoader.displayImage(mLstPlayListDetail.get(position).getLstSing().getThumbnailPath(), holder.imgThumbNail, options);

        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Installs a new listener on each bind, so it always carries the position of the current
        // bind.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Icon taps are ignored until a listener is registered.
                if(listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mLstPlayListDetail != null ? mLstPlayListDetail.size() : 0;
    }
}
