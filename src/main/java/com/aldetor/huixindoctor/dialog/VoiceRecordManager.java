/*
 * Drives one VoiceRecordDialog through a recording. startRecording creates the dialog lazily and
 * shows it, and the hint methods switch it between the cancel and recording looks. release
 * dismisses it so the next recording builds a fresh one.
 */
package com.aldetor.huixindoctor.dialog;

import android.content.Context;

import com.aldetor.huixindoctor.R;

public class VoiceRecordManager {

	private VoiceRecordDialog dialog;
	/**
	 * Records which look is showing, so repeated showCancelHint or showRecordingHint calls change
	 * the dialog only on a real switch. It is updated even when no dialog exists.
	 */
	private boolean cancelHintShown;
	private Context context;

	public VoiceRecordManager(Context context) {
		this.context = context;
	}

	public void startRecording() {
		if (dialog == null) {
			dialog = new VoiceRecordDialog(context,
					R.style.voiceRecordDialogStyle);
		}
		if(!dialog.isShowing()){
			dialog.show();	
		}
	}

	public void showCancelHint() {
		if (!cancelHintShown) {
			cancelHintShown = true;
			if (dialog != null) {
				dialog.showCancelState();
			}
		}
	}
	
	
	public void setRecordDuration(int duration){
		if(dialog != null){
			dialog.setDuration(duration);
		}
	}

	public void showRecordingHint() {
		if (cancelHintShown) {
			if (dialog != null) {
				dialog.showRecordingState();
			}
			cancelHintShown = false;
		}
	}

	public void release() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		cancelHintShown = false;
	}
}
