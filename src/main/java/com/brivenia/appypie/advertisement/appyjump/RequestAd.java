/*
 * Requests one ad over HTTP GET and turns the XML reply into a Response. sendRequest passes the
 * Request to sendGetRequest, which appends the Request's fields as URL-encoded query parameters,
 * opens the connection with 15-second timeouts and hands the body stream to parse. parse reads the
 * root element's type attribute to choose the ad kind, then fills the Response from the first
 * element of each tag name via getValue and its int and boolean wrappers. Every failure along the
 * way reaches the caller as a RequestException.
 */
package com.brivenia.appypie.advertisement.appyjump;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RequestAd {
	
	String TAG = "RequestAd";

	String ENCODING = "UTF-8";
	
	public Response sendRequest( Request request) throws RequestException {
		
		return sendGetRequest(request);
		
	}
	
	private Response sendGetRequest(Request request) throws RequestException {
		
		
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "send Request");
		}
			
		// Every parameter below starts with "&", so the server URL is expected to already carry a
		// query string; nothing here adds a "?" separator.
		StringBuilder requestUrl = new StringBuilder(request.getServerUrl());
		
		try {
			requestUrl.append("&o=");
			requestUrl.append(URLEncoder.encode(request.getDeviceId(), ENCODING));
			
			requestUrl.append("&m=");
			// The mode is lower-cased before encoding, so "TEST" is sent as m=test.
			requestUrl.append(URLEncoder.encode(request.getMode().toLowerCase(), ENCODING));
			
			requestUrl.append("&s=");
			requestUrl.append(URLEncoder.encode(request.getPublisherId(), ENCODING));
			
			requestUrl.append("&u=");
			requestUrl.append(URLEncoder.encode(request.getUserAgent(), ENCODING));
			
			requestUrl.append("&v=");
			requestUrl.append(URLEncoder.encode(request.getProtocolVersion(), ENCODING));
			
			requestUrl.append("&um5=");
			requestUrl.append(URLEncoder.encode(request.getMD5(), ENCODING));
			
			requestUrl.append("&network_type=");
			requestUrl.append(URLEncoder.encode(request.getNetworktype(), ENCODING));
			
			requestUrl.append("&carrier=");
			requestUrl.append(URLEncoder.encode(request.getNetworkcarrier(), ENCODING));
			
			requestUrl.append("&o1=");
			requestUrl.append(URLEncoder.encode(request.getSHA1(), ENCODING));
			
		} catch (UnsupportedEncodingException e) {
			
			// Only the charset lookup can fail in this block, so an unsupported ENCODING aborts
			// before any network access.
			throw new RequestException("Cannot create request URL", e);
		}
		
		Log.i("Appyjump", requestUrl.toString());
		
		HttpURLConnection httpConnection = null;
		try {
			
			URL url = new URL(requestUrl.toString());
			httpConnection = (HttpURLConnection) url.openConnection();
				
			httpConnection.setConnectTimeout(15000);
			httpConnection.setReadTimeout(15000);
			
			// The return value is fully computed, meaning the whole body has been parsed, before
			// the finally block disconnects.
			return parse( httpConnection.getInputStream() );

		} catch (IOException e) {
			throw new RequestException("Error in HTTP request", e);
		}
		catch(Throwable e)
		{
			// Anything else, including runtime errors and a RequestException raised by parse, is
			// wrapped again so callers only ever see RequestException.
			throw new RequestException("Error in HTTP request", e);
		}
		finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}

	private Response parse(InputStream responseStream) throws RequestException {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// Keep the ad server response from pulling in doctype or external entities
		docBuilderFactory.setExpandEntityReferences(false);
		try {
			// This is a Xerces feature name; a parser that does not recognize it throws
			// ParserConfigurationException, which is only logged, and parsing goes ahead without
			// the restriction.
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			Log.w(TAG, "Cannot disable doctype declarations", e);
		}

		Response response = new Response();

		try {

			
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			InputSource source = new InputSource(responseStream);
			// The bytes are decoded as ISO-8859-1 instead of having the charset detected from the
			// stream.
			source.setEncoding("ISO-8859-1");
			Document document = docBuilder.parse(source);

			Element root = document.getDocumentElement();

			if (root == null) {
				throw new RequestException("Cannot parse Response, document is not an xml");
			}
			
			// Any element named error anywhere in the document counts; an empty one yields null
			// from getValue and is not treated as an error.
			String error = getValue( document, "error");
			
			if( error != null ) {
				throw new RequestException("Error Response received: " + error);
			}

			String type = root.getAttribute("type");
			// Merges adjacent text nodes so getValue, which reads only the first child, gets each
			// element's whole text for the fields read below.
			root.normalize();

			// Type matching ignores case; a missing type attribute matches no branch and ends in
			// the unknown-type exception.
			if ("imageAd".equalsIgnoreCase(type)) {
			
				response.setType(AdType.IMAGE);
				// Image ads carry their size in bannerwidth and bannerheight, while the other
				// kinds use ad_width and ad_height.
				response.setBannerWidth( getValueAsInt(document, "bannerwidth"));
				response.setBannerHeight( getValueAsInt(document, "bannerheight"));
				response.setClickType( ClickType.getValue( getValue(document, "clicktype")));
				response.setClickUrl(getValue(document, "clickurl"));
				response.setImageUrl(getValue(document, "imageurl"));
				response.setRefresh( getValueAsInt(document, "refresh"));
				response.setScale(getValueAsBoolean(document, "scale"));
				response.setSkipPreflight(getValueAsBoolean(document, "skippreflight"));
			} else if ("interstitial".equalsIgnoreCase(type) || "banner".equalsIgnoreCase(type) ) {
			
				response.setType(AdType.TEXT);
				response.setText( getValue(document, "htmlString"));
				response.setClickType( ClickType.getValue( getValue(document, "clicktype")));
				response.setClickUrl(getValue(document, "clickurl"));
				response.setBannerWidth( getValueAsInt(document, "ad_width"));
				response.setBannerHeight( getValueAsInt(document, "ad_height"));
				response.setRefresh( getValueAsInt(document, "refresh"));
				response.setScale(getValueAsBoolean(document, "scale"));
				response.setSkipPreflight(getValueAsBoolean(document, "skippreflight"));
				// The beacon read is guarded on its own, so a failure there is logged and the ad
				// is still returned without a beacon URL.
				try
				{
				
				Log.i("RequestAd","Getting resp");
				response.setBeaconUrl( getValue(document, "beacon") );
				}
				catch (Exception e) {
				 Log.e("RequestAd", "Cannot read Response" , e);
				}
			}
			else if("vast".equalsIgnoreCase(type))
			{
				response.setType(AdType.VIDEO);
				response.setText(getValue(document, "htmlString"));
				// Video ads reuse the htmlString element as both the text and the image URL.
				response.setImageUrl(getValue(document, "htmlString"));
				response.setClickType( ClickType.getValue( getValue(document, "clicktype")));
				response.setClickUrl(getValue(document, "clickurl"));
				response.setBannerWidth( getValueAsInt(document, "ad_width"));
				response.setBannerHeight( getValueAsInt(document, "ad_height"));
				response.setRefresh( getValueAsInt(document, "refresh"));
				response.setScale(getValueAsBoolean(document, "scale"));
				response.setSkipPreflight(getValueAsBoolean(document, "skippreflight"));
				
			}
			else if("noAd".equalsIgnoreCase(type)) {
				// No other fields are read for noAd, so the Response keeps whatever defaults it
				// was created with.
				response.setType(AdType.NO_AD);

			} else {
				throw new RequestException("Unknown response type " + type);
			}

			return response;

		} catch (ParserConfigurationException e) {
			throw new RequestException("Cannot parse Response", e);
		} catch (SAXException e) {
			throw new RequestException("Cannot parse Response", e);
		} catch (IOException e) {
			throw new RequestException("Cannot read Response", e);
		}
		catch(Throwable e)
		{
			throw new RequestException("Cannot read Response", e);
		}
		
	}

	/**
	 * True only for "yes" in any letter case; "true", "1" or a missing element all give false.
	 */
	private boolean getValueAsBoolean(Document document, String key) {
		
		return "yes".equalsIgnoreCase( getValue(document, key));
		
	}


	/**
	 * Takes the first element with this tag anywhere in the document and returns its first child's
	 * node value; a missing element or one with no children gives null, as does an element whose
	 * first child is itself an element.
	 */
	private String getValue(Document document, String key) {
		Element element = (Element) document.getElementsByTagName(key).item(0);
		if (element != null) {
			NodeList childNodes = element.getChildNodes();
			if (childNodes.getLength() > 0) {
				return childNodes.item(0).getNodeValue();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private int getValueAsInt(Document document, String key) {
		return getInteger( getValue(document, key) );		
	}
	
	/**
	 * Missing or unparseable text becomes 0, so "320" gives 320 while "320px" or null gives 0, and
	 * callers cannot tell an absent value from a real zero.
	 */
	private int getInteger( String value) {
		if( value == null ) {
			return 0;
		}
		else {
			
			try {
				return Integer.parseInt( value );
			}
			catch (NumberFormatException e) {
				return 0;
			}
		}
	}

}
