/*
 * Shows a list of Performance records as RecyclerView rows with the title, a "Type: " label, a
 * cover image loaded through the shared ImageLoader, and an action icon. The icon marks a record
 * as multi-part only when it is a seed and its web URL ends in "ensembles". Row clicks and icon
 * clicks go to two separately registered listeners as the adapter position. The caller resolves
 * that position against its own list. notifyDataSetChange replaces the data with a copy and
 * redraws every row.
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

import java.util.ArrayList;
import java.util.List;

import model.Performance;

public class PerformaceListAdapter extends RecyclerView.Adapter<PerformaceListAdapter.ViewHolder> {
    /**
     * Holds the caller's reference from the constructor, but a private copy after
     * notifyDataSetChange; null means an empty list.
     */
    private List<Performance> mLstPerformance;
    private Context mContext;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public PerformaceListAdapter(Context context,List<Performance> lstPerformance) {
        mLstPerformance = lstPerformance;
        mContext = context;
        // The same placeholder drawable covers the loading, empty-URI and failure cases. Disk and
        // memory caching avoid refetching covers as rows scroll back into view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Caches the row's child views so onBindViewHolder does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnlRoot;
        public TextView txtTitle;
        public TextView txtType;
        public ImageView imgThumbNail;
        public ImageView imgMore;

        public ViewHolder(View v) {
            super(v);
            lnlRoot = (LinearLayout) v.findViewById(R.id.lnlRoot);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtType = (TextView) v.findViewById(R.id.txtType);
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

    public void notifyDataSetChange(List<Performance> lstPerformance) {
        // The copy isolates the adapter from later changes to the passed list;
        // notifyDataSetChanged then rebinds all visible rows.
        this.mLstPerformance = new ArrayList<Performance>(lstPerformance);
        notifyDataSetChanged();
    }

    @Override
    public PerformaceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_performance, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PerformaceListAdapter.ViewHolder holder,
                                 final int position) {
        holder.txtTitle.setText(mLstPerformance.get(position).getTitle());
        holder.txtType.setText("Type: " + mLstPerformance.get(position).getType());

        imageLoader.displayImage(mLstPerformance.get(position).getCover_url(), holder.imgThumbNail, options);
        // Both conditions must hold for the multi-part icon. For example, a seed whose URL ends
        // "/ensembles" gets ic_multiple, while a seed with any other URL, or a non-seed, gets
        // ic_download. Both branches set an image so a reused holder never keeps a stale icon.
        if(mLstPerformance.get(position).isSeed() && mLstPerformance.get(position).getWeb_url().endsWith("ensembles") ){
            holder.imgMore.setImageResource(R.drawable.ic_multiple);
        }else{
            holder.imgMore.setImageResource(R.drawable.ic_download);
        }
        // Rebinding installs a new listener that captures this bind's position; row clicks are
        // dropped when no row listener is registered.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerOnReCycle != null){
                    listenerOnReCycle.onItemClick(position);
                }
            }
        });
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mLstPerformance != null ? mLstPerformance.size() : 0;
    }
}
