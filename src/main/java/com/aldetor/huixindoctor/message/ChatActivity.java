/*
 * Runs a one-to-one chat screen: it resolves the conversation from a local chat row or, failing
 * that, from the server, shows a page of messages from the local store, and lets the user send
 * text, images and voice clips. New messages enter ChatMessageAdapter with send status 1.
 * updateSendProgress, the listener this activity registers on the adapter, uploads media when
 * needed and sends through SendChatMessageRequest, saving successes to the local store. Background
 * work hands results to the main thread through an eventBus event (decoded images) or
 * AsyncTask.onPostExecute (database reads). Voice recording is coordinated across the touch
 * listener, the permission callback and the RecordManager countdown by the isRecording,
 * isRecordCancelled and isRecordInterrupted flags.
 */
package com.aldetor.huixindoctor.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.BaseActivity;
import com.aldetor.huixindoctor.activity.FriendDetailActivity;
import com.aldetor.huixindoctor.adapter.ChatMessageAdapter;
import com.aldetor.huixindoctor.audio.RecordManager;
import com.aldetor.huixindoctor.bean.FileInfo;
import com.aldetor.huixindoctor.bean.SendSuccess;
import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.bean.account.Draft;
import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.model.MessageHolder;
import com.aldetor.huixindoctor.model.NamedImage;
import com.aldetor.huixindoctor.model.TextHolder;
import com.aldetor.huixindoctor.db.helper.ChatDaoHelper;
import com.aldetor.huixindoctor.db.helper.DraftDaoHelper;
import com.aldetor.huixindoctor.db.helper.MessageDaoHelper;
import com.aldetor.huixindoctor.dialog.VoiceRecordManager;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.GetChatDoctorRequest;
import com.aldetor.huixindoctor.network.api.GetMessageListRequest;
import com.aldetor.huixindoctor.network.api.SendChatMessageRequest;
import com.aldetor.huixindoctor.network.api.UpdateChatReadTimeRequest;
import com.aldetor.huixindoctor.network.base.UploadRequest;
import com.aldetor.huixindoctor.photo.BitmapUtils;
import com.aldetor.huixindoctor.photo.PhotoPicker;
import com.aldetor.huixindoctor.push.PushDistributerService;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.PermissionCallback;
import com.aldetor.huixindoctor.util.PermissionHelper;
import com.aldetor.huixindoctor.util.StorageDirs;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.util.TimingHelper;
import com.aldetor.huixindoctor.util.ToastUtil;
import com.aldetor.huixindoctor.widgets.KeyboardLayout;
import com.aldetor.huixindoctor.widgets.TitleBar;
import com.aldetor.huixindoctor.widgets.XListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements four callbacks: picked photos and images from PhotoPicker, pull-to-refresh from
 * XListView, send requests from the message adapter, and title bar clicks.
 */
