/*
 * Edits one note, with a title, an optional cover image and a body of text, picture and audio
 * blocks, and saves it through the view model. Opening with a NoteEntity extra renders its JSON
 * content into the editor and later updates that same object; without one a new entity is
 * inserted. The activity also records MP3 clips of up to 30 seconds into the body and plays audio
 * blocks back. Recording and playback share one Timer, the main-thread handler,
 * `audioStartTimeStamp` and the audio panel. `isCurPlaying` records which of the two is active, so
 * the single stop button ends the right one.
 */
package com.evraria.module_note.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.czt.mp3recorder.MP3Recorder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.evraria.lib_base.model.BaseViewModelActivity;
import com.evraria.lib_base.utils.ImageGlideUtils;
import com.evraria.lib_base.utils.PictureSelectUtilsKt;
import com.evraria.module_note.R;
import com.evraria.module_note.databinding.ActivityNoteBinding;
import com.evraria.module_note.entity.NoteEntity;
import com.evraria.module_note.model.NoteViewModel;
import com.evraria.module_note.room.NoteDataBase;
import com.evraria.module_note.utils.DateUtil;
import com.evraria.module_note.utils.FileUtil;
import com.evraria.module_note.utils.KeyBoardUtils;
import com.evraria.module_note.utils.NoteViewModelFactory;
import com.evraria.module_note.utils.TextUtil;
import com.evraria.module_note.view.NoteEditorView;
import com.evraria.module_permission.PermissionKt;
import com.luck.picture.lib.entity.LocalMedia;
import com.piterwilson.audio.MP3RadioStreamDelegate;
import com.piterwilson.audio.MP3RadioStreamPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：编辑器
 */
