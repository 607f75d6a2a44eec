package melratec.rusdk.ruinapppurchases.iaputil;

import java.util.HashMap;
import java.util.Map;

/** What a query found: the details of the asked SKUs and the purchases owned (verified ones only). */
public class Inventory
{
	Map<String, SkuDetails> m_skuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> m_purchaseMap = new HashMap<String, Purchase>();

	public Map<String, SkuDetails> getSkuMap()
	{
		return m_skuMap;
	}

	public boolean hasPurchase(String sku)
	{
		return m_purchaseMap.containsKey(sku);
	}
}
