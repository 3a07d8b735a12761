/*
 * A picker listing every stored song; tapping one links it to the playlist named by the
 * "playlistId" extra and closes the screen. setupData reads the songs through RealmSing and builds
 * an adapter whose tap callback creates a PlayListDetail from playListId and the chosen song and
 * saves it through RealmPlaylistDetail.
 */
package melretix.smule.singdownloader;

import adapter.SingListAdapter;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;

import java.util.List;

import model.PlayListDetail;
import model.Sing;

import realmUtils.RealmPlaylistDetail;
import realmUtils.RealmSing;

public class SingActivity extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton btnAdd;
    private List<Sing> lstSing;
    /**
     * The target playlist; the tap listener reads this field when a row is tapped, not when the
     * adapter is built.
     */
    private int playListId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing);
        initialView();
        // setupData also runs inside initialView, before playListId is read here, and runs again
        // below; since the listener reads the field at tap time, either adapter uses the id from
        // the intent.
        initialIntent();
        setupData();
    }

    private void initialIntent() {
        playListId = this.getIntent().getExtras().getInt("playlistId", -1);
        // finish() does not stop the setupData call that follows in onCreate.
        if(playListId == -1) finish();
    }

    private void initialView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleViewProject);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null
                ) {
            getSupportActionBar().setTitle("Sing Downloader");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setupData();

    }

    private void setupData() {
        lstSing = RealmSing.getSings(this);
        SingListAdapter adapter = new SingListAdapter(this, lstSing);
        // The more button does nothing on this screen.
        adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
            @Override
            public void onItemClick(int position) {

            }
        });

        // Tapping a song adds it to the playlist and closes this screen
        adapter.setOnItemRecycleListener(new OnItemRecycleClick() {
            @Override
            public void onItemClick(int position) {
                // position indexes lstSing, the same list the adapter was built with.
                PlayListDetail playListDetail = new PlayListDetail(playListId,lstSing.get(position));
                RealmPlaylistDetail.createPlaylistDetail(SingActivity.this,playListDetail);
                // Finishing returns to the screen that started this one; PlaylistDetailsActivity
                // reloads in onResume, so the new song shows there.
                finish();
            }
        });

        mRecyclerView.setAdapter(adapter);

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
}
