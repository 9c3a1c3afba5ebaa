/*
 * Drives drag-and-drop between LineupPlayerView instances as their touch listener. A press
 * enlarges the touched view, and each move shifts it and builds its on-screen rectangle. Every
 * registered OnPlayerDragListener then measures its own overlap with that rectangle and calls back
 * reportIntersect, which keeps the largest. That view becomes the drop target and is enlarged,
 * while a previous target shrinks. Release animates the dragged view back to where it started,
 * shrinks both views and passes the pair to the OnDropListener. Drag listeners report to the
 * instance from getReference, so that shared instance must be the one handling touches, and
 * setContext must run before any sound can play.
 */
package com.evrovia.spon_onetouch.listeners;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.evrovia.spon_onetouch.gui.LineupPlayerView;

import de.spiegel.android.app.sponfussball.R;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;

public class DragAndDrop implements OnTouchListener {
	private ArrayList<OnPlayerDragListener> dragListeners;
	private SoundPool soundPool;
	private Animation zoomIn,zoomOut;
	private Context context;
	
	/**
	 * Target currently under the dragged view, or null when there is none; isDropViewScaled tells
	 * whether it is shown enlarged, and isScaled tells whether the dragged view is.
	 */
	private LineupPlayerView currentDropView;
	private boolean isScaled = false, isDropViewScaled = false;
	private static DragAndDrop reference;
	/**
	 * Sound IDs returned by SoundPool.load in setContext; they stay 0 until then.
	 */
	private int dropSound, onTopSound;
	/**
	 * Limits the hover sound to one play until the drag leaves all targets or ends.
	 */
	private boolean onTopSoundPlayed;
	
	public static final float SCALE = 1.75f;	
	private static final int ZOOM_IN_DURATION = 300;
	private static final int ZOOM_OUT_DURATION = 400;
	
	/**
	 * Raw finger position at press (startX/Y), the view's x and y at press (posX/Y), finger travel
	 * since press (diffX/Y) and the pivot computed most recently for an animation.
	 */
	private float startX = 0, startY = 0, diffX = 0, diffY = 0, posX = 0, posY = 0, pivotX = 0, pivotY = 0;
    /**
     * Static, and set to 10 by each constructor; the drag rectangle is narrowed by this much on
     * its left and right.
     */
    private static int RECT_OFFSET;
    private Paint paint;
    
	/**
	 * Largest overlap area reported in the current move and the view that has it.
	 */
	private SimpleEntry<Integer,LineupPlayerView> highestIntersect;
	
	public interface OnDropListener {
		void onDrop(LineupPlayerView draggedView, LineupPlayerView dropView);
	}
	
	private OnDropListener dropListener;
	
	/**
	 * Screen position of the dragged view at press, used as the origin of the drag rectangle.
	 */
	private int[] posInScreen;
	