public class NoteActivity extends BaseViewModelActivity<ActivityNoteBinding, NoteViewModel>
        implements View.OnClickListener,
        NoteEditorView.OnAudioPlayInterface {

    /**
     * Passing null opens a blank note: the extra then reads back as null, so initView leaves mNote
     * null and creates a fresh entity.
     */
    public static void start(Context context, NoteEntity mNote) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(KEY_NOTEDATA, mNote);
        context.startActivity(intent);
    }

    /**
     * The same key is used to write the extra in start and to read it in initView.
     */
    private final static String KEY_NOTEDATA = "key_notedata";

    //当前笔记对象
    private NoteEntity mNote;
    //当前要保存的笔记对象
    private NoteEntity saveNote;

    /**
     * The factory hands the DAO from NoteDataBase to the view model, and ViewModelProvider scoped
     * to this activity returns the existing instance across configuration changes.
     */
    @Override
    protected NoteViewModel createViewModel() {
        NoteViewModelFactory factory = new NoteViewModelFactory(NoteDataBase.Companion.getDataBase().noteDao());
        return new ViewModelProvider(this, factory).get(NoteViewModel.class);
    }

    @Override
    protected ActivityNoteBinding createViewBinding() {
        return ActivityNoteBinding.inflate(getLayoutInflater());
    }

    /**
     * When a note is passed in, saveNote is the very same object as mNote. Setters called later in
     * selectCover and doSubmit therefore modify the passed entity, keeping every field it already
     * carried before it reaches updateNote.
     */
    @Override
    protected void initView() {
        initClick();
        if (getIntent().getSerializableExtra(KEY_NOTEDATA) != null) {
            mNote = (NoteEntity) getIntent().getSerializableExtra(KEY_NOTEDATA);
            setUpNoteByNote(mNote);
        }
        initNewNote();
        if (mNote == null) {
            saveNote = new NoteEntity();
        } else {
            saveNote = mNote;
        }
    }

    private void initClick(){
        binding.mStopBtn.setOnClickListener(this);
        binding.mAlbumBtn.setOnClickListener(this);
        binding.mRecorderBtn.setOnClickListener(this);
        binding.mNoteEditorView.setmOnAudioPlayInterface(this);
    }

    /**
     * Content is JSON whose "text" holds segments joined by "|", with media segments pointing into
     * the "spans" array. For example, text "hello|<picture marker 0>|bye" with spans[0] of type
     * picture fills the first editor with "hello", inserts the picture and then adds "bye" as a
     * new text block.
     */
    private void setUpNoteByNote(NoteEntity note) {
        //设置标题
        binding.mNoteEditorView.setTitle(note.getTitle());
        //设置内容
        String bodyContent = note.getContent();
        if (TextUtil.isValidate(bodyContent)) {
            try {
                JSONObject bodyObject = new JSONObject(bodyContent);
                String bodyText = bodyObject.optString("text");
                if (TextUtil.isValidate(bodyText)) {
                    String[] bodyAy = bodyText.trim().split("\\|");
                    if (bodyAy.length > 0) {
                        // If "spans" is missing this throws, and the catch below abandons the
                        // whole body after the title has already been set.
                        JSONArray spansray = bodyObject.getJSONArray("spans");
                        // Cleared by the first media segment or the first non-empty text. A
                        // leading media block removes the initial empty editor, while leading text
                        // is written into it instead of adding a new block.
                        boolean firstEditor = true;
                        for (String s : bodyAy) {
                            if (TextUtil.isPicture(s)) {//取到图片
                                if (firstEditor) {
                                    firstEditor = false;
                                    binding.mNoteEditorView.removeFirstEditor();
                                }
                                int index = TextUtil.getPictureIndex(s);
                                // A marker whose index falls past the end of spans, or any marker
                                // when spans is empty, is skipped without a message.
                                if (spansray.length() > 0 && index < spansray.length()) {
                                    JSONObject pictureObject = spansray.getJSONObject(index);
                                    String path_type = pictureObject
                                            .optString("file_type");
                                    String picturePath = pictureObject.optString("file_path");
                                    // optLong gives 0 when the key is absent. The value fills the
                                    // same argument that stopAudio fills with the recorded length
                                    // in milliseconds.
                                    long fileSize = pictureObject.optLong("file_size");
                                    // File types other than "picture" and "audio" are ignored.
                                    // Restored blocks pass false here, whereas fresh inserts in
                                    // handleImg and stopAudio pass true.
                                    if (TextUtil.isValidate(path_type) && path_type.equals("picture")) {
                                        if (TextUtil.isValidate(picturePath)) {
                                            binding.mNoteEditorView.setBodyPicture(picturePath, false);
                                        }
                                    } else if (TextUtil.isValidate(path_type) && path_type.equals("audio")) {
                                        if (TextUtil.isValidate(picturePath)) {
                                            binding.mNoteEditorView.setBodyAudio(picturePath, fileSize, false);
                                        }
                                    }
                                }
                            } else {//此为文字
                                // Empty segments, such as the one between two adjacent markers,
                                // add nothing.
                                if (TextUtil.isValidate(s)) {
                                    if (firstEditor) {
                                        firstEditor = false;
                                        binding.mNoteEditorView.setFirstEditor(s);
                                    } else {
                                        binding.mNoteEditorView.setBodyText(s);
                                    }
                                }
                            }
                        }
                        // After all segments are restored, an empty text block is appended at the
                        // end of the body.
                        binding.mNoteEditorView.setBodyText("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //未保存的笔记
    private void initNewNote() {
        // The left button closes without saving. The right button hides the keyboard and then
        // saves, and a successful save also closes the activity.
        binding.titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                hideKeyBoard();
                doSubmit();
            }
        });

        binding.ivCover.setOnClickListener(this::selectCover);
    }

    /**
     * Only the first selected item's cropped path is used. The image is copied into the app's
     * external Pictures directory; if creating that directory or copying fails, the original path
     * is kept. The cover is only stored on saveNote here and is persisted in doSubmit.
     */
    private void selectCover(View v) {
        PictureSelectUtilsKt.selectPicture(this, (ArrayList<LocalMedia> select) -> {
            String picturePath = select.get(0).getCutPath();
            String pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String iconName = FileUtils.getFileName(picturePath);
            if (FileUtils.createOrExistsDir(pictureDir)) {
                String iconPath = pictureDir + "/" + iconName;
                if (FileUtils.copy(picturePath, iconPath)) {
                    picturePath = iconPath;
                }
            }
            saveNote.setCoverPath(picturePath);
            ImageGlideUtils.INSTANCE.glideLoad(this, picturePath, binding.ivCover);
            binding.ivAdd.setVisibility(View.GONE);
            return null;
        }, "需要存储和相机权限获取和拍摄图片才能设置封面", 1, 1);

    }

    /**
     * The stop button serves both modes: isCurPlaying true ends playback, otherwise it ends a
     * recording. Pictures and recordings are only added while the body, not the title, is being
     * edited.
     */
    @Override
    public void onClick(View view) {
        if (getId(view, R.id.mStopBtn)) {
            if (isCurPlaying) {
                stopPlayer();
            } else {
                stopAudio();
            }
        } else if (getId(view, R.id.mAlbumBtn)) {
            hideKeyBoard();
            //图片添加
            if (!binding.mNoteEditorView.isEdiTitle()) {
                PictureSelectUtilsKt.selectPicture(this, (ArrayList<LocalMedia> select) -> {
                    handleImg(select.get(0).getCutPath());
                    return null;
                }, "需要存储权限获取图片才能设置图片", 1, 1);
            } else {
                toastShort("请在正文区域添加图片");
            }
        } else if (getId(view, R.id.mRecorderBtn)) {
            hideKeyBoard();
            //录音
            if (!binding.mNoteEditorView.isEdiTitle()) {
                requestPermission();
            } else {
                toastShort("请在正文区域添加录音");
            }
        }
    }

    //请求录音权限
    private void requestPermission() {
        // startAudio runs only from the granted callback; the remaining strings feed the rationale
        // and settings dialogs.
        List<String> permission = new ArrayList<>();
        permission.add(Manifest.permission.RECORD_AUDIO);
        PermissionKt.requestPermission(this, permission, "需要录音权限进行录音将录音保存至正文",
                getString(R.string.dialog_permission_apply_sure),
                getString(R.string.dialog_permission_apply_negative),
                getString(R.string.dialog_permission_setting_message),
                getString(R.string.dialog_permission_setting_sure),
                getString(R.string.dialog_permission_setting_cannot),
                () -> {
                    startAudio();
                    return null;
                });
    }

    /**
     * The boxed Boolean is unboxed in the if conditions of onClick.
     */
    private Boolean getId(View v, int res) {
        return v.getId() == res;
    }

    // 对添加的图片进行处理
    private void handleImg(String tempPathPicture) {
        String picturePath = tempPathPicture;
        String pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String iconPath = pictureDir + "/" + FileUtils.getFileName(tempPathPicture);
        if (FileUtils.copy(tempPathPicture, iconPath)) {
            picturePath = iconPath;
        }
        binding.mNoteEditorView.setBodyPicture(picturePath, true);
    }

    /**
     * A title is required, but empty content is accepted. An edit keeps the original creation time
     * and a new note stamps both times with the current clock. The reminder is reset to 0 on every
     * save, and insert or update is chosen by whether a note came in through the intent.
     */
    private void doSubmit() {
        String title = binding.mNoteEditorView.getTitle();//获取标题
        String content = binding.mNoteEditorView.getContent(); //获取笔记内容
        if (!TextUtil.isValidate(title)) {
            toastShort("没有标题保存不太合适哦！");
            return;
        }
        if (mNote != null) {
            saveNote.setDate_created(mNote.getDate_created());
            saveNote.setDate_modified(System.currentTimeMillis());
        } else {
            saveNote.setDate_created(System.currentTimeMillis());
            saveNote.setDate_modified(System.currentTimeMillis());
        }
        saveNote.setReminder(0L);
        saveNote.setContent(content);
        saveNote.setTitle(title);
        saveNote.setSummary_picture_url(binding.mNoteEditorView.getSummaryPictureUrl());
        saveNote.setSummary_text(binding.mNoteEditorView.getSummaryText());
        if (mNote == null) {
            model.insertNote(saveNote);
        } else {
            model.updateNote(saveNote);
        }
        finish();
    }

    /**
     * Only acts when the last focused view in the editor is an EditText.
     */
    public void hideKeyBoard() {
        View view = binding.mNoteEditorView.getLatestFocusView();
        if (view instanceof EditText) {
            KeyBoardUtils.hideKeyBoard(NoteActivity.this, (EditText) view);
        }
    }

    /**
     * While recording, audioStartTimeStamp holds the start time; during playback it holds the
     * planned end time, which is now plus the duration. The timer field is shared by both modes.
     */
    private String recordFilePath = "";
    private MP3Recorder mRecorder;
    private MP3RadioStreamPlayer player;
    private boolean isCurPlaying = false;
    private long audioStartTimeStamp = 0;
    private Timer timer;

    //开始录音
    private void startAudio() {
        isCurPlaying = false;
        binding.mAudioPanel.setVisibility(View.VISIBLE);
        binding.audioTime.setVisibility(View.VISIBLE);
        binding.mMenuPanel.setVisibility(View.GONE);
        binding.audioTime.setText("00:00");
        recordFilePath = FileUtil.getAudioDir(this);
        recordFilePath = recordFilePath + File.separator + System.currentTimeMillis() + ".mp3";
        audio(recordFilePath);
    }

    //停止录音
    private void stopAudio() {
        isCurPlaying = false;
        binding.mMenuPanel.setVisibility(View.VISIBLE);
        binding.mAudioPanel.setVisibility(View.GONE);
        destoryRecord();
        binding.mNoteEditorView.setBodyAudio(recordFilePath,
                System.currentTimeMillis() - audioStartTimeStamp, true);
        audioStartTimeStamp = 0;
        recordFilePath = "";
    }

    //停止播放
    private void stopPlayer() {
        binding.mMenuPanel.setVisibility(View.VISIBLE);
        binding.mAudioPanel.setVisibility(View.GONE);
        destoryPlayer();
    }

    //销毁播放器
    private void destoryPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //销毁录音器
    private void destoryRecord() {
        // The recorder is stopped and dropped only while it is actually recording. Removing
        // message 10001 discards ticks already queued, so none updates the time or reaches the 30
        // s check afterwards.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            mRecorder.stop();
            mRecorder = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(10001);
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder, player and timer so that no timer thread keeps posting to this
        // handler after the activity is gone.
        super.onDestroy();
        destoryRecord();
        destoryPlayer();
    }

    /**
     * Turns timer and player callbacks into UI work on the main thread. 10001 shows the elapsed
     * recording time; with ticks every second, the thirtieth tick at about 30000 ms elapsed calls
     * stopAudio. 20002 shows the time left until the end stamp and stops at zero or below. 20001
     * comes from the player's stop or error callbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                binding.audioTime.setText(DateUtil.toTime(System.currentTimeMillis() - audioStartTimeStamp));
                if ((System.currentTimeMillis() - audioStartTimeStamp) >= 30 * 1000) {//控制录音最长为30S
                    stopAudio();
                }
            } else if (msg.what == 20001) {//播放结束
                stopPlayer();
            } else if (msg.what == 20002) {
                binding.audioTime.setText(DateUtil.toTime(audioStartTimeStamp - System.currentTimeMillis()));
                if (( audioStartTimeStamp - System.currentTimeMillis()) <= 0) {//播放倒计时结束
                    stopPlayer();
                }
            }
        }
    };


    //开始录音
    private void audio(String filePath) {
        // On the recorder's error code 22 the error handler shows a microphone-permission toast.
        // The start stamp and one-second ticks begin before start(); on IOException destoryRecord
        // cancels them and the menu panel returns.
        mRecorder = new MP3Recorder(new File(filePath));
        mRecorder.setErrorHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 22) {//录音器报错
                    toastShort("没有麦克风权限");
                }
            }
        });
        audioStartTimeStamp = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 10001;
                handler.sendMessage(message);
            }
        }, 1000, 1000);

        try {
            mRecorder.start();
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            toastShort("录音出现异常");
            destoryRecord();
            binding.mMenuPanel.setVisibility(View.VISIBLE);
            binding.mAudioPanel.setVisibility(View.GONE);
        }
    }

    //语音播放
    @Override
    public void onPaly(String filePath, long duration) {
        // Called by NoteEditorView when an audio block is played, with that block's stored
        // duration.
        play(filePath, duration);
    }

    //语音播放
    public void play(String filePath, long duration) {
        // A recording in progress is stopped and inserted first, so its timer and file are not lost.
        if (mRecorder != null && mRecorder.isRecording()) {
            stopAudio();
        }
        // Setting this makes the stop button end playback instead of a recording. destoryPlayer
        // below ensures only one player and one timer run at a time.
        isCurPlaying = true;
        binding.mMenuPanel.setVisibility(View.GONE);
        binding.mAudioPanel.setVisibility(View.VISIBLE);
        binding.audioTime.setVisibility(View.VISIBLE);
        destoryPlayer();
        startPlayer(filePath, duration);
    }

    /**
     * Runs a countdown next to the player. For a duration of 12500, the end stamp is now+12500 and
     * each one-second tick shows the remaining time until it reaches zero and stopPlayer runs. A
     * stop or error from the player posts 20001 through the handler, so playback ends at whichever
     * comes first. The timer is scheduled before play(); if play() throws, only a toast appears
     * and the countdown still closes the panel.
     */
    private void startPlayer(String filePath, long duration) {
        player = new MP3RadioStreamPlayer();
        player.setUrlString(filePath);

        player.setDelegate(new MP3RadioStreamDelegate() {
            @Override
            public void onRadioPlayerPlaybackStarted(MP3RadioStreamPlayer mp3RadioStreamPlayer) {

            }

            @Override
            public void onRadioPlayerStopped(MP3RadioStreamPlayer mp3RadioStreamPlayer) {
                Message message = handler.obtainMessage();
                message.what = 20001;
                handler.sendMessage(message);
            }

            @Override
            public void onRadioPlayerError(MP3RadioStreamPlayer mp3RadioStreamPlayer) {
                Message message = handler.obtainMessage();
                message.what = 20001;
                handler.sendMessage(message);
            }

            @Override
            public void onRadioPlayerBuffering(MP3RadioStreamPlayer mp3RadioStreamPlayer) {

            }
        });
        try {
            audioStartTimeStamp = System.currentTimeMillis() + duration;

            binding.audioTime.setText(DateUtil.toTime(audioStartTimeStamp - System.currentTimeMillis()));

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = 20002;
                    handler.sendMessage(message);
                }
            }, 1000, 1000);
            player.play();
        } catch (IOException e) {
            toastShort("播放出现异常");
        }
    }
}
