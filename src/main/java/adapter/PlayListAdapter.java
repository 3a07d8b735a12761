/*
 * Lists PlayList entries as RecyclerView rows, each showing the playlist name and a round letter
 * avatar. Tapping a row opens PlaylistDetailsActivity with that playlist's id. Tapping the row's
 * icon reports the adapter position to the registered listener instead. The list is held by
 * reference, so notifyDataSetChange simply points at the new list and redraws.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melretix.smule.singdownloader.PlaylistDetailsActivity;
import melretix.smule.singdownloader.R;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import interfaceUtils.OnItemMoreButtonClick;

import java.util.List;

import model.PlayList;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {
    /**
     * Kept by reference in both the constructor and notifyDataSetChange, so the caller's later
     * edits show up on the next rebind.
     */
    private List<PlayList> mLstPlaylist;
    /**
     * Used to start the details activity from a row click.
     */
    private Context mContext;
    private OnItemMoreButtonClick listener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ColorGenerator generator;

    public PlayListAdapter(Context context,List<PlayList> lstPlaylist) {
        mLstPlaylist = lstPlaylist;
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageload)
                .showImageForEmptyUri(R.drawable.imageload)
                .showImageOnFail(R.drawable.imageload).cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // MATERIAL is the library's fixed palette; getColor picks from it by the key's hash, so
        // the same key always gets the same colour.
        generator = ColorGenerator.MATERIAL;
    }

    /**
     * Looks up the row views once per inflated row_playlist layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtSinger;
        public LinearLayout lnlRoot;
        public TextView txtTitle;
        public ImageView imgMore;
        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            lnlRoot = (LinearLayout) v.findViewById(R.id.lnlRoot);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            imgMore = (ImageView) v.findViewById(R.id.imgMore);
            imageView = (ImageView)v.findViewById(R.id.image_view);
        }
    }

    public void setOnItemMoreListener(OnItemMoreButtonClick listener) {
        this.listener = listener;
    }

    public void notifyDataSetChange(List<PlayList> lstPlaylist) {
        this.mLstPlaylist = lstPlaylist;
        notifyDataSetChanged();
    }

    @Override
    public PlayListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_playlist, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final PlayListAdapter.ViewHolder holder, final int position) {
        holder.txtTitle.setText(mLstPlaylist.get(position).getName());

        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlaylistDetailsActivity.class);
                // The details screen receives the playlist id under the "playlistId" key, read
                // from the list at click time using the position captured at bind.
                intent.putExtra("playlistId", mLstPlaylist.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        // The icon click passes the bound position to the registered listener.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        // Round avatar with the playlist's first letter, colored by that letter
        String firstLetter = mLstPlaylist.get(position).getName().substring(0,1).toUpperCase();
        // Keyed by the upper-cased first letter, so "rock" and "Rap" both become "R" and share a
        // colour. The name needs at least one character for substring(0,1).
        int color = generator.getColor(firstLetter);
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstLetter, color);
        // The avatar is rebuilt on every bind, replacing whatever drawable a recycled holder
        // showed.
        holder.imageView.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        // Returns zero when the list is null.
        return mLstPlaylist != null ? mLstPlaylist.size() : 0;
    }
}
