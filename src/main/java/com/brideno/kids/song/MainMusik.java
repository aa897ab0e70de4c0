/*
 * Plays children's songs and videos stored as raw resources, with the category and song lists read
 * from a SQLite database through the DataBaseHelper kept in the MyProperties singleton. A
 * three-page pager drives the flow: tapping a category on page 0 stores its id in model.xterpilih
 * and fills the song grid on page 1, and tapping a song may show an interstitial and opens the
 * player on page 2. playSong builds a fresh MediaPlayer in mp and starts mUpdateTimeTask, which
 * re-posts itself on mHandler every 100 ms until isStop is set. berhentikan is the single teardown
 * path for mp, and model.xterpilih decides video versus image display and whether leaving the
 * player stops playback.
 */
package com.brideno.kids.song;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Implements the seek bar listener itself, so dragging songProgressBar pauses the progress ticks
 * and then seeks mp to the dropped position.
 */
public class MainMusik extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private ImageButton btnBackward, btnForward, btnPlaylist, btnRepeat, btnShuffle;
    /**
     * Static, so each new instance of this activity overwrites them in onCreate with the buttons
     * of its own player page.
     */
    public static ImageButton btnPlay, btnNext, btnPrevious;
    private ImageView gambarLatar;
    private RelativeLayout rlLagu;
    private SeekBar songProgressBar;
    private TextView songTitleLabel, songLirikLabel, songCurrentDurationLabel,
            songTotalDurationLabel;
    private MediaPlayer mp;
    private SurfaceView pl;
    /**
     * Songs of the chosen category, replaced on each category tap by ambilJudul and null until the
     * first one. Each map holds ID, IDLAGU, CATEGORY, JUDUL and LIRIK, all as strings.
     */
    public static ArrayList<HashMap<String, String>> songsList = null;
    /**
     * Category rows built by pertamaAmbil, each map holding ID, DESKRIP and JUDUL.
     */
    private ArrayList<HashMap<String, String>> judulList = null;
    private GridView mlisJudul;
    private ListView mListView;
    private Utilities utils;
    /**
     * Created with the activity on the main thread, so mUpdateTimeTask runs on the UI thread and
     * may touch views directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Seek steps are in milliseconds. currentSongIndex indexes songsList and is set to -1 by the
     * video button of panggilReward, which onPageSelected uses to keep page 0 locked.
     */
    private int seekForwardTime = 5000, seekBackwardTime = 5000,
            currentSongIndex = 0;
    /**
     * isShuffle and isRepeat are toggled so that turning one on turns the other off, and the
     * completion listener checks repeat first.
     */
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    /**
     * isStop set to true stops mUpdateTimeTask from posting itself again; isService becomes true
     * once startService has run and tells the exit dialog to stop NotificationService.
     */
    private Boolean isStop = false, isService = false;
    /**
     * Last tapped row in either list, shown highlighted; while it is null, onPageSelected snaps
     * the pager back to page 0.
     */
    private View currentSelectedView;
    private CustomViewPager myPager;
    private int looping;
    private LinearLayout conVid;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Shared singleton holding the database helper, the chosen category id xterpilih, the play
     * state isMain and the current title judlLagu.
     */
    private MyProperties model = MyProperties.getInstance();
    /**
     * Package name whose store page panggilReward opens.
     */
    private String gamedolanan = "com.brideno.superadventure.orc";

    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd interstitial;

    /**
     * Banner ad unit id passed to the AdView built in loadAd.
     */
    String adsResmi = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";

    private SurfaceHolder surfaceHolder;

    /**
     * Reports whether the package manager knows the given package; NameNotFoundException is the
     * only path to false.
     */
    private boolean appInstalledOrNot(String budel) {
        boolean b = true;
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(budel, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            b = false;
        }
        return b;
    }

    /**
     * Stops playback first, then shows a fullscreen dialog that can't be dismissed by back or
     * outside taps. Both buttons close it, return to page 0 and lock swiping; the video button
     * also opens the store page and sets currentSongIndex to -1 so that page 0 stays locked on
     * later page changes.
     */
    private void panggilReward() {
        berhentikan();
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialogvideo);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.app_name));
        Button dialogVideo = (Button) dialog.findViewById(R.id.btlihatvideo_video);
        Button dialogkeluar = (Button) dialog.findViewById(R.id.btcancel);

        dialogVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                installAplikasi(gamedolanan);
                myPager.setCurrentItem(0);
                currentSongIndex = -1;
                myPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
            }
        });
        dialogkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                myPager.setCurrentItem(0);
                myPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
            }
        });
        dialog.show();
    }

    /**
     * Tries the market: scheme first and falls back to the https store page; MyStartActivity turns
     * a missing handler into false, so the toast appears only when neither intent resolves.
     */
    private void installAplikasi(String budel) {
        Intent toMarket = new Intent(Intent.ACTION_VIEW);
        toMarket.setData(Uri.parse("market://details?id=" + budel));
        if (!MyStartActivity(toMarket)) {
            toMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + budel));
            if (!MyStartActivity(toMarket)) {
                Toast.makeText(getApplicationContext(), "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarPlayer);
        setSupportActionBar(myToolbar);
        myToolbar.setLogo(R.mipmap.ic_launcher);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~ADMOB_APP_ID");
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The helper must be assigned before ambilDB, which creates and opens the database through
        // it, and before pertamaAmbil queries it at the end of onCreate.
        model.helper = new DataBaseHelper(this);

        isStop = false;
        looping = 1;
        ambilDB();

        myPager = (CustomViewPager) findViewById(R.id.pager);

        LayoutInflater lf = LayoutInflater.from(this);
        // Pages are inflated with no parent because MyPagerAdapter adds them to the pager itself.
        View listJudul = lf.inflate(R.layout.fragment_judul, null);
        View listTipView = lf.inflate(R.layout.fragment_list, null);
        View tipView = lf.inflate(R.layout.fragment_tips, null);

        mListView = (ListView) listTipView.findViewById(R.id.lst_tip);
        mlisJudul = (GridView) listJudul.findViewById(R.id.gridView);
        btnPlay = (ImageButton) tipView.findViewById(R.id.btnPlay);
        btnForward = (ImageButton) tipView.findViewById(R.id.btnForward);
        btnBackward = (ImageButton) tipView.findViewById(R.id.btnBackward);
        btnNext = (ImageButton) tipView.findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) tipView.findViewById(R.id.btnPrevious);
        btnPlaylist = (ImageButton) tipView.findViewById(R.id.btnPlaylist);
        btnRepeat = (ImageButton) tipView.findViewById(R.id.btnRepeat);
        btnShuffle = (ImageButton) tipView.findViewById(R.id.btnShuffle);
        songProgressBar = (SeekBar) tipView.findViewById(R.id.songProgressBar);
        songTitleLabel = (TextView) tipView.findViewById(R.id.songTitle);
        songLirikLabel = (TextView) tipView.findViewById(R.id.lirikLagu);
        songCurrentDurationLabel = (TextView) tipView
                .findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) tipView
                .findViewById(R.id.songTotalDurationLabel);
        gambarLatar = (ImageView) tipView.findViewById(R.id.imageLatar);
        rlLagu = (RelativeLayout) tipView.findViewById(R.id.rl_conLagu);
        pl = (SurfaceView) tipView.findViewById(R.id.player);
        conVid = (LinearLayout) tipView.findViewById(R.id.convideo);

        utils = new Utilities();

        // The pager's bottom margin, in pixels, grows with display height: a 320 px display gets
        // 37, a 600 px display 55, and a 1280 px display 95.
        int h = getWindowManager().getDefaultDisplay().getHeight();
        if (h <= 400) {
            setMargins(myPager, 0, 0, 0, 37);
        } else if (h > 400 && h <= 720) {
            setMargins(myPager, 0, 0, 0, 55);
        } else {
            setMargins(myPager, 0, 0, 0, 95);
        }
        AppRater.app_launched(this);

        // Registers this activity, so the three SeekBar callbacks below receive the drag events.
        songProgressBar.setOnSeekBarChangeListener(this);

        // model.isMain records the playing state from before the toggle. Once berhentikan has
        // released the player, play, forward, backward and the seek bar do nothing.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mp == null) {
                    return;
                }
                model.isMain = mp.isPlaying();

                if (mp.isPlaying()) {
                    mp.pause();
                    btnPlay.setImageResource(R.drawable.btn_play);
                } else {
                    mp.start();
                    btnPlay.setImageResource(R.drawable.btn_pause);
                }
            }
        });

        // Steps forward by seekForwardTime but never past the end: at 58,000 ms of a 60,000 ms
        // track, 63,000 would overshoot, so it seeks to 60,000.
        btnForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mp == null) {
                    return;
                }
                int currentPosition = mp.getCurrentPosition();
                if (currentPosition + seekForwardTime <= mp.getDuration()) {
                    mp.seekTo(currentPosition + seekForwardTime);
                } else {
                    mp.seekTo(mp.getDuration());
                }
            }
        });

        // Steps back by seekBackwardTime, clamped at zero: from 3,000 ms the target of -2,000
        // becomes 0.
        btnBackward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mp == null) {
                    return;
                }
                int currentPosition = mp.getCurrentPosition();
                if (currentPosition - seekBackwardTime >= 0) {
                    mp.seekTo(currentPosition - seekBackwardTime);
                } else {
                    mp.seekTo(0);
                }
            }
        });

        // Wraps from the last song to the first. playSong stores the new index itself.
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (currentSongIndex < (songsList.size() - 1)) {
                    playSong(currentSongIndex + 1);
                } else {
                    playSong(0);
                    currentSongIndex = 0;
                }

            }
        });
        // Wraps from the first song to the last: with four songs, previous at index 0 plays index
        // 3.
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (currentSongIndex > 0) {
                    playSong(currentSongIndex - 1);
                } else {
                    playSong(songsList.size() - 1);
                    currentSongIndex = songsList.size() - 1;
                }
            }
        });

        // Turning repeat on also clears shuffle and resets its icon, so at most one of the two is
        // active.
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (isRepeat) {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "Repeat is OFF",
                            Toast.LENGTH_SHORT).show();
                    btnRepeat.setImageResource(R.drawable.btn_repeat);
                } else {
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "Repeat is ON",
                            Toast.LENGTH_SHORT).show();
                    isShuffle = false;
                    btnRepeat.setImageResource(R.drawable.btn_repeat_focused);
                    btnShuffle.setImageResource(R.drawable.btn_shuffle);
                }
            }
        });

        // Mirror of the repeat toggle: turning shuffle on clears repeat and resets the repeat
        // icon.
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (isShuffle) {
                    isShuffle = false;
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF",
                            Toast.LENGTH_SHORT).show();
                    btnShuffle.setImageResource(R.drawable.btn_shuffle);
                } else {
                    isShuffle = true;
                    Toast.makeText(getApplicationContext(), "Shuffle is ON",
                            Toast.LENGTH_SHORT).show();
                    isRepeat = false;
                    btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
                    btnRepeat.setImageResource(R.drawable.btn_repeat);
                }
            }
        });

        // Returns to the song grid and locks swiping; for category 3 it also releases the player,
        // as onBackPressed does.
        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                myPager.setCurrentItem(1);
                myPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
                if (model.xterpilih == 3) {
                    berhentikan();
                }
            }
        });

        // Page order is fixed: 0 is the category list, 1 the song grid, 2 the player, whatever the
        // view names suggest.
        ArrayList<View> listViews = new ArrayList<>();
        listViews.add(listTipView);
        listViews.add(listJudul);
        listViews.add(tipView);
        PagerAdapter mPagerAdapter = new MyPagerAdapter(listViews);
        myPager.setAdapter(mPagerAdapter);
        myPager.setCurrentItem(0);
        myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Until a row has been tapped, every page change is sent back to page 0. Swiping
                // is then locked only on page 0 after the panggilReward video choice, and free
                // everywhere else.
                if (currentSelectedView == null) {
                    myPager.setCurrentItem(0);
                }
                if (position == 0 && currentSongIndex == -1) {
                    myPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
                } else {
                    myPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The banner is added to the conAd container outside the pager.
        LinearLayout llads = (LinearLayout) findViewById(R.id.conAd);
        loadAd(this, llads);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");

        // Playback pauses while the interstitial is on screen and resumes when it closes. Closing
        // also requests the next ad and rebuilds the category list and its click handler.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Request another interstitial ad
                requestNewInterstitial();
                pertamaAmbil();
                if (mp != null) {
                    mp.start();
                }
            }

            @Override
            public void onAdOpened() {
                if (mp != null) {
                    mp.pause();
                }
            }
        });
        // Starts loading the first interstitial early so it may be ready by the first song tap.
        requestNewInterstitial();
        pertamaAmbil();
    }

    /**
     * Does nothing when no ad has finished loading.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Skips the request while one is loading or already loaded, so repeated taps don't stack ad
     * loads.
     */
    public void requestNewInterstitial() {
        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
            interstitial.loadAd(getAdRequest());
        }
    }

    private static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Each call builds a new smart banner sized to the screen width and appends it to ll; adView
     * keeps only the latest one, which onDestroy destroys.
     */
    public void loadAd(Activity ac, LinearLayout ll) {
        adView = new AdView(ac);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adsResmi);
        adRequest = getAdRequest();
        adView.loadAd(adRequest);
        ll.addView(adView);
    }

    /**
     * Only layouts whose params support margins are changed; any other view is left as is.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Looks up a raw resource by its name, as stored in a song's IDLAGU; getIdentifier returns 0
     * when there is none.
     */
    private int getIdLagu(String jdl) {
        return getResources().getIdentifier(jdl, "raw", getPackageName());
    }

    /**
     * Reads every row of judul in _id order into judulList, turning _id into a string that later
     * becomes model.xterpilih and the filter in ambilJudul. An empty table gives an empty list.
     * The cursor is closed before the list is bound to mListView.
     */
    private void pertamaAmbil() {
        Cursor cursor = model.helper.qrySelec("select * from judul order by _id");
        cursor.moveToFirst();
        if (cursor != null) {
            judulList = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                String judul = cursor.getString(cursor.getColumnIndex("judul"));
                String descrip = cursor.getString(cursor.getColumnIndex("desc"));

                HashMap<String, String> map = new HashMap<>();
                map.put("ID", String.valueOf(_id));
                map.put("DESKRIP", descrip);
                map.put("JUDUL", judul);
                judulList.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        pertamaAmbilList();
    }

    /**
     * A tap moves the highlight to the tapped row, opens the song grid with swiping locked, stores
     * the category id as an int in model.xterpilih and loads that category's songs.
     */
    public void pertamaAmbilList() {
        if (judulList != null) {
            menuAdapter adapter = new menuAdapter(this, judulList);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (currentSelectedView != null && currentSelectedView != view) {
                        unhighlightCurrentRow(currentSelectedView);
                    }
                    currentSelectedView = view;
                    highlightCurrentRow(currentSelectedView);

                    myPager.setCurrentItem(1);
                    myPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
                    HashMap<String, String> map = judulList.get(position);
                    model.xterpilih = Integer.parseInt(map.get("ID"));
                    ambilJudul(map.get("ID"));
                }
            });
        }
    }

    /**
     * The id is placed directly into the WHERE clause; it comes from a judul _id, so tapping
     * category 3 runs select * from daftar_lagu where cat=3 order by _id. songsList is replaced
     * entirely, and judulAwal then rebinds the grid.
     */
    private void ambilJudul(String idx) {
        Cursor cursor = model.helper.qrySelec("select * from daftar_lagu where cat=" + idx + " order by _id");
        cursor.moveToFirst();
        if (cursor != null) {
            songsList = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                String idlagu = cursor.getString(cursor.getColumnIndex("_lagu"));
                String judul = cursor.getString(cursor.getColumnIndex("judul"));
                String category = cursor.getString(cursor.getColumnIndex("cat"));
                String lirik = cursor.getString(cursor.getColumnIndex("lirik"));
                HashMap<String, String> map = new HashMap<>();
                map.put("ID", String.valueOf(_id));
                map.put("IDLAGU", idlagu);
                map.put("CATEGORY", category);

                map.put("JUDUL", judul);
                map.put("LIRIK", lirik);
                songsList.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        judulAwal();
    }

    /**
     * A tap highlights the song, shows a loaded interstitial or else requests one, and starts the
     * song either way; if the ad opens, onAdOpened pauses the new player.
     */
    public void judulAwal() {
        if (songsList != null) {
            menuAwalAdapter adapter = new menuAwalAdapter(this,
                    songsList);
            mlisJudul.setAdapter(adapter);

            mlisJudul.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (currentSelectedView != null && currentSelectedView != view) {
                        unhighlightCurrentRow(currentSelectedView);
                    }
                    currentSelectedView = view;
                    highlightCurrentRow(currentSelectedView);

                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        requestNewInterstitial();
                    }
                    beginplaying(position);
                }
            });
        }
    }

    /**
     * Category 1 shows the background image and hides the video container; every other category
     * shows the video container instead.
     */
    private void beginplaying(int position) {
        myPager.setCurrentItem(2);
        if (model.xterpilih == 1) {
            conVid.setVisibility(View.GONE);
            gambarLatar.setVisibility(View.VISIBLE);
        } else {
            conVid.setVisibility(View.VISIBLE);
            gambarLatar.setVisibility(View.GONE);
        }
        currentSongIndex = position;
        playSong(currentSongIndex);
    }

    /**
     * Releases the player, playing, paused or completed, and leaves mp null. Only a playing one is
     * stopped and reset first. Setting isStop and removing the pending tick end mUpdateTimeTask.
     */
    private void berhentikan() {
        if (mp != null) {
            isStop = true;
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp.isPlaying()) {
                mp.stop();
                mp.reset();
            }
            mp.release();
            mp = null;
        }
    }

    /**
     * Function to play a song
     *
     * @param songIndex - index of song
     */
    public void playSong(int songIndex) {
        // Play song
        try {
            // Order matters here. The old player is released before a new one is created, and
            // isStop is cleared only after berhentikan set it, so the progress loop runs again for
            // the new player.
            currentSongIndex = songIndex;
            berhentikan();
            isStop = false;
            // MediaPlayer.create returns an already prepared player, so start can follow directly
            // without a prepare call.
            mp = MediaPlayer.create(getApplicationContext(), getIdLagu(songsList.get(songIndex).get("IDLAGU")));
            // Only category 3 renders its picture onto the SurfaceView pl; other categories play
            // sound only.
            if (model.xterpilih == 3) {
                surfaceHolder = pl.getHolder();
                getWindow().setFormat(PixelFormat.UNKNOWN);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mp.setDisplay(surfaceHolder);
            }
            mp.start();

            // Starts NotificationService on every new song from API 11 up, which also marks
            // isService so the exit dialog stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                startService();
            }

            // On completion, repeat plays the same song again and shuffle a random song of the
            // list. With both off the player is stopped and reset but not released, isStop ends
            // the progress loop, and the pager returns to the song grid with swiping locked.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isRepeat) {
                        playSong(currentSongIndex);
                    } else if (isShuffle) {
                        // The random index covers the whole list, so the same song can be picked
                        // again.
                        playSong(new Random().nextInt(songsList.size()));
                    } else {
                        isStop = true;
                        mp.stop();
                        mp.reset();
                        myPager.setCurrentItem(1);
                        myPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
                    }
                }
            });
            String songTitle;
            // The title prefix depends only on whether the category id is 1.
            if (model.xterpilih == 1) {
                songTitle = "Lagu Anak Inggris - " + songsList.get(songIndex).get("JUDUL");
            } else {
                songTitle = "Video Islami - " + songsList.get(songIndex).get("JUDUL");
            }
            model.judlLagu = songsList.get(songIndex).get("JUDUL");
            String songLirik = songsList.get(songIndex).get("LIRIK");
            songTitleLabel.setText(songTitle);
            songLirikLabel.setText(songLirik);
            // The background image is an asset named after the song id: ID 12 loads s12.png, while
            // the grid uses s12.jpg.
            model.loadDataFromAsset(this, "s" + songsList.get(songIndex).get("ID") + ".png", gambarLatar);

            // Changing Button Image to pause image
            btnPlay.setImageResource(R.drawable.btn_pause);

            // set Progress bar values
            songProgressBar.setProgress(0);
            // A maximum of 100 lets the tick task set the bar straight from the percentage that
            // Utilities computes.
            songProgressBar.setMax(100);

            // Updating progress bar
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Schedules the first tick 100 ms ahead; each later tick is posted by the task itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each tick reads duration and position from mp, shows both as timer text and sets the bar to
     * their percentage. It re-posts itself only while isStop is false, so setting isStop or
     * removing the callback ends the loop.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (isStop == false) {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();
                // Displaying Total Duration time
                songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
                songProgressBar.setProgress(progress);

                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * Removing the ticks keeps them from moving the thumb while the user is dragging it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * The callback is removed again so that only one tick loop runs after the restart. The 0 to
     * 100 thumb position becomes milliseconds through utils.progressToTimer with the track length,
     * mp seeks there, and ticking resumes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp == null) {
            return;
        }
        int totalDuration = mp.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * A failure to create the database becomes an Error, and an open failure is rethrown, so
     * either one ends onCreate before the lists are built.
     */
    public void ambilDB() {
        try {
            model.helper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            model.helper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    private void unhighlightCurrentRow(View rowView) {
        rowView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Marks the tapped row with a fixed background color; unhighlightCurrentRow above resets it to
     * transparent.
     */
    private void highlightCurrentRow(View rowView) {
        rowView.setBackgroundColor(Color.parseColor("#FFFFE082"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Only the rate item is handled here; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        if (item.getItemId() == R.id.action_rate) {
            rateMyApp();
            b = true;
        } else
            b = super.onOptionsItemSelected(item);
        return b;
    }

    /**
     * Releases the player and stops the ticks before the activity is torn down, and destroys the
     * latest banner.
     */
    @Override
    public void onDestroy() {
        isStop = true;
        berhentikan();
        looping = 0;
        super.onDestroy();
        adView.destroy();
    }

    /**
     * Only shows a toast naming the new orientation; the layout and playback are kept as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serves the three views built in onCreate. instantiateItem adds the view to the pager and
     * returns that view as its key, which is why isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }

    /**
     * Returns false only when no activity can handle the intent; installAplikasi and rateMyApp use
     * it to try a second link.
     */
    private boolean MyStartActivity(Intent aIntent) {
        boolean b = false;
        try {
            startActivity(aIntent);
            b = true;
        } catch (ActivityNotFoundException e) {
        }
        return b;
    }

    /**
     * Same market-then-https fallback as installAplikasi, aimed at this app's own package.
     */
    private void rateMyApp() {
        Intent toMarket = new Intent(Intent.ACTION_VIEW);
        toMarket.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
        if (!MyStartActivity(toMarket)) {
            toMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
            if (!MyStartActivity(toMarket)) {
                Toast.makeText(getApplicationContext(), "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Yes stops NotificationService when startService has run and then finishes the activity; the
     * negative button opens the rating page and leaves the activity running.
     */
    private void mauKeluar() {
        new AlertDialog.Builder(this)
                .setTitle("Lagu Anak Inggris")
                .setMessage("Yakin akan keluar?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (isService) {
                            stopService(new Intent(MainMusik.this, NotificationService.class));
                        }
                        finish();
                    }

                })
                .setNegativeButton("RateApp", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rateMyApp();
                    }
                }).setIcon(R.mipmap.ic_launcher).show();
    }

    /**
     * Sends the start-foreground action to NotificationService and records that the service was
     * started.
     */
    public void startService() {
        Intent serviceIntent = new Intent(this, NotificationService.class);
        serviceIntent.setAction("com.brideno.kids.song.action.startforeground");
        startService(serviceIntent);
        isService = true;
    }

    /**
     * Category list rows. After super.getView, the MyAdapter field row is inflated from list_judul
     * when it is null. Title and description colors cycle by position modulo 4, so position 5 uses
     * the second entry of both arrays, and the image is the asset lagu_ plus the row's ID plus
     * .jpg.
     */
    public class menuAdapter extends MyAdapter {
        public menuAdapter(Activity a, ArrayList<HashMap<String, String>> b) {
            super(a, b);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getView(position, convertView, parent);
            if (row == null)
                row = inflater.inflate(R.layout.list_judul, null);
            HashMap<String, String> map = data.get(position);
            TextView jdl = (TextView) row.findViewById(R.id.txtjudul);
            TextView desc = (TextView) row.findViewById(R.id.txtread);
            ImageView img = (ImageView) row.findViewById(R.id.imageView);
            int[] color = {
                    Color.parseColor("#FF05685A"), Color.parseColor("#FF070C9E"),
                    Color.parseColor("#FFF9EC04"), Color.parseColor("#FF760370")};
            int[] color2 = {
                    Color.parseColor("#FFD0FFF3"), Color.parseColor("#FFD0F2FF"),
                    Color.parseColor("#FF070C9E"), Color.parseColor("#FFFFD0F6")};
            jdl.setText(map.get("JUDUL"));
            desc.setText(map.get("DESKRIP"));
            model.loadDataFromAsset(ac, "lagu_" + map.get("ID") + ".jpg", img);
            jdl.setTextColor(color[position % color.length]);
            jdl.setShadowLayer(
                    1, // radius
                    1f, // dx
                    1f, // dy
                    color2[position % color2.length]
            );
            desc.setTextColor(color[position % color.length]);
            desc.setShadowLayer(
                    1, // radius
                    1f, // dx
                    1f, // dy
                    color2[position % color2.length]
            );
            return row;
        }
    }

    /**
     * Song grid cells. Colors cycle by position modulo 6, so position 7 uses the second entry of
     * each array. The small label depends on whether the category id is 1, and the image is the
     * asset s plus the song ID plus .jpg.
     */
    public class menuAwalAdapter extends MyAdapter {
        public menuAwalAdapter(Activity a, ArrayList<HashMap<String, String>> b) {
            super(a, b);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getView(position, convertView, parent);
            if (row == null)
                row = inflater.inflate(R.layout.grid_item_layout, null);
            HashMap<String, String> map = data.get(position);
            TextView ttl = (TextView) row.findViewById(R.id.texkid);
            TextView jdl = (TextView) row.findViewById(R.id.textjdlgrid);
            ImageView img = (ImageView) row.findViewById(R.id.imagegrid);
            jdl.setText(map.get("JUDUL"));
            model.loadDataFromAsset(ac, "s" + map.get("ID") + ".jpg", img);
            int[] color = {
                    Color.parseColor("#FFF7060E"), Color.parseColor("#FFD9A404"),
                    Color.parseColor("#FF9B0409"), Color.parseColor("#FF05685A"),
                    Color.parseColor("#FF070C9E"), Color.parseColor("#FF760370")};
            int[] color2 = {
                    Color.parseColor("#FF9B0409"), Color.parseColor("#FF05685A"),
                    Color.parseColor("#FFD9A404"), Color.parseColor("#FF760370"),
                    Color.parseColor("#FF070C9E"), Color.parseColor("#FFF7060E")};
            if (model.xterpilih == 1) {
                ttl.setText("Lagu anak inggris");
            } else {
                ttl.setText("Video Islami");
            }
            jdl.setText(map.get("JUDUL"));
            jdl.setTextColor(color[position % 6]);
            ttl.setTextColor(color2[position % 6]);
            return row;
        }
    }

    /**
     * On page 0 back asks whether to exit; on any other page it moves one page back, first
     * releasing the player when category 3 is active.
     */
    @Override
    public void onBackPressed() {
        if (myPager.getCurrentItem() == 0) {
            mauKeluar();
        } else {
            if (model.xterpilih == 3) {
                berhentikan();
            }
            myPager.setCurrentItem(myPager.getCurrentItem() - 1);
        }
    }
}
