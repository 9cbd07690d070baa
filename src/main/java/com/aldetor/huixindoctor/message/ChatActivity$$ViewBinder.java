/*
 * Fills a ChatActivity's view fields from its inflated layout and clears them again. bind looks up
 * each view by resource id through the ButterKnife Finder, casts it to the field's declared type
 * and assigns it. unbind sets the same twelve fields back to null, so it only undoes what bind set
 * up.
 */
package com.aldetor.huixindoctor.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.widgets.KeyboardLayout;
import com.aldetor.huixindoctor.widgets.XListView;

public class ChatActivity$$ViewBinder<T extends ChatActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails instead of returning null when an id is absent from the layout, and
     * the quoted field name is the text used in that failure. castView then converts the view to
     * the field's type, which is inferred from the assignment.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activityRoot, "field 'activityRoot'");
        target.activityRoot = finder.castView(view, R.id.activityRoot, "field 'activityRoot'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        view = finder.findRequiredView(source, R.id.voice_msg_change_iv, "field 'changeMsgType'");
        target.changeMsgType = finder.castView(view, R.id.voice_msg_change_iv, "field 'changeMsgType'");
        view = finder.findRequiredView(source, R.id.edit_ll, "field 'edit_ll'");
        // Fields typed as plain View skip castView and take the found view as it is. edit_ll,
        // moreRootView, album_ll and camera_ll are handled this way.
        target.edit_ll = view;
        view = finder.findRequiredView(source, R.id.msg_et, "field 'msgEt'");
        target.msgEt = finder.castView(view, R.id.msg_et, "field 'msgEt'");
        view = finder.findRequiredView(source, R.id.chat_et_line, "field 'editLine'");
        target.editLine = finder.castView(view, R.id.chat_et_line, "field 'editLine'");
        view = finder.findRequiredView(source, R.id.voice_msg_tv, "field 'voiceTv'");
        target.voiceTv = finder.castView(view, R.id.voice_msg_tv, "field 'voiceTv'");
        view = finder.findRequiredView(source, R.id.plus_other_iv, "field 'openMore'");
        target.openMore = finder.castView(view, R.id.plus_other_iv, "field 'openMore'");
        view = finder.findRequiredView(source, R.id.send_btn, "field 'sendBtn'");
        target.sendBtn = finder.castView(view, R.id.send_btn, "field 'sendBtn'");
        view = finder.findRequiredView(source, R.id.attach_Container_ll, "field 'moreRootView'");
        target.moreRootView = view;
        view = finder.findRequiredView(source, R.id.album_ll, "field 'album_ll'");
        target.album_ll = view;
        view = finder.findRequiredView(source, R.id.camera_ll, "field 'camera_ll'");
        target.camera_ll = view;
    }

    /**
     * After this the target holds no references to the layout's views, and any use of these fields
     * before the next bind sees null.
     */
    @Override public void unbind(T target) {
        target.activityRoot = null;
        target.listView = null;
        target.changeMsgType = null;
        target.edit_ll = null;
        target.msgEt = null;
        target.editLine = null;
        target.voiceTv = null;
        target.openMore = null;
        target.sendBtn = null;
        target.moreRootView = null;
        target.album_ll = null;
        target.camera_ll = null;
    }
}
