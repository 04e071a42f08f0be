/*
 * Runs the player's main screen: it reads the device's music into static parallel arrays, starts
 * and binds MainMusicService, and wires each control either to that service or to the audio
 * effects held in EqualizerIntialize's static fields. The effect controls check each effect for
 * null, so moving them before the effects exist does nothing. A Runnable on the main Handler polls
 * the service once a second for position and duration, and it adds the band bars the first time an
 * equalizer is present. Presets are stored through DataStorage as ten band levels and a name, and
 * the preset spinner's item ids are those stored row ids.
 */
package elrirex.volumebooster.Activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import elrirex.volumebooster.Adapter.AppList_Adapter_splash1;
import elrirex.volumebooster.R;
import elrirex.volumebooster.TokanData.Glob;

/**
 * Main2Activity
 * The app's start: lists the device's music, binds MainMusicService and holds the state it reads.
 */
public class Main2Activity extends Activity {
    /**
     * Set in onCreate and read through the class rather than through an instance.
     */
    public static VisualizerView visualizerView;
    /**
     * id_array, songs_array and albmidlong are parallel: index k in each describes row k of the
     * song list. readSongs replaces all three together, and they start empty so any lookup made
     * before it sees length 0.
     */
    public static long[] id_array = new long[0];
    public static String[] songs_array = new String[0];
    public static Long[] albmidlong = new Long[0];
    /**
     * Set in onCreate; its progress is handed to the loudness enhancer as the target gain.
     */
    public static SeekBar lr_bar;
    // 1 = shuffle
    public static int shffl = 0;
    // 0 = equalizer on
    public static int power = 0;