	public DragAndDrop() {
		dragListeners = new ArrayList<OnPlayerDragListener>();
		posInScreen = new int[2];
		RECT_OFFSET = 10; 
        paint = new Paint();
        paint.setColor(Color.rgb(0, 0, 150));
        // Allows up to four sounds to play at once.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Disabled views are ignored, but the event is still consumed because true is returned
		// below.
		if(view.isEnabled()) {
			// This listener may only be set on LineupPlayerView instances, since any other view
			// fails this cast.
			final LineupPlayerView dragView = (LineupPlayerView)view;
	
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getRawX();
				startY = event.getRawY();
				posX = dragView.getX();
				posY = dragView.getY();
				dragView.getLocationOnScreen(posInScreen);
				// A target left enlarged by an earlier drag is reset before the new drag starts.
				if(isDropViewScaled && currentDropView != null) {
					currentDropView.clearAnimation();
				}
				isDropViewScaled = false;
				currentDropView = null;
					
				// Keeps the parent from taking over the gesture until release or cancel.
				dragView.getParent().requestDisallowInterceptTouchEvent(true);
				dragView.bringToFront();

				if(!isScaled) {
					pivotX = dragView.getWidth()/2;
					pivotY = dragView.getHeight()/2;
					if(dragView.getParent() instanceof RelativeLayout) {
						pivotX += dragView.getX();
						pivotY += dragView.getY();
					}
					zoomIn = new ScaleAnimation(1f, SCALE, 1f, SCALE, pivotX, pivotY);
					zoomIn.setDuration(ZOOM_IN_DURATION);
					zoomIn.setFillAfter(true);
					
					dragView.clearAnimation();
					dragView.startAnimation(zoomIn);
					isScaled = true;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				((ViewGroup)dragView.getParent()).invalidate();
				// Reset to area 0 before the listeners report, so only a positive overlap from
				// this move can select a target.
				highestIntersect = new SimpleEntry<Integer, LineupPlayerView>(0, null);
				diffX = event.getRawX() - startX;
				diffY = event.getRawY() - startY;

		    	// The view moves by the finger travel divided by SCALE, so a 175 px drag moves it
		    	// 100 px.
		    	dragView.setX(posX + diffX/SCALE);
		    	dragView.setY(posY + diffY/SCALE);

		        // Screen rectangle that follows the full finger travel, narrowed by RECT_OFFSET on
		        // each side: a view at screen x 200 and 100 px wide, dragged 50 px right, gives
		        // left 260 and right 340.
		        Rect dragRect = new Rect((int)(posInScreen[0] + diffX) + RECT_OFFSET, (int)(posInScreen[1] + diffY), ((int)(posInScreen[0] + diffX) + dragView.getWidth()) - RECT_OFFSET, (int)(posInScreen[1] + diffY) + dragView.getHeight());
	
		        // Listeners report their intersection with the dragged view via reportIntersect
		        for(OnPlayerDragListener listener : dragListeners)
		        	listener.onPlayerDrag(dragView, dragRect);
		        
		        // A target was found; if it differs from the enlarged current target, that one
		        // shrinks first and then the new one grows.
		        if(highestIntersect.getKey() > 0) {
		        	LineupPlayerView dropView = highestIntersect.getValue();

		        	if(dropView != currentDropView && isDropViewScaled) {
						pivotX = currentDropView.getWidth()/2;
						pivotY = currentDropView.getHeight()/2;
						if(currentDropView.getParent() instanceof RelativeLayout) {
							pivotX += currentDropView.getX();
							pivotY += currentDropView.getY();
						}							
						zoomOut = new ScaleAnimation(SCALE, 1f, SCALE, 1f, pivotX, pivotY);
						zoomOut.setDuration(ZOOM_OUT_DURATION);
						zoomOut.setFillAfter(true);
						
						currentDropView.clearAnimation();
						currentDropView.startAnimation(zoomOut);
						isDropViewScaled = false;
		        	}		        	
		        	currentDropView = dropView;
		        	
		        	if(!isDropViewScaled) {
						pivotX = currentDropView.getWidth()/2;
						pivotY = currentDropView.getHeight()/2;
						if(currentDropView.getParent() instanceof RelativeLayout) {
							pivotX += currentDropView.getX();
							pivotY += currentDropView.getY();
						}
						zoomIn = new ScaleAnimation(1f, SCALE, 1f, SCALE, pivotX, pivotY);
						zoomIn.setDuration(ZOOM_IN_DURATION);
						zoomIn.setFillAfter(true);
						
						// Plays once per hover, so moving straight from one target to another does
						// not play it again.
						if(!onTopSoundPlayed) {
							playSound(onTopSound);
							onTopSoundPlayed = true;
						}
						currentDropView.clearAnimation();
						currentDropView.startAnimation(zoomIn);
						isDropViewScaled = true;
		        	}		        	
		        }
		        else if(isDropViewScaled) {
					pivotX = currentDropView.getWidth()/2;
					pivotY = currentDropView.getHeight()/2;
					if(currentDropView.getParent() instanceof RelativeLayout) {
						pivotX += currentDropView.getX();
						pivotY += currentDropView.getY();
					}	
					zoomOut = new ScaleAnimation(SCALE, 1f, SCALE, 1f, pivotX, pivotY);
					zoomOut.setDuration(ZOOM_OUT_DURATION);
					zoomOut.setFillAfter(true);
					
					currentDropView.clearAnimation();
					currentDropView.startAnimation(zoomOut);
					isDropViewScaled = false;
					currentDropView = null;
					onTopSoundPlayed = false;
		        }	          
				break;
				
			case MotionEvent.ACTION_CANCEL:
				// Only returns interception to the parent; scaling and position are left as they
				// are.
				dragView.getParent().requestDisallowInterceptTouchEvent(false);
				break;
				
			case MotionEvent.ACTION_UP:
				onTopSoundPlayed = false;
				ObjectAnimator x,y;
				// Under a RelativeLayout the return animation starts at the press position plus
				// the full finger travel, otherwise at the current x and y; both end at the press
				// position.
				if(dragView.getParent() instanceof RelativeLayout) {
					x = ObjectAnimator.ofFloat(dragView, "x", posX+(event.getRawX() - startX), posX);
					y = ObjectAnimator.ofFloat(dragView, "y", posY+(event.getRawY() - startY), posY);
				}
				else {
					x = ObjectAnimator.ofFloat(dragView, "x", posX);
					y = ObjectAnimator.ofFloat(dragView, "y", posY);
				}  					
				
				x.setDuration(ZOOM_OUT_DURATION);
				y.setDuration(ZOOM_OUT_DURATION);
				
				x.start();
				y.start();	
				
				// A target is set only if the last move found an overlap.
				if(currentDropView != null) {
					playSound(dropSound);
					final LineupPlayerView droppedOnView = currentDropView;
					
					// While the target is still enlarged, onDrop waits for its shrink animation to
					// end; otherwise it is called at once.
					if(isDropViewScaled) {
						// Reuses the pivot computed when this target was enlarged, the last time a
						// pivot was set.
						zoomOut = new ScaleAnimation(SCALE, 1f, SCALE, 1f, pivotX, pivotY);
						zoomOut.setDuration(ZOOM_OUT_DURATION);
						zoomOut.setFillAfter(true);
						zoomOut.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								// onDrop is delayed until the target has shrunk back;
								// the target captured at lift is reported.
								if(dropListener != null)
									dropListener.onDrop(dragView, droppedOnView);							
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
	
							@Override
							public void onAnimationStart(Animation animation) {}
						});
						
						currentDropView.clearAnimation();
						currentDropView.startAnimation(zoomOut);	
						isDropViewScaled = false;	
					}
					else {
						if(dropListener != null)
							dropListener.onDrop(dragView,currentDropView);
					}
				}
				
				// Sends each drag listener an empty rectangle after release.
				for(OnPlayerDragListener listener : dragListeners)
					listener.onPlayerDrag(dragView, new Rect(0,0,0,0));				
				
				if(isScaled) {
					pivotX = dragView.getWidth()/2;
					pivotY = dragView.getHeight()/2;
					if(dragView.getParent() instanceof RelativeLayout) {
						pivotX += dragView.getX();
						pivotY += dragView.getY();
					}							
					zoomOut = new ScaleAnimation(SCALE, 1f, SCALE, 1f, pivotX, pivotY);
					zoomOut.setDuration(ZOOM_OUT_DURATION);
					zoomOut.setFillAfter(true);
					
					dragView.clearAnimation();
					dragView.startAnimation(zoomOut);
					isScaled = false;
				}
				// Lets the parent intercept touches again.
				dragView.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return true;
	}
	
