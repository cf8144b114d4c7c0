/*
 * Posts an XML body to a URL over HTTP and returns the response body as one string: downloadUrl
 * sends the request and hands the response stream to readIt, which joins its lines. Failures
 * inside the request come back as a returned string built from the exception text, not as a thrown
 * exception, so callers get either the response or an error message through the same return value.
 */
package com.prisatia.repeatrewardsmemmoblib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MRRConnection
{
	public static final String DEBUG_TAG = "RR"; 

	public String downloadUrl(String myurl, String xml) throws IOException
	{
		InputStream is = null;
		// Length hint passed to readIt (not used to truncate the content).
		int len = 500000;

		try {
			URL url = new URL(myurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(12000);
			conn.setReadTimeout(12000);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(xml);
			// Flushing without closing the writer sends the body, and getResponseCode then waits
			// for the server's reply, bounded by the 12-second timeouts.
			wr.flush();
			int response = 0;
			response = conn.getResponseCode();
			
			// For an error status getInputStream throws, so is stays null; readIt then fails on
			// the null stream and the outer catch returns the exception text.
			try
			{
				is = conn.getInputStream();
			}
			catch(Exception er)
			{
				String myerror = er.toString(); 
			}

			// Convert the InputStream into a string
			return readIt(is, len);
		} catch (Exception error) {
			String errorMessage = "";
			String str = error.getMessage() + error.getLocalizedMessage();
			String str1 = error.toString();
			errorMessage = str + str1;
			return errorMessage;
		}
		finally
		{
			if (is != null)
			{
				is.close();
			}
		}
	}

	// Reads an InputStream and converts it to a String.
	public String readIt(InputStream stream, int len) throws UnsupportedEncodingException, IOException
	{
		// Line separators are dropped, so a multi-line body comes back as one concatenated line;
		// len is not read.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder total = new StringBuilder();				
		String line;
	    while ((line = bufferedReader.readLine()) != null) 
	    {
	        total.append(line);
	    }
	    return (total.toString());
	}
}
