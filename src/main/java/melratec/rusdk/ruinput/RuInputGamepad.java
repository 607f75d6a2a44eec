package melratec.rusdk.ruinput;

import android.util.Log;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

public class RuInputGamepad
{
	public boolean m_bGamepadAvailable 	= false;
	public boolean m_bInterfaceAvailable = false;
	
	/**
	 * The specific indices of all available gamepad axis keys of a joystick.
	 * Call UpdateGamepadAvailable() to get all related data.
	 * */
	public int[] m_gamepadAxisIndices = null;
	/** The min-value of each axis key. Each key contains following information:
	 * m_gamepadAxisIndices[x] 	= AXIS
	 * m_gamepadAxisMinVals[x] 	= MIN-VALUE
	 * m_gamepadAxisMaxVals[x] 	= MAX-VALUE */
	public float[] m_gamepadAxisMinVals = null;
	/** The max-value of each axis key. Each key contains following information:
	 * m_gamepadAxisIndices[x] 	= AXIS
	 * m_gamepadAxisMinVals[x] 	= MIN-VALUE
	 * m_gamepadAxisMaxVals[x] 	= MAX-VALUE */
	public float[] m_gamepadAxisMaxVals = null;	
	/** The button list of a joystick.
	 * Call UpdateGamepadAvailable() to get all related data. */
	public int[] m_gamepadButtonIndices = null;
	
	public RuInputGamepad()
	{
		super();
		
		m_bGamepadAvailable 	= false;
		// check if 'keyCodeToString' available on device...
		m_bInterfaceAvailable = false;
        try
        {
        	// getMethod signals absence by throwing, so the catch decides the flag. Without
        	// keyCodeToString, UpdateGamepadAvailable never searches for a joystick.
        	if (KeyEvent.class.getMethod("keyCodeToString", int.class) != null)
        		m_bInterfaceAvailable = true;
        }
        catch (NoSuchMethodException e )
        {
        	m_bInterfaceAvailable = false;
        }
	}
	
	/**
	 * Retrieves information of the active joystick. There is always only one active joystick possible.
	 * It is important to know that the information must be consistent. Whenever a joystick is available 
	 * all the joystick data must be available as well. The missing of one of each data type must cause
	 * to reset all contained information of joystick.
	 * 
	 * @return true, if joystick available, false if not available.
	 */
	public boolean UpdateGamepadAvailable()
	{
		boolean bNewGamepadAvailable = false;
		InputDevice gamepadDevice = null;
		
		if (m_bInterfaceAvailable == true)
		{
	        gamepadDevice = findBySource(InputDevice.SOURCE_JOYSTICK);
	        bNewGamepadAvailable = gamepadDevice != null;
		}
        
        // did the gamepad state changed?
        if (m_bGamepadAvailable != bNewGamepadAvailable)
        {
        	if (bNewGamepadAvailable == false)
        	{
        		// no gamepad -> clear all discovered data...
        		m_gamepadAxisIndices 	= null;
        		m_gamepadAxisMinVals 	= null;
        		m_gamepadAxisMaxVals 	= null;
        		m_gamepadButtonIndices 	= null;
        	}
        	else
        	{		                
                // Axes are discovered before buttons, and both fill the public arrays as a side
                // effect of building this log text.
                String discoveredKeys = "Found joystick: " + gamepadDevice.getName() + "\n";
        		discoveredKeys += discoverJoystickInfo(gamepadDevice);
				discoveredKeys += "\n";
        		discoveredKeys += discoverGamepadButtons();
        		
        		Log.d("RuInputGamepad", discoveredKeys);
        	}
        	
        	m_bGamepadAvailable = bNewGamepadAvailable;
        }
        
        return m_bGamepadAvailable;
    }
    
    /**
     * Finds a device by a source type: SOURCE_KEYBOARD, SOURCE_JOYSTICK, ...
     * 
     */
    public InputDevice findBySource(int source) 
    {
        // Returns the first matching device, so only one joystick is ever tracked.
        for (int deviceId : InputDevice.getDeviceIds()) 
        {
            InputDevice device = InputDevice.getDevice(deviceId);
            // A device can be of multiple types (e.g. KEYBOARD and JOYSTICK)
            if ((device.getSources() & ~InputDevice.SOURCE_CLASS_MASK & source) != 0)
                return device;
        }
        return null;
    }
    
    /*
     * Discovers all motion ranges of the joystick.
     * 
     */
    public String discoverJoystickInfo(InputDevice dev) 
    {
    	String discoveredKeys = "";

    	// discover all axis-values, min-max ranges.
    	List<InputDevice.MotionRange> ranges = dev.getMotionRanges();
    	// The three arrays share one index: entry i holds the axis id, its minimum and its
    	// maximum.
    	m_gamepadAxisIndices 	= new int[ranges.size()];
    	m_gamepadAxisMinVals 	= new float[ranges.size()];
    	m_gamepadAxisMaxVals = new float[ranges.size()];
    	int rangeIndex = 0;
    	for (InputDevice.MotionRange range : ranges) 
    	{       
            
            discoveredKeys += "\tAxes:\n\t" + MotionEvent.axisToString(range.getAxis()) + " (" + range.getMin() + ", " + range.getMax() + ")"+ "\n";
            
            m_gamepadAxisIndices[rangeIndex] 	= range.getAxis();
            m_gamepadAxisMinVals[rangeIndex] 	= range.getMin();
            m_gamepadAxisMaxVals[rangeIndex]	= range.getMax();
            
            rangeIndex++;
        }

		return discoveredKeys + "\n";
    }

	/*
	 * Discovers all available buttons of joystick.
	 * 
	 */
    public String discoverGamepadButtons() 
    {
		String discoveredKeys = "";
		
    	// check all key codes below KeyEvent.getMaxKeyCode() for availability...
    	int availableButtons = 0;
    	// The first pass counts and the second pass fills, so the array is sized exactly.
    	// deviceHasKey checks every attached device, not only the joystick, and key codes run from
    	// 0 up to but not including getMaxKeyCode().
    	for (int i = 0; i < KeyEvent.getMaxKeyCode(); i++)
		{
    		if (KeyCharacterMap.deviceHasKey(i))
    			availableButtons++;
		}
    	
    	m_gamepadButtonIndices = new int[availableButtons];
    	// The counter is reused as the write position for the second pass.
    	availableButtons = 0;
    	
    	for (int i = 0; i < KeyEvent.getMaxKeyCode(); i++)
		{    		
    		if (KeyCharacterMap.deviceHasKey(i))
    		{
    			discoveredKeys += KeyEvent.keyCodeToString(i) + "\n";    			
    			m_gamepadButtonIndices[availableButtons++] = i;
    		}
		}
    	
    	return discoveredKeys;
    }	    
}
