/*
 * Maps service request outcomes to integer codes and back. getValue returns the code given at
 * construction, and fromValue switches on 0 to 6, sending every other value, such as 7 or a
 * negative, to __INVALID_ENUM_VALUE.
 */
package Ms.Qos;

public enum ServiceRequestStatus
{
    Undefined(0),
    Unknown(1),
    Other(2),
    Success(3),
    CallerError(4),
    TransportError(5),
    ServiceError(6),
    __INVALID_ENUM_VALUE(7);

    private final int value;
    private ServiceRequestStatus( int value )
    {
    	this.value = value;
    }
    
    public static ServiceRequestStatus fromValue( int intValue )
    {
    	switch( intValue )
    	{
    	case 0: return Undefined;
    	case 1: return Unknown;
    	case 2: return Other;
    	case 3: return Success;
    	case 4: return CallerError;
    	case 5: return TransportError;
    	case 6: return ServiceError;
    	default: return __INVALID_ENUM_VALUE;
    	}
    }

    public int getValue()
    {
    	return this.value;
    }
}
