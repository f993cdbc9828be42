package com.wellevel.client.dialog;

/**
   This class can record up to 20 seconds from the microphone and play it.
   @see com.wellevel.client.chat.AudioPlayer
   @see com.wellevel.client.chat.AudioData
**/
public class AudioAttachDialog implements com.wellevel.client.chat.ClientCore.ActionListener, com.wellevel.client.chat.AudioPlayer.AudioListener
{
	/**
	   <div class="ja-comment">For sending the recorded audio data.</div>
	**/
   public interface ClipListener { void accept(com.wellevel.client.chat.AudioData clip); }

	/**
	   <div class="ja-comment">The audio recorder and player.</div>
	**/
   private com.wellevel.client.chat.AudioPlayer recorder;

	/**
	   <div class="ja-comment">For counting seconds of recording.</div>
	**/
   private java.util.Timer timer;

	/**
	   <div class="ja-comment">Used to detect that we would like to send the audio but it is still recording.</div>
	**/
   private boolean pendingSend;

	/**
	   <div class="ja-comment">The element containing this dialog.</div>
	**/
   private com.wellevel.client.chat.Element window;

	/**
	   <div class="ja-comment">Shows the elapsed time.</div>
	**/
   private com.wellevel.client.component.ProgressControl timerLabel;

	/**
	   <div class="ja-comment">The button to send the audio.</div>
	**/
   private com.wellevel.client.component.MessageListControl okButton;

	/**
	   <div class="ja-comment">The button to play the audio.</div>
	**/
   private com.wellevel.client.component.ActionControl playButton;

	/**
	   <div class="ja-comment">The button to stop recording or playing.</div>
	**/
   private com.wellevel.client.component.ActionControl stopButton;

	/**
	   <div class="ja-comment">A factory for user interface components.</div>
	**/
   private com.wellevel.client.chat.ClientCore factory;

	/**
	   <div class="ja-comment">The window title.</div>
	**/
   private String title;

	/**
	   <div class="ja-comment">Used to return the recording when the window closes.</div>
	**/
   private ClipListener listener;

	/**
	   <div class="ja-comment">Creates a new attach audio dialog.</div>
	   @param factory - a factory for user interface components
	   @param title - the window title
	   @param listener - for sending the recorded audio data
	**/
   public AudioAttachDialog(com.wellevel.client.chat.ClientCore factory, String title, ClipListener listener)
   {
      this.factory = factory;
      this.title = title;
      this.listener = listener;
   }