    /**
     * Null until onServiceConnected delivers the binder, and null again after a disconnect.
     */
    MainMusicService musicService;
    DataStorage dataStorage;
    SongList adapter;
    ListView songList;
    TextView txtProgress;
    TextView txtIndicator;
    SeekBar seekProgress;
    LinearLayout bands;
    /**
     * The lowest band level from getBandLevelRange. A band bar's progress is its level minus this
     * value, so progress 0 means the lowest level. It stays 0 until addBandBars runs.
     */
    short minLevel;
    EditText edtPresetName;
    Spinner spinPresets;
    /**
     * Created during construction on the main thread, so it posts to that thread's looper and
     * progressUpdater may touch views.
     */
    Handler handler = new Handler();

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the binder comes from MainMusicService in this process.
            musicService = ((MainMusicService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    /**
     * Once a second: the title and times, the progress bar, and the band bars once the equalizer
     * exists.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (musicService != null) {
                int position = musicService.getPosition();
                int duration = musicService.getDur();
                txtProgress.setText(MusicSoundFile.song_name + "  "
                        + MusicSoundFile.formatDuration(position) + " / "
                        + MusicSoundFile.formatDuration(duration));
                // setMax comes before setProgress so a position past the old maximum is not
                // clamped. For example, with duration 181000 and position 5000, the bar gets max
                // 181000 and then progress 5000.
                seekProgress.setMax(duration);
                seekProgress.setProgress(position);
            }
            // The child-count check makes the bars get added only once, on the first tick after an
            // equalizer exists.
            if (bands.getChildCount() == 0 && EqualizerIntialize.equalizer != null)
                addBandBars();
            // Reschedules itself every 1000 ms until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // LoudnessEnhancer exists only from API 19 (KITKAT) on, and the flag records whether this
        // device has it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            EqualizerIntialize.hasLoundnessEnhancer = true;
        visualizerView = findViewById(R.id.visualizerView);
        lr_bar = findViewById(R.id.lr_bar);
        txtProgress = findViewById(R.id.txt_progress);
        txtIndicator = findViewById(R.id.txt_indicator);
        seekProgress = findViewById(R.id.seek_progress);
        bands = findViewById(R.id.bands);
        edtPresetName = findViewById(R.id.edt_preset_name);
        spinPresets = findViewById(R.id.spin_presets);
        songList = findViewById(R.id.song_list);

        // This must run before any touch reaches the fast-scroll strip, because that listener
        // reads adapter.
        readSongs();
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from songs_array, so a row position indexes the parallel
                // arrays directly. The current song and the service's index are set before the
                // play request.
                MusicSoundFile.id = id_array[position];
                MusicSoundFile.song_name = songs_array[position];
                musicService.i = position;
                musicService.processPlayNowRequest();
            }
        });
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicService.processPlayPauseRequest();
                musicService.rebirthVisulizer();
            }
        });
        findViewById(R.id.fast_scroll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With an empty list the strip does not consume the touch, and getScrollPosition
                // is never asked for a row that does not exist.
                if (adapter.getCount() == 0)
                    return false;
                // The touch height is mapped to a row. For example, touching at 60% of the strip
                // with 4 songs gives 0.6 × 4 = 2.4, which becomes row 2. The clamp keeps touches
                // above or below the strip within 0 to count − 1.
                int row = (int) (event.getY() / v.getHeight() * adapter.getCount());
                row = Math.max(0, Math.min(adapter.getCount() - 1, row));
                songList.setSelection(adapter.getScrollPosition(row, 0));
                txtIndicator.setText(adapter.getIndicatorForPosition(row, 0));
                // The indicator shows while the finger is down or moving and hides on release or
                // cancel.
                boolean released = event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL;
                txtIndicator.setVisibility(released ? View.GONE : View.VISIBLE);
                // Returning true on ACTION_DOWN is what makes the later move and up events reach
                // this listener.
                return true;
            }
        });
        seekProgress.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressUpdater's own setProgress also fires this listener. Without the fromUser
                // check, every tick would seek the player to the position it had just read.
                if (fromUser && musicService != null)
                    musicService.setPosition(progress);
            }
        });
        ((CheckBox) findViewById(R.id.chk_shuffle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shffl = isChecked ? 1 : 0;
            }
        });
        ((CheckBox) findViewById(R.id.chk_equalizer)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // power is the inverse of the box: 1 when unchecked. If no equalizer exists yet,
                // only power records the choice.
                power = isChecked ? 0 : 1;
                if (EqualizerIntialize.equalizer != null)
                    EqualizerIntialize.equalizer.setEnabled(isChecked);
            }
        });
        // Progress is passed unchanged as millibels, so a progress of 700 sets a 700 mB (7 dB)
        // target gain.
        lr_bar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the target gain in millibels
                if (EqualizerIntialize.loudnessEnhancer != null)
                    EqualizerIntialize.loudnessEnhancer.setTargetGain(progress);
            }
        });
        ((SeekBar) findViewById(R.id.bass_bar)).setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress goes unchanged into setStrength, which takes 0 to 1000.
                if (EqualizerIntialize.bassBoost != null)
                    EqualizerIntialize.bassBoost.setStrength((short) progress);
            }
        });
        ((SeekBar) findViewById(R.id.virtualizer_bar)).setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (EqualizerIntialize.virtualizer != null)
                    EqualizerIntialize.virtualizer.setStrength((short) progress);
            }
        });
        ((Spinner) findViewById(R.id.spin_reverb)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The positions follow PresetReverb's presets, PRESET_NONE (0) to PRESET_PLATE (6).
                if (EqualizerIntialize.pReverb != null) {
                    EqualizerIntialize.pReverb.setPreset((short) position);
                    // Position 0 is PRESET_NONE, so the reverb is switched off there instead of
                    // being left on with no preset.
                    EqualizerIntialize.pReverb.setEnabled(position != 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // open() returns the storage, which serves every preset read and write until onDestroy
        // closes it. It must come before showPresets.
        dataStorage = new DataStorage(this).open();
        showPresets();
        spinPresets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // id is the row id, through the adapter's getItemId override. Column b + 1 holds
                // band b, and subtracting minLevel turns a level into progress: with minLevel
                // −1500, a stored 300 becomes progress 1800. Setting the progress fires each bar's
                // listener, which writes the level to the equalizer. If no bars exist yet, the
                // loop does nothing.
                Cursor preset = dataStorage.getPreset(id);
                for (int b = 0; b < bands.getChildCount() && b < 10; b++)
                    ((SeekBar) bands.getChildAt(b)).setProgress(preset.getInt(b + 1) - minLevel);
                preset.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentLevels always returns ten values, so l[0] to l[9] exist. The name is
                // stored exactly as typed.
                int[] l = currentLevels();
                dataStorage.insertPreset(edtPresetName.getText().toString(), l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7], l[8], l[9]);
                // Rebuilds the spinner's adapter from the database so the list matches the stored
                // rows.
                showPresets();
            }
        });
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] l = currentLevels();
                // With no preset picked, getSelectedItemId returns AdapterView.INVALID_ROW_ID
                // rather than a row id.
                dataStorage.updatePreset(spinPresets.getSelectedItemId(), edtPresetName.getText().toString(), l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7], l[8], l[9]);
                showPresets();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataStorage.deletePreset(spinPresets.getSelectedItemId());
                showPresets();
            }
        });

        // A resource URI for the launcher icon, built from the package name and resource id and
        // used for both entries.
        String icon = "android.resource://" + getPackageName() + "/" + R.mipmap.ic_launcher;
        RecyclerView appList = new RecyclerView(this);
        appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Three lists given in the same order: links, icons and names. Entry 0 pairs Glob.app_link
        // with the app name, and entry 1 pairs Glob.acc_link with the more-apps label.
        appList.setAdapter(new AppList_Adapter_splash1(this,
                new ArrayList<String>(Arrays.asList(Glob.app_link, Glob.acc_link)),
                new ArrayList<String>(Arrays.asList(icon, icon)),
                new ArrayList<String>(Arrays.asList(Glob.app_name, getString(R.string.more_apps)))));
        ((LinearLayout) findViewById(R.id.app_list)).addView(appList);

        Intent intent = new Intent(this, MainMusicService.class);
        // Starting the service as well as binding it keeps it running after onDestroy unbinds.
        // BIND_AUTO_CREATE creates it if needed, and musicService arrives later through
        // connection.
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        // The first tick runs as soon as the main looper gets to it; after that, each tick reposts
        // itself.
        handler.post(progressUpdater);
    }

    /**
     * Reads id, title, artist and album id of the device's music into the shared arrays and
     * shows the songs, numbered from 1; the first song becomes the current one.
     */
    void readSongs() {
        // The projection's order fixes the column indexes 0 to 3 that are read below. The query
        // may return null, and then n is 0 and all arrays are empty.
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID}, null, null, null);
        int n = c == null ? 0 : c.getCount();
        id_array = new long[n];
        songs_array = new String[n];
        albmidlong = new Long[n];
        String[] artists = new String[n];
        Integer[] counts = new Integer[n];
        // Both conditions guard the loop. When c is null, n is 0, so k < n fails first and
        // moveToNext is never called on null.
        for (int k = 0; k < n && c.moveToNext(); k++) {
            id_array[k] = c.getLong(0);
            songs_array[k] = c.getString(1);
            artists[k] = c.getString(2);
            albmidlong[k] = c.getLong(3);
            // The numbers shown start at 1, while the array index starts at 0.
            counts[k] = k + 1;
        }
        if (c != null)
            c.close();
        // With no songs, MusicSoundFile keeps whatever id and name it held before.
        if (n > 0) {
            MusicSoundFile.id = id_array[0];
            MusicSoundFile.song_name = songs_array[0];
        }
        adapter = new SongList(this, R.layout.song_row, songs_array, counts, artists);
        songList.setAdapter(adapter);
    }

