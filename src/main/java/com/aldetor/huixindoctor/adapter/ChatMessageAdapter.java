/*
 * Binds chat messages to list rows. Each row holds both an outgoing and an incoming bubble;
 * getView picks one by the message's sender type, then shows text, picture or voice content by its
 * message type. Pictures and voice files arrive asynchronously through FileRequest and the image
 * loader, so row views are tagged with their position and callbacks compare that tag before
 * touching a view that may since have been recycled. Outgoing rows also show a send state: a
 * status-1 message is handed to the SendProgressListener, and the fail icon leads to
 * resendMessage. All rows share one MediaPlayer, and playingVoiceView tracks which voice icon is
 * animating.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.BaseActivity;
import com.aldetor.huixindoctor.activity.TextViewActivity;
import com.aldetor.huixindoctor.bean.ExtObject;
import com.aldetor.huixindoctor.bean.FileInfo;
import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.db.helper.DoctorDaoHelper;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;
import com.aldetor.huixindoctor.dialog.ImagePreviewDialog;
import com.aldetor.huixindoctor.dialog.ItemMenuDialog;
import com.aldetor.huixindoctor.json.JsonUtils;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.FileRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.DensityUtils;
import com.aldetor.huixindoctor.util.IoUtils;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.util.TimeUtils;
import com.aldetor.huixindoctor.widgets.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ChatMessageAdapter extends BaseListAdapter<Message> {

    /**
     * Five minutes in milliseconds (300000). A time header is shown above a message only when it
     * is at least this much newer than the message before it.
     */
    private static final long TIME_GAP_MS = 5 * 60 * 1000;
    /**
     * Cap, in dp, on the longer side of a picture bubble before IMAGE_SCALE is applied.
     */
    private static final int MAX_IMAGE_SIZE_DP = 120;
    /**
     * Applied after the cap, so a shown picture's longer side can reach 1.3 times the cap.
     */
    private static final float IMAGE_SCALE = 1.3f;
    private DoctorDaoHelper doctorDao = new DoctorDaoHelper();
    /**
     * May be injected through setMediaPlayer or is created lazily in playOrStopVoice. It is shared
     * by every row, so starting one clip replaces any other.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Icon of the clip last started. Its tag holds that row's position, which bindToMessage reads
     * to decide whether a redrawn icon should keep animating.
     */
    private ImageView playingVoiceView = null;
    private Handler handler;
    private SendProgressListener progressListener;
    /**
     * Starts empty, so incoming avatars are loaded from an empty address until setPatientIcon is
     * called.
     */
    private String patientIcon = "";
    /**
     * Read once from the database when the adapter is built, using the stored doctor id. A later
     * change to the doctor's icon does not show until a new adapter is created.
     */
    private String doctorIcon = doctorDao.find(ConfigDao.getDoctorId()).getIcon();

    public ChatMessageAdapter(Context context) {
        super(context);
    }

    public void setPatientIcon(String patientIcon) {
        this.patientIcon = patientIcon;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * The handler receives an empty message with what = 1 whenever an incoming avatar is tapped,
     * so it must be set before such a tap.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Must be set before any outgoing message with send status 1 is bound, because
     * updateSendStatus calls it without a null check.
     */
    public void setProgressListener(SendProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Message message = items.get(position);
        ChatViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_view, parent, false);
            holder = new ChatViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        final ChatViewHolder clickHolder = holder;
        // Recycled rows may still show the previous message's picture or bubble background. These
        // are reset first, so a picture whose download has not finished shows the placeholder.
        holder.fromImage.setImageResource(R.drawable.image_load);
        holder.toImage.setImageResource(R.drawable.image_load);
        holder.toContent.setBackgroundResource(R.drawable.to_chat_bg_pic);
        holder.fromContent.setBackgroundResource(R.drawable.chat_from_bg);
        // The listener is attached to every row and captures this row's position. The icon can
        // only be tapped when updateSendStatus has made it visible, which happens in case 4.
        holder.sendFailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendMessage(position, clickHolder);

            }
        });
        // Set on every row, even when the header is hidden, so a recycled row never keeps another
        // message's time.
        holder.timeText.setText(TimeUtils.formatRelativeDateTime(message.getCt()));
        // The first row always shows its time. Every later row compares its timestamp with the
        // previous message's. For example, timestamps 1000000 and 1299000 differ by 299000 ms,
        // which is under TIME_GAP_MS, so the header is hidden.
        if (0 == position) {
            holder.timeLayout.setVisibility(View.VISIBLE);
        } else {
            int i = position - 1;
            if (i >= 0) {
                if (null != items && items.size() > position) {
                    Message lastMessage = items.get(i);
                    if (message.getCt() - lastMessage.getCt() >= TIME_GAP_MS) {
                        holder.timeLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Both avatars are loaded on every row even though only one side is visible.
        ImageLoader.display(doctorIcon, holder.toIcon);
        ImageLoader.display(patientIcon, holder.fromIcon);
        // Position tags are written here before binding. Asynchronous callbacks and click
        // listeners compare them with their captured position to detect a row that was recycled
        // for another message.
        switch (message.getFromType()) {
            case 1: // outgoing
                holder.fromRoot.setVisibility(View.GONE);
                holder.toRoot.setVisibility(View.VISIBLE);
                holder.toText.setTag(position);
                holder.toImage.setTag(position);
                holder.toRoot.setTag(position);
                bindToMessage(message, holder, position);
                break;
            case 2: // incoming
                holder.fromText.setTag(position);
                holder.fromImage.setTag(position);
                holder.fromRoot.setTag(position);
                bindFromMessage(message, holder, position);
                break;
        }
        return convertView;
    }


    /**
     * Returns null when the list is empty, otherwise the oldest loaded message.
     */
    public Message getFirstMessage() {
        if (getCount() > 0) {
            return items.get(0);
        }
        return null;
    }


    /**
     * Inserts older messages in front, so every existing message's position shifts by the number
     * added. Null or empty input changes nothing and triggers no redraw.
     */
    public void addMessagesToHead(List<Message> messages) {
        if (null != messages) {
            int size = messages.size();
            if (size > 0) {
                items.addAll(0, messages);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides the outgoing bubble, shows the incoming one and fills it according to message type 1
     * (text), 2 (picture) or 3 (voice).
     */
    private void bindFromMessage(final Message message, final ChatViewHolder holder, final int position) {
        final ExtObject ext = JsonUtils.parseExtFromStr(message.getExtObjectJson());
        holder.toRoot.setVisibility(View.GONE);
        holder.fromRoot.setVisibility(View.VISIBLE);
        // A recycled row may still carry another message's voice click.
        holder.fromContent.setOnClickListener(null);
        holder.fromContent.setClickable(false);
        // Tapping the incoming avatar only notifies the handler. What happens next is decided by
        // whoever owns the handler.
        holder.fromIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(1);

            }
        });
        switch (message.getMsgType()) {
            case 1: // text
                holder.fromText.setVisibility(View.VISIBLE);
                holder.fromText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if ((int) holder.fromText.getTag() == position) {
                            showCopyDialog(message);
                        }
                        return true;
                    }
                });
                // The listener returns false, so the touch still reaches the view's own handling
                // and the long-press copy dialog above keeps working. Every ACTION_DOWN calls
                // openTextView, which itself decides whether to open anything.
                holder.fromText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if ((int) holder.fromText.getTag() == position) {
                                    openTextView(message);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }
                        return false;
                    }
                });
                holder.fromImage.setVisibility(View.GONE);
                holder.fromVoiceIcon.setVisibility(View.GONE);
                holder.fromVoiceDuration.setVisibility(View.GONE);
                holder.fromText.setText(message.getText());
                break;

            case 2: // picture
                // bubble visibility
                holder.fromText.setVisibility(View.GONE);
                holder.fromImage.setVisibility(View.VISIBLE);
                holder.fromVoiceIcon.setVisibility(View.GONE);
                holder.fromVoiceDuration.setVisibility(View.GONE);
                // Downloads or resolves the thumbnail, then lays out the bubble from the returned
                // file path. An empty path, such as after a failure, leaves the placeholder in
                // place.
                FileRequest request = new FileRequest(context, ext.getThumIcon(), 2);
                request.request(new ApiCallback.Callback2<String>() {
                    @Override
                    public void onResult(Throwable t, String path) {
                        if (!TextUtils.isEmpty(path)) {
                            loadPhotoBubble(path, holder.fromImage, position);
                        }
                    }
                });
                break;
            case 3: // voice
                holder.fromText.setVisibility(View.GONE);
                holder.fromImage.setVisibility(View.GONE);
                holder.fromVoiceIcon.setVisibility(View.VISIBLE);
                holder.fromVoiceDuration.setVisibility(View.VISIBLE);
                // Click and bubble width are set only after the audio file is available locally,
                // and only if the row still shows this message.
                FileRequest fileRequest = new FileRequest(context, ext.getUrl(), 3);
                fileRequest.request(new ApiCallback.Callback2<String>() {
                    @Override
                    public void onResult(Throwable t, String path) {
                        // The check uses fromRoot's tag, which getView sets only for incoming
                        // rows, so a row recycled to show another message ignores this late
                        // result.
                        if (!TextUtils.isEmpty(path) && (int) holder.fromRoot.getTag() == position) {
                            setupVoiceClick(path, ext.getDuration(), holder.fromVoiceDuration, holder.fromVoiceIcon, holder.fromContent, position);
                        }
                    }
                });
                break;
        }

    }

    /**
     * The outgoing bubble's visibility is already set by getView. This method fills content and,
     * for messages not yet on the server, shows the send state.
     */
    private void bindToMessage(final Message message, final ChatViewHolder holder, final int position) {
        final ExtObject ext = JsonUtils.parseExtFromStr(message.getExtObjectJson());
        // A recycled row may still carry another message's voice click.
        holder.toContent.setOnClickListener(null);
        holder.toContent.setClickable(false);
        switch (message.getMsgType()) {
            case 1: // text
                holder.toText.setVisibility(View.VISIBLE);
                holder.toText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if ((int) holder.toText.getTag() == position) {
                            showCopyDialog(message);
                        }
                        return true;
                    }
                });
                holder.toText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if ((int) holder.toText.getTag() == position) {
                                    openTextView(message);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }
                        return false;
                    }
                });
                holder.toImage.setVisibility(View.GONE);
                holder.toVoiceIcon.setVisibility(View.GONE);
                holder.toVoiceDuration.setVisibility(View.GONE);

                holder.toText.setText(message.getText());
                updateSendStatus(message, holder, position);
                break;
            case 2: // picture
                // bubble visibility
                holder.toText.setVisibility(View.GONE);
                holder.toImage.setVisibility(View.VISIBLE);
                holder.toVoiceIcon.setVisibility(View.GONE);
                holder.toVoiceDuration.setVisibility(View.GONE);
                // A blank thumbnail address means the picture has no server copy yet. The local
                // file is shown and its send status drives the progress and fail indicators.
                if (StringUtil.isBlank(ext.getThumIcon())) {
                    //显示本地发送的照片
                    loadPhotoBubble(message.getLocalPath(), holder.toImage, position);
                    updateSendStatus(message, holder, position);
                } else {
                    // Pictures with a server thumbnail are treated as sent, so both send
                    // indicators are hidden.
                    holder.sendProgress.setVisibility(View.GONE);
                    holder.sendFailIcon.setVisibility(View.GONE);
                    FileRequest request = new FileRequest(context, ext.getThumIcon(), 2);
                    request.request(new ApiCallback.Callback2<String>() {
                        @Override
                        public void onResult(Throwable t, String path) {
                            if (!TextUtils.isEmpty(path)) {
                                loadPhotoBubble(path, holder.toImage, position);
                            }
                        }
                    });
                }
                break;
            case 3: // voice
                holder.toText.setVisibility(View.GONE);
                holder.toImage.setVisibility(View.GONE);
                holder.toVoiceIcon.setVisibility(View.VISIBLE);
                holder.toVoiceDuration.setVisibility(View.VISIBLE);
                holder.toVoiceIcon.setImageResource(R.drawable.chat_to_voice_animation);
                // set play/pause for voice message
                if (null != playingVoiceView) {
                    AnimationDrawable voiceDrawable = (AnimationDrawable) holder.toVoiceIcon.getDrawable();
                    int index = (int) playingVoiceView.getTag();
                    if (null != mediaPlayer && mediaPlayer.isPlaying() && index == position) {
                        voiceDrawable.start();
                    } else {
                        voiceDrawable.stop();
                    }
                }
                // An empty server address marks a recording still being sent. It is played from
                // its local path with the duration stored on the message.
                if (TextUtils.isEmpty(ext.getUrl())) {
                    updateSendStatus(message, holder, position);
                    setupVoiceClick(message.getLocalPath(), message.getDuration().intValue(), holder.toVoiceDuration, holder.toVoiceIcon, holder.toContent, position);
                } else {
                    holder.sendProgress.setVisibility(View.GONE);
                    holder.sendFailIcon.setVisibility(View.GONE);
                    // Shows the length right away. When the file arrives, setupVoiceClick
                    // overwrites this text and also sets the bubble width.
                    holder.toVoiceDuration.setText(StringUtil.millisToSeconds(ext.getDuration()) + "\"");
                    FileRequest fileRequest = new FileRequest(context, ext.getUrl(), 3);
                    fileRequest.request(new ApiCallback.Callback2<String>() {
                        @Override
                        public void onResult(Throwable t, String path) {
                            if (!TextUtils.isEmpty(path) && (int) holder.toRoot.getTag() == position) {
                                setupVoiceClick(path, ext.getDuration(), holder.toVoiceDuration, holder.toVoiceIcon, holder.toContent, position);
                            }
                        }
                    });
                }


                break;
        }
    }


    /**
     * Uses the bitmap cached on the message when present. Otherwise it loads from the path, and
     * only a successful load updates the view; failure or cancellation leaves the placeholder. The
     * loaded bitmap is not stored back on the message here.
     */
    private void loadImageForPosition(final String path, final ImageView imageView, final int position) {
        if (null == getItem(position).getBitmap()) {
            ImageLoader.loadWithListener(path, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    showBitmapBubble(bitmap, imageView, position);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            showBitmapBubble(getItem(position).getBitmap(), imageView, position);
        }
    }


    /**
     * bind click event listener for voice play
     */
    private void setupVoiceClick(final String path, long duration, final TextView voiceDuration, final ImageView voiceIcon,
                                 final View voiceContent, final int position) {
        // With an empty path no listener is attached, so the bubble stays non-clickable as the
        // bind methods left it. A duration of zero or less leaves the label and width untouched.
        if (!TextUtils.isEmpty(path)) {
            if (duration > 0) {
                int seconds = StringUtil.secondsFromMillis(duration);
                setVoiceBubbleWidth(voiceDuration, seconds);
                voiceDuration.setText(seconds + "\"");
            }

            voiceContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOrStopVoice(path, voiceIcon, position);
                }
            });
        }
    }

    private void setVoiceBubbleWidth(TextView voiceDuration, int duration) {
        // Width grows linearly with length. For a 1080 px wide screen where 150 dp is 450 px and
        // 40 dp is 120 px: max = 630, per second = 630 / 120 = 5 by integer division, so a
        // 10-second clip gets 120 + 50 = 170 px.
        int maxBubbleWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 150);
        int perBubbleWidth = maxBubbleWidth / 120;
        int bubbleWidth = DensityUtils.dip2px(context, 40) + duration * perBubbleWidth;
        ViewGroup.LayoutParams layoutParams = voiceDuration.getLayoutParams();
        layoutParams.width = bubbleWidth;
        voiceDuration.setLayoutParams(layoutParams);
    }


    /**
     * Sizes the bubble from the file's dimensions before any pixels are loaded, so the layout
     * settles before the image arrives. It does nothing when the path is blank or the row now
     * shows another position.
     */
    private void loadPhotoBubble(final String path, final ImageView imageView, final int position) {
        if (!StringUtil.isBlank(path)) {
            if ((int) imageView.getTag() == position) {
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // With this flag, decodeFile only fills outWidth and outHeight and allocates no
                // bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                float scale = 1.0f;
                int maxImageSize = DensityUtils.dip2px(context, MAX_IMAGE_SIZE_DP);
                int size;
                // The longer side decides the scale. Example where 120 dp is 240 px: an 800x600
                // file has size 800, scale 800 / 240 = 3.33, giving 312x234 px. A 100x200 file is
                // under the cap, keeps scale 1, and becomes 130x260 px.
                if (options.outWidth * 1.0f / (options.outHeight * 1.0f) > 1) {
                    size = options.outWidth;
                } else {
                    size = options.outHeight;
                }
                if (size > maxImageSize) {
                    scale = size * 1.0f / maxImageSize;
                }
                int imageWidth = (int) (options.outWidth * IMAGE_SCALE / scale);
                int imageHeight = (int) (options.outHeight * IMAGE_SCALE / scale);
                imageParams.width = imageWidth;
                imageParams.height = imageHeight;
                imageView.setLayoutParams(imageParams);
                // A bitmap already held on the message is shown directly, skipping the loader.
                Bitmap bitmap = getItem(position).getBitmap();
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    loadImageForPosition(path, imageView, position);
                }
                // Tapping opens a preview with the thumbnail and the original picture's address.
                // When no original address exists, the file path passed in here is used instead.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((int) imageView.getTag() == position) {
                            //打开图片详情
                            ExtObject ext = JsonUtils.parseExtFromStr(getItem(position).getExtObjectJson());
                            FileInfo info;
                            if (TextUtils.isEmpty(ext.getOriginalIcon())) {
                                info = new FileInfo(ext.getThumIcon(), path);
                            } else {
                                info = new FileInfo(ext.getThumIcon(), ext.getOriginalIcon());
                            }
                            new ImagePreviewDialog(context, info).show();
                        }

                    }
                });
            }
        }
    }

    /**
     * Same sizing rule as loadPhotoBubble, applied to the loaded bitmap's own pixel size. A null
     * bitmap or a row recycled for another position is ignored.
     */
    private void showBitmapBubble(Bitmap bitmap, final ImageView imageView, final int position) {
        if (null != bitmap) {
            if ((int) imageView.getTag() == position) {
                // Read when the bitmap is shown. The preview falls back to the message's local
                // path, not the loaded path, when no original address exists.
                String path = getItem(position).getLocalPath();
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                float scale = 1.0f;
                int maxImageSize = DensityUtils.dip2px(context, MAX_IMAGE_SIZE_DP);
                int size;
                if (bitmap.getWidth() * 1.0f / (bitmap.getHeight() * 1.0f) > 1) {
                    size = bitmap.getWidth();
                } else {
                    size = bitmap.getHeight();
                }
                if (size > maxImageSize) {
                    scale = size * 1.0f / maxImageSize;
                }
                int imageWidth = (int) (bitmap.getWidth() * IMAGE_SCALE / scale);
                int imageHeight = (int) (bitmap.getHeight() * IMAGE_SCALE / scale);
                imageParams.width = imageWidth;
                imageParams.height = imageHeight;
                imageView.setLayoutParams(imageParams);
                imageView.setImageBitmap(bitmap);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((int) imageView.getTag() == position) {
                            //打开图片详情
                            ExtObject ext = JsonUtils.parseExtFromStr(getItem(position).getExtObjectJson());
                            FileInfo info;
                            if (TextUtils.isEmpty(ext.getOriginalIcon())) {
                                info = new FileInfo(ext.getThumIcon(), path);
                            } else {
                                info = new FileInfo(ext.getThumIcon(), ext.getOriginalIcon());
                            }
                            new ImagePreviewDialog(context, info).show();
                        }

                    }
                });
            }
        }
    }

    private void openTextView(final Message message) {
        // The text screen opens only when AppUtils.isRapidRepeat(500) returns true for this touch.
        // The context must be a BaseActivity, or the cast below fails.
        if (AppUtils.isRapidRepeat(500)) {
            Logger.debug(className, "ButtonOnTouchListener onTouch Double.");
            Intent intent = new Intent(context, TextViewActivity.class);
            intent.putExtra("MSG_CONTENT", message.getText());
            ((BaseActivity) context).startActivityAnimated(intent);
        }
    }

    /**
     * Shows a one-item menu whose item copies the message text to the clipboard and closes the
     * menu.
     */
    private void showCopyDialog(final Message message) {
        final ItemMenuDialog dialog = new ItemMenuDialog(context);
        dialog.show();
        dialog.setItemText("\u590d\u5236");
        dialog.setOnItemClickListener(new ItemMenuDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View item) {
                IoUtils.copyToClipboard(message.getText(), context);
                dialog.dismiss();
            }
        });
    }

    /**
     * The implementer receives the row's progress bar and fail icon together with the message and
     * its position, and it is called once each time a status-1 message is bound.
     */
    public interface SendProgressListener {
         void updateSendProgress(ProgressBar progressBar, ImageView failImageView, Message message, int position);
    }

    /**
     * Holds a row's views, looked up once when the row is inflated and kept as the row's tag. Both
     * picture views are cast to RoundedImageView, so the layout must use that widget for them.
     */
    public class ChatViewHolder {
        private View contentView;
        private LinearLayout timeLayout;
        private TextView timeText;
        private RelativeLayout fromRoot;
        private RelativeLayout fromContent;
        private ImageView fromIcon;
        private TextView fromText;
        private ImageView fromVoiceIcon;
        private TextView fromVoiceDuration;
        private ImageView fromImage;
        private RelativeLayout toRoot;
        private RelativeLayout toContent;
        private ImageView toIcon;
        private TextView toText;
        private ImageView toVoiceIcon;
        private TextView toVoiceDuration;
        private ImageView toImage;
        private ProgressBar sendProgress;
        private ImageView sendFailIcon;
        private LinearLayout endLayout;

        public ChatViewHolder(View convertView) {
            contentView = convertView.findViewById(R.id.content_view);
            timeLayout = (LinearLayout) convertView.findViewById(R.id.msg_time_ll);
            timeText = (TextView) convertView.findViewById(R.id.msg_time_tv);
            fromRoot = (RelativeLayout) convertView.findViewById(R.id.chat_from_root);
            fromContent = (RelativeLayout) convertView.findViewById(R.id.chatFromContentRoot);
            fromIcon = (ImageView) convertView.findViewById(R.id.chat_from_icon);
            fromText = (TextView) convertView.findViewById(R.id.chatFromTv);
            fromVoiceIcon = (ImageView) convertView.findViewById(R.id.chatFromVoice);
            fromVoiceDuration = (TextView) convertView.findViewById(R.id.chatFromVoiceDurationTv);
            fromImage = (RoundedImageView) convertView.findViewById(R.id.chatFromIv);
            toRoot = (RelativeLayout) convertView.findViewById(R.id.chatToRoot);
            toContent = (RelativeLayout) convertView.findViewById(R.id.chatToContentRoot);
            toIcon = (ImageView) convertView.findViewById(R.id.chatToIcon);
            toText = (TextView) convertView.findViewById(R.id.chatToTv);
            toVoiceIcon = (ImageView) convertView.findViewById(R.id.chatToVoice);
            toVoiceDuration = (TextView) convertView.findViewById(R.id.chatToVoiceDurationTv);
            toImage = (RoundedImageView) convertView.findViewById(R.id.chatToIv);
            sendProgress = (ProgressBar) convertView.findViewById(R.id.sendMsgStatusProgress);
            sendFailIcon = (ImageView) convertView.findViewById(R.id.sendMsgFailIv);
            endLayout = (LinearLayout) convertView.findViewById(R.id.end_msg_ll);
        }
    }

    /**
     * Appends to the end, the newest position, and redraws the list.
     */
    public void addMessage(Message msg) {
        items.add(msg);
        notifyDataSetChanged();
    }

    /**
     * After confirmation, the message moves to the end of the list with a fresh time and status 1,
     * the list is redrawn, and it is sent again through updateSendStatus at its new position.
     */
    public void resendMessage(final int position, final ChatViewHolder holder) {
        // The position was captured when the row was bound. It is checked against the list size
        // only before the dialog opens, not again when the dialog is answered.
        if (null != items && items.size() > position) {
            ConfirmDialog.show(context, context.getString(R.string.send_again),
                    context.getString(R.string.send_again_or_not), context.getString(R.string.cancel), context.getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which != DialogInterface.BUTTON_NEGATIVE) return;  // ConfirmDialog reports "cancel" as BUTTON_POSITIVE
                            // Removing and re-adding puts the message last. For example, in a list
                            // of 5 a failed message at position 2 ends up at position 4, and its
                            // fresh time means it is compared against the new previous message for
                            // its header.
                            Message message = items.get(position);
                            items.remove(position);
                            message.setSendStatus(1);
                            message.setCt(System.currentTimeMillis());
                            items.add(message);
                            notifyDataSetChanged();
                            updateSendStatus(message, holder, items.size() - 1);

                        }
                    });
        }
    }

    /**
     * Status 1 means waiting to be sent, 4 means failed. Statuses 2 and 3 and any other value hide
     * both indicators.
     */
    private void updateSendStatus(Message message, ChatViewHolder holder, int position) {
        switch (message.getSendStatus()) {
            case 1:
                // show progress and hand the message to the listener for sending
                holder.sendProgress.setVisibility(View.VISIBLE);
                holder.sendFailIcon.setVisibility(View.GONE);
                // Switching to 2 before calling the listener means any later bind of the same
                // message takes the case-2 path, so the listener gets each send only once.
                message.setSendStatus(2);
                progressListener.updateSendProgress(holder.sendProgress, holder.sendFailIcon, message, position);
                break;
            case 2:
                holder.sendProgress.setVisibility(View.GONE);
                holder.sendFailIcon.setVisibility(View.GONE);
                break;
            case 3:
                holder.sendProgress.setVisibility(View.GONE);
                holder.sendFailIcon.setVisibility(View.GONE);
                break;
            case 4:
                // failed: offer a resend
                holder.sendProgress.setVisibility(View.GONE);
                holder.sendFailIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.sendFailIcon.setVisibility(View.GONE);
                holder.sendProgress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stops the animated icon and the player if it is playing. The player is neither reset nor
     * released here.
     */
    public void stopVoicePlayback() {
        if (null != playingVoiceView) {
            AnimationDrawable voiceDrawable = (AnimationDrawable) playingVoiceView.getDrawable();
            playingVoiceView.setImageResource(R.drawable.chat_to_voice_animation);
            voiceDrawable.stop();
        }
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Tapping the clip that is playing stops it. Tapping any other clip stops the current one and
     * starts the new one.
     */
    private void playOrStopVoice(final String path, final ImageView imageView, final int position) {
        Logger.info(className, "playOrStopVoiceFromPath path=" + path);
        // Created here only when none was injected or created earlier, and then kept for later
        // clips.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        // When a clip ends by itself, the last started icon returns to a still animation frame.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (null != playingVoiceView) {
                    AnimationDrawable songDrawable = (AnimationDrawable) playingVoiceView.getDrawable();
                    playingVoiceView.setImageResource(R.drawable.chat_to_voice_animation);
                    songDrawable.stop();
                }

            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
        // The old drawable is read before the image is replaced, so the animation that was running
        // is the one that gets stopped.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            if (null != playingVoiceView) {
                AnimationDrawable songDrawable = (AnimationDrawable) playingVoiceView.getDrawable();
                playingVoiceView.setImageResource(R.drawable.chat_to_voice_animation);
                songDrawable.stop();
            }
            mediaPlayer.reset();
            // Same icon as the playing one means this tap was a stop request, so nothing new
            // starts.
            if (null != playingVoiceView && playingVoiceView == imageView) {
                return;
            }
        }

        // prepare() runs synchronously, so a slow or unreadable file blocks here or throws. On any
        // exception the error is logged, nothing plays, and playingVoiceView stays as before.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            imageView.setImageResource(R.drawable.chat_to_voice_animation);
            AnimationDrawable voiceDrawable = (AnimationDrawable) imageView.getDrawable();
            voiceDrawable.start();
        } catch (Exception e) {
            Logger.error(className, "e=" + e.getMessage());
            return;
        }
        // Recorded only after a successful start. The tag lets bindToMessage restore this icon's
        // animation when its row is redrawn.
        mediaPlayer.start();
        playingVoiceView = imageView;
        playingVoiceView.setTag(position);
    }
}
