/*
 * Maps focus changes to integer codes and back: getValue returns the stored code, and fromValue
 * returns the matching constant for 0 to 4 or __INVALID_ENUM_VALUE for anything else.
 */
package Ms.App;

public enum FocusChange
{
    Undefined(0),
    Unknown(1),
    Other(2),
    FocusGained(3),
    FocusLost(4),
    __INVALID_ENUM_VALUE(5);

    private final int value;
    private FocusChange( int value )
    {
    	this.value = value;
    }
    
    public static FocusChange fromValue( int intValue )
    {
    	switch( intValue )
    	{
    	case 0: return Undefined;
    	case 1: return Unknown;
    	case 2: return Other;
    	case 3: return FocusGained;
    	case 4: return FocusLost;
    	default: return __INVALID_ENUM_VALUE;
    	}
    }

    public int getValue()
    {
    	return this.value;
    }
}
