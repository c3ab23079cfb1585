/*
 * Opens HTTP connections suited to the device's current network and reads whole responses as UTF-8
 * text. openConnection checks connectivity and records the network type in DeviceInfo. On a mobile
 * cmwap access point it routes the connection through the carrier proxy. getHttpInputStream issues
 * a GET on that connection, and readResponseString drains the stream into a string. At each level,
 * failures are logged and come back as null.
 */
package net.youmi.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

class HttpConnector
{
	static private String userAgent = "";

	static String getUserAgent()
	{
		if (userAgent == null)
		{
			return "";
		}

		return userAgent;
	}

	/**
	 * Null is ignored, so the stored agent keeps its last non-null value.
	 */
	static void setUserAgent(String s)
	{
		if (s != null)
		{
			userAgent = s;
		}
	}

	static HttpURLConnection openConnection(Context context, String s)
	{
		try
		{
			URL url = null;

			try
			{
				url = new URL(s);
			}
			catch (Exception e)
			{
				AdLog.logException(e);
			}

			if (url == null)
			{
				return null;
			}

			// Without this permission the network can't be queried, so the connection opens
			// directly, with no availability check and no proxy.
			if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_DENIED)
			{
				return (HttpURLConnection) url.openConnection();
			}

			ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
			NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();

			if (networkinfo == null)
			{
				AdLog.logError("can not connect to network,please check the network configuration");

				return null;
			}

			if (!networkinfo.isAvailable())
			{
				AdLog.logError("can not connect to network,please check the network configuration");

				return null;
			}

			// Any type but mobile is recorded as "wifi" and goes without a proxy.
			if (networkinfo.getType() != ConnectivityManager.TYPE_MOBILE)
			{
				DeviceInfo.setNetworkType("wifi");

				return (HttpURLConnection) url.openConnection();
			}

			try
			{
				// For mobile networks the extra info holds the access point name; if it is null,
				// no proxy is used and no network type is recorded.
				String s1 = networkinfo.getExtraInfo();

				if (s1 == null)
				{
					return (HttpURLConnection) url.openConnection();
				}
				else
				{
					s1 = s1.toLowerCase();
					DeviceInfo.setNetworkType(s1);

					// cmwap access points need the carrier's gateway proxy
					if (s1.equals("cmwap"))
					{
						return (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
					}
					else
					{
						return (HttpURLConnection) url.openConnection();
					}
				}
			}
			catch (Exception ex1)
			{
				AdLog.logError(ex1.getMessage());

				return null;
			}
		}
		catch (Exception ex2)
		{
		}

		return null;
	}

	static InputStream getHttpInputStream(Context context, String url)
	{
		HttpURLConnection conn = openConnection(context, url);

		if (conn == null)
		{
			AdLog.logTrace("HttpConnector.getHttpInputStream, conn is null");

			return null;
		}

		try
		{
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// The caller owns the returned stream and must close it; the connection itself is not
			// disconnected here.
			conn.connect();

			InputStream is = conn.getInputStream();

			return is;
		}
		catch (Exception ex)
		{
			AdLog.logException(ex);

			return null;
		}
	}

	static String readResponseString(Context context, String url)
	{
		InputStream inputstream = null;
		try
		{
			inputstream = getHttpInputStream(context, url);
			byte buffer[] = new byte[512];
			int length = 0;
			ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();

			// Reads in 512-byte chunks until read returns -1 or 0. A null stream from
			// getHttpInputStream throws here and lands in the outer catch, which returns null.
			while ((length = inputstream.read(buffer)) > 0)
			{
				byteoutputstream.write(buffer, 0, length);
			}

			try
			{
				inputstream.close();
			}
			catch (Exception ex)
			{
				AdLog.logException(ex);
			}

			// Bytes are decoded only after all of them are gathered, so multi-byte UTF-8
			// characters split across chunks still come out whole.
			String result = byteoutputstream.toString("utf-8");

			try
			{
				byteoutputstream.close();
			}
			catch (Exception ex)
			{
				AdLog.logException(ex);
			}

			return result;
		}
		catch (Exception ex)
		{
			AdLog.logException(ex);

			try
			{
				inputstream.close();
			}
			catch (Exception closeEx)
			{
			}
		}

		return null;
	}
}
