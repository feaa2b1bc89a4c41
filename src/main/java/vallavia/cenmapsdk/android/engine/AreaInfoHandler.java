/*
 * Fetches an XML response from requestUrl and reads it with SAX into a RouteList of RouteGuide
 * entries: one per areainfo element, or a single one when a result holds no areainfo. execute runs
 * processRequest, stores any exception in hasError and errorMessage, then posts MSG_START with
 * resultCount. The SAX callbacks share state through fields. startElement records the current
 * element and opens lists, characters gathers text, and endElement stores each field and builds
 * entries from the field values last seen.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.search.RouteGuide;
import vallavia.cenmapsdk.android.search.RouteList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class AreaInfoHandler extends DefaultHandler implements Task {
	int entryCount = 0;

	String serverUrl = null;
	String requestUrl = null;
	Map cache = new HashMap();

	int resultCount = 0;
	boolean hasError = false;
	String errorMessage = null;
	private String fallbackXml = null;
	RouteList result;
	private boolean parsing = true;
	private String currentElement = null;
	private boolean firstValue = true;

	private ArrayList areas = null;
	private String text = "";
	private String adcode;
	private String areaName;
	private String phonePrefix;
	private double centerLon;
	private double centerLat;
	private String province;
	private String city;
	private ArrayList geometry;
	private Double x, y;
	private GeoPoint center;
	private GeoPoint point;
	private boolean resultOnly = true;

	@Override
	public int execute() {
		try {

			processRequest();
		} catch (Exception e) {
			e.printStackTrace();
			hasError = true;
			errorMessage = e.toString();
		}

		// Reached on success and failure alike, so the message by itself does not say whether the
		// request worked.
		MapSessionManager.getInstance().postMessage(MapEngine.MSG_START,
				this.resultCount);
		return 0;
	}

	private void processRequest() throws Exception {

			// Cleared first so an earlier run's error does not carry over. Only a statusCode other
			// than 120000 or a parse exception sets it again.
			hasError = false;
			HttpSession ss;

			// only checks that the URL can be encoded
			requestUrl.getBytes("UTF-8");
			ss = new HttpSession();
            
			// When the session cannot be opened, nothing is parsed, hasError stays false and
			// result and areas keep whatever they held before.
			if (ss.open(requestUrl)) {
				ss.readResponse();

				try {
					parsing = true;
					String source = new String(ss.getBuffer(), "UTF-8");
					// Keeps text up to and including the 11-character closing response tag, so a
					// tag at index 500 gives end index 511. Without the tag, indexOf returns -1
					// and only the first 10 characters remain; those fail to parse and land in the
					// catch below.
					source = source.substring(0,
							0 + source.indexOf("</response>") + 11);

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					disableExternalEntities(xr);
					// The handler passes itself, so every callback below writes into this
					// instance's fields.
					xr.setContentHandler(AreaInfoHandler.this);

					InputSource is = new InputSource(new StringReader(source));
					is.setEncoding("UTF-8");
					xr.parse(is);

				} catch (Exception ex) {

					// A response that cannot be read or parsed is a failure.
					ex.printStackTrace();
					hasError = true;
					errorMessage = ex.toString();
				}

				// parsing is true only while the server response is parsed. The fallback parse
				// below reuses this handler and its current field values, and an exception from it
				// reaches execute rather than the catch above.
				parsing = false;
				// on a failed status, parse the fallback document, if one was given
				if (hasError && fallbackXml != null) {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					disableExternalEntities(xr);
					xr.setContentHandler(this);
					InputSource is = new InputSource(new StringReader(
							fallbackXml));
					is.setEncoding("UTF-8");
					xr.parse(is);
				}
			}

	}

	// keeps the parser from loading external entities where it supports that
	private static void disableExternalEntities(XMLReader xr) {
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
			// feature not supported by this parser
		}
		try {
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// feature not supported by this parser
		}
	}

	@Override
	public void endDocument() {

	}

	@Override
	public void startDocument() {

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text is appended, not replaced, because SAX may split one element's text across several
		// calls. Here the match is on qName, while startElement and endElement match localName.
		// text is cleared only in endElement, so characters that arrive after a closing tag, while
		// currentElement still names that element, are carried into the next value.
		String str = new String(ch, start, length);

		if (currentElement.equals("statusCode"))
			text += str;
		if (currentElement.equals("errorMsg"))
			text += str;
		if (currentElement.equals("adcode"))
			text += str;

		if (currentElement.equals("areaname"))
			text += str;

		if (currentElement.equals("phoneprefix"))
			text += str;

		if (currentElement.equals("centerlon"))
			text += str;
		if (currentElement.equals("centerlat"))
			text += str;

		if (currentElement.equals("province"))
			text += str;
		if (currentElement.equals("city"))
			text += str;

		if (currentElement.equals("string")) {
			text += str;
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("string")) {
				// coordinates come as pairs: first longitude, then latitude
				if (firstValue) {
					x = Double.valueOf(text);
					firstValue = false;
				} else {
					y = Double.valueOf(text);
					// Built as (y, x), the same order center uses for latitude then longitude:
					// 116.4 then 39.9 gives GeoPoint(39.9, 116.4). firstValue is reset only when a
					// coordinate starts, so a third string in one coordinate pairs with the
					// earlier x. geometry must already exist from a geometry start tag.
					point = new GeoPoint(y, x);
					geometry.add(point);
				}
				text = "";

		}

		if (localName.equals("statusCode")) {
			// Only the exact text 120000 counts as success. Any other text sets hasError, which
			// enables the fallback parse.
			if (text.equals("120000")) {
				this.hasError = false;
			} else {
				this.hasError = true;
			}
			text = "";
		}
		if (localName.equals("errorMsg")) {
			this.errorMessage = text;
			text = "";
		}
		if (localName.equals("adcode")) {
			this.adcode = text;
			text = "";
		}
		if (localName.equals("areaname")) {
			this.areaName = text;
			text = "";
		}

		if (localName.equals("phoneprefix")) {
			this.phonePrefix = text;
			text = "";
		}
		if (localName.equals("centerlon")) {
				// Double.valueOf throws NumberFormatException on non-numeric text; that aborts the
				// parse and is caught in processRequest.
				this.centerLon = Double.valueOf(text);
			text = "";
		}
		if (localName.equals("centerlat")) {
				this.centerLat = Double.valueOf(text);
			// center combines this latitude with the most recent centerlon, so centerlon must
			// close before centerlat within an entry.
			center = new GeoPoint(this.centerLat, this.centerLon);
            text = "";
		}
		if (localName.equals("province")) {
			this.province = text;
			text = "";
		}
		if (localName.equals("city")) {
			this.city = text;
			text = "";
		}
		if (localName.equals("areainfo")) {
			// Fields are not reset between entries, so an areainfo without, say, a city element
			// gets the previous entry's city. Entries also share one geometry list unless a new
			// geometry element starts between them. areas must exist from an enclosing result
			// start tag.
			RouteGuide route = new RouteGuide();

			route.setName(this.adcode);
			route.setType(this.areaName);
			route.setLocation(this.center);
			route.setPoints(this.geometry);
			route.setStartName(this.province);
			route.setEndName(this.city);
			route.setCode(this.phonePrefix);

			this.areas.add(route);
			// resultOnly starts true and is only set false here, which stops the closing result
			// tag below from adding another entry.
			this.resultOnly = false;
			result.setRoutes(areas);
		}
		// Taken only when no areainfo closed earlier; the field values last seen become one
		// RouteGuide.
		if (localName.equals("result") && resultOnly) {
			RouteGuide route = new RouteGuide();

			route.setName(this.adcode);
			route.setType(this.areaName);
			route.setLocation(this.center);
			route.setPoints(this.geometry);
			route.setStartName(this.province);
			route.setEndName(this.city);
			route.setCode(this.phonePrefix);

			this.areas.add(route);
			result.setRoutes(areas);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		this.currentElement = qName;

		// Each coordinate starts a new pair, so the next string is read as x.
		if (localName.equals("coordinate")) {
			this.firstValue = true;
		}
		if (localName.equals("result")) {
			// Each result start replaces result and areas, so only the entries of the last result
			// element remain.
			result = new RouteList();
			areas = new ArrayList();

		}
		if (localName.equals("geometry")) {
			geometry = new ArrayList();
		}
	}

}
