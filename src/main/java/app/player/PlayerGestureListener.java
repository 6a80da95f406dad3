/*
 * Turns drags on the player into seeking, volume and brightness changes. onTouch records the
 * touch-down point and waits until the drag passes 100 px horizontally or vertically before it
 * picks a mode. On each later move it calls seekPlayback, adjustVolume or adjustBrightness with
 * the distance moved, and a vertical drag picks its mode from the half of the root view the finger
 * is in. Release clears the mode and starting levels, resumes playback and hides the overlays. The
 * methods share the down, last and start fields, so they assume one touch sequence at a time.
 */
package app.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_equalizer.VP_VerticalSeekBar;

import java.util.concurrent.TimeUnit;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerGestureListener
		implements View.OnTouchListener
{
	private static final int MODE_BRIGHTNESS = 2;
	private static final int MODE_HORIZONTAL_SCROLL = 0;
	private static final int MODE_VERTICAL_SCROLL = 1;

	public int startVolume;
	public int maxVolume;
	public final Context context;
	public final GestureDetector gestureDetector;
	/**
	 * -1 means no mode has been picked yet for the current touch sequence.
	 */
	public int gestureMode;
	public float initialBrightness;
	public float lastX = -1.0F;
	public float lastY = -1.0F;
	public int maxBrightness;
	public final SimpleExoPlayer player;
	public final PlayerView playerView;
	public AudioManager audioManager;
	/**
	 * seekOffset and seekTarget are in milliseconds of playback.
	 */
	public float seekOffset = -1.0F;
	public float seekTarget = -1.0F;
	public float downX=-1F;
	public float downY=-1F;
	public final int touchSlop;

	public PlayerGestureListener(Context context, SimpleExoPlayer player, PlayerView playerView, AudioManager audioManager)
	{
		this.gestureDetector = new GestureDetector(context, new ScrollGestureListener());
		this.player = player;
		this.playerView = playerView;
		this.audioManager = audioManager;
		this.context = context;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The audioManager argument is replaced here by the system audio service, and stream 3
		// (STREAM_MUSIC) is the one every later volume call uses.
		this.audioManager = ((AudioManager)context.getSystemService("audio"));
		this.maxVolume = this.audioManager.getStreamMaxVolume(3);
	}

	/**
	 * mode 2 seeks backwards. Example: when the duration is over 60, a 1080 px wide display and a
	 * 135 px drag give 135 * 80000 / 1080 = 10000 ms, so the seek moves 10 s. When the duration is
	 * 60 or less, the full width maps to the whole duration.
	 */
	@SuppressLint("WrongConstant")
	public final void seekPlayback(float offset, int mode)
	{
		if (this.player.getDuration() <= 60) {
			this.seekOffset = (offset * this.player.getDuration() / DisplayUtils.getDisplayValue(this.context, "pixel"));

		} else {
			this.seekOffset = (offset * 80000.0F / DisplayUtils.getDisplayValue(this.context, "pixel"));

		}

		if (mode == 2) {
			this.seekOffset = (-1.0F * this.seekOffset);
		}

		this.seekTarget=(this.seekOffset + this.player.getCurrentPosition());

		// The target is clamped to the range from 0 to the duration, so a drag past either end
		// stops at the start or the end.
		if (this.seekTarget < 0.0F) {
			this.seekTarget = 0.0F;
		} else if (this.seekTarget > this.player.getDuration()) {
			this.seekTarget = (this.player.getDuration());
		}

		this.player.seekTo(this.player.getCurrentWindowIndex(), (int)this.seekTarget);

		TextView textView = (TextView)((Activity)this.context).findViewById(R.id.text);
		// The label is built from the player's position. Example: 3,725,000 ms splits into 1 h, 2
		// min and 5 s and is shown as "01:02:05". Under one hour it drops the hours field, giving
		// "mm:ss".
		Long position = this.player.getCurrentPosition();
		long hours = TimeUnit.MILLISECONDS.toHours(position);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(position) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(position));
		long seconds = TimeUnit.MILLISECONDS.toSeconds(position) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(position));
		if (hours >= 1L)
		{
			textView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
			textView.setVisibility(View.VISIBLE);
			return;
		}

		textView.setText(String.format("%02d:%02d", minutes, seconds));

		textView.setVisibility(View.VISIBLE);
	}

	@SuppressLint("WrongConstant")
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// While the "lock" preference is true, every event returns false at once and no gesture is
		// handled.
		if (AppPreferences.getInstance(this.context).prefs.getBoolean("lock",false))
		{
			return false;
		}

		// Masking keeps only the action code: 0 is DOWN, 1 is UP and 2 is MOVE. Other codes, such
		// as extra pointers going down, only reach the gesture detector.
		int action = motionEvent.getAction() & 0xff;
		if (action == 0)
		{
			this.downX = motionEvent.getX();
			this.downY = motionEvent.getY();
			this.gestureMode = -1;
		} else if (action == 1)
		{

			this.gestureMode = -1;
			this.startVolume = -1;
			this.initialBrightness = -1.0F;

			((FrameLayout)((Activity)this.context).findViewById(R.id.vadfrm)).setVisibility(View.GONE);
			// Playback resumes on every release, including a plain tap, because a seek drag pauses
			// it.
			this.player.setPlayWhenReady(true);
			((FrameLayout)((Activity)this.context).findViewById(R.id.vadfrm)).setVisibility(View.GONE);
			((Activity)this.context).findViewById(R.id.volum_ll).setVisibility(View.GONE);
			((Activity)this.context).findViewById(R.id.text).setVisibility(View.GONE);
			((Activity)this.context).findViewById(R.id.bright_ll).setVisibility(View.GONE);
		} else if (action == 2) {

			// A drag must move more than 100 px from the touch-down point before a mode is chosen.
			float minDrag = 100f;
			float deltaX=0 ;
			float deltaY=0;

			// deltas are measured from the touch-down point until a gesture mode is chosen
			if (this.gestureMode == -1) {
				deltaX = (float)(motionEvent.getX() - downX);
				deltaY = (float)(motionEvent.getY() - downY);
			} else {
				// After a mode is picked, deltas are taken from the last handled point: a seek
				// applies only the new distance, a level the whole distance from the touch-down.
				deltaX = (float)(motionEvent.getX() -  lastX  );
				deltaY = (float)(motionEvent.getY() -  lastY  );
			}

			// Horizontal is tested first, so a diagonal drag past 100 px on both axes becomes a
			// seek.
			if (this.gestureMode == -1) {
				if( (Math.abs(deltaX) > minDrag)){
					this.gestureMode = MODE_HORIZONTAL_SCROLL;
					 lastX = motionEvent.getX();
					 lastY = motionEvent.getY();
				}
				else if( (Math.abs(deltaY) > minDrag)){
					 lastX = motionEvent.getX();
					 lastY = downY;
					// right half controls volume, left half controls brightness
					if (motionEvent.getRawX() >= playerView.getRootView().getWidth() / 2) {
						this.gestureMode = MODE_VERTICAL_SCROLL;
						this.startVolume = this.audioManager.getStreamVolume(3);
					}
					if (motionEvent.getRawX() < playerView.getRootView().getWidth() / 2 ) {
						this.gestureMode = MODE_BRIGHTNESS;
						this.maxBrightness = 100;
						// Brightness is kept on a 0–100 scale here, matching maxBrightness.
						this.initialBrightness = (((Activity)this.context).getWindow().getAttributes().screenBrightness * 100.0F);
					}
				}
			}

			if (this.gestureMode == MODE_HORIZONTAL_SCROLL) {

				// During a seek the player is paused and the vadfrm overlay stays hidden.
				FrameLayout controlview = (FrameLayout) ((Activity)this.context).findViewById(R.id.vadfrm);
				controlview.setVisibility(View.GONE);
				player.setPlayWhenReady(false);
				controlview.setVisibility(View.GONE);
				// Any delta that is not more than touchSlop to the left goes through mode 1 as it
				// is. A larger leftward delta is negated and sent through mode 2, which turns it
				// back into a backward seek.
				if (deltaX > this.touchSlop || deltaX >= -this.touchSlop){
					seekPlayback(deltaX, 1);
					// lastX is set half a slop behind the finger. Example: with a slop of 16, the
					// next move's delta is the real movement plus 8 px; the backward branch
					// subtracts the same 8 px.
					lastX = motionEvent.getX()- (float) (this.touchSlop / 2);
				}else{
					seekPlayback(-deltaX, 2);
					lastX = motionEvent.getX()+ (float) (this.touchSlop / 2);
				}
			}
			else if ((this.gestureMode == 1) || (this.gestureMode == 2)
					|| (motionEvent.getPointerCount() != 2) || (this.gestureMode != 3)) {

				this.seekTarget = -1.0F;


				if(this.gestureMode ==MODE_VERTICAL_SCROLL){
					// Screen y grows downwards, so a positive deltaY is a downward drag and lowers
					// the level (mode 4), while an upward drag raises it.
					if(deltaY>0){
						adjustVolume(deltaY, 4);
					}else{
						adjustVolume(-deltaY, 3);
					}
				}
				else if (this.gestureMode == MODE_BRIGHTNESS) {
					if(deltaY>0){
						adjustBrightness(deltaY, 4);
					}else{
						adjustBrightness(-deltaY, 3);
					}

				}

			}
		}

		// Every event is also fed to the detector. Its onScroll returns true, so during drags this
		// decides what onTouch returns.
		return this.gestureDetector.onTouchEvent(motionEvent);


	}




	/**
	 * The drag is scaled by half the root view's width. Example: on a 1080 px wide root, an upward
	 * drag of 270 px gives 270 * 100 / 540 = 50. From a start of 30 that is 80, so
	 * screenBrightness becomes 0.8 and the label shows (int)(0.8 * 15) = 12.
	 */
	@SuppressLint("WrongConstant")
	public final void adjustBrightness(float offset, int mode)
	{

		LinearLayout bright_ll = (LinearLayout)((Activity)this.context).findViewById(R.id.bright_ll);
		TextView textView = (TextView)((Activity)this.context).findViewById(R.id.text);
		textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		VP_VerticalSeekBar volumeseek = (VP_VerticalSeekBar)((Activity)this.context).findViewById(R.id.volumeseek);

		// The bar found as R.id.volumeseek shows brightness on a 0–15 scale here.
		volumeseek.setMax(15);


			offset = offset * this.maxBrightness  / (int)(this.playerView.getRootView().getWidth() / 2);
			float signedOffset=offset;
			if(mode==4){
				signedOffset=signedOffset*-1;
			}

			int brightness=(int) (signedOffset+ this.initialBrightness);



		 // The level is clamped to 0–100 before it is divided into the window's 0–1 brightness
		 // range.
		 if(brightness<0){
			 brightness=0;
		 }
		 else if(brightness> this.maxBrightness){
			 brightness=this.maxBrightness;
		 }
		WindowManager.LayoutParams layoutParams = ((Activity) this.context).getWindow().getAttributes();
		float curBrightnessValue = (float) brightness/100;


		try {

             layoutParams.screenBrightness =
				curBrightnessValue ;
             ((Activity)this.context).getWindow().setAttributes(layoutParams);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}



		StringBuilder sb = new StringBuilder("");
		sb.append((int)(layoutParams.screenBrightness * 15));
		String str = sb.toString();

		textView.setText(str);
		textView.setVisibility(View.VISIBLE);
		bright_ll.setVisibility(View.VISIBLE);

		int progress= (int)(layoutParams.screenBrightness * 15);
		volumeseek.setProgress(progress);


	}

	/**
	 * The drag is scaled the same way as brightness, into volume steps. Example: with maxVolume 15
	 * on a 1080 px root, an upward drag of 108 px gives 108 * 15 / 540 = 3, so the volume goes
	 * from a start of 7 to 10.
	 */
	@SuppressLint("WrongConstant")
	public final void adjustVolume(float offset, int mode)
	{

		LinearLayout volum_ll = (LinearLayout)((Activity)this.context).findViewById(R.id.volum_ll);
		TextView textView = (TextView)((Activity)this.context).findViewById(R.id.text);
		textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		VP_VerticalSeekBar brightseek = (VP_VerticalSeekBar)((Activity)this.context).findViewById(R.id.brightseek);

		brightseek.setMax(this.maxVolume );

		offset = offset * this.maxVolume  / (int)(this.playerView.getRootView().getWidth() / 2);
		float signedOffset=offset;
		if(mode==4){
			signedOffset=signedOffset*-1;
		}

		// The int cast truncates towards zero, so a movement worth less than one step leaves the
		// volume at startVolume.
		int volume=(int) signedOffset + this.startVolume;



		if(volume<0){
			volume=0;
		}
		else if(volume> this.maxVolume){
			volume=this.maxVolume;
		}

		try
		{

			// A flags value of 0 changes the volume without showing the system volume UI.
			this.audioManager.setStreamVolume(3, volume, 0);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}



		StringBuilder sb = new StringBuilder("");
		// The label and bar show the volume rescaled to 0–15 with integer division. Example:
		// volume 10 of a maximum of 25 shows 6.
		sb.append((int)((volume  * 15) / this.maxVolume));

		textView.setText(sb.toString());
		textView.setVisibility(View.VISIBLE);
		volum_ll.setVisibility(View.VISIBLE);
		brightseek.setProgress((int)((volume * 15) / this.maxVolume));
	}


	/**
	 * Its onScroll returns true for every scroll, and it returns true again if reading the events
	 * throws.
	 */
	public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
			try {
				float y1 = event2.getY();
				float y2 = event1.getY();
				float x1 = event2.getX();
				float x2 = event1.getX();
				float x3 = event1.getX();
				float y3 = event1.getY();
				float y4 = event2.getY();
				float x4 = event2.getX();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
	}
}
