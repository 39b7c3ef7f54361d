/*
 * Converts MAM enrollment states to and from fixed integer codes. Each constant keeps its code in
 * value, getValue hands it back, and fromValue maps a code to a constant through a switch. Codes 0
 * to 12 name real states, and any other int, such as -1 or 99, yields __INVALID_ENUM_VALUE.
 */
package Microsoft.Intune.MAM.ClientSchema;

public enum MAMEnrollmentState
{
    Undefined(0),
    Unknown(1),
    Other(2),
    OfflineEnrollmentRequested(3),
    OfflineEnrollmentRequired(4),
    EnrollmentRequested(5),
    EnrollmentStarted(6),
    EnrollmentSuccess(7),
    EnrollmentFailed(8),
    PolicyUnTargeted(9),
    UnEnrollmentRequested(10),
    UnEnrollmentSuccess(11),
    UnEnrollmentFailed(12),
    __INVALID_ENUM_VALUE(13);

    private final int value;
    private MAMEnrollmentState( int value )
    {
    	this.value = value;
    }
    
    /**
     * The round trip holds for every constant: fromValue(c.getValue()) returns c, because 13 falls
     * through to default.
     */
    public static MAMEnrollmentState fromValue( int intValue )
    {
    	switch( intValue )
    	{
    	case 0: return Undefined;
    	case 1: return Unknown;
    	case 2: return Other;
    	case 3: return OfflineEnrollmentRequested;
    	case 4: return OfflineEnrollmentRequired;
    	case 5: return EnrollmentRequested;
    	case 6: return EnrollmentStarted;
    	case 7: return EnrollmentSuccess;
    	case 8: return EnrollmentFailed;
    	case 9: return PolicyUnTargeted;
    	case 10: return UnEnrollmentRequested;
    	case 11: return UnEnrollmentSuccess;
    	case 12: return UnEnrollmentFailed;
    	default: return __INVALID_ENUM_VALUE;
    	}
    }

    public int getValue()
    {
    	return this.value;
    }
}
