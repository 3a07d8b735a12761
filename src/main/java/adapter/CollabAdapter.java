/*
 * Shows a list of Performance records as RecyclerView rows, each with the title, a "Type: " label,
 * a cover image fetched through the shared ImageLoader, and an action icon whose picture depends
 * on the record's seed flag. The owning screen registers a row-click listener and an icon-click
 * listener. Both receive only the row's adapter position, so the caller maps that position back to
 * its own data. New data arrives through notifyDataSetChange, which swaps in a copy of the list
 * and redraws every row.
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

public class CollabAdapter extends RecyclerView.Adapter<CollabAdapter.ViewHolder> {
    /**
     * The constructor keeps the caller's list reference, while notifyDataSetChange stores a
     * private copy; a null list yields zero rows.
     */
    private List<Performance> mLstPerformance;
    private Context mContext;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public CollabAdapter(Context context,List<Performance> lstPerformance) {
        mLstPerformance = lstPerformance;
        mContext = context;
        // One placeholder drawable serves while loading, for an empty URI and after a failed load.
        // Memory and disk caching let a recycled row show a cover again without downloading it.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Finds the row's views once per inflated layout, so binding a recycled row only sets values.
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
        // Because this is a copy, later edits to the caller's list do not reach the adapter until
        // the list is passed in again.
        this.mLstPerformance = new ArrayList<Performance>(lstPerformance);
        notifyDataSetChanged();
    }

    @Override
    public CollabAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row's layout params resolve.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_performance, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CollabAdapter.ViewHolder holder,
                                 final int position) {
        holder.txtTitle.setText(mLstPerformance.get(position).getTitle());
        holder.txtType.setText("Type: " + mLstPerformance.get(position).getType());

        // The image loads asynchronously into the reused ImageView, and the placeholder shows
        // until it arrives.
        imageLoader.displayImage(mLstPerformance.get(position).getCover_url(), holder.imgThumbNail, options);
        // Both branches set the icon, since a recycled holder would otherwise keep the icon of the
        // record it showed before.
        if(mLstPerformance.get(position).isSeed()){
            holder.imgMore.setImageResource(R.drawable.ic_multiple);
        }else{
            holder.imgMore.setImageResource(R.drawable.ic_download);
        }
        // A fresh listener replaces the previous record's one on each bind and captures the
        // position being bound.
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
        // Reports zero rows when the list is null.
        return mLstPerformance != null ? mLstPerformance.size() : 0;
    }
}
