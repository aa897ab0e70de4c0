/*
 * Drives MainMusik end to end in Robolectric. Each test starts the activity, acts through taps,
 * clicks, back presses, the menu, touch streams or the main looper, and checks views, the pager
 * page, the MediaPlayer read by reflection, started services, toasts and dialogs. The pager has
 * three pages: categories (0), the grid of one category (1) and the player (2). The main looper is
 * paused, so completion, progress ticks and posted work happen only when a test idles it.
 */
package com.brideno.kids.song;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of MainMusik, each from a user's action on the started activity. */
@RunWith(RobolectricTestRunner.class)
public class MainMusikTest {
    /**
     * Category one's songs in the order the grid lists them. titleOf builds the player heading
     * from them.
     */
    private static final String[] LAGU_1 = {
            "Twinkle Twinkle Little Star", "Baa Baa Black Sheep", "Humpty Dumpty"};
    /**
     * Used to read started and stopped services, system services and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainMusik> controller;
    private MainMusik activity;
    private CustomViewPager pager;

    @Before
    public void setUp() {
        // The device's decoder: every clip lasts 12 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // The provider is set first so every player the activity creates reports the same length.
        // setup runs create through visible, so AppRater and the ad setup run once for each test.
        controller = Robolectric.buildActivity(MainMusik.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
    }

    private View tap(int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        // A null convertView makes a fresh row that is not the one on screen. The activity's click
        // handler receives this row, which is why tests can read its background afterwards.
        View row = list.getAdapter().getView(position, null, list);
        // The id passed is the position, so the handler sees the same number twice.
        list.performItemClick(row, position, position);
        return row;
    }

    private void playSong(int category, int position) {
        // Callers number categories from 1, while list positions start at 0.
        tap(R.id.lst_tip, category - 1);
        tap(R.id.gridView, position);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs only the messages already due, so work the click posts finishes before the
        // asserts.
        idle(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // The resource id the drawable was loaded from, compared with R.drawable ids to read the
        // button's state.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void idle(long millis) {
        // Moves the paused looper's clock forward and runs everything due by then, in order. This
        // is the only way playback time passes in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the exact runtime class, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private MediaPlayer player() throws Exception {
        // Can be null once the activity has released the player, as the playlist test shows.
        return field(activity, "mp");
    }

    private String titleOf(int position) {
        // Category title, " - ", then the song, for example "Lagu Anak Inggris - Humpty Dumpty".
        return "Lagu Anak Inggris - " + LAGU_1[position];
    }

    private Dialog clickDialog(int which) {
        // The cast assumes the latest dialog is the support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Runs the click and dismiss work the button posted.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startShowsCategoriesOfTheDatabase() {
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Lagu Anak Inggris", activity.getSupportActionBar().getTitle());
        AdapterView<?> list = activity.findViewById(R.id.lst_tip);
        assertEquals(3, list.getAdapter().getCount());
        String[] judul = {"Lagu Anak Inggris", "Video Lagu", "Video Animasi"};
        for (int i = 0; i < judul.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(judul[i], ((TextView) row.findViewById(R.id.txtjudul)).getText().toString());
        }
        // The ad container holds exactly one child after setup.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.conAd)).getChildCount());
    }

    @Test
    public void pickingACategoryHighlightsItAndFillsTheGrid() {
        View row = tap(R.id.lst_tip, 0);
        // A selected row turns 0xFFFFE082 (opaque ARGB).
        assertEquals(0xFFFFE082, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(1, pager.getCurrentItem());
        AdapterView<?> grid = activity.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < LAGU_1.length; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(LAGU_1[i], ((TextView) item.findViewById(R.id.textjdlgrid)).getText().toString());
            assertEquals("Lagu anak inggris", ((TextView) item.findViewById(R.id.texkid)).getText().toString());
        }

        // Back from page 1 returns to page 0, so another category can be tapped.
        activity.onBackPressed();
        View other = tap(R.id.lst_tip, 1);
        // The earlier row loses its highlight (0, transparent). So the activity must still hold
        // the last row it was given and clear it on the next pick.
        assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(0xFFFFE082, ((ColorDrawable) other.getBackground()).getColor());
        View item = grid.getAdapter().getView(0, null, grid);
        // The grid adapter now shows category two, which has two items.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Row Row Row Your Boat", ((TextView) item.findViewById(R.id.textjdlgrid)).getText().toString());
        assertEquals("Video Islami", ((TextView) item.findViewById(R.id.texkid)).getText().toString());
    }

    @Test
    public void tappingASongPlaysIt() throws Exception {
        playSong(1, 1);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(titleOf(1), text(R.id.songTitle));
        assertTrue(text(R.id.lirikLagu).startsWith("Baa, baa, black sheep"));
        assertEquals(R.drawable.btn_pause, image(R.id.btnPlay));
        // Audio categories show the background image and hide the video container. Category three
        // does the reverse.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageLatar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.convideo).getVisibility());
        assertTrue(player().isPlaying());
        // Each song start starts NotificationService with the startforeground action, so counting
        // these starts counts the songs started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.brideno.kids.song.action.startforeground", service.getAction());

        // With no interstitial loaded the song starts once.
        Field loaded = InterstitialAd.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        // With loaded false, the tap takes the path that plays at once. The two checks below allow
        // exactly one more service start, so the song must not start a second time.
        loaded.set(field(activity, "interstitial"), false);
        // The grid still exists while the player page shows, so a tap on it works from any page.
        tap(R.id.gridView, 0);
        assertEquals(titleOf(0), text(R.id.songTitle));
        assertTrue(shadowOf(app).getNextStartedService() != null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void playButtonPausesAndResumes() throws Exception {
        playSong(1, 0);
        click(R.id.btnPlay);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.btn_play, image(R.id.btnPlay));
        click(R.id.btnPlay);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.btn_pause, image(R.id.btnPlay));

        // A paused player is released when the next song starts.
        click(R.id.btnPlay);
        // Keeps the paused player. After next, mp holds a new player, and the old one must have
        // reached END, that is, been released.
        MediaPlayer paused = player();
        click(R.id.btnNext);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    @Test
    public void forwardAndBackwardSeekFiveSecondsWithinTheTrack() throws Exception {
        playSong(1, 0);
        // Pausing first keeps the position still between clicks. Backward at 0 stays at 0, and
        // each forward adds 5000.
        click(R.id.btnPlay);
        MediaPlayer mp = player();
        click(R.id.btnBackward);
        assertEquals(0, mp.getCurrentPosition());
        click(R.id.btnForward);
        assertEquals(5000, mp.getCurrentPosition());
        click(R.id.btnForward);
        click(R.id.btnForward);
        // 5000 → 10000 → 15000, held at the 12000 clip length. Backward then gives 7000.
        assertEquals(12000, mp.getCurrentPosition());
        click(R.id.btnBackward);
        assertEquals(7000, mp.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousWrapAround() {
        playSong(1, 0);
        // Next goes 0 → 1 → 2 and then wraps to 0. Previous from 0 wraps to 2.
        click(R.id.btnNext);
        assertEquals(titleOf(1), text(R.id.songTitle));
        click(R.id.btnNext);
        assertEquals(titleOf(2), text(R.id.songTitle));
        click(R.id.btnNext);
        assertEquals(titleOf(0), text(R.id.songTitle));
        click(R.id.btnPrevious);
        assertEquals(titleOf(2), text(R.id.songTitle));
        click(R.id.btnPrevious);
        assertEquals(titleOf(1), text(R.id.songTitle));

        // Changing songs leaves one progress tick pending, not one more per change.
        idle(50);
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        int pending = queue.internalGetSize();
        click(R.id.btnNext);
        assertEquals(pending, queue.internalGetSize());
    }

    @Test
    public void repeatAndShuffleExcludeEachOtherAndActOnCompletion() throws Exception {
        playSong(1, 1);
        // Repeat on: the 12 s clip ends within 12.5 s, and the same song restarts on page 2.
        click(R.id.btnRepeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_repeat_focused, image(R.id.btnRepeat));
        idle(12500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(titleOf(1), text(R.id.songTitle));
        assertTrue(player().isPlaying());

        // Shuffle on turns repeat off. At completion some song of the category plays, and since
        // which one is random, only membership is checked.
        click(R.id.btnShuffle);
        assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_shuffle_focused, image(R.id.btnShuffle));
        assertEquals(R.drawable.btn_repeat, image(R.id.btnRepeat));
        idle(12500);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Arrays.asList(titleOf(0), titleOf(1), titleOf(2)).contains(text(R.id.songTitle)));
        assertTrue(player().isPlaying());

        // Turning repeat on turns shuffle off, and a second click turns repeat off.
        click(R.id.btnRepeat);
        assertEquals(R.drawable.btn_shuffle, image(R.id.btnShuffle));
        click(R.id.btnRepeat);
        assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_repeat, image(R.id.btnRepeat));
    }

    @Test
    public void progressShowsTimesAndTheBarSeeks() throws Exception {
        playSong(1, 0);
        // About 3 s of the 12 s clip gives the label "0:03" and progress 25 on the 0 to 100 bar.
        idle(3100);
        assertEquals("0:12", text(R.id.songTotalDurationLabel));
        assertEquals("0:03", text(R.id.songCurrentDurationLabel));
        SeekBar bar = activity.findViewById(R.id.songProgressBar);
        assertEquals(25, bar.getProgress());
        // The tracking callbacks are called directly because setProgress does not fire them.
        // Stopping at 50 seeks to progressToTimer(50, 12000) = 6000.
        activity.onStartTrackingTouch(bar);
        bar.setProgress(50);
        activity.onStopTrackingTouch(bar);
        idle(0);
        assertEquals(6000, player().getCurrentPosition());
    }

    @Test
    public void completedSongReturnsToTheGrid() throws Exception {
        playSong(1, 0);
        // With neither repeat nor shuffle, completion goes back to the grid and leaves the player
        // stopped.
        idle(12500);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(player().isPlaying());
    }

    @Test
    public void playlistButtonReturnsToTheGridAndStopsAVideo() throws Exception {
        playSong(3, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.convideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageLatar).getVisibility());
        click(R.id.btnPlaylist);
        assertEquals(1, pager.getCurrentItem());
        // The playlist button releases the player and sets mp to null.
        assertNull(player());

        // The released player's controls do nothing.
        click(R.id.btnPlay);
        click(R.id.btnForward);
        click(R.id.btnBackward);
        activity.onStopTrackingTouch(activity.findViewById(R.id.songProgressBar));
        idle(200);
        assertNull(player());
    }

    private void swipeRight() {
        // A drag from left to right across the width in 30 px steps, 10 ms apart, which asks the
        // pager for the previous page.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 40; x <= pager.getWidth() - 10; x += 30) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, pager.getWidth() - 10, y, 0));
    }

    @Test
    public void swipingFollowsTheAllowedDirection() {
        tap(R.id.lst_tip, 0);
        swipeRight();
        // Swiping stays locked on the grid page, so the page stays at 1.
        assertEquals(1, pager.getCurrentItem());
        tap(R.id.gridView, 0);
        swipeRight();
        // From the player page the swipe is allowed and goes back to the grid.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backGoesOnePageBackThenAsksBeforeExit() {
        playSong(1, 0);
        // Back steps 2 → 1 → 0. A third back asks first, and the positive button stops
        // NotificationService and finishes the activity.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateMenuOpensTheStore() {
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.brideno.kids.song",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationShowsTheSongAndItsIconTogglesThePlayer() throws Exception {
        // The notification's content intent is asserted to name MainMusik. A recent task whose
        // base intent names MainMusik is registered before the service runs.
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(activity, MainMusik.class));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setRecentTasks(Collections.singletonList(task));
        playSong(1, 2);
        // The service is built from the intent the activity started, and startCommand delivers it
        // with startId 1.
        NotificationService service = Robolectric.buildService(NotificationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        android.app.Notification status = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainMusik.class.getName(),
                shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());
        // apply inflates the RemoteViews into real views so their texts can be read.
        View views = status.contentView.apply(activity, null);
        assertEquals("Lagu anak inggris", ((TextView) views.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals(LAGU_1[2], ((TextView) views.findViewById(R.id.status_bar_artist_name)).getText().toString());

        // The click fires the icon's pending intent, which Robolectric records as a started
        // service. Feeding that intent back to onStartCommand stands for the system's delivery,
        // and it must pause the player.
        views.findViewById(R.id.status_bar_icon).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertFalse(player().isPlaying());
    }

    @Test
    public void rotationIsHandledInPlace() {
        // The activity is configured to handle the change itself: assertSame proves it was not
        // recreated, and its handler shows the "landscape" toast.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertSame(activity, controller.get());
        assertEquals("landscape", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appRaterAsksAfterItsThresholdsUntilNoThanks() {
        // The setUp launch, with fresh preferences, shows no rating dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // commit writes synchronously, so the next launch reads a count of 4 and a first launch
        // four days back.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 4)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        Robolectric.buildActivity(MainMusik.class).setup();
        // No thanks stores the flag, so the next launch shows no new dialog and the latest one is
        // still this dismissed dialog.
        Dialog dialog = clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        Robolectric.buildActivity(MainMusik.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialPausesPlaybackAndLoadsTheNextAd() throws Exception {
        playSong(1, 0);
        InterstitialAd ad = field(activity, "interstitial");
        // The listener the activity set, read from the ad's private field.
        AdListener listener = field(ad, "listener");
        // Opening the ad pauses playback. show then opens and closes the ad, and closing must
        // resume playback and request the next ad, which makes isLoaded true again.
        listener.onAdOpened();
        assertFalse(player().isPlaying());
        ad.show();
        assertTrue(player().isPlaying());
        assertTrue(ad.isLoaded());
    }
}
