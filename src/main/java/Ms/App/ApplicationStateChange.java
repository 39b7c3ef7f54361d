/*
 * Converts application lifecycle changes to and from integer codes. Each constant stores its code
 * for getValue, and fromValue switches back. Codes 0 to 7 map to named changes, and any other
 * code, for example 8 or -3, returns __INVALID_ENUM_VALUE.
 */
package Ms.App;

public enum ApplicationStateChange
{
    Undefined(0),
    Unknown(1),
    Other(2),
    Launch(3),
    Suspend(4),
    Resume(5),
    Terminate(6),
    Running(7),
    __INVALID_ENUM_VALUE(8);

    private final int value;
    private ApplicationStateChange( int value )
    {
    	this.value = value;
    }
    
    public static ApplicationStateChange fromValue( int intValue )
    {
    	switch( intValue )
    	{
    	case 0: return Undefined;
    	case 1: return Unknown;
    	case 2: return Other;
    	case 3: return Launch;
    	case 4: return Suspend;
    	case 5: return Resume;
    	case 6: return Terminate;
    	case 7: return Running;
    	default: return __INVALID_ENUM_VALUE;
    	}
    }

    public int getValue()
    {
    	return this.value;
    }
}
