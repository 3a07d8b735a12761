/*
 * Shows the stored playlists in a vertical list and lets the user create, rename, delete or play
 * one. onCreate binds the views, then setupData reads every playlist through RealmPlaylist and
 * builds a new adapter over that list. Each change made from a dialog is written through
 * RealmPlaylist first and then followed by setupData, so the screen is rebuilt from storage
 * instead of patched in place. lstPlayList is shared by the adapter and the row menu, so a
 * position reported by the adapter indexes straight into it. Playing a playlist stops
 * MyMediaPlayerService and then starts it again with that playlist's id.
 */
package melretix.smule.singdownloader;

import adapter.PlayListAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import interfaceUtils.OnItemMoreButtonClick;

import java.util.List;

import model.PlayList;

import realmUtils.RealmPlaylist;

import serviceUtils.MyMediaPlayerService;

public class PlaylistActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton btnAdd;
    /**
     * The list from the latest setupData call; showDialogMore looks rows up here by adapter
     * position, so it must be the same list the adapter was built with.
     */
    private List<PlayList> lstPlayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        // Views must be bound before setupData, because setupData sets its adapter on
        // mRecyclerView.
        initialView();
        setupData();
        initialAdmob();
    }

    private void initialView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleViewProject);
        btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null
                ) {
            getSupportActionBar().setTitle(this.getString(R.string.playList));
            // The Up arrow shown here is handled in onOptionsItemSelected through
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
                showDialogPlaylistName();
                break;
            default:
                break;
        }
    }

    /**
     * Each call replaces the adapter and lstPlayList with fresh copies from storage; no notify
     * calls are used, so calling this again is how every edit becomes visible.
     */
    private void setupData() {
        lstPlayList = RealmPlaylist.getPlaylist(this);
        PlayListAdapter adapter = new PlayListAdapter(this, lstPlayList);
        adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
            @Override
            public void onItemClick(int position) {
                showDialogMore(position);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void showDialogPlaylistName() {
        // The ContextThemeWrapper applies the AlertDialogCustom style to this dialog only.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the dialog takes ownership of the view through setView.
        View view = inflater.inflate(R.layout.dialog_addplaylist, null);
        final EditText edtInput = (EditText) view.findViewById(R.id.edtPlaylistName);
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only an empty field is refused, with a toast and no save; the text is
                        // not trimmed, so any non-empty text, spaces included, is saved exactly as
                        // typed.
                        if (edtInput.getText() != null && edtInput.getText().toString().length() > 0) {
                            PlayList playlist = new PlayList(edtInput.getText().toString());
                            RealmPlaylist.createPlaylist(PlaylistActivity.this, playlist);
                            // Reload so the new playlist appears as a row.
                            setupData();
                        } else {
                            Toast.makeText(PlaylistActivity.this, getString(R.string.msg_enterName), Toast.LENGTH_LONG).show();
                        }


                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes this screen.
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * position is final so the click listener can use it after this method returns; it indexes
     * lstPlayList as it stood when the row was tapped.
     */
    private void showDialogMore(final int position) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(getString(R.string.selectOption))
                .setItems(R.array.playlist, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the chosen entry in R.array.playlist: 0 plays, 1
                        // renames, 2 deletes, and any other index does nothing.
                        if (which == 0) {
                            // The player is stopped before the new start request so it begins from
                            // this playlist; only the playlist id comes from the row, with an
                            // empty path and singId -1 sent alongside it.
                            stopService();
                            playOrPause("",-1,lstPlayList.get(position).getId());
                        } else if (which == 2) {
                            // Delete by the row's stored id, then reload so both the list and
                            // lstPlayList drop it.
                            RealmPlaylist.deletePlaylistById(PlaylistActivity.this, lstPlayList.get(position).getId());
                            setupData();
                        } else if (which == 1) {
                            // The current name is passed so the edit field opens already filled
                            // in.
                            dialogEditName(lstPlayList.get(position).getId(),lstPlayList.get(position).getName());
                        }
                    }
                });


        // 3. Get the AlertDialog from create()
        builder.create();
        builder.show();

    }

    private void dialogEditName(final int playListId, String currentName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_editname, null);
        final EditText edtInput = (EditText) view.findViewById(R.id.edtName);
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                         // Trimming here rejects a blank name such as three spaces, but the saved
                         // value is the untrimmed text, so "  Rock " is stored with its spaces.
                         if(edtInput.getText().toString().trim().length() > 0){
                             RealmPlaylist.edtNamePlaylistById(PlaylistActivity.this,playListId,edtInput.getText().toString());
                             setupData();
                         }else{
                             Toast.makeText(PlaylistActivity.this, getString(R.string.msg_enterName),Toast.LENGTH_LONG).show();
                         }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Prefilled before the dialog is shown so the user edits the existing name.
        edtInput.setText(currentName);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds an explicit intent for MyMediaPlayerService with START_PLAY set to true; the extra
     * keys "singId", "playlistId" and "path" must match the ones the service reads. If the service
     * is already running, startService delivers the intent to that instance.
     */
    protected void playOrPause(String path, int singId, int playlistId) {
        Intent intent = new Intent(getApplicationContext(), MyMediaPlayerService.class);
        intent.putExtra(MyMediaPlayerService.START_PLAY, true);
        intent.putExtra("singId", singId);
        intent.putExtra("playlistId", playlistId);
        intent.putExtra("path", path);

        startService(intent);
    }

    private void stopService() {
        // Stops the service by its component class, whatever it was playing.
        stopService(new Intent(getApplicationContext(), MyMediaPlayerService.class));
    }
}
