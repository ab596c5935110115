/*
 * Calls the GUI helper classes' static entry points and checks two things: the Android widgets
 * they build, and the calls they record on NativeLib. Each test gets a fresh activity in setUp and
 * makes the helper calls inside Game.onGL. It then reads the resulting dialogs and views through
 * Robolectric shadows. Before checking what native code was told, it advances the main looper with
 * later or Game.idle. The edit-box tests rely on a 200 ms looper advance after showing and after
 * closing. The splash test relies on the looper clock to time each image's hold.
 */
package org.zaltador.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nativelib.NativeLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.zaltador.publish.PublishActivity;
import org.zaltador.publish.R;

import testsupport.Game;

/** The dialogs, edit box, borders and splash as the game's native code drives them. */
@RunWith(RobolectricTestRunner.class)
public class GuiHelpersTest {
	private PublishActivity activity;
	/**
	 * The view with id 100000 in the activity; edit boxes, borders and splash layers are looked up
	 * among its children.
	 */
	private FrameLayout frame;

	@Before
	public void setUp() throws Exception {
		activity = Game.start().get();
		frame = activity.findViewById(100000);
	}

	/**
	 * Moves the main looper's clock forward by ms and runs every task due in that span, so delayed
	 * steps such as showing or closing the keyboard take effect before the next assertion.
	 */
	private static void later(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Edit-box text reaches native code as a byte array in the first argument, so it is decoded as
	 * UTF-8 here rather than cast to String.
	 */
	private static String text(NativeLib.Call call) {
		return new String((byte[]) call.args.get(0), StandardCharsets.UTF_8);
	}

	@Test
	public void systemDialogAnswersWithTheButtonClicked() throws Exception {
		// All five calls run in one block, so the title, message and button texts given at
		// creation are already replaced when the dialog is read.
		Game.onGL(activity, () -> {
			BJMSystemDialogHelpler.InvokeCreateSystemDialogMessage("Notice", "Update ready", "OK", "Later");
			BJMSystemDialogHelpler.InvokeSetTitleMessage("Update");
			BJMSystemDialogHelpler.InvokeSetContentMessage("Restart now?");
			BJMSystemDialogHelpler.InvokeSetPositiveMessage("Restart");
			BJMSystemDialogHelpler.InvokeSetNegtiveMessage("No");
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Update", shadowOf(dialog).getTitle().toString());
		assertEquals("Restart now?", shadowOf(dialog).getMessage().toString());
		assertEquals("Restart", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		// The positive button is reported to native code as 1, and the negative one below as 2.
		assertEquals(1, NativeLib.last("nativeButtonClick").args.get(0));

		Game.onGL(activity, () -> BJMSystemDialogHelpler.InvokeCreateSystemDialogMessage("Notice", "Quit?", "Yes", "No"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertEquals(2, NativeLib.last("nativeButtonClick").args.get(0));

		// An empty positive text still shows the dialog but hides both buttons, so the user cannot
		// close it and the test removes it through InvokeRemoveSystemDialogMessage.
		Game.onGL(activity, () -> BJMSystemDialogHelpler.InvokeCreateSystemDialogMessage("Notice", "Connecting", "", "No"));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		Game.onGL(activity, BJMSystemDialogHelpler::InvokeRemoveSystemDialogMessage);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void waitingDialogShowsItsTextUntilRemoved() throws Exception {
		Game.onGL(activity, () -> BJMSystemWaitingHelpler.InvokeCreateSystemWaitingMessage("Starting"));
		Dialog first = ShadowDialog.getLatestDialog();
		Game.onGL(activity, () -> {
			// Creating a second waiting dialog stops the first from showing, as the assertion on
			// first checks.
			BJMSystemWaitingHelpler.InvokeCreateSystemWaitingMessage("Loading");
			BJMSystemWaitingHelpler.InvokeSetContentMessage("Almost there");
		});
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting instanceof BJMSystemWaiting);
		assertTrue(waiting.isShowing());
		assertFalse(first.isShowing());
		// The text from InvokeSetContentMessage replaces the text given at creation and is read
		// from the bjm_progress_message view.
		assertEquals("Almost there", ((TextView) waiting.findViewById(R.id.bjm_progress_message)).getText().toString());
		Game.onGL(activity, BJMSystemWaitingHelpler::InvokeRemoveSystemWaitingMessage);
		assertFalse(waiting.isShowing());
	}

	/**
	 * Returns whatever dialog Robolectric saw last, cast to DatePickerDialog; while a picker is
	 * still showing, a second call yields that same dialog object.
	 */
	private DatePickerDialog openDatePicker(final String date) throws Exception {
		Game.onGL(activity, () -> BJMDatePickerHelpler.InvokeCreateViewMessage(date));
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void datePickerGivesThePickedDate() throws Exception {
		DatePickerDialog picker = openDatePicker("2014-01-05");
		DatePicker datePicker = picker.getDatePicker();
		assertEquals(2014, datePicker.getYear());
		// DatePicker months count from zero, so the first month of the year reads back as 0.
		assertEquals(0, datePicker.getMonth());
		assertEquals(5, datePicker.getDayOfMonth());
		assertSame(picker, openDatePicker("2015-06-06"));

		// Month index 11 becomes 12 in the string InvokeGetDateMessage returns, while the day 31
		// is kept as given.
		datePicker.updateDate(2015, 11, 31);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertFalse(picker.isShowing());
		// nativeDateSelected only signals that a date was chosen; the date itself is fetched
		// afterwards through InvokeGetDateMessage.
		assertNotNull(NativeLib.last("nativeDateSelected"));
		assertEquals("2015-12-31", Game.onGL(activity, BJMDatePickerHelpler::InvokeGetDateMessage));
	}

	@Test
	public void datePickerOpensOnTodayForAnUnparsableDateAndCancels() throws Exception {
		// Text that does not parse as a date makes the picker open on the current day, which the
		// test compares with Calendar.getInstance.
		DatePickerDialog picker = openDatePicker("next week");
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR), picker.getDatePicker().getYear());
		assertEquals(today.get(Calendar.MONTH), picker.getDatePicker().getMonth());
		assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertFalse(picker.isShowing());
		// Cancelling closes the picker without any nativeDateSelected call.
		assertNull(NativeLib.last("nativeDateSelected"));
		DatePickerDialog again = openDatePicker("2014-01-05");
		// Once a picker has been cancelled, the next open builds a new dialog instead of reusing
		// the closed one.
		assertTrue(again != picker && again.isShowing());
		again.cancel();
		Game.idle();
	}

	/**
	 * The assertions in editBoxReportsTypingKeyboardAndResultToNative use several of these fixed
	 * values: 8 as the length limit, 30 and 40 as x and y, 200 as width, 10 as minimum height, 20
	 * as text size, and the text and hint RGB colours. The returned int is 1 when a new box is
	 * shown and 0 when one was already open.
	 */
	private int showEditBox(final int inputMode, final int inputFlag, final int isAuto) throws Exception {
		return Game.onGL(activity, () -> BJMSystemEditBoxHelper.showEditTextBox("Your name".getBytes(StandardCharsets.UTF_8),
				"Ann".getBytes(StandardCharsets.UTF_8), inputMode, inputFlag, 1, 8, 30, 40, 200, 10, 0, isAuto, 20, 16, 0x336699,
				0x999999, 0));
	}

	/**
	 * Returns the first child of the frame's BJMSystemEditBox, or null when no such box is
	 * attached, which is how the tests check that closing removed it.
	 */
	private EditText editText() {
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof BJMSystemEditBox) {
				return (EditText) ((BJMSystemEditBox) frame.getChildAt(i)).getChildAt(0);
			}
		}
		return null;
	}

	@Test
	public void editBoxReportsTypingKeyboardAndResultToNative() throws Exception {
		assertEquals(1, showEditBox(6, 1, 0));
		// A second show while the first box is still open returns 0.
		assertEquals(0, showEditBox(6, 1, 0));
		later(200);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		EditText edit = editText();
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) edit.getLayoutParams();
		assertEquals(30, lp.x);
		assertEquals(40, lp.y);
		assertEquals(200, lp.width);
		// For the height only a lower bound of the requested 10 is checked.
		assertTrue(lp.height >= 10);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, edit.getInputType());
		assertEquals(EditorInfo.IME_ACTION_DONE, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		assertEquals(8, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());
		assertEquals(20f, edit.getTextSize(), 0f);
		// Colours are passed as 0xRRGGBB and come back opaque, so 0x336699 reads as 0xFF336699.
		assertEquals(0xFF336699, edit.getCurrentTextColor());
		assertEquals(0xFF999999, edit.getCurrentHintTextColor());
		assertEquals("Your name", edit.getHint().toString());
		assertEquals("Ann", edit.getText().toString());

		edit.append("e");
		Game.awaitGL(activity);
		NativeLib.Call changed = NativeLib.last("nativeNotifyEditBoxChanged");
		// After one character is appended, the change notice carries the whole text, not just the
		// added character, and it must arrive on the thread named GLThread.
		assertEquals("Anne", text(changed));
		assertEquals("GLThread", changed.thread);

		Game.onGL(activity, () -> {
			BJMSystemEditBoxHelper.setEditTextPosition(50, 60);
			BJMSystemEditBoxHelper.setEditTextSize(300, 120);
			BJMSystemEditBoxHelper.setEditBoxText("Bob");
		});
		// The layout params are read again because the calls above may have replaced the object
		// read earlier.
		lp = (AbsoluteLayout.LayoutParams) edit.getLayoutParams();
		assertEquals(50, lp.x);
		assertEquals(60, lp.y);
		assertEquals(300, lp.width);
		assertEquals(120, lp.height);
		assertEquals("Bob", edit.getText().toString());

		// The keyboard covers the lower 300 px of the screen.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
		// Dispatching a global layout makes the helper measure the visible area again. The
		// expected height subtracts getStatusBarHeight from 300, so the test holds for whatever
		// that method returns.
		edit.getViewTreeObserver().dispatchOnGlobalLayout();
		Game.awaitGL(activity);
		int height = 300 - BJMSystemEditBoxHelper.getStatusBarHeight();
		// The same keyboard height goes out twice: once through nativeUpdateKeyboardHeight and
		// once through nativeNotifyKeyboardMoved, and the second must run on GLThread.
		assertEquals(height, NativeLib.last("nativeUpdateKeyboardHeight").args.get(0));
		NativeLib.Call moved = NativeLib.last("nativeNotifyKeyboardMoved");
		assertEquals(height, moved.args.get(0));
		assertEquals("GLThread", moved.thread);

		Game.onGL(activity, BJMSystemEditBoxHelper::closeEditTextBox);
		// Closing takes effect only after the 200 ms looper advance and a GL wait. Then the last
		// text set through setEditBoxText reaches nativeSetEditBoxResult, the keyboard hides and
		// the box is detached.
		later(200);
		Game.awaitGL(activity);
		assertEquals("Bob", text(NativeLib.last("nativeSetEditBoxResult")));
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertNull(editText());
	}

	@Test
	public void editBoxInAutoModeEndsOnTheReturnKey() throws Exception {
		assertEquals(1, showEditBox(6, 1, 1));
		later(200);
		EditText edit = editText();
		edit.setText("Zoe");
		// With isAuto set to 1, the IME done action alone ends the box and sends its text, without
		// any call to closeEditTextBox.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		later(200);
		Game.awaitGL(activity);
		NativeLib.Call result = NativeLib.last("nativeSetEditBoxResult");
		assertEquals("Zoe", text(result));
		assertEquals("GLThread", result.thread);
		assertNull(editText());
		// a numeric password box
		assertEquals(1, showEditBox(2, 0, 1));
		later(200);
		// inputMode 2 with inputFlag 0 gives a signed numeric password input type.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_VARIATION_PASSWORD,
				editText().getInputType());
		Game.onGL(activity, BJMSystemEditBoxHelper::closeEditTextBox);
		later(200);
	}

	/**
	 * Collects the layout params of each bar inside the view tagged sSystemFillBlank. The list is
	 * empty when that view is missing or has no bars.
	 */
	private List<RelativeLayout.LayoutParams> borders() {
		List<RelativeLayout.LayoutParams> bars = new ArrayList<RelativeLayout.LayoutParams>();
		View fill = frame.findViewWithTag("sSystemFillBlank");
		for (int i = 0; fill != null && i < ((BJMSystemFillBlank) fill).getChildCount(); i++) {
			bars.add((RelativeLayout.LayoutParams) ((BJMSystemFillBlank) fill).getChildAt(i).getLayoutParams());
		}
		return bars;
	}

	@Test
	public void bordersAreBuiltRemovedAndRebuilt() throws Exception {
		// A first argument of 0 gives horizontal bars: the first is 40 px high and aligned to the
		// parent's top, the second aligned to the bottom.
		Game.onGL(activity, () -> BJMSystemFillBlankHelper.InvokeCreateFillBlank(0, 40));
		List<RelativeLayout.LayoutParams> bars = borders();
		assertEquals(2, bars.size());
		assertEquals(40, bars.get(0).height);
		assertEquals(RelativeLayout.TRUE, bars.get(0).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, bars.get(1).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		Game.onGL(activity, () -> BJMSystemFillBlankHelper.InvokeSetBorderVisible(0));
		// Hiding takes the bars out of the view tree rather than just making them invisible, and
		// showing again rebuilds both.
		assertTrue(borders().isEmpty());
		Game.onGL(activity, () -> BJMSystemFillBlankHelper.InvokeSetBorderVisible(1));
		assertEquals(2, borders().size());

		// Calling create again with 1 replaces the top and bottom bars with left and right ones 30
		// px wide. The count stays at 2, so the old bars are not kept.
		Game.onGL(activity, () -> BJMSystemFillBlankHelper.InvokeCreateFillBlank(1, 30));
		bars = borders();
		assertEquals(2, bars.size());
		assertEquals(30, bars.get(0).width);
		assertEquals(RelativeLayout.TRUE, bars.get(0).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(RelativeLayout.TRUE, bars.get(1).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
	}

	@Test
	public void splashShowsOverTheGameUntilTheLastImageLoads() throws Exception {
		Game.reset();
		// The activity is only created, and the looper has not run yet, so the splash is still up
		// when it is first checked.
		PublishActivity game = Robolectric.buildActivity(PublishActivity.class).create().get();
		FrameLayout engine = game.findViewById(100000);
		// The splash layer is expected to be the last child added to the frame.
		FrameLayout splash = (FrameLayout) engine.getChildAt(engine.getChildCount() - 1);
		assertEquals(View.VISIBLE, splash.getVisibility());
		ImageView image = (ImageView) splash.getChildAt(0);
		assertEquals(activity.getResources().getIdentifier("bjm_splash", "drawable", activity.getPackageName()), shadowOf(image.getDrawable()).getCreatedFromResId());
		Game.idle();
		// Running the queued tasks lets the splash finish, and the same layer then reads as GONE.
		assertEquals(View.GONE, splash.getVisibility());
	}

	/** The activity as a context whose only drawables are the names given, each the app's splash image. */
	private Context withDrawables(final String... names) {
		final Resources app = activity.getResources();
		final int image = app.getIdentifier("bjm_splash", "drawable", activity.getPackageName());
		// Only drawable lookups are overridden; every other resource type goes to the real
		// resources, so layouts and ids still resolve.
		final Resources resources = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				if (!"drawable".equals(type)) {
					return super.getIdentifier(name, type, pkg);
				}
				// Unlisted names return 0, the value getIdentifier uses for a missing resource.
				return Arrays.asList(names).contains(name) ? image : 0;
			}
		};
		// Hands the changed resources to the helper while everything else goes to the activity.
		return new ContextWrapper(activity) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	@Test
	public void splashHoldsEachImageThenKeepsTheLastOrReportsNone() throws Exception {
		final List<String> told = new ArrayList<String>();
		BJMSplashHelper.ISplashViewCallBack callBack = new BJMSplashHelper.ISplashViewCallBack() {
			public void OnLastSplashLoad() {
				told.add("last");
			}

			public void OnSplashFinshed() {
				told.add("finished");
			}
		};
		// With two names listed, the helper finds two splash images, and the layer it adds becomes
		// the frame's last child.
		BJMSplashHelper splash = new BJMSplashHelper(withDrawables("bjm_splash", "bjm_splash_1"), frame, callBack);
		FrameLayout layout = (FrameLayout) frame.getChildAt(frame.getChildCount() - 1);
		splash.startSplashHandler();
		// Idling lets the first image appear before the hold is timed.
		Game.idle();
		View first = layout.getChildAt(0);
		// Fading takes frames of the looper's clock, so the hold is checked to the nearest 100 ms.
		later(1400);
		assertSame(first, layout.getChildAt(0));
		assertTrue(told.isEmpty());
		later(200);
		assertNotSame(first, layout.getChildAt(0));
		// Together with the check above, this places the first image's hold between 1400 and 1600
		// ms of looper time. OnLastSplashLoad fires when the second and last image replaces it.
		assertEquals(Arrays.asList("last"), told);
		later(5000);
		assertEquals(View.VISIBLE, layout.getVisibility());
		// The last image stays, as the only child, even 5 s later; only endSplashHandler hides the
		// layer.
		assertEquals(1, layout.getChildCount());
		splash.endSplashHandler();
		assertEquals(View.GONE, layout.getVisibility());

		new BJMSplashHelper(withDrawables(), frame, callBack).startSplashHandler();
		// When no drawables are found, start reports OnSplashFinshed right away without any idling
		// and never calls OnLastSplashLoad, so told gains only "finished".
		assertEquals(Arrays.asList("last", "finished"), told);
	}
}
