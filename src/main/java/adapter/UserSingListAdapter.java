/*
 * Binds a list of UserSing entries into RecyclerView rows, each showing the user name and a
 * profile image loaded through the shared ImageLoader. Tapping a row reports its adapter position
 * to the row listener. Tapping the remove icon reports the position to the listener set through
 * setOnItemMoreListener. notifyDataSetChange replaces the list reference and redraws all rows.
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

import model.UserSing;

public class UserSingListAdapter extends RecyclerView.Adapter<UserSingListAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference; null is treated as empty.
     */
    private List<UserSing> mLstSing;
    private Context mContext;
    private OnItemMoreButtonClick listener;
    private OnItemRecycleClick listenerOnReCycle;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public UserSingListAdapter(Context context,List<UserSing> lstUserSing) {
        mLstSing = lstUserSing;
        mContext = context;
        // Profile images show the shared placeholder while loading, for an empty URI and on
        // failure, and are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Finds the row_usersing views once per inflated row; this row has a remove icon where the
     * other rows have an action icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnlRoot;
        public TextView txtTitle;
        public ImageView imgThumbNail;
        public ImageView imgRemove;

        public ViewHolder(View v) {
            super(v);
            lnlRoot = (LinearLayout) v.findViewById(R.id.lnlRoot);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            imgThumbNail = (ImageView) v.findViewById(R.id.imgThumbNail);
            imgRemove = (ImageView) v.findViewById(R.id.imgRemove);
        }
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }
    public void setOnItemRecycleListener(OnItemRecycleClick listener){
        this.listenerOnReCycle = listener;
    }
    public void notifyDataSetChange(List<UserSing> lstUserSing) {
        // Points at the new list without copying, then rebinds every row.
        this.mLstSing = lstUserSing;
        notifyDataSetChanged();
    }

    @Override
    public UserSingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // Not attached on inflation, because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_usersing, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(UserSingListAdapter.ViewHolder holder, final int position) {
        // The row's single text line is the user name.
        holder.txtTitle.setText(mLstSing.get(position).getUserName());
        // The profile image loads asynchronously into the recycled view.
        imageLoader.displayImage(mLstSing.get(position).getImageProfile(), holder.imgThumbNail, options);

        // A new row listener is installed per bind with the current position, and taps are ignored
        // while no row listener is set.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerOnReCycle != null){
                    listenerOnReCycle.onItemClick(position);
                }
            }
        });
        // The remove icon reports to the listener registered through setOnItemMoreListener; taps
        // do nothing until one is set.
        holder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemClick(position);
            }
        });

    }
    @Override
    public int getItemCount() {
        // Returns zero when the list is null.
        return mLstSing != null ? mLstSing.size() : 0;
    }
}