public class ChatActivity extends BaseActivity implements PhotoPicker.PhotoListener,
        XListView.XListViewListener,
        ChatMessageAdapter.SendProgressListener,
        TitleBar.TitleBarListener {

    @Bind(R.id.activityRoot)
    KeyboardLayout activityRoot;
    @Bind(R.id.listView)
    XListView listView;

    @Bind(R.id.voice_msg_change_iv)
    ImageView changeMsgType;

    /**
     * Key of the other party in the conversation: it keys the saved draft, goes into every send
     * request and opens the detail screen. showChat overwrites the intent value with the chat
     * row's value.
     */
    private String sDocId;
    /**
     * Empty when the intent does not carry it; in that case loadRemoteChat fills it from the
     * server's chat.
     */
    private String chatId;
    private String doctorIcon;
    private String doctorName;

    private VoiceRecordManager voiceDialog;

    @Bind(R.id.edit_ll)
    View edit_ll;

    @Bind(R.id.msg_et)
    EditText msgEt;

    @Bind(R.id.chat_et_line)
    TextView editLine;

    private ChatMessageAdapter messageAdapter;

    private MediaPlayer mediaPlayer;

    private PhotoPicker imagePicker;

    @Bind(R.id.voice_msg_tv)
    TextView voiceTv;

    /**
     * True from a recorder start until stopRecord, which uses it so the recorder is stopped and
     * the clip handed on only once per recording.
     */
    private boolean isRecording;

    @Bind(R.id.plus_other_iv)
    ImageView openMore;
    @Bind(R.id.send_btn)
    Button sendBtn;

    @Bind(R.id.attach_Container_ll)
    View moreRootView;
    @Bind(R.id.album_ll)
    View album_ll;
    @Bind(R.id.camera_ll)
    View camera_ll;

    /**
     * Set in startRecord from a 14-digit timestamp plus RecordManager.fileSuffix, and read by
     * sendRecordedFile 500 ms after stopping.
     */
    private String recordFileName;
    // 是否点击取消录音
    private boolean isRecordCancelled;
    /**
     * Tracks the keyboard as reported by KeyboardLayout; toggleMorePanel uses it to decide whether
     * the attachment panel must wait for the keyboard to close.
     */
    private boolean isKeyboardShown;
    // 是否录音中断
    private boolean isRecordInterrupted;
    /**
     * Holds the start timestamp, then is overwritten with the milliseconds the startRecord call
     * took.
     */
    private long recordStartTime;
    /**
     * Set when the attachment panel is requested while the keyboard is up; the keyboard-hidden
     * handler shows the panel and clears it.
     */
    private boolean pendingShowMore;

    private PermissionHelper permissionHelper;

    private DraftDaoHelper draftHelper = new DraftDaoHelper();

    /**
     * 1 means text input and 3 voice input; toggleVoiceMode switches only between these two.
     */
    private int inputMode = 1;

    private ChatDaoHelper chatDaoHelper = new ChatDaoHelper();
    private MessageDaoHelper messageDaoHelper = new MessageDaoHelper();
    /**
     * Page size for remote history requests and the minimum row count reloadMessages reads from
     * the store.
     */
    private int pageSize = 5;

    /**
     * Lets a storage-permission grant open the album only after the album button was tapped. The
     * grant requested in onCreate arrives with this still false and opens nothing.
     */
    private boolean pickingFromAlbum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLayout(R.layout.chat_activity);

        // imagePicker must already exist here, so loadIntentData has to have run by this point or
        // this line fails.
        permissionHelper = imagePicker.getPermissionHelper();
        permissionHelper.setPermissionCallback(permissionCallback);
        permissionHelper.requestPermission(PermissionHelper.REQUEST_STORAGE);

    }

    @Override
    public void loadIntentData() {

        // Missing extras leave the ids null, while present extras without a key give "" through
        // the default values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chatId = bundle.getString("chatId", "");
            sDocId = bundle.getString("sDocId", "");

            doctorName = bundle.getString("SDOC_NAME", "");
            doctorIcon = bundle.getString("SDOC_URL", "");
        }

        // The same MediaPlayer and handler are passed to the adapter, so voice playback in rows
        // and onStop/onDestroy act on one player.
        mediaPlayer = new MediaPlayer();

        imagePicker = new PhotoPicker(this);
        imagePicker.setListener(this);

        messageAdapter = new ChatMessageAdapter(this);
        messageAdapter.setProgressListener(this);
        messageAdapter.setHandler(handler);
        messageAdapter.setMediaPlayer(mediaPlayer);

    }

    private PermissionCallback permissionCallback = new PermissionCallback(this) {

        // Storage is the only request code reaching the last branch in this class. A grant there
        // opens the album only when the album button set pickingFromAlbum.
        @Override
        public void onPermissionGranted(int requestCode) {

            if (requestCode == PermissionHelper.REQUEST_AUDIO) {
                startRecord();
            } else if (requestCode == PermissionHelper.REQUEST_CAMERA) {
                imagePicker.takePhoto();
            } else {

                if (pickingFromAlbum) {
                    imagePicker.openAlbum(1);
                }
            }

            Logger.warn(tag, "success: " + requestCode);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Every result goes to the picker, which handles only the request codes it started.
        imagePicker.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void initViews() {

        voiceDialog = new VoiceRecordManager(this);

        titleBar.setTitle("");
        titleBar.setRightButton(R.drawable.doctor_info_icon, "");

        titleBar.setTitleBarListener(this);

        moreRootView.setVisibility(View.GONE);

        // Only pull-down is enabled; onRefresh uses it to fetch older history, and onLoadMore is
        // empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(messageAdapter);
        listView.setXListViewListener(this);

    }

    @Override
    public void loadData() {

        // With a chatId the local row is tried first; with only sDocId the chat is fetched
        // remotely. The local path finishes synchronously, but the remote path sets the title and
        // icon again later in showChat.
        if (!StringUtil.isBlank(chatId)) {

            loadLocalChat();

        } else {
            loadRemoteChat();
        }

        messageAdapter.setPatientIcon(doctorIcon);

        titleBar.setTitle(doctorName);

    }


    private void loadLocalChat() {

        // A missing local row falls back to the server so the screen still opens.
        Chat chat = chatDaoHelper.find(chatId);
        if (chat != null) {
            showChat(chat);
        } else {
            loadRemoteChat();
        }
    }

    private void showChat(Chat chat) {

        if (chat != null) {

            // Taken from the chat before the draft is loaded below, so the draft lookup and later
            // sends use the chat's own id.
            sDocId = chat.getSDocId();

            // 首先读取本地数据
            messageDaoHelper.readMessageLimit(chatId, pageSize);
            // The message chosen by findMinOrMax becomes both the read marker sent to the server
            // and the anchor of the follow-up remote fetch.
            Message message = messageDaoHelper.findMinOrMax(chatId, true);
            if (message != null) {
                markMessageRead(message.getMsgId(), message.getCt());
            }

            // Local rows are shown at once; loadMessagesThenReload does not use the fetched list
            // itself but re-reads the store when the request succeeds.
            reloadMessages();

            if (message != null) {
                loadMessagesThenReload(chatId, message.getMsgId(), message.getCt());
            }

            // 装载草稿
            msgEt.setText(draftHelper.getDraftById(sDocId));
            // Called explicitly so the send and plus buttons match the restored draft.
            updateSendButton();

            doctorName = chat.getName();
            doctorIcon = chat.getIcon();
            messageAdapter.setPatientIcon(doctorIcon);

            titleBar.setTitle(doctorName);

            refreshUnreadCount();

        }

    }

    private void markMessageRead(String msgId, long ct) {

        // The callback ignores both result and error, so a failed read-time update is dropped.
        UpdateChatReadTimeRequest request = new UpdateChatReadTimeRequest(this,
                chatId,
                msgId,
                ct);

        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable e, String result) {

            }
        });

    }

    /**
     * Only a successful response shows anything; on error the screen stays empty. chatId is
     * assigned first because showChat reads it.
     */
    private void loadRemoteChat() {

        GetChatDoctorRequest request = new GetChatDoctorRequest(this, sDocId);
        request.request(new ApiCallback.Callback2<Chat>() {
            @Override
            public void onResult(Throwable e, Chat result) {
                if (e == null) {
                    chatId = result.getChatId();
                    showChat(result);
                }
            }
        });

    }


    /**
     * Only messages for this chat mark read, reload and clear notices. The unread badge is
     * refreshed for any incoming message, since it counts messages across chats.
     */
    public void onEventMainThread(MessageHolder messageHolder) {

        Message message = messageHolder.getMessage();
        if (message != null && message.getChatId().equals(chatId)) {

            markMessageRead(message.getMsgId(), message.getCt());

            reloadMessages();

            clearPushNotices();

        }

        refreshUnreadCount();
    }

    /**
     * Receives the image posted by sendImageFromUri's worker thread and adds it as a type-2
     * message with duration 0.
     */
    public void onEventMainThread(NamedImage namedImage) {

        if (namedImage != null) {
            addMessageItem(2, namedImage.getName(), 0, namedImage.getImage());
        }

    }

    /**
     * Runs only after the audio permission is granted. If the finger was already lifted while the
     * permission request was pending, ACTION_UP has set isRecordInterrupted, so this shows the
     * hold-to-record hint and clears the flag instead of recording.
     */
    private void startRecord() {

        if (isRecordInterrupted) {
            isRecordInterrupted = false;
            ToastUtil.showToast(R.string.hold_to_record);

        } else {

            messageAdapter.stopVoicePlayback();

            Date date = new Date();

            String dateFormat = "yyyyMMddHHmmss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            String strDate = simpleDateFormat.format(date);

            recordFileName = strDate + RecordManager.fileSuffix;

            recordStartTime = System.currentTimeMillis();

            RecordManager recordManager = RecordManager.getInstance();
            int code = recordManager.startRecord(recordFileName, recordListener);

            isRecording = true;

            Logger.warn(tag, "code:" + code);

            // Elapsed time of the start call. For example, a call returning code 1000 after 120 ms
            // opens the recording dialog, while 800 ms or any other code stops at once.
            recordStartTime = System.currentTimeMillis() - recordStartTime;
            Logger.warn(tag, "startTime:" + recordStartTime);

            if (code == 1000 && recordStartTime <= 500L) {
                voiceDialog.startRecording();
            } else {
                stopRecord();
            }


        }

    }

    private RecordManager.RecordCallback recordListener = new RecordManager.RecordCallback() {
        @Override
        public void onTick(long millisUntilFinished) {

            // The cast applies before the division: 9500 ms gives 9 and is shown, 15000 gives 15
            // and 800 gives 0, and neither is shown. So only the last ten seconds count down.
            int second = (int) (millisUntilFinished) / 1000;

            Logger.warn(tag, "lostTime:" + second);

            if (second > 0 && second < 11) {
                voiceDialog.setRecordDuration(second);
            }


        }

        // Called when the maximum length runs out. The flag is cleared after stopRecord has queued
        // sendRecordedFile, so the clip recorded up to the limit is sent even if the finger was
        // over the cancel area.
        @Override
        public void onFinish() {

            ToastUtil.showToast(getString(R.string.error_voice_long));

            isRecordInterrupted = true;

            stopRecord();

            isRecordCancelled = false;

        }
    };

    /**
     * The hint and dialog reset on every call, including ACTION_UP after a recording that never
     * started. The file is checked and sent 500 ms after the recorder is stopped.
     */
    public void stopRecord() {

        resetVoiceHint();
        if (isRecording) {
            isRecording = false;

            RecordManager recordManager = RecordManager.getInstance();
            recordManager.stopRecord();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRecordedFile();
                }
            }, 500);
        }

    }

    /**
     * A cancelled recording is not sent. Otherwise a missing file shows the permission toast, and
     * a file whose duration is under 2000 (e.g. 1500) shows the too-short toast. A file at 4200
     * becomes a type-3 message with duration 4200.
     */
    private void sendRecordedFile() {
        if (!isRecordCancelled) {
            File voiceFile = new File(StorageDirs.getExportVoicesDir(), recordFileName);
            if (voiceFile.exists()) {

                int duration = RecordManager.getFileDuration(voiceFile.getAbsolutePath());
                if (duration < 2000) {
                    showToast(R.string.error_voice_short);
                } else {
                    addVoiceItem(3, voiceFile.getAbsolutePath(), duration);
                }

            } else {
                ToastUtil.showToast(R.string.not_has_sec_permission);
            }

            isRecordCancelled = false;
        }
    }

    /**
     * Collapses both the keyboard and the attachment panel; used when the list is touched and
     * after a photo or image is picked.
     */
    public void resetInputState() {

        hideKeyboard();
        openMore.setImageResource(R.drawable.add_pic);
        msgEt.setFocusable(true);
        msgEt.setFocusableInTouchMode(true);
        moreRootView.setVisibility(View.GONE);

    }

    private void updateSendButton() {

        // Exactly one of the plus button and the send button is visible: plus for empty text, send
        // otherwise.
        if (TextUtils.isEmpty(msgEt.getText().toString())) {
            openMore.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
        } else {
            openMore.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        }
    }

    private void toggleMorePanel() {

        // Moving focus to editLine takes it off msgEt, whose focus listener then greys the line.
        editLine.setFocusable(true);
        editLine.setFocusableInTouchMode(true);
        editLine.requestFocus();
        editLine.requestFocusFromTouch();

        if (moreRootView.getVisibility() == View.VISIBLE) {

            resetInputState();

        } else {

            hideKeyboard();

            // While the keyboard is still up the panel is deferred via pendingShowMore. The
            // keyboard listener shows it once the keyboard reports hidden, so panel and keyboard
            // are not up together.
            if (isKeyboardShown) {

                pendingShowMore = true;

            } else {

                moreRootView.setVisibility(View.VISIBLE);
                openMore.setImageResource(R.drawable.add_pic_open);

                scrollToBottom();

            }

        }

    }

    /**
     * In voice mode msgEt is made unfocusable so it cannot bring up the keyboard. Returning to
     * text mode restores focus, opens the keyboard and re-evaluates the send button for any draft.
     * Both branches end with the attachment panel closed.
     */
    public void toggleVoiceMode() {

        switch (inputMode) {
            case 1:
                inputMode = 3;
                changeMsgType.setImageResource(R.drawable.keyboard_pic);
                voiceTv.setVisibility(View.VISIBLE);
                edit_ll.setVisibility(View.GONE);
                hideKeyboard();
                openMore.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.GONE);
                msgEt.setFocusable(false);
                msgEt.setFocusableInTouchMode(false);
                break;
            case 3:
                inputMode = 1;
                changeMsgType.setImageResource(R.drawable.voice_pic);
                voiceTv.setVisibility(View.GONE);
                edit_ll.setVisibility(View.VISIBLE);
                toggleKeyboard();

                msgEt.setFocusable(true);
                msgEt.setFocusableInTouchMode(true);
                msgEt.requestFocus();

                updateSendButton();
                break;
            default:
                break;

        }

        openMore.setImageResource(R.drawable.add_pic);
        moreRootView.setVisibility(View.GONE);


    }


    @Override
    public void bindListeners() {

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text is ignored. Clearing the field afterwards fires the TextWatcher,
                // which deletes the draft and swaps the send button back to plus.
                if (TextUtils.isEmpty(msgEt.getText().toString())) {
                    return;
                }
                addTextItem(1, msgEt.getText().toString());
                msgEt.setText("");
            }
        });

        album_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before repickImages so the storage-permission grant handled in
                // permissionCallback opens the album.
                pickingFromAlbum = true;

                imagePicker.repickImages();

            }
        });
        camera_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.requestCamera();
            }
        });
        openMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMorePanel();
            }
        });
        changeMsgType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleVoiceMode();
            }
        });

        msgEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The draft is written or deleted on every keystroke, keyed by sDocId.
                if (TextUtils.isEmpty(charSequence)) {
                    draftHelper.deleteData(sDocId);
                } else {
                    draftHelper.save(new Draft(sDocId, charSequence.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendButton();
            }
        });

        msgEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Gaining focus also closes the attachment panel; the line colour shows which
                // state the field is in.
                if (hasFocus) {
                    moreRootView.setVisibility(View.GONE);
                    openMore.setImageResource(R.drawable.add_pic);
                    editLine.setBackgroundColor(getResources().getColor(R.color.app_default_color));
                } else {
                    editLine.setBackgroundColor(getResources().getColor(R.color.gray_line_dark));
                }

            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetInputState();

                // Returning false leaves the touch to the list, so scrolling still works while the
                // input collapses.
                return false;
            }
        });

        activityRoot.setOnkbdStateListener(new KeyboardLayout.OnKbdStateListener() {
            @Override
            public void onKbdStateChanged(int state) {
                Logger.warn(tag, "STATE:" + state);

                // -3 为键盘弹出
                if (state == -3) {
                    // Scrolls only on the transition to shown, not on repeated shown reports.
                    if (!isKeyboardShown) {
                        isKeyboardShown = true;
                        scrollToBottom();
                    }
                } else {

                    isKeyboardShown = false;

                    // The 50 ms delay lets the hidden keyboard settle before a pending attachment
                    // panel is shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingShowMore) {
                                moreRootView.setVisibility(View.VISIBLE);
                                openMore.setImageResource(R.drawable.add_pic_open);
                                pendingShowMore = false;
                                scrollToBottom();
                            }
                        }
                    }, 50);

                }


            }
        });

        voiceTv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Press: clear any earlier interruption and ask for the audio permission;
                        // the grant in permissionCallback starts recording.
                        showReleaseHint();

                        isRecordInterrupted = false;

                        permissionHelper.requestPermission(PermissionHelper.REQUEST_AUDIO);

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // A negative y means the finger has moved above the top of the button,
                        // which switches to cancel mode. Moving back clears it.
                        if (event.getY() < 0) {
                            isRecordCancelled = true;
                            voiceDialog.showCancelHint();
                        } else {
                            isRecordCancelled = false;
                            voiceDialog.showRecordingHint();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Marking the interruption first means a permission grant arriving after
                        // release does not start a recording.
                        isRecordInterrupted = true;
                        stopRecord();
                        break;
                }
                // Returning true keeps the following MOVE and UP events coming to this listener.
                return true;
            }
        });

    }

    private void showReleaseHint() {
        voiceTv.setText(R.string.press_off_send);
    }

    private void resetVoiceHint() {
        voiceDialog.release();
        voiceTv.setText(R.string.press_on_talk);
    }


    /**
     * Jumps to position getCount(), past the last row, after 50 ms.
     */
    private void scrollToBottom() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(messageAdapter.getCount());
            }
        }, 50);
    }


    @Override
    public void onPhotoPicked(Uri uri) {

        sendImageFromUri(uri);

        resetInputState();

    }

    @Override
    public void onImagesPicked(List<String> uris) {
        // Only the first picked image is sent; an empty or null list leaves the input as it is.
        if (uris != null && uris.size() > 0) {

            sendImageFromUri(Uri.parse(uris.get(0)));

            resetInputState();

        }
    }

    @Override
    public void onRefresh() {

        // Without a chat there is nothing to page. Every path either stops the refresh indicator
        // here or lets the request callback stop it.
        if (StringUtil.isBlank(chatId)) {
            listView.stopRefresh();
            return;
        }

        Message message = messageAdapter.getFirstMessage();
        if (message != null) {

            // The adapter's first message anchors the request, and before=true asks for history
            // older than it.
            loadMessages(chatId, message.getMsgId(), message.getCt(), true);

        } else {
            listView.stopRefresh();

        }

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * For text (type 1) the filePath parameter carries the message text. Other types store the
     * bitmap and local file path. The local time set here is replaced by the server time when the
     * send succeeds.
     */
    private void addMessageItem(int msgType, String filePath, int duration, Bitmap bitmap) {

        Message chatMessage = new Message();
        chatMessage.setIsRead(0);
        chatMessage.setDuration(duration);
        chatMessage.setCt(System.currentTimeMillis());
        if (msgType == 1) {
            chatMessage.setText(filePath);
        } else {
            chatMessage.setBitmap(bitmap);
            chatMessage.setLocalPath(filePath);
        }

        chatMessage.setMsgType(msgType);
        chatMessage.setSendStatus(1);
        chatMessage.setFromType(1);  // 发往对方则为1
        messageAdapter.addMessage(chatMessage);

        scrollToBottom();

    }

    private void addVoiceItem(int msgType, String filePath, int duration) {

        addMessageItem(msgType, filePath, duration, null);
    }

    private void addTextItem(int msgType, String textContent) {

        // Text goes through addVoiceItem only to reach addMessageItem with duration 0 and no
        // bitmap.
        addVoiceItem(msgType, textContent, 0);

    }


    private void sendImageFromUri(final Uri uri) {

        // Decoding, compressing and saving run off the main thread. The result reaches the adapter
        // only through the NamedImage event, and only when saveBitmap returned a non-empty path.
        new Thread(new Runnable() {

            public void run() {

                try {

                    if (uri != null) {

                        TimingHelper.restart(tag, "sendImageFromUri");
                        Bitmap bitmap = BitmapUtils.decodeFile(uri.getPath());
                        TimingHelper.addSplit("getImage");

                        Bitmap compressedBitmap = BitmapUtils.compressBitmap(bitmap, 60);
                        TimingHelper.addSplit("compressImageByOptions");

                        if (compressedBitmap != null) {
                            String filePath = BitmapUtils.saveBitmap(compressedBitmap);
                            TimingHelper.addSplit("saveBitmapToFile");

                            if (!TextUtils.isEmpty(filePath)) {
                                eventBus.post(new NamedImage(filePath, compressedBitmap));
                            }
                            TimingHelper.addSplit("addMessageToAdapter");
                            TimingHelper.dump();

                        }

                    }
                } catch (Exception e) {
                    // Any failure in decode, compress or save lands here and shows the
                    // image-missing toast on the main thread.
                    runOnUiThread(new Runnable() {  // a toast needs the main thread
                        @Override
                        public void run() {
                            showToast("图片不存在");
                        }
                    });
                    e.printStackTrace();
                }


            }

        }).start();

    }

    private void loadMessages(String chatId, String msgId, long ct, boolean before) {

        GetMessageListRequest request = new GetMessageListRequest(this, chatId, msgId, ct, pageSize);
        request.setBefore(before);

        request.request(new ApiCallback.Callback2<List<Message>>() {
            @Override
            public void onResult(Throwable e, List<Message> result) {
                if (e == null) {

                    // Older rows are sorted by ct and prepended. Selecting result.size() (e.g. 5
                    // after five rows arrive) keeps the view near the row that was at the top
                    // before.
                    messageDaoHelper.sortByCt(result);
                    messageAdapter.addMessagesToHead(result);

                    listView.setSelection(result.size());

                }
                listView.stopRefresh();
            }
        });

    }

    private void loadMessagesThenReload(String chatId, String msgId, long ct) {

        // No setBefore here, so the request uses its default direction; only success triggers the
        // local reload.
        GetMessageListRequest request = new GetMessageListRequest(this, chatId, msgId, ct, pageSize);
        request.request(new ApiCallback.Callback2<List<Message>>() {
            @Override
            public void onResult(Throwable e, List<Message> result) {
                if (e == null) {
                    reloadMessages();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        clearPushNotices();

    }

    private void clearPushNotices() {
        // Asks PushDistributerService to delete notices for bizId "3001"; called on resume and
        // when a message for this chat arrives.
        Intent intent = new Intent("axdoc.pushservice.action.DELETE");
        intent.setClass(this, PushDistributerService.class);
        intent.putExtra("bizId", "3001");
        this.startService(intent);
    }

    public void reloadMessages() {

        new AsyncTask<Void, Void, List<Message>>() {

            @Override
            protected List<Message> doInBackground(Void... voids) {
                return queryMessages(voids);
            }

            @Override
            protected void onPostExecute(List<Message> messages) {
                updateMessages(messages);
            }

            protected List<Message> queryMessages(Void... voids) {
                // Reads as many rows as are shown, with pageSize as the floor: 12 shown rows reads
                // 12, and 2 shown reads 5. This way a reload does not drop history the user paged
                // in.
                int limit = messageAdapter.getCount();
                if (limit < pageSize) {
                    limit = pageSize;
                }

                return messageDaoHelper.readMessageLimit(chatId, limit);

            }

            protected void updateMessages(List<Message> messages) {
                super.onPostExecute(messages);
                messageAdapter.replaceItems(messages);
                // Replaces all rows and jumps to the end.
                listView.setSelection(messageAdapter.getCount());

            }

        }.execute();

    }

    /**
     * Message 1 opens the detail screen; the adapter received this handler, and it also runs the
     * delayed scroll and record tasks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    openFriendDetail();

                    break;
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();

        if (mediaPlayer != null) {
            // Playback is stopped and reset only if it is playing when the screen leaves view.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }

        // An ongoing, uncancelled recording is flagged, so a later permission grant shows the
        // hold-to-record hint instead of starting.
        if (isRecording && !isRecordCancelled) {
            isRecordInterrupted = true;
        }

        Logger.warn(tag, "onStop");

    }

    @Override
    public void updateSendProgress(final ProgressBar progressBar, final ImageView imageView, final Message message, int position) {

        // Text is sent directly with duration 0; images (2) and voice (3) upload their local file
        // first. Other types are ignored.
        switch (message.getMsgType()) {
            case 1:
                resendMessage(message, progressBar, imageView, 0);
                break;
            case 2:
                uploadAndResend(progressBar, imageView, message);
                break;
            case 3:
                uploadAndResend(progressBar, imageView, message);
                break;

            default:
                break;

        }

    }

    public void uploadAndResend(final ProgressBar progressBar, final ImageView imageView, final Message message) {

        UploadRequest request = new UploadRequest(this, new File(message.getLocalPath()), 2);
        final Message chatMessage = message;  // Callback2's own "message" field hides the parameter inside the callback
        request.request(new ApiCallback.Callback2<FileInfo>() {

            @Override
            public void onResult(Throwable e, FileInfo result) {
                if (e == null) {

                    // The server's saved name replaces the text, so the send request carries the
                    // uploaded file's name and the message's own duration.
                    chatMessage.setText(result.getSaveName());

                    resendMessage(chatMessage, progressBar, imageView, chatMessage.getDuration());

                } else {
                    // On upload failure the progress bar is swapped for the image view and the
                    // message gets send status 4.
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    chatMessage.setSendStatus(4);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void resendMessage(final Message message, final ProgressBar progressBar, final ImageView imageView, int duration) {

        SendChatMessageRequest request = new SendChatMessageRequest(this,
                chatId,
                message.getText(),
                sDocId,
                message.getMsgType(),
                duration);
        final Message chatMessage = message;  // Callback2's own "message" field hides the parameter inside the callback

        request.request(new ApiCallback.Callback2<SendSuccess>() {
            @Override
            public void onResult(Throwable e, SendSuccess result) {

                // The progress bar is hidden on both outcomes before the status is set.
                progressBar.setVisibility(View.GONE);

                if (e == null) {

                    // Server ids, status 3 and server time replace the local values before the
                    // message is saved to the store. A TextHolder event with empty text then goes
                    // to other subscribers.
                    chatMessage.setChatId(result.getChatId());
                    chatMessage.setMsgId(result.getMsgId());
                    chatMessage.setSendStatus(3);
                    chatMessage.setCt(result.getCt());
                    messageDaoHelper.save(chatMessage);
                    refreshUnreadCount();

                    eventBus.post(new TextHolder(""));

                } else {
                    chatMessage.setSendStatus(4);
                    imageView.setVisibility(View.VISIBLE);
                }

                // Redraws rows so the new status or the visible image view shows.
                messageAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the player makes later null checks skip it after release.
            mediaPlayer = null;
        }

        refreshUnreadCount();

    }

    public void refreshUnreadCount() {

        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {

                return countUnread(voids);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                showUnreadBadge(integer);
            }

            protected Integer countUnread(Void... voids) {

                // readAllMessage runs for this chat before the unread total is counted, on a
                // background thread.
                messageDaoHelper.readAllMessage(chatId);
                return messageDaoHelper.getUnreadCount();
            }

            protected void showUnreadBadge(Integer integer) {

                super.onPostExecute(integer);

                String extraBadge = "";
                // 0 shows no badge, 7 shows "(7)", and 150 is capped to "(99+)" beside the back
                // button.
                if (integer != 0) {
                    extraBadge = integer > 99 ? ("(99+)") : ("(" + integer + ")");
                }

                titleBar.setLeftButton(R.drawable.back, extraBadge);

            }

        }.execute();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The helper holds permissionCallback, set in onCreate, and dispatches grants to it.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    private void openFriendDetail() {
        // The detail screen gets the other party's sDocId and a flag saying it was opened from
        // chat.
        Intent intent = new Intent(activity, FriendDetailActivity.class);
        intent.putExtra("sDocId", sDocId);
        intent.putExtra("isFromChat", true);
        startActivityAnimated(intent);
    }


    @Override
    public void onTitleBarClick(View view, TitleBar.TitleBarButton leftOrRight) {
        // Only the right button is handled here; other buttons do nothing in this method.
        switch (leftOrRight) {
            case RIGHT:
                openFriendDetail();
                break;
        }
    }
}
