/*
 * Runs one request as a Task: it sends requestBody through an HttpSession, cuts the reply at its
 * closing response tag and parses it with SAX, with this object as the content handler.
 * startElement, characters and endElement fill points, result, failed and errorMessage, so these
 * fields reflect the last parse. If that parse throws and fallbackXml is set, the fallback text
 * goes through the same handler. The run ends by posting MSG_SIZE_CHANGED with resultCount to the
 * session manager.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.search.CoordinateList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseParser extends DefaultHandler implements Task {
	String requestUrl = null;
	String requestBody = null;
	Map params = new HashMap();
	int resultCount = 0;
	CoordinateList result = null;
	boolean failed = false;
	String errorMessage = null;
	private String fallbackXml = null;
	private String currentTag = null;
	private boolean parsing = true;
	private ArrayList points = null;
	/**
	 * Text of the current element, appended chunk by chunk because SAX may split character data;
	 * cleared at each start tag and after each handled end tag.
	 */
	private String textBuffer = "";

	/**
	 * Fetches the response and parses it into result and errorMessage. MSG_SIZE_CHANGED with
	 * resultCount is always posted afterwards, whether or not the request failed.
	 */
	@Override
	public int execute() {
		try {
			// Reset so that an earlier run's failure does not carry over into this one.
			this.failed = false;
			this.requestBody.getBytes("UTF-8");
			HttpSession session = new HttpSession();

			// When open returns false, nothing is parsed and failed stays false.
			if(session.open(this.requestBody)) {
				session.readResponse();

				try {
					this.parsing = true;
					String responseBody = new String(session.getBuffer(), "UTF-8");
					int xmlEnd = responseBody.indexOf("</response>");
					// Drops anything after the closing tag; e.g. if "</response>" starts at index
					// 40, characters 0 to 50 are kept.
					String xmlString = responseBody.substring(0, xmlEnd + "</response>".length());

					XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					// the response comes from the network, so external entities are not resolved
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					xmlReader.setContentHandler(this);

					InputSource inputSource = new InputSource(new StringReader(xmlString));
					inputSource.setEncoding("UTF-8");
					xmlReader.parse(inputSource);
				} catch (Exception ex) {
					ex.printStackTrace();
					this.failed = true;
					this.errorMessage = ex.toString();
				}

				this.parsing = false;

				// The fallback parse can overwrite result, failed and errorMessage; an exception
				// from it reaches the outer catch.
				if(this.failed && this.fallbackXml != null) {
					XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					xmlReader.setContentHandler(this);

					InputSource inputSource = new InputSource(new StringReader(this.fallbackXml));
					inputSource.setEncoding("UTF-8");
					xmlReader.parse(inputSource);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.failed = true;
			this.errorMessage = ex.toString();
		}

		MapSessionManager.getInstance().postMessage(MapEngine.MSG_SIZE_CHANGED, Integer.valueOf(this.resultCount));
		return 0;
	}

	@Override
	public void characters(char[] chars, int start, int length) {
		String text = new String(chars, start, length);
		// Only text inside statusCode, errorMsg and point is kept; other elements' text is
		// dropped.
		if(this.currentTag.equals("statusCode")) {
			this.textBuffer += text;
		} else if(this.currentTag.equals("errorMsg")) {
			this.textBuffer += text;
		} else if(this.currentTag.equals("point")) {
			this.textBuffer += text;
		}
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(localName.equals("point")) {
			// Point text is comma-separated pairs with a space inside each pair, e.g. "116.3
			// 39.9,116.4 39.8" adds two GeoPoints. points must already exist, so point elements
			// belong inside result.
			String[] xyStringFirst = this.textBuffer.split(",");

			for(int xyStringSecond = 0; xyStringSecond < xyStringFirst.length; ++xyStringSecond) {
				String[] coords = xyStringFirst[xyStringSecond].split(" ");
				GeoPoint geoPoint = new GeoPoint(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]));
				this.points.add(geoPoint);
			}

			this.textBuffer = "";
		} else if(localName.equals("result")) {
			// Wraps the points gathered since the result start tag.
			this.result = new CoordinateList();
			this.result.setCoordinates(this.points);
		} else if(localName.equals("statusCode")) {
			// Only the exact text 120000 clears failed; any other status sets it, and errorMsg may
			// then supply the message.
			if(this.textBuffer.equals("120000")) {
				this.failed = false;
			} else {
				this.failed = true;
			}

			this.textBuffer = "";
		} else if(localName.equals("errorMsg")) {
			this.errorMessage = this.textBuffer;

			this.textBuffer = "";
		}
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		this.currentTag = qName;
		this.textBuffer = "";
		// Each result element starts a fresh points list, so a later result does not add to an
		// earlier one's points.
		if(localName.equals("result")) {
			this.points = new ArrayList();
		}
	}

}
