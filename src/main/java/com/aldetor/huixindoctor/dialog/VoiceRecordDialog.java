/*
 * Floating dialog shown during voice recording. It switches between a recording look, with an
 * animated icon and a hint or duration text, and a cancel look, with a red hint background and
 * another center image. The animated icon is looked up only in show(), so the state methods that
 * touch hintIcon need show() to have run first.
 */
package com.aldetor.huixindoctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;

public class VoiceRecordDialog extends Dialog {

	private ImageView hintIcon;
	private TextView hintText;
	private ImageView centerImage;
	private TextView durationText;
	private int duration = 0;
	private Handler handler = new Handler();

	/**
	 * The transparent decor background and missing title leave only the inflated layout visible.
	 * Touching outside the dialog does not close it.
	 */
	public VoiceRecordDialog(Context context, int theme) {
		super(context, theme);
		View view = View.inflate(context, R.layout.voice_record_pop_view, null);
		centerImage = (ImageView) view.findViewById(R.id.center_image);
		hintText = (TextView) view.findViewById(R.id.voice_record_pop_tv);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		durationText = (TextView)view.findViewById(R.id.recordTimeTv);
		setCanceledOnTouchOutside(false);
		getWindow().getDecorView().setBackgroundResource(
				android.R.color.transparent);
	}

	public void showRecordingState() {
		// A positive duration brings back the elapsed-time text when returning from the cancel
		// state; at 0 the default recording hint is shown instead. The empty BitmapDrawable clears
		// the red background that showCancelState set.
		if(duration > 0){
			hintText.setText(HuixinApp.getInstance().getString(R.string.record_duration_tip,duration));	
		}else {
			hintText.setText(R.string.voice_recording_move_cancel);
		}
		hintText.setBackgroundDrawable(new BitmapDrawable());
		hintIcon.setVisibility(View.VISIBLE);
		centerImage.setImageResource(R.drawable.voice_icon);		
	}
	
	/**
	 * Stores the value so showRecordingState can restore this text later.
	 */
	public void setDuration(int duration){
		this.duration = duration;
		hintText.setText(HuixinApp.getInstance().getString(R.string.record_duration_tip,duration));
	}

	public void showCancelState() {
		hintText.setText(R.string.voice_recording_release_cancel);
		hintText.setBackgroundResource(R.drawable.round_bg_red_record);
		hintIcon.setVisibility(View.GONE);
		centerImage.setImageResource(R.drawable.record_del_icon);

	}

	public void setHintText(String text){
		hintText.setText(text);
	}
	
	public void setHintBackground(int resId){
		hintText.setBackgroundResource(resId);
	}

	@Override
	public void show() {
		// The icon's background must be an AnimationDrawable, or the cast fails. Starting it here
		// restarts the animation each time the dialog is shown.
		hintIcon = (ImageView) findViewById(R.id.voice_record_pop_iv);
		AnimationDrawable animDrawable = (AnimationDrawable) hintIcon.getBackground();
		animDrawable.start();
		super.show();
	}
	
	
}
