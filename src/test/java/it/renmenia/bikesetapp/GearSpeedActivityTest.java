/*
 * Tests the screen that computes the speed in each gear from tyre size and rpm. speeds() sets gear
 * 2's ratio to half of gear 1's, so gear 2 shows half of gear 1's speed, and gears without a ratio
 * show 0. The tests cover the rpm field and seek bar driving each other, and inch sizes that
 * disable the sidewall field. They also cover the standard tyre list and the context menus that
 * write a size into each field.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The speed in each gear from tyre size and rpm. */
@RunWith(RobolectricTestRunner.class)
public class GearSpeedActivityTest {

	/** The screen as the gear editor opens it, with both final ratios 1 and gears 1 and 1/2. */
	private static GearSpeedActivity speeds() {
		// The extras are doubles, and marcia_3 and later gears are not passed.
		Intent intent = new Intent(context(), GearSpeedActivity.class).putExtra("primaria", 1.0).putExtra("secondaria", 1.0)
				.putExtra("marcia_1", 1.0).putExtra("marcia_2", 0.5);
		return Robolectric.buildActivity(GearSpeedActivity.class, intent).setup().get();
	}

	private static double speed(GearSpeedActivity activity, int gearField) {
		// Speeds are parsed as numbers so they can be compared with a tolerance.
		return Double.parseDouble(text(activity, gearField));
	}

	@Test
	public void knownTyreAtThousandRpm() {
		GearSpeedActivity activity = speeds();
		assertEquals("Larghezza (mm)", text(activity, R.id.textViewLarghezza));
		// These are the speeds with the default tyre and rpm. Gear 2 is half of gear 1 because its
		// ratio is 0.5.
		assertEquals(118.7, speed(activity, R.id.autoCompleteTextMarcia_1), 0.05);
		assertEquals(59.35, speed(activity, R.id.autoCompleteTextMarcia_2), 0.05);
		assertEquals(0, speed(activity, R.id.autoCompleteTextMarcia_3), 0);
	}

	@Test
	public void typedRpmMovesTheBarAndSeekBarRpmIsTyped() {
		GearSpeedActivity activity = speeds();
		// Typing 2000 moves the bar to 2000 and doubles gear 1's speed to about 237.4. 500 from
		// the bar gives a quarter of that, 59.35.
		setText(activity, R.id.etTextRpm, "2000");
		SeekBar bar = activity.findViewById(R.id.seekBarRpm);
		assertEquals(2000, bar.getProgress());
		assertEquals(237.4, speed(activity, R.id.autoCompleteTextMarcia_1), 0.1);
		// The listener is driven directly, the way a drag reports progress and then the end of the
		// touch, and the rpm text follows the bar.
		SeekBar.OnSeekBarChangeListener user = shadowOf(bar).getOnSeekBarChangeListener();
		user.onProgressChanged(bar, 500, true);
		user.onStopTrackingTouch(bar);
		assertEquals("500", text(activity, R.id.etTextRpm));
		assertEquals(59.35, speed(activity, R.id.autoCompleteTextMarcia_1), 0.05);
	}

	@Test
	public void inchSizesUseWidthAsSidewall() {
		GearSpeedActivity activity = speeds();
		((RadioGroup) activity.findViewById(R.id.radioGroupPollici)).check(R.id.radioPollici);
		// In inches the width label changes and the sidewall field is disabled, since the width
		// serves as the sidewall.
		assertEquals("Larghezza (pollici)", text(activity, R.id.textViewLarghezza));
		assertFalse(activity.findViewById(R.id.autoCompleteTextSpalla).isEnabled());
		setText(activity, R.id.autoCompleteTextLarghezza, "3.00");
		setText(activity, R.id.autoCompleteTextDiametro, "18");
		// A 3.00 inch tyre on an 18 inch rim gives about 114.9 in gear 1.
		assertEquals(114.9, speed(activity, R.id.autoCompleteTextMarcia_1), 0.05);
	}

	@Test
	public void standardTyrePickerFillsTheSizes() {
		GearSpeedActivity activity = speeds();
		activity.findViewById(R.id.textViewPneumatico).performClick();
		ListView sizes = latestDialog().getListView();
		int row = 0;
		// Finds the 190/50-17 row by its text. The loop assumes that row exists.
		while (!sizes.getItemAtPosition(row).equals("190/50-17"))
			row++;
		shadowOf(sizes).performItemClick(row);
		assertEquals("190", text(activity, R.id.autoCompleteTextLarghezza));
		assertEquals("50", text(activity, R.id.autoCompleteTextSpalla));
		assertEquals("17", text(activity, R.id.autoCompleteTextDiametro));

		((RadioGroup) activity.findViewById(R.id.radioGroupPollici)).check(R.id.radioPollici);
		activity.findViewById(R.id.textViewPneumatico).performClick();
		sizes = latestDialog().getListView();
		// In inches the list starts at 2.50-17, and its fourth row fills the width with 3.00 and
		// the rim with 18.
		assertEquals("2.50-17", sizes.getItemAtPosition(0));
		shadowOf(sizes).performItemClick(3);
		assertEquals("3.00", text(activity, R.id.autoCompleteTextLarghezza));
		assertEquals("18", text(activity, R.id.autoCompleteTextDiametro));
	}

	@Test
	public void sizeMenusWriteTheChosenSize() {
		GearSpeedActivity activity = speeds();
		// Each size field has its own context menu, and picking an item writes its value into the
		// field, decimals such as 16.5 included.
		contextMenu(activity.findViewById(R.id.autoCompleteTextLarghezza), R.id.mnu_160);
		contextMenu(activity.findViewById(R.id.autoCompleteTextSpalla), R.id.mnu_65);
		contextMenu(activity.findViewById(R.id.autoCompleteTextDiametro), R.id.mnu_16_5);
		assertEquals("160", text(activity, R.id.autoCompleteTextLarghezza));
		assertEquals("65", text(activity, R.id.autoCompleteTextSpalla));
		assertEquals("16.5", text(activity, R.id.autoCompleteTextDiametro));
		((RadioGroup) activity.findViewById(R.id.radioGroupPollici)).check(R.id.radioPollici);
		// In inches the width menu offers inch sizes such as 3.50.
		contextMenu(activity.findViewById(R.id.autoCompleteTextLarghezza), R.id.mnu_3_50);
		assertEquals("3.50", text(activity, R.id.autoCompleteTextLarghezza));
	}
}