    /**
     * Lists the presets by name; an item's id is its row id.
     */
    void showPresets() {
        Cursor c = dataStorage.getAllPresets();
        // These are final so the adapter below can read them. They are sized by the cursor count,
        // so the loop fills exactly that many entries.
        final long[] ids = new long[c.getCount()];
        String[] names = new String[c.getCount()];
        // Columns: 0 is the row id, 1 to 10 are b1 to b10, 11 is the name.
        for (int k = 0; c.moveToNext(); k++) {
            ids[k] = c.getLong(0);
            names[k] = c.getString(11);
        }
        c.close();
        // ArrayAdapter's own getItemId returns the position. Overriding it makes the spinner's ids
        // the database row ids that the preset handlers pass to DataStorage.
        spinPresets.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names) {
            @Override
            public long getItemId(int position) {
                return ids[position];
            }
        });
    }

    /**
     * One bar per equalizer band over getBandLevelRange(); moving one sets that band's level.
     */
    void addBandBars() {
        // range[0] is the lowest band level and range[1] the highest, in millibels. Each bar runs
        // from 0 to their difference. For example, with a range of −1500 to 1500, a bar has max
        // 3000, and progress 2000 means level 500.
        final short[] range = EqualizerIntialize.equalizer.getBandLevelRange();
        minLevel = range[0];
        for (short b = 0; b < EqualizerIntialize.equalizer.getNumberOfBands(); b++) {
            // A final copy of the loop variable, for the listener below to capture.
            final short band = b;
            SeekBar bar = new SeekBar(this);
            bar.setMax(range[1] - range[0]);
            bar.setProgress(EqualizerIntialize.equalizer.getBandLevel(band) - range[0]);
            bar.setOnSeekBarChangeListener(new BarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This fires for programmatic setProgress as well, which is how loading a
                    // preset reaches the equalizer.
                    EqualizerIntialize.equalizer.setBandLevel(band, (short) (progress + range[0]));
                }
            });
            bands.addView(bar);
        }
    }

    /**
     * b1 to b10 for a preset: the equalizer's band levels, 0 for bands the device lacks.
     */
    int[] currentLevels() {
        // Java zero-fills the array, so slots past the device's band count, or all ten slots when
        // there is no equalizer, stay 0.
        int[] levels = new int[10];
        Equalizer equalizer = EqualizerIntialize.equalizer;
        for (short b = 0; equalizer != null && b < equalizer.getNumberOfBands() && b < 10; b++)
            levels[b] = equalizer.getBandLevel(b);
        return levels;
    }

    @Override
    protected void onDestroy() {
        // The ticks are stopped before unbinding, so progressUpdater does not keep rescheduling
        // itself after the activity is gone.
        handler.removeCallbacks(progressUpdater);
        unbindService(connection);
        dataStorage.close();
        super.onDestroy();
    }

    /**
     * Fills in the two touch callbacks with empty bodies, so each SeekBar listener above supplies
     * only onProgressChanged.
     */
    abstract static class BarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