	/**
	   <div class="ja-comment">Display the ui in an element.</div>
	**/
   public void show()
   {
      // The recorder comes from the factory on each show, and this dialog registers itself with it
      // before any recording starts, so the recorder callbacks below reach it.
      recorder = factory.getAudioPlayer();
      recorder.setRecorder(this);
      // A fresh Timer is needed for each show because onStopPressed cancels it, and a cancelled
      // java.util.Timer cannot schedule tasks again.
      timer = new java.util.Timer();
      // Cleared so that only a send pressed during this showing's recording is deferred.
      pendingSend = false;

      window = factory.createElement();

      window.setText(title);

      com.wellevel.client.container.ComponentGroup outer = factory.createAlignedContainer(com.wellevel.client.chat.ClientCore.Orientation.VERTICAL);
      outer.addWithData( factory.createLabel(com.wellevel.common.i18n.Translations.translate("DIALOG_ATTACH_AUDIO:EXPLAIN")), com.wellevel.client.container.AlignedContainer.Alignment.TOP );

      com.wellevel.client.container.ComponentGroup inner = factory.createGroup(com.wellevel.client.chat.ClientCore.Orientation.VERTICAL);
      outer.addWithData(inner, com.wellevel.client.container.AlignedContainer.Alignment.CENTER);

      inner.add( factory.createSpacer() );
      // The maximum of 20 matches the limit of 20 ticks checked in the timer task of
      // onStartRecording.
      timerLabel = factory.createProgressControl(20);
      inner.add(timerLabel);

      inner.add( factory.createSpacer() );

      com.wellevel.client.container.ComponentGroup buttons = factory.createSizedContainer(5);
      inner.add(buttons);

      playButton = factory.createActionControl(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
      playButton.setName("DIALOG_ATTACH_AUDIO#BTN_PLAY");
      playButton.setEnabled(false);
      playButton.setImage(factory.getImage("audio_play"));
      playButton.addActionListener(this);

      stopButton = factory.createActionControl(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
      stopButton.setName("DIALOG_ATTACH_AUDIO#BTN_STOP");
      stopButton.setEnabled(false);
      stopButton.setImage(factory.getImage("audio_stop"));
      stopButton.addActionListener(this);

      buttons.add( factory.createSpacer() );
      buttons.add(playButton);
      buttons.add( factory.createSpacer() );
      buttons.add(stopButton);
      buttons.add( factory.createSpacer() );

      com.wellevel.client.container.ComponentGroup buttonRow = factory.createSizedContainer(2);
      outer.addWithData(buttonRow, com.wellevel.client.container.AlignedContainer.Alignment.BOTTOM);

      okButton = factory.createButton(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
      okButton.setName("DIALOG_ATTACH_AUDIO#BTN_OK");
      okButton.setImage(factory.getImage(com.wellevel.pool.math.ButtonLabel.getIcon(com.wellevel.pool.math.ButtonLabel.Button2.SEND)));
      okButton.addActionListener(this);
      buttonRow.add(okButton);
      // Sending stays disabled until the recorder reports that recording has begun.
      okButton.setEnabled(false);
      
      com.wellevel.client.component.MessageListControl cancelButton = factory.createButton(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
      cancelButton.setName("DIALOG_ATTACH_AUDIO#BTN_BTN_CANCEL");
      cancelButton.setImage(factory.getImage(com.wellevel.pool.math.ButtonLabel.getIcon(com.wellevel.pool.math.ButtonLabel.Button2.CANCEL)));
      cancelButton.addActionListener(this);
      buttonRow.add(cancelButton);

      window.setControl(outer);

      // Called last because it enables and disables playButton and stopButton, which must already
      // exist.
      startRecording();
   }

	/**
	   <div class="ja-comment">Respond to a button press.</div>
	   @param control - an interaction with the user
	**/
   @Override
   public void onAction(com.wellevel.client.component.UiComponent control)
   {
      // Buttons are told apart by their names, so each name here must equal the one given to
      // setName in show.
      if ( control.getText().equals("DIALOG_ATTACH_AUDIO#BTN_OK") )
      {
         onSendPressed();
      }
      else if ( control.getText().equals("DIALOG_ATTACH_AUDIO#BTN_BTN_CANCEL") )
      {
         onCancelPressed();
      }
      else if ( control.getText().equals("DIALOG_ATTACH_AUDIO#BTN_PLAY") )
      {
         onPlayPressed();
      }
      else if ( control.getText().equals("DIALOG_ATTACH_AUDIO#BTN_STOP") )
      {
         onStopPressed();
      }
   }

	/**
	   <div class="ja-comment">Return the recording.</div>
	**/
   private void onSendPressed()
   {
      // While recording, the send is deferred. Stopping makes the recorder call onStopRecording,
      // which sees pendingSend and calls this again in the non-recording branch to close the
      // window and deliver the clip.
      if ( recorder.getState() == com.wellevel.client.chat.AudioPlayer.AudioState.RECORDING )	// still recording
      {
         pendingSend = true;
         recorder.stop();	// record to end
      }
      else
      {
         window.stop();
         // The recording is read before stop is called. A null recording closes the window without
         // calling the listener.
         com.wellevel.client.chat.AudioData recording = recorder.getRecording();
         recorder.stop();	// clean up
         timer.cancel();
         if ( recording != null ) { listener.accept(recording); }
      }
   }

	/**
	   <div class="ja-comment">Close the window, ignoring the recording.</div>
	**/
   private void onCancelPressed()
   {
      window.stop();
      recorder.stop();
      timer.cancel();
   }

	/**
	   <div class="ja-comment">Begin recording audio.</div>
	**/
   private void startRecording()
   {
      playButton.setEnabled(false);
      stopButton.setEnabled(true);
      recorder.startRecording();
   }

	/**
	   <div class="ja-comment">Play back the recording.</div>
	**/
   private void onPlayPressed()
   {
      playButton.setEnabled(false);
      stopButton.setEnabled(true);
      if ( recorder.getRecording() != null ) { recorder.startPlaying(recorder.getRecording()); }
   }

	/**
	   <div class="ja-comment">Stop recording.</div>
	**/
   private void onStopPressed()
   {
      // This serves both the stop button and the 20 second limit reached in the timer task.
      // Cancelling the timer ends the ticks. Play and send are enabled only when a recording
      // exists.
      playButton.setEnabled( recorder.getRecording() != null );
      stopButton.setEnabled(false);
      recorder.stop();	// end recording
      timer.cancel();
      okButton.setEnabled(recorder.getRecording() != null);
   }

	/**
	   <div class="ja-comment">Response from the recorder. Nothing is done here.</div>
	**/
   @Override
   public void onGetRecording()
   {
      ;
   }

	/**
	   <div class="ja-comment">Response from the recorder that playback has stopped.</div>
	**/
   @Override
   public void onStopPlaying()
   {
      playButton.setEnabled( recorder.getRecording() != null );
      stopButton.setEnabled(false);
      recorder.stop();	// end recording
   }

	/**
	   <div class="ja-comment">Response from the recorder that recording has begun.</div>
	   A timer task is scheduled to show the seconds while recording.
	**/
   @Override
   public void onStartRecording()
   {
      // The window becomes visible only once recording has actually begun.
      window.play();
      okButton.setEnabled(true);
      // The first tick runs at once (delay 0) and then every second, on the Timer's own thread.
      // That first tick sets the label to 1, so it reaches 20 and stops recording about 19 seconds
      // after recording begins.
      timer.scheduleAtFixedRate
      (
         new java.util.TimerTask() { @Override public void run()
         { timerLabel.setValue( timerLabel.getValue()+1 ); if ( timerLabel.getValue() >= 20 ) { onStopPressed(); } } },
         0,
         1000 // timer has ticks of one second
      );
   }

	/**
	   <div class="ja-comment">Response from the recorder that recording has stopped.</div>
	   If the clip has been marked for sending, run the same sequence as a send button press.
	**/
   @Override
   public void onStopRecording()
   {
      // Only a send pressed during recording acts here; an ordinary stop leaves the dialog open.
      if (pendingSend) { onSendPressed(); }
   }
}
