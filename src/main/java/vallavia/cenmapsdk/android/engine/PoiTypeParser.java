/*
 * Fetches an XML list of POI types from serverUrl and reads it with SAX into a RoadInfoList, with
 * one RoadInfo per poiType element. startElement clears the text buffer and creates the list at
 * each result start. characters gathers the text of the known field elements, and endElement
 * stores each field and builds an entry when poiType closes. execute stores any exception in
 * hasError and errorMessage, then posts MSG_RETRY with resultCount.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.search.RoadInfo;
import vallavia.cenmapsdk.android.search.RoadInfoList;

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

class PoiTypeParser extends DefaultHandler implements Task {

	String requestTag = null;
	String serverUrl = null;
	Map cache = new HashMap();

	int resultCount = 0;	
	boolean hasError = false;
	String errorMessage = null;
	private String fallbackXml = null;
	RoadInfoList result;
	private boolean parsing = true;	
	private String currentElement = null;

	private ArrayList types = null;
	private String text = "";
	private String typeCode;
	private String typeName;
	private String typeEnName;
	private String level;

	@Override
	public int execute() {
		try {
		
			processRequest();
		} catch (Exception e) {
			e.printStackTrace();
			hasError = true;
			errorMessage = e.toString();
		}

		MapSessionManager.getInstance().postMessage(MapEngine.MSG_RETRY,
				this.resultCount);
		return 0;
	}

	private void processRequest() throws Exception {
	
			// Cleared before the request, so only this run's statusCode or a parse exception sets
			// it.
			hasError = false;
			HttpSession ss;
			// only checks that the URL can be encoded
			serverUrl.getBytes("UTF-8");
			ss = new HttpSession();
			if (ss.open(serverUrl)) {
				ss.readResponse();
				try {
					parsing = true;
					String source = new String(ss.getBuffer(), "UTF-8");
					// Cuts just after the 11-character closing response tag. A missing tag leaves
					// 10 characters, which fail to parse and are caught below.
					source = source.substring(0, 0+source.indexOf("</response>")+11);					
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					disableExternalEntities(xr);
					xr.setContentHandler(PoiTypeParser.this);

					InputSource is = new InputSource(new StringReader(source));
					is.setEncoding("UTF-8");
					xr.parse(is);

					

				} catch (Exception ex) {

					ex.printStackTrace();
					hasError = true;
					errorMessage = ex.toString();
				}

				// The fallback parse reuses this handler, and its exceptions reach execute instead
				// of the catch above.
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
	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch,start,length);
		// Appended because SAX may split one text node across calls; text in unlisted elements is
		// ignored.
		if(currentElement.equals("statusCode"))
			text+=str;
		else if(currentElement.equals("errorMsg"))
			{
			text+=str;
			}
		else if(currentElement.equals("typeCode"))
			    text+=str;
		else if(currentElement.equals("typeName"))
			    text+=str;
		else if(currentElement.equals("typeEnName"))
			    text+=str;		
		else if(currentElement.equals("level"))
			     text+=str;

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("poiType")) 
	     	{
                RoadInfo RoadInfo = new RoadInfo();
                RoadInfo.setSummary(this.typeCode);
                RoadInfo.setTitle(this.typeName);
                RoadInfo.setKind(this.typeEnName);
                // The setters hold other data: summary is typeCode, title is typeName and kind is
                // typeEnName. Integer.valueOf throws NumberFormatException when level is missing
                // (null) or non-numeric; that aborts the parse and is caught in processRequest.
                RoadInfo.setLevel(Integer.valueOf(this.level));
				types.add(RoadInfo);
				// Reset after each entry so a poiType missing an element gets null instead of the
				// previous entry's value.
				this.typeCode = null;
				this.typeName =null;
				this.typeEnName = null;
				this.level = null;
			}
		else if(localName.equals("result"))
	        {

                 // types must already exist from the matching result start tag.
                 result = new RoadInfoList();
                 result.setRoads(types);
            }
		else if(localName.equals("statusCode"))
			{if(text.equals("120000"))
			    this.hasError = false;
			 else
				 this.hasError = true;
		     text="";
		    }
		else if(localName.equals("errorMsg"))
		     {
			  this.errorMessage = text;
			  text="";
		     }
		else if(localName.equals("typeCode"))
		    {
		      this.typeCode = text;
		      text = "";
		    }
		else if(localName.equals("typeName"))
		    {
		     this.typeName = text;
		     text = "";
		    }
		else if(localName.equals("typeEnName"))
		    {
		     this.typeEnName = text;
		     text = "";
		    }
		else if(localName.equals("level"))
		    {
		     this.level = text;
		     text = "";
		    }

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Clearing at each start drops whitespace gathered after the previous closing tag, so it
		// never prefixes the next field.
		text = "";
		this.currentElement = qName;
		if (localName.equals("result")) {         
			types = new ArrayList();
		}
	}

}
