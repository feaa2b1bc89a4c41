/*
 * Runs one around-search request over HTTP and turns the XML reply into a SegmentList. execute
 * sends the request through HttpSession, cuts the body after the closing response tag and hands it
 * to a SAX reader with this object as content handler, so startElement, characters and endElement
 * fill the fields while parse runs. Child values are buffered in text and copied into per-entry
 * fields; each closing aroundInfo turns them into a Segment, and the closing result wraps the
 * list. A caught exception or a statusCode other than 120000 leaves failed true, and MSG_STOP is
 * posted after the try blocks either way.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.search.Segment;
import vallavia.cenmapsdk.android.search.SegmentList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class AroundParser extends DefaultHandler implements Task{
	String requestData = null;
	String request = null;
	Map<String,String> params = new HashMap<String,String>();
	int resultCode = 0;
	public SegmentList result = null;
	boolean failed = false;
	String errorMessage = null;
	private String tag = null;
	private String currentTag = null;
	private boolean ready = true;
	/**
	 * Created fresh at each opening result element; a Segment is appended at each closing
	 * aroundInfo.
	 */
	private ArrayList aroundInfos = null;
	private double coordX;
	private double coordY;
	/**
	 * True until the first string value of a coordinate has been read; set back to true at each
	 * opening coordinate.
	 */
	private boolean firstCoordinate = true;
	private Map extras = new HashMap();
	/**
	 * Last point built from a coordinate pair; becomes the origin of an entry whose type is not
	 * link.
	 */
	private GeoPoint lastPoint = null;
	/**
	 * Text buffer for the current element, cleared at every startElement and after each handled
	 * endElement.
	 */
	private String text = "";
	private String id;
	private String name;
	private String type;
	private String address;
	private String tel;
	private int distance;
	private int direction;
	
	/**
	 * Points gathered for an entry whose type is link; inLink is set when such a type closes and
	 * cleared once the entry is built.
	 */
	private ArrayList links;
	private boolean inLink = false;
	
	public AroundParser() {
		super();
	}

	@Override
	public int execute() {
		try {
			// Cleared so a flag from an earlier run does not carry over; the statusCode handler
			// may set it again during parsing.
			this.failed = false;
			// 校验请求
			request.getBytes("UTF-8");

			// 发送请求
			HttpSession session = new HttpSession();
			// When open returns false nothing is parsed and failed stays false.
			if (session.open(this.request)) {
				// 读取响应
				session.readResponse();
				try {
					// 解析返回的XML
					String xml = new String(session.getBuffer(), "UTF-8");
					// 11 is the length of the closing response tag, so the cut keeps it; if the
					// tag is absent indexOf gives -1 and only the first 10 characters are kept.
					xml = xml.substring(0, xml.indexOf("</response>") + 11);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser2 = factory.newSAXParser();
					XMLReader xr = parser2.getXMLReader();
					// External general and parameter entities are turned off, so the reader does
					// not fetch or expand them.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					// Registering this object means every callback writes into this instance's
					// fields, so result holds what the last parse produced.
					xr.setContentHandler(this);
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					is.setEncoding("UTF-8");

					xr.parse(is);
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
					errorMessage = e.toString();
				}
			} 
		} catch (Exception e) {
			// 网络访问出现异常错误
			e.printStackTrace();
			failed = true;
			errorMessage = e.toString();
		}

		// Only resultCode travels with the message; failed, errorMessage and result stay on this
		// object.
		MapSessionManager.getInstance().postMessage(MapEngine.MSG_STOP, this.resultCode);
		return 0;
	}
	@Override
	public void characters(char[] ch, int start, int length) {
        // SAX may deliver one element's text in several chunks, so matching tags append instead of
        // assign; text under any other tag is dropped.
        String text = new String(ch, start, length);
        // currentTag holds the qualified name while endElement matches the local name; for
        // unprefixed elements the two are the same.
        if (this.currentTag.equals("statusCode")) {
            this.text += text;
        }else if(this.currentTag.equals("errorMsg")){
		   	this.text += text;
		  }else if(this.currentTag.equals("id")){
		   	this.text += text;
		  }else if(this.currentTag.equals("type")){
		   	this.text += text;
		  }else if(this.currentTag.equals("name")){
			  this.text += text;       	 
		  }else if(this.currentTag.equals("address")){
			  this.text += text;
		  }else if(this.currentTag.equals("tel")){
			  this.text += text; 
		  }else if(this.currentTag.equals("distance")){
		   	this.text += text;
		  }else if(this.currentTag.equals("mDirection")){
		   	this.text += text;
		  }else if(this.currentTag.equals("geometry")){
		   	this.text += text;
		  }else if(this.currentTag.equals("geotype")){
		   	this.text += text;
		  }else if(this.currentTag.equals("string")){
		   	this.text += text;
		  } 
	}

	@Override
	public void endDocument() {
	}
	
	 @Override
	 public void endElement(String uri, String localName, String qName) {
		 if (localName.equals("result")) {
	            this.result = new SegmentList();
	            if (this.aroundInfos != null)
	                this.result.setSegments(this.aroundInfos);
		 }else if (localName.equals("aroundInfo")){
			 // The entry is built from values the child elements left in the fields, which are not
			 // cleared between entries, so a child missing from one entry keeps the previous
			 // entry's value. Here name takes id, type takes name, description takes type, level
			 // takes distance, count takes direction, code takes address and title takes tel.
			 Segment aroundInfo = new Segment();
			 aroundInfo.setName(this.id);
			 aroundInfo.setType(this.name);
			 aroundInfo.setDescription(this.type);
			 // A link entry gets the collected point list; any other entry gets the last point
			 // read as its origin.
			 if(this.inLink){
				 aroundInfo.setPoints(this.links);
				 this.inLink = false;
			 }else{
				 aroundInfo.setOrigin(this.lastPoint);
			 }
			 aroundInfo.setLevel(this.distance);
			 aroundInfo.setCount(this.direction);
			 aroundInfo.setCode(this.address);
			 aroundInfo.setTitle(this.tel);
	           
			 this.aroundInfos.add(aroundInfo);
		 }else if(localName.equals("statusCode")){
	    	 // failed ends up cleared only when the status text equals 120000 exactly; any other
	    	 // text, including an empty one, marks the run failed.
	    	 if(this.text.equals("120000"))
	    		 this.failed = false;
	    	 else
	    		 this.failed = true;
			 this.text = "";
		 }else if(localName.equals("errorMsg")){
			 this.errorMessage = this.text;
			 this.text = "";
		 }else if(localName.equals("id")){
			 this.id = this.text;
			 this.text = "";
		 }else if(localName.equals("type")){
			 this.type = this.text;
			 this.text = ""; 
			 // A type of link starts a fresh point list, so string pairs that follow inside this
			 // entry are collected into it.
			 if(this.type.equals("link")){
				 this.inLink = true;
				 this.links = new ArrayList();
			 }
		 }else if(localName.equals("name")){
			 this.name = this.text;
			 this.text = ""; 
		 }else if(localName.equals("distance")){
			 // Integer.valueOf throws NumberFormatException on empty or non-numeric text; that
			 // ends the parse and is caught in execute.
			 this.distance = Integer.valueOf(this.text);
			 this.text = ""; 
		 }else if(localName.equals("mDirection")){
			 this.direction = Integer.valueOf(this.text);
			 this.text = ""; 
		 }else if(localName.equals("address")){
			 this.address = this.text;
			 this.text = ""; 
		 }else if(localName.equals("tel")){
			 this.tel = this.text;
			 this.text = ""; 
		 }else if(localName.equals("string")){
			 if(this.firstCoordinate){
		    	 this.coordX = Double.valueOf(this.text);
		    	 this.firstCoordinate = false;
		     }else{
		    	 this.coordY = Double.valueOf(this.text);
		    	 // The second value is passed first: strings 116.4 then 39.9 give GeoPoint(39.9,
		    	 // 116.4). Any further string in the same coordinate is paired with that same
		    	 // first value.
		    	 this.lastPoint = new GeoPoint(this.coordY,this.coordX);
		    	 if(this.inLink)
		    		 this.links.add(this.lastPoint);
		     }
			 this.text = ""; 
		 }
	 }
	 
	 @Override
	 public void startDocument() {
	 }

	 @Override
	 public void startElement(String namespaceURI, String localName,
			 String qName, Attributes atts) {
		 this.currentTag = qName;
		 this.text = "";
		 if (localName.equals("result")) {
			this.aroundInfos = new ArrayList();
		 }else if(localName.equals("coordinate")){
			 this.firstCoordinate = true;
		 }
	}
}
