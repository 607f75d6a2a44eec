package melratec.rusdk.ruinapppurchases.iaputil;

/** The outcome of a billing call: the service's response code (or one of IabHelper's) and a message. */
public class IabResult
{
	int m_response;
	String m_message;

	public IabResult(int response, String message)
	{
		m_response = response;
		m_message = message;
	}

	public boolean isSuccess()
	{
		return m_response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + m_message + " (response: " + m_response + ")";
	}
}
