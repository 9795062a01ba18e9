/*
 * A VolleyError subtype whose constructors all hand their arguments straight to VolleyError, so
 * callers can tell this failure apart from other Volley errors by its type.
 */
package UCUX.APP.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class TokenDenyException extends VolleyError
{
	private static final long serialVersionUID = 1L;

	public TokenDenyException()
	{}

	public TokenDenyException(NetworkResponse response)
	{
		super(response);
	}

	public TokenDenyException(String exceptionMessage, Throwable reason)
	{
		super(exceptionMessage, reason);
	}

	public TokenDenyException(String exceptionMessage)
	{
		super(exceptionMessage);
	}

	public TokenDenyException(Throwable cause)
	{
		super(cause);
	}
}