	/**
	 * Plays a loaded sound once at full volume unless the settings preference isSoundEffectsActive
	 * is false; without a context nothing plays.
	 */
	public void playSound(int sound) {
		if(context != null) {
			SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			boolean isSoundActive = settings.getBoolean("isSoundEffectsActive", true);
			if(isSoundActive)
				soundPool.play(sound, 1f, 1f, 1, 0, 1f);
		}
	}
	
	/**
	 * Called by drag listeners during a move; only a strictly larger area replaces the entry, so
	 * on a tie the view reported first wins.
	 */
	public void reportIntersect(LineupPlayerView view, int area) {
		if(area > highestIntersect.getKey())
			highestIntersect = new SimpleEntry<Integer, LineupPlayerView>(area,view);
	}
	
	/**
	 * Loads the hover and drop sounds; each call loads them again and replaces both IDs.
	 */
	public void setContext(Context context) {
		this.context = context;
		
		onTopSound = soundPool.load(context, R.raw.spielervergleich_drueberschieben, 1);
		dropSound = soundPool.load(context, R.raw.spielervergleich_bestaetigung, 1);
	}
	
	/**
	 * Null is ignored; added listeners stay for the life of this instance, as there is no way to
	 * remove them.
	 */
	public void addListener(OnPlayerDragListener listener) {
		if(listener != null)
			dragListeners.add(listener);
	}
	
	/**
	 * A null listener is ignored, so an existing one stays in place.
	 */
	public void setOnDropListener(OnDropListener listener) {
		if(listener != null)
			dropListener = listener;
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static DragAndDrop getReference() {
		if(reference == null)
			reference = new DragAndDrop();
		return reference;
	}
}
