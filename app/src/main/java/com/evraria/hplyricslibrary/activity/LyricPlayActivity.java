/*
 * Plays one audio file, given by path, with IjkMediaPlayer while a multi-line lyrics view follows
 * along. The lyrics come from a .krc or .hrc file that shares the audio's base name. UI changes go
 * through a main-looper handler keyed by message codes, and a runnable reposts itself once a
 * second while playing to push the position into the seek bar and time label. Play-button clicks,
 * lyric-line taps and seek-bar drags all act on both the player and the lyrics view so the two
 * stay in step. A bottom dialog changes highlight color, font size and lyric offset, with offsets
 * written back to the lyrics file on a worker thread. It can also open a lyric-making screen after
 * releasing the player.
 */
package com.evraria.hplyricslibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.evraria.hplyricslibrary.R;
import com.evraria.hplyricslibrary.adapter.LyricColorAdapter;
import com.evraria.hplyricslibrary.databinding.ActivityLyricPlayBinding;
import com.evraria.hplyricslibrary.model.HpLyricViewModel;
import com.evraria.hplyricslibrary.model.LyricMusicPlay;
import com.evraria.hplyricslibrary.seekbar.LyricCustomSeekBar;
import com.evraria.hplyricslibrary.seekbar.LyricMusicSeekBarLyric;
import com.evraria.hplyricslibrary.utils.LyricSaveUtils;
import com.evraria.hplyricslibrary.utils.LyricTimeUtils;
import com.evraria.hplyricslibrary.widget.ButtonRelativeLayout;
import com.evraria.hplyricslibrary.widget.LyricManyLyricsView;
import com.evraria.lib_base.model.BaseRvAdapter;
import com.evraria.lib_base.model.BaseViewModelActivity;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder;
import com.zlm.hp.lyrics.LyricsReader;
import com.zlm.hp.lyrics.model.LyricsInfo;
import com.zlm.hp.lyrics.model.LyricsTag;
import com.zlm.hp.lyrics.utils.LyricsIOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LyricPlayActivity extends BaseViewModelActivity<ActivityLyricPlayBinding, HpLyricViewModel> {

    ////音乐文件
    private String mAudioFilePath = "";
    private LyricManyLyricsView mManyLineLyricsView;
    private LyricMusicSeekBarLyric mMusicSeekBar;
    /**
     * Set by loadLyricsReader to the save directory plus a separator, then to the full .krc or
     * .hrc path if one exists. If neither exists it stays the bare directory path, and
     * bottomMusicSet passes it on as it is.
     */
    private String lrcPath;

    /**
     * Null before the first load and after releasePlayer. Each load builds a new one, and the
     * click handlers rebuild it through initPlayerData when they find it null.
     */
    private IjkMediaPlayer mMediaPlayer;

    /**
     * Puts the audio path under the same key that initView reads back with getString, so the two
     * strings must stay equal.
     */
    public static void start(Context context, String audioPath) {
        Intent starter = new Intent(context, LyricPlayActivity.class);
        starter.putExtra("LYRIC_AUDIO_PATH_KEY", audioPath);
        context.startActivity(starter);
    }

    /**
     * Codes for mHandler's switch on msg.what, so each value must stay distinct. AUDIO_PLAYING is
     * also the code that releasePlayer removes from the queue.
     */
    private final int INITAUDIODATA = 0x01;
    private final int AUDIO_PLAY = 0x02;
    private final int AUDIO_PLAYING = 0x03;
    private final int AUDIO_PAUSE = 0x04;
    private final int AUDIO_FINISH = 0x05;

    @Override
    protected HpLyricViewModel createViewModel() {
        return new HpLyricViewModel();
    }

    @Override
    protected ActivityLyricPlayBinding createViewBinding() {
        return ActivityLyricPlayBinding.inflate(getLayoutInflater());
    }

    /**
     * Reads the path and wires the listeners, and applies the stored lyric size and color before
     * any lyrics are loaded. Playback itself starts in onResume, not here.
     */
    @Override
    protected void initView() {
        // The empty-string checks in loadLyricsReader and releasePlayer depend on this value.
        mAudioFilePath = getString("LYRIC_AUDIO_PATH_KEY");
        mManyLineLyricsView = binding.manyLineLyricsView;
        mMusicSeekBar = binding.included.lrcseekbar;
        binding.titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // Releasing here stops the sound before finish. onDestroy calls releasePlayer
                // again, and there the null player skips the release step.
                releasePlayer();
                finish();
            }
        });
        binding.included.ivListBtn.setOnClickListener(v -> bottomMusicSet());
        // The tapped time i is used as a millisecond position for the seek bar, the player and the
        // lyrics view alike, so all three land on the same spot; the seek bar's max is the
        // player's duration in milliseconds.
        mManyLineLyricsView.setOnLrcClickListener(i -> {
            if (mMediaPlayer == null) {
                initPlayerData();
            }
            // A paused player is started, and AUDIO_PLAY is queued so lyrics resume and the
            // progress tick restarts before the seek below.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mHandler.sendEmptyMessage(AUDIO_PLAY);

            }
            mMusicSeekBar.setProgress(i);
            mMediaPlayer.seekTo(i);
            mManyLineLyricsView.seekto(i);
        });
        // Only the end of a drag acts on playback, so the player does not seek on every progress
        // change while the thumb moves.
        mMusicSeekBar.setOnMusicListener(new LyricMusicSeekBarLyric.OnMusicListener() {
            @Override
            public void onProgressChanged(LyricMusicSeekBarLyric bar) {

            }

            @Override
            public void onTrackingTouchStart(LyricMusicSeekBarLyric bar) {

            }

            @Override
            public String getTimeText() {
                // Formats the bar's current progress, in milliseconds, as mm:ss with
                // parseMMSSString.
                return LyricTimeUtils.parseMMSSString(mMusicSeekBar.getProgress());
            }

            @Override
            public String getLrcText() {
                return null;
            }

            @Override
            public void onTrackingTouchFinish(LyricMusicSeekBarLyric bar) {
                // With no player, a drag changes only the bar. INITAUDIODATA also disables the bar
                // until AUDIO_PLAY enables it again.
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(mMusicSeekBar.getProgress());
                    mManyLineLyricsView.seekto(mMusicSeekBar.getProgress());
                }
            }
        });
        // Applies the stored size and highlight color with false as the last argument, while the
        // dialog's live changes pass true. Color.parseColor throws IllegalArgumentException if the
        // stored color string is malformed.
        mManyLineLyricsView.setSize(LyricMusicPlay.lyricTextSize, LyricMusicPlay.lyricTextSize, false);
        mManyLineLyricsView.setPaintHLColor(new int[]{
                Color.parseColor(LyricMusicPlay.lyricTextColor), Color.parseColor(LyricMusicPlay.lyricTextColor)
        }, false);
        mManyLineLyricsView.setPaintColor(new int[]{
                Color.WHITE, Color.WHITE
        }, false);
        // Wires the play-mode button and shows the icon for the stored mode.
        playMode();
        // Three cases. With no player, the click only builds one through initPlayerData and does
        // not call start here. A paused player is started and AUDIO_PLAY resyncs the UI. A playing
        // player is paused through AUDIO_PAUSE, which pauses lyrics and player together.
        binding.included.ivPauseBtn.setOnClickListener(v -> {
            if (mMediaPlayer == null) {
                initPlayerData();
            } else {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    mHandler.sendEmptyMessage(AUDIO_PLAY);
                } else {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            mHandler.sendEmptyMessage(AUDIO_PAUSE);
                        }
                    }

                }
            }
        });
    }

    /**
     * While true, mPlayRunnable neither sends AUDIO_PLAYING nor reposts itself, so the tick stops.
     * The seek-complete listener sets it back to false.
     */
    private boolean isSeekTo = false;

    /**
     * Ticks only while the player is non-null and playing. Once paused or finished it stops
     * reposting itself, so AUDIO_PLAY must post it again to resume the tick.
     */
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                if (!isSeekTo) {
                    mHandler.sendEmptyMessage(AUDIO_PLAYING);
                    mHandler.postDelayed(mPlayRunnable, 1000);
                }
            }
        }
    };

    /**
     * Runs on the main looper, so every case may touch views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Codes that match no case are ignored.
            switch (msg.what) {
                // Disables and zeroes the seek bar so a previous player's progress does not stay
                // on screen. Max stays 0 until AUDIO_PLAY sets it from the duration.
                case INITAUDIODATA:
                    mMusicSeekBar.setEnabled(false);
                    mMusicSeekBar.setProgress(0);
                    mMusicSeekBar.setSecondaryProgress(0);
                    mMusicSeekBar.setMax(0);
                    binding.included.ivPauseBtn.setImageResource(R.drawable.icon_lyric_music_play);
                    break;
                // One load can deliver this message twice: once from loadLyricsReader right after
                // start, and once from the prepared listener. The second copy refreshes max once
                // the player is prepared and its duration is known.
                case AUDIO_PLAY:
                    if (mMediaPlayer != null) {
                        mMusicSeekBar.setEnabled(true);
                        mMusicSeekBar.setMax((int) mMediaPlayer.getDuration());
                        mMusicSeekBar.setProgress((int) mMediaPlayer.getCurrentPosition());
                        mManyLineLyricsView.seekto((int) mMediaPlayer.getCurrentPosition());
                        // Lyrics are only started when a reader is loaded, the view has its lines
                        // and is not already playing them. A repeated AUDIO_PLAY therefore does
                        // not restart lyrics that are already running.
                        if (mManyLineLyricsView.getLyricsReader() != null && mManyLineLyricsView.getLrcStatus() == LyricManyLyricsView.STATUS_LOADED && mManyLineLyricsView.getLrcPlayerStatus() != LyricManyLyricsView.STATUS_PLAYING) {
                            mManyLineLyricsView.play((int) mMediaPlayer.getCurrentPosition());
                        }
                    }
                    binding.included.ivPauseBtn.setImageResource(R.drawable.icon_lyric_music_pause);
                    // A zero delay runs the first tick on the next pass of the main loop, so the
                    // label updates at once rather than after a second.
                    mHandler.postDelayed(mPlayRunnable, 0);
                    break;
                // Reads the player without a null check. This message is only sent from
                // mPlayRunnable, which checks for a non-null, playing player just before sending,
                // and releasePlayer drops any still queued.
                case AUDIO_PLAYING:
                    // Time label and bar both take the same millisecond position, shown as mm:ss.
                    binding.included.songProgress.setText(LyricTimeUtils.parseMMSSString((int) mMediaPlayer.getCurrentPosition()));
                    mMusicSeekBar.setProgress((int) mMediaPlayer.getCurrentPosition());
                    break;
                // Lyrics are paused before the player, and only when the view has lyrics loaded.
                // Removing the runnable stops progress updates while paused.
                case AUDIO_PAUSE:
                    if (mManyLineLyricsView.getLrcStatus() == LyricManyLyricsView.STATUS_LOADED) {
                        mManyLineLyricsView.pause();
                    }
                    mHandler.removeCallbacks(mPlayRunnable);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        mMusicSeekBar.setProgress((int) mMediaPlayer.getCurrentPosition());
                    }
                    binding.included.ivPauseBtn.setImageResource(R.drawable.icon_lyric_music_play);
                    break;
                // Stops the tick and shows the play icon. The seek bar and lyrics keep their last
                // state, and the stored play mode is not read here.
                case AUDIO_FINISH:
                    mHandler.removeCallbacks(mPlayRunnable);
                    binding.included.ivPauseBtn.setImageResource(R.drawable.icon_lyric_music_play);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        loadLyricsReader();
    }

    /**
     * Runs on every onResume, so each return to this screen replaces the player and loads lyrics
     * again. A .krc file next to the save path wins over a .hrc file with the same base name. If
     * neither exists, no reader is set and the audio still plays.
     */
    private void loadLyricsReader() {
        // With an empty path no player is built, so nothing plays and the lyrics are not loaded.
        if (mAudioFilePath != null && !"".equals(mAudioFilePath)) {
            initPlayerData();
            // For example, "/music/song.mp3" gives "song", so the lookup tries
            // "<savePath>/song.krc" first and then "<savePath>/song.hrc".
            String audioFileNameNoExt = FileUtils.getFileNameNoExtension(mAudioFilePath);
            lrcPath = LyricSaveUtils.getSavePath(this) + File.separator;
            // A fresh reader on each call. If neither file exists it is never handed to the view,
            // which keeps whatever reader it had before.
            LyricsReader lyricsReader = new LyricsReader();
            if (FileUtils.isFileExists(lrcPath + audioFileNameNoExt + ".krc")) {
                lrcPath = lrcPath + audioFileNameNoExt + ".krc";
                lyricsReader.loadLrc(new File(lrcPath));
                mManyLineLyricsView.setLyricsReader(lyricsReader);
            } else if (FileUtils.isFileExists(lrcPath + audioFileNameNoExt + ".hrc")) {
                lrcPath = lrcPath + audioFileNameNoExt + ".hrc";
                lyricsReader.loadLrc(new File(lrcPath));
                mManyLineLyricsView.setLyricsReader(lyricsReader);
            }
            // Both messages run in send order on the main looper, so the seek bar is reset before
            // AUDIO_PLAY enables it and fills it from the new player.
            mHandler.sendEmptyMessage(INITAUDIODATA);
            mMediaPlayer.start();
            mHandler.sendEmptyMessage(AUDIO_PLAY);
        }
    }

    /**
     * Builds a new player on every call, releasing any existing one first. prepareAsync returns
     * at once, and duration and the AUDIO_PLAY refresh arrive later through the prepared listener.
     * Any exception is printed and shown as a toast, and can leave mMediaPlayer set but unprepared.
     */
    private void initPlayerData() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            // Every call gets a new instance. Listeners are attached to this instance only, so a
            // released player sends no further messages through them.
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置媒体流类型
            mMediaPlayer.setDataSource(mAudioFilePath);
            mMediaPlayer.prepareAsync();
            // Completion is routed through the handler so the icon change runs on the main thread,
            // whatever thread the listener is called on.
            mMediaPlayer.setOnCompletionListener(iMediaPlayer -> mHandler.sendEmptyMessage(AUDIO_FINISH));
            mMediaPlayer.setOnSeekCompleteListener(iMediaPlayer -> isSeekTo = false);
            // Sets the duration label from the prepared player, then queues AUDIO_PLAY to enable
            // the bar with the real maximum.
            mMediaPlayer.setOnPreparedListener(iMediaPlayer -> {
                binding.included.songDuration.setText(LyricTimeUtils.parseMMSSString((int) iMediaPlayer.getDuration()));
                mHandler.sendEmptyMessage(AUDIO_PLAY);
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastShort("播放出现异常");
        }
    }

    /**
     * Resets the UI first when a path is set. Stop is only called on a playing player, release is
     * always called, and the reference is nulled so later clicks build a fresh player. Lyrics are
     * paused only when the view has lyrics loaded.
     */
    private void releasePlayer() {
        if (mAudioFilePath != null && !"".equals(mAudioFilePath)) {
            // Only queued here, so the UI reset runs after this method returns, on the next pass
            // of the main loop.
            mHandler.sendEmptyMessage(INITAUDIODATA);
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // mPlayRunnable is not removed here. Its own null and playing check ends the tick on its
        // next run.
        mHandler.removeMessages(AUDIO_PLAYING);
        if (mManyLineLyricsView.getLrcStatus() == LyricManyLyricsView.STATUS_LOADED) {
            mManyLineLyricsView.pause();
        }
    }

    /**
     * The click handler cycles sequence, then random, then repetition, then back to sequence, and
     * saves each choice. The block after it shows the saved mode's icon when the screen opens.
     */
    private void playMode() {
        binding.included.ivPlayMode.setOnClickListener(v -> {
            if (LyricMusicPlay.playModeEnum == LyricMusicPlay.MODE_SEQUENCE) {
                LyricMusicPlay.playModeEnum = LyricMusicPlay.MODE_RANDOM;
                binding.included.ivPlayMode.setImageResource(R.drawable.icon_lyric_music_random);
                toastShort("随机播放");
            } else if (LyricMusicPlay.playModeEnum == LyricMusicPlay.MODE_RANDOM) {
                LyricMusicPlay.playModeEnum = LyricMusicPlay.MODE_REPETITION;
                binding.included.ivPlayMode.setImageResource(R.drawable.icon_lyric_music_repetition);
                toastShort("重复播放");
            } else if (LyricMusicPlay.playModeEnum == LyricMusicPlay.MODE_REPETITION) {
                LyricMusicPlay.playModeEnum = LyricMusicPlay.MODE_SEQUENCE;
                binding.included.ivPlayMode.setImageResource(R.drawable.icon_lyric_music_sequence);
                toastShort("顺序播放");
            }
            // Saved after every click. A mode outside the three matches no branch, so the value is
            // saved unchanged and the icon is not touched.
            LyricMusicPlay.savePlayMode(LyricMusicPlay.playModeEnum);
        });
        // A mode outside the three leaves whatever icon the layout sets.
        if (LyricMusicPlay.playModeEnum == LyricMusicPlay.MODE_SEQUENCE) {
            binding.included.ivPlayMode.setImageResource(R.drawable.icon_lyric_music_sequence);
        } else if (LyricMusicPlay.playModeEnum == LyricMusicPlay.MODE_RANDOM) {
            binding.included.ivPlayMode.setImageResource(R.drawable.icon_lyric_music_random);
        } else if (LyricMusicPlay.playModeEnum == LyricMusicPlay.MODE_REPETITION) {
            binding.included.ivPlayMode.setImageResource(R.drawable.icon_lyric_music_repetition);
        }
    }

    /**
     * Builds a new color list, adapter and bottom dialog on each click. The six hex strings are
     * the highlight choices offered in the dialog's horizontal list.
     */
    private void bottomMusicSet() {
        List<String> li = new ArrayList<>();
        li.add("#fada83");
        li.add("#fe8db6");
        li.add("#feb88e");
        li.add("#adfe8e");
        li.add("#8dc7ff");
        li.add("#e69bff");
        LyricColorAdapter mAdapter = new LyricColorAdapter(this, li);
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_lyric_set) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                v.findViewById(R.id.calcel).setOnClickListener(v1 -> dialog.dismiss());
                // The player is released first so the audio stops before MakeLrcActivity starts.
                // lrcPath may still be only the save directory if no lyrics file was found.
                v.findViewById(R.id.makelrc).setOnClickListener(v1 -> {
                    dialog.dismiss();
                    releasePlayer();
                    CSJAdMangeHolder.getInstance().loadInterstitialClickFullAd(LyricPlayActivity.this);
                    MakeLrcActivity.start(LyricPlayActivity.this, mAudioFilePath, lrcPath, true);
                });
                RecyclerView rvColor = v.findViewById(R.id.rvColor);
                rvColor.setAdapter(mAdapter);
                rvColor.setLayoutManager(new LinearLayoutManager(LyricPlayActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ButtonRelativeLayout layout = v.findViewById(R.id.lyric_progress_jian);
                // parserColor(Color.WHITE, 20) gives white at alpha 20 of 255 for the idle fill,
                // and alpha 50 for the pressed fill.
                layout.setDefFillColor(parserColor(Color.WHITE, 20));
                layout.setPressedFillColor(parserColor(Color.WHITE, 50));
                layout.setOnClickListener(v1 -> {
                    if (mManyLineLyricsView.getLyricsReader() != null) {
                        // Shifts the lyric offset by -500 ms per tap. For example, an offset of 0
                        // becomes -500 and the toast shows "-0.5秒". The file is rewritten only
                        // when the view has lyrics loaded.
                        mManyLineLyricsView.getLyricsReader().setOffset(mManyLineLyricsView.getLyricsReader().getOffset() - 500);
                        toastShort(mManyLineLyricsView.getLyricsReader().getOffset() / 1000f + "秒");
                        if (mManyLineLyricsView.getLrcStatus() == LyricManyLyricsView.STATUS_LOADED) {
                            // Writes the reader's play offset as the offset tag into the file the
                            // reader was loaded from, on a worker thread started by saveLrcFile.
                            saveLrcFile(mManyLineLyricsView.getLyricsReader().getLrcFilePath(), mManyLineLyricsView.getLyricsReader().getLyricsInfo(), mManyLineLyricsView.getLyricsReader().getPlayOffset());
                        }
                    }
                });
                ButtonRelativeLayout layout2 = v.findViewById(R.id.lyric_progress_reset);
                layout2.setDefFillColor(parserColor(Color.WHITE, 20));
                layout2.setPressedFillColor(parserColor(Color.WHITE, 50));
                layout2.setOnClickListener(v1 -> {
                    if (mManyLineLyricsView.getLyricsReader() != null) {
                        // Sets the offset back to 0. This reset is persisted under the same
                        // lyrics-loaded condition as the shift buttons.
                        mManyLineLyricsView.getLyricsReader().setOffset(0L);
                        toastShort("还原");
                        if (mManyLineLyricsView.getLrcStatus() == LyricManyLyricsView.STATUS_LOADED) {
                            saveLrcFile(mManyLineLyricsView.getLyricsReader().getLrcFilePath(), mManyLineLyricsView.getLyricsReader().getLyricsInfo(), mManyLineLyricsView.getLyricsReader().getPlayOffset());
                        }
                    }
                });
                ButtonRelativeLayout layout3 = v.findViewById(R.id.lyric_progress_jia);
                layout3.setDefFillColor(parserColor(Color.WHITE, 20));
                layout3.setPressedFillColor(parserColor(Color.WHITE, 50));
                layout3.setOnClickListener(v1 -> {
                    if (mManyLineLyricsView.getLyricsReader() != null) {
                        // The mirror of the minus button. For example, an offset of 0 becomes 500
                        // and the toast shows "0.5秒", and two taps give 1000 and "1.0秒".
                        mManyLineLyricsView.getLyricsReader().setOffset(mManyLineLyricsView.getLyricsReader().getOffset() + 500);
                        toastShort(mManyLineLyricsView.getLyricsReader().getOffset() / 1000f + "秒");
                        if (mManyLineLyricsView.getLrcStatus() == LyricManyLyricsView.STATUS_LOADED) {
                            saveLrcFile(mManyLineLyricsView.getLyricsReader().getLrcFilePath(), mManyLineLyricsView.getLyricsReader().getLyricsInfo(), mManyLineLyricsView.getLyricsReader().getPlayOffset());
                        }
                    }
                });
                // The bar runs from 0 to SIZE_MAX - SIZE_MIN, and a size maps to progress as size
                // - SIZE_MIN. Progress 0 therefore means SIZE_MIN and full progress means
                // SIZE_MAX.
                LyricCustomSeekBar lrcSizeLrcSeekBar = v.findViewById(R.id.fontSizeseekbar);
                lrcSizeLrcSeekBar.setMax(LyricMusicPlay.SIZE_MAX - LyricMusicPlay.SIZE_MIN);
                lrcSizeLrcSeekBar.setProgress((LyricMusicPlay.lyricTextSize - LyricMusicPlay.SIZE_MIN));
                lrcSizeLrcSeekBar.setBackgroundPaintColor(parserColor(Color.WHITE, 50));
                lrcSizeLrcSeekBar.setProgressColor(Color.WHITE);
                lrcSizeLrcSeekBar.setThumbColor(Color.WHITE);
                lrcSizeLrcSeekBar.setOnChangeListener(new LyricCustomSeekBar.OnChangeListener() {
                    @Override
                    public void onTrackingTouchStart(LyricCustomSeekBar bar) {

                    }

                    @Override
                    public void onProgressChanged(LyricCustomSeekBar bar) {
                        // Resizes live on every change with true as the last argument, but the
                        // size is stored only when the drag ends.
                        int size = lrcSizeLrcSeekBar.getProgress() + LyricMusicPlay.SIZE_MIN;
                        mManyLineLyricsView.setSize(size, size, true);
                    }

                    @Override
                    public void onTrackingTouchFinish(LyricCustomSeekBar bar) {
                        LyricMusicPlay.saveSize(lrcSizeLrcSeekBar.getProgress() + LyricMusicPlay.SIZE_MIN);
                    }
                });
                mAdapter.setOnListClickListener(new BaseRvAdapter.OnListClickListener<String>() {
                    @Override
                    public void itemClick(View view, int i, String bean) {
                        // Applies the tapped color live. Unlike the font size, the color is not
                        // passed to any save call here, so it is not stored in LyricMusicPlay.
                        mManyLineLyricsView.setPaintHLColor(new int[]{
                                Color.parseColor(bean), Color.parseColor(bean)
                        }, true);
                    }

                    @Override
                    public boolean onItemLongClick(View view, int i, String bean) {
                        // Returning false leaves long presses unconsumed.
                        return false;
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM).show(this);
    }

    /**
     * Creates a new pool on each call and runs a single task on it. shutdown lets that task finish
     * and then stops the pool's threads, and the caller returns at once without waiting for the
     * write.
     */
    private void saveLrcFile(String save_lrc_path, LyricsInfo lyricsInfo, long offset) {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        ExecutorService executor = new ThreadPoolExecutor(cpuCount, 200,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
        executor.execute(() -> {
            // Puts the offset into the lyrics info's tag map, replacing any earlier offset tag,
            // before the info is written out.
            Map<String, Object> tags = lyricsInfo.getLyricsTags();
            tags.put(LyricsTag.TAG_OFFSET, offset);
            lyricsInfo.setLyricsTags(tags);
            try {
                // A failed write is only printed. The user has already seen the offset toast, and
                // no other notice follows.
                LyricsIOUtils.getLyricsFileWriter(save_lrc_path).writer(lyricsInfo, save_lrc_path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        executor.shutdown();
    }

    /**
     * Keeps the RGB bits of color and replaces its alpha. For example, Color.WHITE with alpha 50
     * gives R = G = B = 255, which is argb(50, 255, 255, 255). Color.argb expects alpha in 0 to
     * 255.
     */
    private int parserColor(int color, int alpha) {
        int R = (color & 0xff0000) >> 16;
        int G = (color & 0x00ff00) >> 8;
        int B = (color & 0x0000ff);
        return Color.argb(alpha, R, G, B);
    }

    /**
     * Runs releasePlayer again. After the back button, mMediaPlayer is already null, so only the
     * UI reset and the lyrics pause run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
