/*
 * Sends synthetic touch sequences to the RelativeLayout1 view of a main screen and checks whether
 * another activity starts. A swipe either way or a double tap on either main screen starts the
 * other screen and finishes the current one. A short move, a vertical move or a lone tap starts
 * nothing.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A swipe or a double tap on a main screen opens the other one. */
@RunWith(RobolectricTestRunner.class)
public class OnSwipeTouchListenerTest {

	private static MotionEvent event(long time, int action, float x, float y) {
		// Every event shares down time 0 and differs only in event time, action and position; the
		// meta state is 0.
		return MotionEvent.obtain(0, time, action, x, y, 0);
	}

	/**
	 * Dispatches the events in order to the view, as the touch system would deliver them.
	 */
	private static void touch(View v, MotionEvent... events) {
		for (MotionEvent e : events)
			v.dispatchTouchEvent(e);
	}

	/**
	 * Moves horizontally at y 300 in 50 ms with two intermediate moves. For example, 400 to 50
	 * covers 350 px leftward.
	 */
	private static void fling(View v, float fromX, float toX) {
		touch(v, event(0, MotionEvent.ACTION_DOWN, fromX, 300), event(20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300),
				event(40, MotionEvent.ACTION_MOVE, toX, 300), event(50, MotionEvent.ACTION_UP, toX, 300));
	}

	/**
	 * Two taps at the same point, with the second press 150 ms after the first.
	 */
	private static void doubleTap(View v) {
		touch(v, event(0, MotionEvent.ACTION_DOWN, 100, 300), event(50, MotionEvent.ACTION_UP, 100, 300),
				event(150, MotionEvent.ACTION_DOWN, 100, 300), event(200, MotionEvent.ACTION_UP, 100, 300));
	}

	/** A swipe each way and a double tap on the screen's RelativeLayout1 each open the other screen. */
	private static void assertGesturesSwitch(Class<? extends Activity> from, Class<?> to) {
		// Gesture 0 swipes left (400 to 50), 1 swipes right (50 to 400) and 2 double-taps. A fresh
		// activity is built for each gesture because a switch finishes the screen.
		for (int gesture = 0; gesture < 3; gesture++) {
			Activity screen = Robolectric.setupActivity(from);
			View area = screen.findViewById(R.id.RelativeLayout1);
			if (gesture == 2)
				doubleTap(area);
			else
				fling(area, gesture == 0 ? 400 : 50, gesture == 0 ? 50 : 400);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertNotNull(next);
			assertEquals(to.getName(), next.getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void swipesAndDoubleTapSwitchSuspensionToGear() {
		assertGesturesSwitch(BikeSetAppMainActivity.class, GearMainActivity.class);
	}

	@Test
	public void swipesAndDoubleTapSwitchGearToSuspension() {
		assertGesturesSwitch(GearMainActivity.class, BikeSetAppMainActivity.class);
	}

	@Test
	public void shortOrVerticalMovesAndSingleTapsStay() {
		Activity main = Robolectric.setupActivity(BikeSetAppMainActivity.class);
		View area = main.findViewById(R.id.RelativeLayout1);
		// A 50 px horizontal move, then a 400 px mostly vertical move, then a single tap 1000 ms
		// in, later than every earlier event.
		fling(area, 100, 150);
		touch(area, event(0, MotionEvent.ACTION_DOWN, 100, 100), event(20, MotionEvent.ACTION_MOVE, 120, 300),
				event(40, MotionEvent.ACTION_MOVE, 140, 500), event(50, MotionEvent.ACTION_UP, 140, 500));
		touch(area, event(1000, MotionEvent.ACTION_DOWN, 100, 300), event(1050, MotionEvent.ACTION_UP, 100, 300));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}
}
