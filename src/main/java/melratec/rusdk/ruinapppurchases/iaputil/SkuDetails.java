/*
 * productId is required, and without it the constructor throws JSONException; a missing title or
 * price becomes an empty string.
 */
package melratec.rusdk.ruinapppurchases.iaputil;

import org.json.JSONException;
import org.json.JSONObject;

/** One item's details as the billing service describes them in JSON. */
public class SkuDetails
{
	String m_sku;
	String m_title;
	String m_price;

	public SkuDetails(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		m_sku = o.getString("productId");
		m_title = o.optString("title");
		m_price = o.optString("price");
	}

	public String getSku()
	{
		return m_sku;
	}

	public String getTitle()
	{
		return m_title;
	}

	public String getPrice()
	{
		return m_price;
	}
}
