/*
 * Chooses three web links, for accessories, a knowledge base and support contact, by matching
 * Build.MODEL once in a static initializer, with generic links for any model not listed. The two
 * plain getters return those stored strings. getSupportLink also appends the device serial and OS
 * version as query parameters, through the device API and the private appendUri helper. Any
 * failure on that path falls back to the stored support link unchanged.
 */
package io.fennovo.demo.helpers;

import android.content.Context;
import android.os.Build;

import com.dortarix.developertools.deviceapi.DeviceApi;

import java.net.URI;
import java.net.URISyntaxException;

public class LinkHelper {
	/**
	 * All three are assigned only by the static block, which runs before any getter can read them,
	 * and every branch sets all three, so none is null.
	 */
	private static String accessoryLink;
	private static String kbLink;
	private static String supportLink;

	public static String getAccessoryLink() {
		return accessoryLink;
	}

	public static String getKbLink() {
		return kbLink;
	}

	public static String getSupportLink(Context context) {
		// If get returns null, the plain support link is returned with no device data added.
		DeviceApi api = DeviceApi.get(context, new DeviceApi.Config().useUnitSerial(true));
		if (null == api) {
			return supportLink;
		}

		// Reading the serial may throw a SecurityException; fall back to an empty serial then.
		String serial = "";
		try {
			serial = api.getSerial();
		} catch (SecurityException ignored) {
		}

		try {
			// Take serial S1 on a model whose link ends in ?model=33#av_section_3: the result
			// carries the query model=33&sn=S1&os= followed by the version, and the fragment stays
			// last. An unreadable serial gives sn= with nothing after it.
			return appendUri(supportLink, "sn="+serial+"&os="+api.getCurrentVersion()).toString();
		} catch (URISyntaxException ignored) {
		}

		return supportLink;
	}

	static {
		// Some models match under two spellings, each mapped to the same links. The match is exact
		// and case-sensitive, so any other string falls to the default.
		switch (Build.MODEL) {
			case "Nautiz X2":
			case "NAUTIZ_X2":
				accessoryLink = "https://www.vendor.example/rugged-mobile-computers/rugged-devices/nautiz-x2/accessories/";
				kbLink = "https://www.vendor.example/support-rugged-computers/knowledge-base/products/nautiz-x2/";
				supportLink = "https://www.vendor.example/support-rugged-computers/contact-support/?model=33#av_section_3";
				break;
			case "Nautiz X41":
				accessoryLink = "https://www.vendor.example/rugged-mobile-computers/rugged-devices/nautiz-x41/accessories/";
				kbLink = "https://www.vendor.example/support-rugged-computers/knowledge-base/products/nautiz-x41/";
				supportLink = "https://www.vendor.example/support-rugged-computers/contact-support/?model=40#av_section_3";
				break;
			case "NAUTIZ_X6":
			case "NAUTIZ_X6_EEA":
				accessoryLink = "https://www.vendor.example/rugged-mobile-computers/rugged-devices/nautiz-x6/accessories/";
				kbLink = "https://www.vendor.example/support-rugged-computers/knowledge-base/products/nautiz-x6/";
				supportLink = "https://www.vendor.example/support-rugged-computers/contact-support/?model=37#av_section_3";
				break;
			case "Nautiz_X9":
				accessoryLink = "https://www.vendor.example/rugged-mobile-computers/rugged-devices/nautiz-x9/accessories/";
				kbLink = "https://www.vendor.example/support-rugged-computers/knowledge-base/products/nautiz-x9/";
				supportLink = "https://www.vendor.example/support-rugged-computers/contact-support/?model=36#av_section_3";
				break;
			case "Algiz RT7":
				accessoryLink = "https://www.vendor.example/rugged-mobile-computers/rugged-tablets/algiz-rt7/accessories/";
				kbLink = "https://www.vendor.example/support-rugged-computers/knowledge-base/products/algiz-rt7/";
				supportLink = "https://www.vendor.example/support-rugged-computers/contact-support/?model=31#av_section_3";
				break;
			case "ALGIZ_RT8":
				accessoryLink = "https://www.vendor.example/rugged-mobile-computers/rugged-tablets/algiz-rt8/accessories/";
				kbLink = "https://www.vendor.example/support-rugged-computers/knowledge-base/products/algiz-rt8/";
				supportLink = "https://www.vendor.example/support-rugged-computers/contact-support/?model=39#av_section_3";
				break;
			default:
				accessoryLink = "https://www.vendor.example/rugged-mobile-computers/accessories/";
				kbLink = "https://www.vendor.example/support-rugged-computers/knowledge-base/";
				supportLink = "https://www.vendor.example/support-rugged-computers/contact-support/";
				break;
		}
	}

	/**
	 * Adds appendQuery after any existing query, joined with &, or uses it alone when there is
	 * none. It then rebuilds the URI, keeping scheme, authority, path and fragment. The
	 * five-argument URI constructor quotes characters that are not legal in a query, so a serial
	 * with spaces still yields a valid URI.
	 */
	private static URI appendUri(String uri, String appendQuery) throws URISyntaxException {
		URI oldUri = new URI(uri);

		String newQuery = oldUri.getQuery();
		if (newQuery == null) {
			newQuery = appendQuery;
		} else {
			newQuery += "&" + appendQuery;
		}

		return new URI(oldUri.getScheme(), oldUri.getAuthority(),
				oldUri.getPath(), newQuery, oldUri.getFragment());
	}
}
