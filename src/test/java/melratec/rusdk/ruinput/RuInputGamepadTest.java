/*
 * Checks how RuGamepad's UpdateGamepadAvailable() finds a joystick among Android's input devices.
 * It fills the axis indices, axis ranges and button codes while a device exists and sets them back
 * to null when it is gone.
 */
package melratec.rusdk.ruinput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
public class RuInputGamepadTest
{
	@Test
	public void joystickIsFoundWithItsAxesAndButtonsAndForgottenWhenGone()
	{
		ShadowInputManager input = shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));
		RuInputGamepad gamepad = new RuInputGamepad();
		assertFalse(gamepad.UpdateGamepadAvailable());
		// With no device the arrays stay null.
		assertNull(gamepad.m_gamepadAxisIndices);

		// The device declares two axes by their motion ranges: X over -1..1 and the right trigger
		// over 0..1.
		input.addInputDevice(InputDeviceBuilder.newBuilder().setId(-1).setName("pad")
				.setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f)
				.addMotionRange(MotionEvent.AXIS_RTRIGGER, InputDevice.SOURCE_JOYSTICK, 0f, 1f, 0f, 0f, 0f).build());
		// deviceHasKey asks for any device (id -1), and Robolectric answers from the device with that id
		input.addInputDeviceKeys(-1, new int[] { KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_START });
		assertTrue(gamepad.UpdateGamepadAvailable());
		// Axes appear in the order the device declares them, with each range's min and max at the
		// same index in the two value arrays.
		assertArrayEquals(new int[] { MotionEvent.AXIS_X, MotionEvent.AXIS_RTRIGGER }, gamepad.m_gamepadAxisIndices);
		assertArrayEquals(new float[] { -1f, 0f }, gamepad.m_gamepadAxisMinVals, 0f);
		assertArrayEquals(new float[] { 1f, 1f }, gamepad.m_gamepadAxisMaxVals, 0f);
		// Only the two keys the device reports appear in the button list.
		assertArrayEquals(new int[] { KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_START }, gamepad.m_gamepadButtonIndices);

		input.removeInputDevice(-1);
		// Each call scans again, so the removed device is noticed at once and every array is
		// cleared.
		assertFalse(gamepad.UpdateGamepadAvailable());
		assertNull(gamepad.m_gamepadAxisIndices);
		assertNull(gamepad.m_gamepadAxisMinVals);
		assertNull(gamepad.m_gamepadAxisMaxVals);
		assertNull(gamepad.m_gamepadButtonIndices);
	}
}
