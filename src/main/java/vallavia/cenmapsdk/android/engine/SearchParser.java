/*
 * Sends one search request over HTTP and parses the XML reply into a QueryParams holding a list of
 * Contact entries plus paging figures. execute cuts the body after the closing response tag and
 * runs a SAX reader with this object as handler. startElement creates the result and each Contact,
 * characters buffers text for the tags that are read, and endElement copies values into the
 * current Contact or into the paging fields, then assembles everything when result closes. A
 * caught exception or a statusCode other than 120000 leaves failed true; MSG_TIMEOUT is posted and
 * -1 returned afterwards.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.search.Contact;
import vallavia.cenmapsdk.android.search.QueryParams;
import vallavia.cenmapsdk.android.data.value.Index;
import vallavia.cenmapsdk.android.data.value.Level;
import vallavia.cenmapsdk.android.data.value.Score;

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

class SearchParser extends DefaultHandler implements Task {
	String requestData = null;
	String request = null;
	Map<String,String> params = new HashMap<String,String>();
	int resultCode = 0;
	QueryParams result = null;
	boolean failed = false;
	String errorMessage = null;
	private Map cache = new HashMap();
	private String rawResponse = null;
	private String tag = null;
	private boolean parseOk = true;
	/**
	 * 0 before an element's first coordinate value, 1 after it, 2 once the pair is stored; set
	 * back to 0 only when an apttype closes.
	 */
	private int coordState = 0;
	private ArrayList elements = null;
	private Contact currentElement = null;
	private double firstCoord;
	private double secondCoord;
	private String text = "";
	private Score ownerInfo;
	private Index secondInfo;
	private Level thirdInfo;

	public SearchParser() {
		super();
	}

	@Override
	public int execute() {
		try {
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
					parseOk = true;
					String xml = new String(session.getBuffer(), "UTF-8");
					// 11 is the length of the closing response tag, so the cut keeps it; without
					// that tag only the first 10 characters remain.
					xml = xml.substring(0, xml.indexOf("</response>") + 11);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser2 = factory.newSAXParser();
					XMLReader xr = parser2.getXMLReader();
					// External general and parameter entities are turned off, so the reader does
					// not fetch or expand them.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					xr.setContentHandler(this);
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					is.setEncoding("UTF-8");

					xr.parse(is);
				} catch (Exception e) {
					e.printStackTrace();
					parseOk = false;
					failed = true;
					errorMessage = e.toString();
				}

				if (this.failed && this.rawResponse != null) {
					// 重新解析原始响应
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser2 = factory.newSAXParser();
					XMLReader xr = parser2.getXMLReader();

					xr.setContentHandler(this);
					StringReader sr = new StringReader(this.rawResponse);
					InputSource is = new InputSource(sr);
					is.setEncoding("UTF-8");

					xr.parse(is);
				}
			}
		} catch (Exception e) {
			// 网络访问出现异常错误
			e.printStackTrace();
			failed = true;
			errorMessage = e.toString();
		}

		this.rawResponse = null;
		// Posted and -1 returned whatever the outcome; only resultCode travels with the message.
		MapSessionManager.getInstance().postMessage(MapEngine.MSG_TIMEOUT, this.resultCode);
		return -1;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        // SAX may split one element's text into several chunks, so text is appended; tag holds the
        // qualified name while endElement matches local names.
        if (this.tag.equals("statusCode")) {
            this.text += text;
        }else if(this.tag.equals("errorMsg")){
		   	this.text += text;
		  }else if(this.tag.equals("pageCount")){
			this.text += text;	   	
		  }else if(this.tag.equals("pageNumber")){
			this.text += text;
		  }else if(this.tag.equals("totalCount")){
			this.text += text;
		  }else if(this.tag.equals("id")){
			this.text += text;       	 
		  }else if(this.tag.equals("pid")){
			this.text += text;
		  }else if(this.tag.equals("name")){
		  	this.text += text; 
		  }else if(this.tag.equals("adcode")){
		   	this.text += text;
		  }else if(this.tag.equals("resultType")){
		   	this.text += text;
		  }else if(this.tag.equals("dataType")){
		   	this.text += text;
		  }else if(this.tag.equals("string")){
		   	this.text += text;
		  }else if(this.tag.equals("address")){
			this.text += text; 
		  }else if(this.tag.equals("tel")){
		   	this.text += text;
		  }else if(this.tag.equals("apttype")){
		   	this.text += text;
		  }
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		 if (localName.equals("result")) {
	            // Offset holds totalCount, so the element list is attached only when that count is
	            // above zero.
	            if (this.result.getOffset() > 0) {
	                this.result.setResults(this.elements);
	            }
	            // Each non-null info object sets the page in turn, so when several are present the
	            // last one, thirdInfo, decides it.
	            this.result.setFilter(this.ownerInfo);
	            if(this.ownerInfo != null)
	            	result.setPage(ownerInfo.getScore()); 
	            this.result.setRange(this.secondInfo);
	            if(this.secondInfo != null)
	            	result.setPage(secondInfo.getIndex()); 
	            this.result.setSorter(this.thirdInfo);
	            if(this.thirdInfo != null)
	            	result.setPage(this.thirdInfo.getLevel()); 
	            // The page index receives resultCode as it stands when result closes.
	            this.result.setPageIndex(this.resultCode);
		 }else if (localName.equals("searchElement")) {
	            this.elements.add(this.currentElement);
		 }else if(localName.equals("statusCode")){
	    	 if(this.text.equals("120000"))
	    		 this.failed = false;
	    	 else
	    		 this.failed = true;
			 this.text = "";
		 }else if(localName.equals("errorMsg")){
			 this.errorMessage = this.text;
			 this.text = "";
		 }else if(localName.equals("pageCount")){
			 // parseInt throws NumberFormatException on empty or non-numeric text; that ends the
			 // parse and is caught in execute.
			 this.result.setPageSize(Integer.parseInt(this.text));
			 this.text = "";
		 }else if(localName.equals("pageNumber")){
			 int numbers = Integer.parseInt(this.text);
			 // A new list replaces the one made at result, so search elements closed before
			 // pageNumber are dropped.
			 this.elements = new ArrayList();
			 this.result.setCount(numbers);
			 this.text = ""; 
		 }else if(localName.equals("totalCount")){
	    	 int totalcount = Integer.parseInt(this.text);
	    	 this.result.setOffset(totalcount);
	    	 // Limit is the page count rounded up: total 23 with page size 10 gives 2 with
	    	 // remainder 3, so 3. If pageCount has not set a positive size yet, the limit is left
	    	 // unset.
	    	 if(this.result.getPageSize() > 0){
		    	int limit = totalcount / this.result.getPageSize();
		    	int shardsNum = totalcount % this.result.getPageSize();
		    	if(shardsNum > 0)
		    		limit += 1;
		    	this.result.setLimit(limit);
	         }
	    	 this.text = "";
		 }else if(localName.equals("id")){
			 // Child values map as id to name, pid to phone, name to address, adcode to district,
			 // resultType to city and dataType to fax.
			 this.currentElement.setName(this.text);
			 this.text = "";
		 }else if(localName.equals("pid")){
			 this.currentElement.setPhone(this.text);
			 this.text = "";
		 }else if(localName.equals("name")){
			 this.currentElement.setAddress(this.text);
			 this.text = "";
		 }else if(localName.equals("adcode")){
			 this.currentElement.setDistrict(this.text);
			 this.text = "";
		 }else if(localName.equals("resultType")){
			 this.currentElement.setCity(this.text);
			 this.text = "";
		 }else if(localName.equals("dataType")){
			 this.currentElement.setFax(this.text);
			 this.text = "";
		 }else if(localName.equals("string")){
			 // The first value is stored, and the second builds GeoPoint(second, first): 116.4
			 // then 39.9 give GeoPoint(39.9, 116.4). Values past the second are ignored until
			 // apttype resets the state.
			 if(this.coordState == 0){
				 this.firstCoord = Double.valueOf(this.text);
				 coordState += 1;
			 }else if(this.coordState == 1){
				 this.secondCoord = Double.valueOf(this.text);
				 GeoPoint location = new GeoPoint(this.secondCoord,this.firstCoord);
				 coordState += 1;
				 // Only the first point of an element is kept as its location.
				 if (this.currentElement.getLocation() == null) {
					 this.currentElement.setLocation(location);
				 }
			 }
			 this.text = "";
		 }else if(localName.equals("address")){
			 // address goes to zip and tel to email.
			 this.currentElement.setZip(this.text);
			 this.text = ""; 
		 }else if(localName.equals("tel")){
			 this.currentElement.setEmail(this.text);
			 this.text = "";
		 }else if(localName.equals("apttype")){
			 // apttype ends the element's coordinate reading, so its coordinate strings must come
			 // before it; an element without apttype leaves the next element's coordinates
			 // ignored.
			 this.currentElement.setKind(Integer.valueOf(this.text));
			 this.coordState = 0;
			 this.text = "";
		 }
	}
	
	 @Override
	 public void startDocument() {
	 }

	 @Override
	 public void startElement(String namespaceURI, String localName,
			 String qName, Attributes atts) {
		 this.text = "";
		 this.tag = qName;
		 // A new result discards any earlier QueryParams and element list.
		 if (localName.equals("result")) {
			this.result = new QueryParams();
			this.elements = new ArrayList();
		 }else if(localName.equals("searchElement")){
			 currentElement = new Contact();
		 }
	}
}
