/*
 * Sends one request over HTTP and reads the reply into a PlaceList. When the reply wraps an
 * escaped document between ns1:out tags, execute unwraps and unescapes it first, then parses with
 * this object as SAX handler. startElement at result creates the list and one Place, characters
 * buffers text for six tags, endElement copies each into the Place and closes the list; MSG_RESUME
 * is posted afterwards.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.search.Place;
import vallavia.cenmapsdk.android.search.PlaceList;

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

class RestParser extends DefaultHandler implements Task{
	String requestData = null;
	String request = null;
	Map<String,String> params = new HashMap<String,String>();
	int resultCode = 0;
	PlaceList result;
	boolean failed = false;
	String errorMessage = null;
	private String decodedXml = null;
	private boolean parsing = true;
	private ArrayList items;
	private Place current;
	private String tag = null;
	private String text = "";

	public RestParser() {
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
			if (session.open(this.request)) {
				// 读取响应
				session.readResponse();
				try {
					parsing = true;
					// 解析返回的XML
					String xml = new String(session.getBuffer(), "UTF-8");
					xml = xml.substring(0, xml.indexOf("</response>") + 11);
					// If either ns1:out marker is missing, the whole truncated reply is parsed as
					// it stands.
					int start = xml.indexOf("<ns1:out>");
					int end = xml.indexOf("</ns1:out>");
					if (start != -1 && end != -1) {
						start += "<ns1:out>".length();
						this.decodedXml = xml.substring(start, end);
						// The escaped inner document is turned back into markup, e.g.
						// &lt;id&gt;7&lt;/id&gt; becomes <id>7</id>; replaceAll takes a regex, but
						// these patterns hold no special characters.
						this.decodedXml = this.decodedXml.replaceAll("&lt;", "<");
						this.decodedXml = this.decodedXml.replaceAll("&gt;", ">");
						// Rewrites the embedded declaration so it names the same encoding that is
						// set on the InputSource below.
						this.decodedXml = this.decodedXml.replaceAll("gb2312", "utf-8");
						xml = this.decodedXml;
					}
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser2 = factory.newSAXParser();
					XMLReader xr = parser2.getXMLReader();
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					xr.setContentHandler(this);
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					is.setEncoding("UTF-8");

					xr.parse(is);
				} catch (Exception e) {
					parsing = true;
					e.printStackTrace();
					failed = true;
					errorMessage = e.toString();
				}
				parsing = false;
			}
		} catch (Exception e) {
			// 网络访问出现异常错误
			e.printStackTrace();
			failed = true;
			errorMessage = e.toString();
		}
		// Posted after the try blocks on success and on caught failure alike, carrying only
		// resultCode.
		MapSessionManager.getInstance().postMessage(MapEngine.MSG_RESUME, this.resultCode);
		return 0;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// tag is null until the first element opens; text is appended only for the six tags read
		// into the Place.
		if (tag != null)
        	{
        		String text = new String(ch, start, length);
        		if (tag.equals("id")) {
        			this.text += text;
        		}else if(tag.equals("adcode")){
        			this.text += text;
        		}else if(tag.equals("roadName")){
        			this.text += text;
        		}else if (tag.equals("restName")) {
					this.text += text;
				} else if (tag.equals("type")) {
					this.text += text;
				} else if (tag.equals("distance")) {
					this.text += text;
				}
        	}
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName != null) {
			// Each result holds a single Place; a later result element starts a new PlaceList and
			// replaces this one.
			if (localName.equals("result")) {
				this.items.add(this.current);
				this.result.setPlaces(this.items);
				this.parsing = false;
			} else if (localName.equals("id")) {
				this.current.setName(this.text);
				this.text = "";
			} else if (localName.equals("adcode")) {
				this.current.setAddress(this.text);
				this.text = "";
			} else if (localName.equals("restName")) {
				this.current.setPhone(this.text);
				this.text = "";
			}else if (localName.equals("roadName")) {
				this.current.setCity(this.text);
				this.text = "";
			}else if (localName.equals("type")) {
				this.current.setCategory(this.text);
				this.text = "";
			}else if (localName.equals("distance")) {
				// Double.valueOf throws NumberFormatException on empty or bad text; that ends the
				// parse and is caught in execute.
				this.current.setDistance(Double.valueOf(this.text));
				this.text = "";
			}
		}
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		this.tag = qName;
		if (localName != null) {
			if (localName.equals("result")) {
				this.result = new PlaceList();
				this.items = new ArrayList();
				this.current = new Place();
			} 
		}
	}
}
