/*
 * Fetches an XML list of district records from serverUrl, reads them with SAX into a flat list of
 * PoiInfo objects, then nests them into a tree by parent code. endElement builds one PoiInfo each
 * time a lat element closes, using the fields stored so far. The closing result tag wraps the flat
 * list in a PoiInfoList. After parsing, execute replaces that list with the top nodes or their
 * children and posts MSG_SYNC with resultCount.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.search.PoiInfo;
import vallavia.cenmapsdk.android.search.PoiInfoList;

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

class DistrictParser extends DefaultHandler implements Task {
  
    String requestTag = null;
	String serverUrl = null;
	Map cache = new HashMap();

	int resultCount = 0;	
	/**
	 * Starts true, but processRequest clears it before the request is made.
	 */
	boolean hasError = true;
	String errorMessage = null;
	private String fallbackXml = null;
	PoiInfoList result;
	private boolean parsing = true;	
	private String currentElement = null;

	private ArrayList nodes = null;
	private String text = "";
	private String adcode;
	private String name;
	private String lon;
	private String lat;
	private String enName;
	private String parentCode;

	@Override
	public int execute() {
		try {
		
			processRequest();
		} catch (Exception e) {
			e.printStackTrace();
			hasError = true;
			errorMessage = e.toString();
		}
        ArrayList temp = null;
		if (nodes != null && nodes.size() > 0) {
          if(nodes.size() > 0)
			temp = buildTree(nodes, ((PoiInfo) nodes.get(0)).getDistance());
          if(temp != null)
        	nodes = temp;
          // For a single root under parent 0, as in the example, the result is A's children [B,
          // C]. Several roots under 0 are kept as they are, and any other root parent yields the
          // first root's children. Relies on result having been created by a closing result tag.
          if(((PoiInfo) nodes.get(0)).getDistance().equals("0")){
        	  if(nodes.size() == 1){
        		  result.setPois(((PoiInfo) nodes.get(0)).getChildren());
        	  }else{
        		  result.setPois(nodes);
        	  }
          }else{
        	  result.setPois(((PoiInfo) nodes.get(0)).getChildren());
          }
		
		}
		MapSessionManager.getInstance().postMessage(MapEngine.MSG_SYNC,
				this.resultCount);
		return 0;
	}
	
	// arranges the flat list into a tree by parent code
	private static ArrayList buildTree(ArrayList list, String parentCode){
		ArrayList nodeLists = new ArrayList();
		for(int i = 0; i < list.size(); i++){
			PoiInfo info = (PoiInfo) list.get(i);
			// getDistance holds a record's parentCode and getAddress its adcode (see endElement),
			// so each match receives as children every record whose parent is its adcode. Each
			// level scans the whole list. The codes must not form a cycle: a record whose adcode
			// equals its own parentCode recurses until the stack overflows.
			if(info.getDistance().equals(parentCode)){
				info.setChildren(buildTree(list, info.getAddress()));
				nodeLists.add(info);
			}
		}
		return nodeLists;
		
		
	}

	private void processRequest() throws Exception {
		// Cleared before the request, so only this run's statusCode or a parse exception can set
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
				// Cuts just after the 11-character closing response tag. When the tag is missing,
				// only the first 10 characters remain and the parse fails into the catch below.
				source = source.substring(0, 0+source.indexOf("</response>")+11);					
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				disableExternalEntities(xr);
				xr.setContentHandler(DistrictParser.this);

				InputSource is = new InputSource(new StringReader(source));
				is.setEncoding("UTF-8");
				xr.parse(is);

				

			} catch (Exception ex) {

				ex.printStackTrace();
				hasError = true;
				errorMessage = ex.toString();
			}

			// The fallback parse reuses this handler's fields, and an exception from it reaches
			// execute, not this method's catch.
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
		// Characters that arrive while an unlisted element is current clear the buffer. For listed
		// elements they are appended, because SAX may deliver one text node in several pieces.
		String str = new String(ch,start,length);
		if(currentElement.equals("statusCode"))
			text+=str;
		else if(currentElement.equals("errorMsg"))
			{
			text+=str;
			}
		else if(currentElement.equals("adcode"))
			    text+=str;	
		else if (currentElement.equals("name"))
			text += str;
		else if (currentElement.equals("lon"))
			text += str;
		else if (currentElement.equals("lat"))	
			text += str;	
		else if (currentElement.equals("enname"))	
			text += str;
		else if (currentElement.equals("parentCode"))	
			text += str;
		else 
		    text = "" ;

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A record is completed when lat closes, so lat must be the last field of each record, and
		// a record missing a field keeps the previous record's value. The setters hold other data:
		// address is adcode, phone is lat, category is lon, zip code is enName and distance is
		// parentCode, which buildTree and execute read back.
		if (localName.equals("lat")) {
			lat = text;
			PoiInfo PoiInfo = new PoiInfo();
			PoiInfo.setAddress(this.adcode);
			PoiInfo.setName(this.name);
			PoiInfo.setPhone(this.lat);
			PoiInfo.setCategory(this.lon);
			PoiInfo.setZipCode(this.enName);
			PoiInfo.setDistance(this.parentCode);
				nodes.add(PoiInfo);
			text = "";
		}else if(localName.equals("result")){
			// Wraps the flat list; execute later swaps in the tree form.
			result = new PoiInfoList();
			result.setPois(nodes);
		}else if(localName.equals("statusCode")){
			// Only the exact text 120000 counts as success; anything else enables the fallback
			// parse.
			if(text.equals("120000"))
			    this.hasError = false;
			 else
				 this.hasError = true;
		     text="";
		}
		else if(localName.equals("errorMsg")){
		     
			  this.errorMessage = text;
			  text="";
		}else if(localName.equals("adcode")){
		      this.adcode = text;
		      text = "";
		}else if(localName.equals("name")){
		     this.name = text;
		     text = "";
		}else if(localName.equals("lon")){
			this.lon = text;
		 	text = "";
		}else if(localName.equals("enname")){
		     this.enName = text;
		     text = "";
		}else if(localName.equals("parentCode")){
		     this.parentCode= text;
		     text = "";
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		this.currentElement = qName;
		if (localName.equals("result")) {         
			// nodes is created only at a result start, so a record outside a result makes
			// endElement throw NullPointerException, which processRequest catches.
			nodes = new ArrayList();
		}
		
	}

}
