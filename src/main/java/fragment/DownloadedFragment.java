/*
 * Shows the songs stored through RealmSing and wires the list's actions. A row tap starts
 * PlayerActivity with the song's id, the more button confirms and then deletes the song, and the
 * add button hands off to the hosting MainTabActivity. setupData rebuilds both list and adapter
 * from storage; it runs when the view is created and after each delete, and it is public so the
 * list can be reloaded from outside.
 */
package fragment;

import adapter.SingListAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;

import java.util.List;

import melretix.smule.singdownloader.MainTabActivity;
import melretix.smule.singdownloader.PlayerActivity;
import melretix.smule.singdownloader.R;

import model.Sing;

import realmUtils.RealmSing;

/**
 * The "Downloaded" tab: the stored songs; a row opens the player, its more button deletes the
 * song, the add button asks for a song link.
 */
public class DownloadedFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private List<Sing> lstSing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleViewProject);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host must be a MainTabActivity, or this cast fails when the button is pressed.
        view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabActivity) getActivity()).dialogFetch();
            }
        });
        setupData();
        return view;
    }

    /**
     * Reloads the list; does nothing before the view exists.
     */
    public void setupData() {
        if (mRecyclerView == null) {
            return;
        }
        // Kept in a field so the click handlers can map an adapter position back to its song.
        lstSing = RealmSing.getSings(getActivity());
        SingListAdapter adapter = new SingListAdapter(getActivity(), lstSing);
        adapter.setOnItemRecycleListener(new OnItemRecycleClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("singId", lstSing.get(position).getId());
                startActivity(intent);
            }
        });
        adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
            @Override
            public void onItemClick(final int position) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.msg_deleteTheSong))
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // position is the one captured when the dialog opened; the list is
                                // reloaded right after the delete, so rows match storage again.
                                RealmSing.deleteSingById(getActivity(), lstSing.get(position).getId());
                                setupData();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        });
        // Each reload sets a new adapter rather than updating the old one.
        mRecyclerView.setAdapter(adapter);
    }
}
