package it.renmenia.bikesetapp;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns the touches of a view into gestures: a horizontal fling calls
 * onSwipeLeft or onSwipeRight, a double tap calls onDoppioTocco. The screens override the three.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	// Distance in pixels and speed in pixels per second that a fling must pass to count as a swipe
	private static final int SWIPE_DISTANZA = 100;
	private static final int SWIPE_VELOCITA = 100;

	private final GestureDetector m_gestureDetector;

	public OnSwipeTouchListener(Context ctx) {
		m_gestureDetector = new GestureDetector(ctx, new GestoreGesti());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return m_gestureDetector.onTouchEvent(event);
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onDoppioTocco() {
	}

	private final class GestoreGesti extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Without this the detector drops the rest of the gesture
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onDoppioTocco();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null)
				return false;
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			// Only a mainly horizontal fling is a swipe
			if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) <= SWIPE_DISTANZA || Math.abs(velocityX) <= SWIPE_VELOCITA)
				return false;
			if (dx > 0)
				onSwipeRight();
			else
				onSwipeLeft();
			return true;
		}
	}
}
