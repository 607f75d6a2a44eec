package melratec.rusdk.ruinapppurchases.iaputil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it: its JSON data and the store's signature of that data. */
public class Purchase
{
	String m_sku;
	String m_developerPayload;
	String m_originalJson;
	String m_signature;

	public Purchase(String json, String signature) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		m_sku = o.getString("productId");
		m_developerPayload = o.optString("developerPayload");
		m_originalJson = json;
		m_signature = signature;
	}

	public String getSku()
	{
		return m_sku;
	}

	public String getDeveloperPayload()
	{
		return m_developerPayload;
	}

	/** True only when the signature is a SHA1withRSA signature of the data by the given X.509 public key (Base64). */
	boolean isSignedWith(String base64PublicKey)
	{
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(m_originalJson.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(m_signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			return false;
		}
	}
}
