// Stand-in for the Zendesk Support SDK: one custom field (id, value) of a request.
package zendesk.support;

public class CustomField
{
	public final long m_Id;
	public final String m_Value;

	public CustomField(long id, String value)
	{
		m_Id = id;
		m_Value = value;
	}
}
