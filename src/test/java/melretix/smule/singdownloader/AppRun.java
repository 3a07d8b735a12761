package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as its host would: the splash from the launcher, its 3 s, then the screen it asks for.
 */
public class AppRun {

    /**
     * A device without Play Services: the ad SDKs' bind for the advertising id is refused. The user
     * has granted the storage permission.
     */
    public static void host() {
        // The ad SDK binds this action for the advertising id; refusing it gives a device without
        // Play Services.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Granted up front, so shouldAskPermission never requests it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run at once on the calling thread, so their results are there when execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * Runs what is due on the main thread; background tasks run as they are started.
     */
    public static void idle() {
        // Runs only the tasks already due; delayed posts wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainTabActivity start() {
        host();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the clock past the splash delay so it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // Starts MainTabActivity with the splash's own intent, extras included.
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    /**
     * The view of a fragment of the main pager, by its class.
     */
    public static View tab(MainTabActivity main, Class<?> fragmentClass) {
        // Only fragments the manager holds; a pager page not yet created is not found.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(fragmentClass + " not shown");
    }

    /**
     * A row of a list as its adapter binds it, listeners included.
     */
    @SuppressWarnings("unchecked")
    public static View row(View parent, int position) {
        RecyclerView list = (RecyclerView) parent.findViewById(R.id.recycleViewProject);
        // Unchecked cast, because the adapter's holder type is not known here.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Binds a fresh holder outside the list's layout, so rows off screen can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The titles of a list's rows.
     */
    public static List<String> rows(View parent) {
        RecyclerView list = (RecyclerView) parent.findViewById(R.id.recycleViewProject);
        List<String> titles = new ArrayList<>();
        // A list without an adapter gives no titles.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(parent, i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Clicks the view of the given id in the row at position.
     */
    public static void clickRow(View parent, int position, int viewId) {
        row(parent, position).findViewById(viewId).performClick();
        // Lets work posted by the click run before the test checks.
        idle();
    }

    /**
     * Scrolls a list until its last row shows.
     */
    public static void scrollToEnd(View parent) {
        RecyclerView list = (RecyclerView) parent.findViewById(R.id.recycleViewProject);
        // scrollToPosition only asks for a layout; the measure and layout at 480x800 carry it out,
        // so the last row shows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        idle();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types text into the latest dialog's field and presses its button.
     */
    public static void answer(int fieldId, String text, int button) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        // button is a DialogInterface constant such as BUTTON_POSITIVE.
        dialog.getButton(button).performClick();
        idle();
    }

    public static List<String> tabTitles(MainTabActivity main) {
        // The tab strip is the only child of the tabs view.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}
