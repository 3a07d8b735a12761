/*
 * Lists the songs of one playlist, chosen by the "playlistId" extra, and lets the user delete a
 * song or open SingActivity to add one. Data is loaded in onResume, not onCreate, so when
 * SingActivity adds a song and finishes, coming back here shows it. Deleting writes through
 * RealmPlaylistDetail and then reloads with setupData; row positions from the adapter index into
 * playListDetail.
 */
package melretix.smule.singdownloader;

import adapter.PlayListDetailAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import interfaceUtils.OnItemMoreButtonClick;

import java.util.List;

import model.PlayListDetail;

import realmUtils.RealmPlaylistDetail;

public class PlaylistDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton btnAdd;
    private int playlistId;
    private String playListName;
    /**
     * The rows from the latest setupData call; showDialogMore looks up the song to delete here by
     * position.
     */
    private List<PlayListDetail> playListDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlistdetail);
        initialIntent();
        initialView();
        initialAdmob();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, which is how songs added in SingActivity show up.
        setupData();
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
            getSupportActionBar().setTitle(this.getString(R.string.playListDetail));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initialIntent() {
        // -1 marks a missing id; finish() does not end onCreate early, so initialView still runs,
        // but Android then goes to onDestroy without onResume, so setupData never queries with -1.
        playlistId = this.getIntent().getExtras().getInt("playlistId", -1);
        if (playlistId == -1) finish();

    }

    private void setupData() {
        playListDetail = RealmPlaylistDetail.getPlayListDetailById(this, playlistId);
        // A null result leaves whatever adapter was set before, or none, in place.
        if (playListDetail != null) {
            PlayListDetailAdapter adapter = new PlayListDetailAdapter(this, playListDetail);
            adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
                @Override
                public void onItemClick(int position) {
                    showDialogMore(position);
                }
            });
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
                Intent intent = new Intent(this, SingActivity.class);
                // The playlist id tells SingActivity which playlist the chosen song joins.
                intent.putExtra("playlistId", playlistId);
                startActivity(intent);
                break;
            default:
                break;
        }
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

    private void showDialogMore(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.msg_deleteTheSong))
                .setPositiveButton(this.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes by the stored id of the tapped row, then reloads so the row
                        // disappears.
                        RealmPlaylistDetail.deletePlayListDetailById(PlaylistDetailsActivity.this,playListDetail.get(position).getId());
                        setupData();
                    }
                })
                .setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // An empty handler is enough here, because AlertDialog buttons dismiss the
                    // dialog after their listener runs.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder.create();
        builder.show();
    }
}
