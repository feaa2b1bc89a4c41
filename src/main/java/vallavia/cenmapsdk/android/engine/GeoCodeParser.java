/*
 * Runs a geocoding request as a Task. It fetches the response through HttpSession, then parses the
 * XML with SAX, using itself as the content handler. Character data of the known tags collects in
 * text, and each closing tag moves that text into a field. Each closing geoPointInfo turns the
 * fields into an AddressInfo in results, and the closing result wraps that list in an
 * AddressInfoList. The outcome is left in result, hasError and errorMessage, and execute ends by
 * posting a message to MapSessionManager.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.search.AddressInfo;
import vallavia.cenmapsdk.android.search.AddressInfoList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class GeoCodeParser extends DefaultHandler implements Task
{
// external entities resolve to nothing, so a response cannot pull in other resources
private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver()
{
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
	{
		return new InputSource(new StringReader(""));
	}
};

/**
 * These fields hold the entry being read and are not reset between geoPointInfo entries, so a tag
 * missing from one entry keeps the previous entry's value.
 */
private String adcode ;
private GeoPoint location ;
private String name ;
private String address ;
private String geoType ;
private double lon;
private double lat;
String requestUrl;
String requestBody;
Map params;
int resultCount=0;
AddressInfoList result;
boolean hasError;
String errorMessage;

private String fallbackXml;
private String currentTag;
private boolean parsing; 
/**
 * This list is created when a result element opens, so geoPointInfo entries must sit inside one.
 */
private ArrayList results;
/**
 * Holds the character data of the current tag. SAX may split that data over several characters
 * calls, so it is appended here and cleared when a listed tag closes.
 */
private String text;
	
GeoCodeParser()
{
	requestUrl = null;	
	requestBody = null;
	params=new HashMap();
	resultCount = 0;
	result = null;
	hasError = false;
	errorMessage = null;
	fallbackXml = null;
	currentTag = null;
	parsing = true;
	results = null;
	text = "";
}

@Override
public void characters(char[] dataSource,int offset,int len)
{
	String data = new String(dataSource,offset,len);
	// Only the listed tags collect text, and currentTag holds the qName of the element opened
	// last.
	if(currentTag.equals("statusCode"))
		this.text += data;
	else if(currentTag.equals("errorMsg"))
		this.text += data;
	else if(currentTag.equals("name"))
		this.text += data;
	else if(currentTag.equals("address"))
		this.text += data;
	else if(currentTag.equals("adcode"))
		this.text += data;
	else if(currentTag.equals("geotype"))
		this.text += data;
	else if(currentTag.equals("lon"))
		this.text += data;
	else if(currentTag.equals("lat"))
		this.text += data;
}

@Override
public void endDocument()
{
	
}

@Override
public void endElement(String unused0,String localName,String unused1)
{
	if(localName.equals("geoPointInfo"))
	{
		// Field mapping as coded: name goes to city, adcode to label, geoType to street and
		// address to district.
		AddressInfo addr = new AddressInfo();
		addr.setCity(this.name);
		addr.setLabel(this.adcode);
		addr.setStreet(this.geoType);
		addr.setDistrict(this.address);
		addr.setLocation(this.location);
		this.results.add(addr);
	}
	else if(localName.equals("result"))
	{
		result = new AddressInfoList();
		result.setAddresses(results);
	}
	else if(localName.equals("statusCode"))
	{
		// Any status text other than exactly 120000 marks an error; the message text comes
		// separately from errorMsg.
		if(this.text.equals("120000"))
			hasError = false;
		else
			hasError = true;
		this.text = "";
	}
	else if(localName.equals("errorMsg"))
	{
		this.errorMessage = this.text;
		this.text = "";
	}
	else if(localName.equals("name"))
	{
		this.name = this.text;
		this.text = "";
	}
	else if(localName.equals("address"))
	{
		this.address = this.text;
		this.text = "";
	}
	else if(localName.equals("adcode"))
	{
		this.adcode = this.text;
		this.text = "";
	}
	else if(localName.equals("geotype"))
	{
		this.geoType = this.text;
		this.text = "";
	}
	else if(localName.equals("lon"))
	{
		this.lon = Double.valueOf(this.text);
		this.text = "";
	}
	else if(localName.equals("lat"))
	{
		// The point is built when lat closes, using the latest lon, so lon must close before lat
		// in each entry.
		this.lat = Double.valueOf(this.text);
		this.location = new GeoPoint(this.lat,this.lon);
		this.text = "";
	}
}

@Override
public void startDocument()
{}

@Override
public void startElement(String uri,String localName,String qName,Attributes attributes)
{
	currentTag = qName;
	if(localName.equals("result"))
	{
		results = new ArrayList();
	}
}

@Override
public int execute()
{
	try
	{
		hasError = false;
		// A null requestBody throws here and ends in the outer catch with hasError set.
		requestBody.getBytes("UTF-8");
		HttpSession httpSession = new HttpSession();
		// requestBody is opened as the URL. When open fails, nothing is parsed, hasError stays
		// false and the message is still posted.
		if(httpSession.open(requestBody))
		{
			httpSession.readResponse();
									
			try
			{
				parsing = true;
				// The whole buffer is decoded, including bytes past the response, so the string is
				// cut right after the closing response tag. Without that tag, indexOf gives -1 and
				// the cut keeps at most ten characters, so the cut or the parse fails into the
				// catch below.
				String responseStr = new String(httpSession.getBuffer(),"UTF-8");
				int dot = responseStr.indexOf("</response>") + "</response>".length();
				responseStr = responseStr.substring(0, dot);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlreader = parser.getXMLReader();
				xmlreader.setEntityResolver(NO_EXTERNAL_ENTITIES);
				xmlreader.setContentHandler(this);
				InputSource source = new InputSource(new StringReader(responseStr));
				source.setEncoding("UTF-8");
				xmlreader.parse(source);

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				hasError = true;
				errorMessage = ex.toString();
			}
			
			parsing = false;
			// After a failed parse, fallbackXml, when set, is parsed with this same handler, so
			// its values add to or overwrite what the first pass left.
			if(hasError && fallbackXml != null)
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlreader = parser.getXMLReader();
				xmlreader.setEntityResolver(NO_EXTERNAL_ENTITIES);
				xmlreader.setContentHandler(this);
				InputSource source = new InputSource(new StringReader(fallbackXml));
				source.setEncoding("UTF-8");
				xmlreader.parse(source);
			}
		}
		
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		hasError = true;
		errorMessage = ex.toString();
	}
	
	// The message is posted on every path, failures included, and execute always returns 0.
	MapSessionManager.getInstance().postMessage(MapEngine.MSG_PAUSE, Integer.valueOf(resultCount));
	return 0;
}
}
