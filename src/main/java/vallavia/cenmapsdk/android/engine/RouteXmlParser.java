/*
 * Downloads a route response over HTTP and parses it with SAX into a Guide, acting as its own
 * content handler. execute() fetches requestUrl, cuts the text after the closing response tag and
 * hands it to the parser; startElement, characters and endElement then fill one Trip per routeInfo
 * element and one RouteStep per segmt element. Shared state links the callbacks: elementName holds
 * the open element, currentTag marks which group (end point, road name or coordinate list) the
 * next string children belong to, and inStringValue flips between the two values of each pair.
 * routeSummary and endPoint must be set before execute.
 */
package vallavia.cenmapsdk.android.engine;

import android.util.Log;

import vallavia.cenmapsdk.android.MapUtils;
import vallavia.cenmapsdk.android.GeoPoint;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class RouteXmlParser extends DefaultHandler implements Task {

    int version = 1;
    int routeType = 3;
    int calcMode = 2;
    int speedType = 1;
    String distanceUnit = "KM";
    int avoidMode = 3;
    /**
     * URL opened by execute; it must be set before execute runs.
     */
    String requestUrl = null;
    /**
     * Sent as the payload of the cancel message posted at the end of execute.
     */
    int errorCode = 0;

    /**
     * Group marker set by startElement for endPoint, roadName and clist, and cleared when those
     * elements or routeInfo end; it decides which string branch consumes text. Each complete pair
     * of string children flips inStringValue twice, returning it to false, so an odd number of
     * strings in one group would start the next group on its second slot.
     */
    String currentTag = "";
    // toggles between the first and the second <string> value of a pair
    boolean inStringValue = false;
    boolean enabled = true;
    /**
     * First coordinate of a clist pair, kept until the second string ends and the point is built.
     */
    double prevX = 0.0D;
    double prevY = 0.0D;

    /**
     * Taken from the first string of a roadName pair: 1 sends the name to the step title, 2 to the
     * road.
     */
    int nameType = 0;
    /**
     * Collects the second string's text of a roadName pair; replaced at the end of every roadName
     * string.
     */
    StringBuffer nameBuffer = new StringBuffer();
    String segmentInfo = "";
    /**
     * Accumulates coordinate text across characters calls, since one value may arrive in several
     * chunks; emptied at each string end.
     */
    String segPosText = "";
    /**
     * Must be non-null before parsing: getCount() selects the text language and sets each Trip's
     * flags, and its start, end and steps are appended to every Trip.
     */
    vallavia.cenmapsdk.android.data.route.Route routeSummary;
    /**
     * Replaced with a fresh Guide by startDocument, so each parse starts with no trips.
     */
    vallavia.cenmapsdk.android.data.route.Guide response = null;
    /**
     * Set by a failed session open, by any exception during download or parse, or by an errorMsg
     * element.
     */
    boolean hasError = false;
    String errorMessage = null;
    private String elementName = null;
    private vallavia.cenmapsdk.android.data.route.Trip routeInfo = null;
    private vallavia.cenmapsdk.android.data.route.RouteStep segment = null;
    /**
     * Must be non-null before a routeInfo element ends, where its coordinates become that Trip's
     * origin point.
     */
    GeoPoint endPoint = null;
    GeoPoint pending = null;

    // type 1 yields Chinese text, type 2 English text
    private String getDirectionText(int direction, int type) {
        // Codes 1 to 8 go round the compass anticlockwise from east in 45-degree steps, for
        // example 3 is north and 8 southeast, and 0 has its own invalid text. Any other code, or a
        // type other than 1 or 2, falls through the break to an empty string. English texts carry
        // a space on each side.
        switch (type) {
            case 1:
                switch (direction) {
                    case 1:
                        return "\u4e1c";
                    case 2:
                        return "\u4e1c\u5317";
                    case 3:
                        return "\u5317";
                    case 4:
                        return "\u897f\u5317";
                    case 5:
                        return "\u897f";
                    case 6:
                        return "\u897f\u5357";
                    case 7:
                        return "\u5357";
                    case 8:
                        return "\u4e1c\u5357";
                    case 0:
                        return "\u65e0\u65b9\u5411";
                }
                break;
            case 2:
                switch (direction) {
                    case 1:
                        return " East ";
                    case 2:
                        return " Northeast ";
                    case 3:
                        return " North ";
                    case 4:
                        return " Northwest ";
                    case 5:
                        return " West ";
                    case 6:
                        return " Southwest ";
                    case 7:
                        return " South ";
                    case 8:
                        return " Southeast ";
                    case 0:
                        return " Invalid ";
                }
                break;
        }
        return "";
    }

    // type 1 yields Chinese text, type 2 English text
    private String getActionText(int action, int type) {
        // Codes 0 to 16 map to manoeuvre texts; in English codes 5 and 6 reuse the plain left and
        // right turn wording and 16 ends with a period. Unknown codes or types return an empty
        // string.
        switch (type) {
            case 1:
                switch (action) {
                    case 1:
                        return "\u5de6\u8f6c";
                    case 2:
                        return "\u53f3\u8f6c";
                    case 3:
                        return "\u9760\u5de6";
                    case 4:
                        return "\u9760\u53f3";
                    case 5:
                        return "\u504f\u5de6\u8f6c";
                    case 6:
                        return "\u504f\u53f3\u8f6c";
                    case 7:
                        return "\u5de6\u540e\u8f6c";
                    case 8:
                        return "\u53f3\u540e\u8f6c";
                    case 9:
                        return "\u5de6\u8f6c\u6389\u5934";
                    case 10:
                        return "\u53f3\u8f6c\u6389\u5934";
                    case 11:
                        return "\u5e76\u7ebf";
                    case 12:
                        return "\u51cf\u901f\u884c\u9a76";
                    case 13:
                        return "\u76f4\u884c";
                    case 14:
                        return "\u8fdb\u5165\u73af\u5c9b";
                    case 15:
                        return "\u9000\u51fa\u73af\u5c9b";
                    case 16:
                        return "\u5230\u8fbe\u76ee\u7684\u5730.";
                    case 0:
                        return "\u65e0\u52a8\u4f5c";
                }
                break;
            case 2:
                switch (action) {
                    case 1:
                        return " Turn Left ";
                    case 2:
                        return " Turn Right ";
                    case 3:
                        return " Keep Left ";
                    case 4:
                        return " Keep Right ";
                    case 5:
                        return " Turn Left ";
                    case 6:
                        return " Turn Right ";
                    case 7:
                        return " Turn Hard Left ";
                    case 8:
                        return " Turn Hard Right ";
                    case 9:
                        return " Left U-Turn ";
                    case 10:
                        return " Right U-Turn ";
                    case 11:
                        return " Pass a Mergence ";
                    case 12:
                        return " Drive Slow ";
                    case 13:
                        return " Stay Straight ";
                    case 14:
                        return " Enter Roundabout ";
                    case 15:
                        return " Leave Roundabout ";
                    case 16:
                        return " Arrival Destination.";
                    case 0:
                        return " Invalid ";
                }
                break;
        }
        return "";
    }

    /**
     * Runs the whole request synchronously and returns 0 whatever happens; callers read the
     * outcome from hasError, errorMessage and response.
     */
    @Override
    public int execute() {
        try {
            // Cleared first so a failure from an earlier run does not carry over.
            this.hasError = false;

            HttpSession session = new HttpSession();
            if (session.open(this.requestUrl)) {
                session.readResponse();

                String xmlData = new String(session.getBuffer(), "UTF-8");

                // Keeps everything up to and including the closing response tag, whose 11
                // characters are added to its index, and drops whatever trails it. If the tag is
                // missing, indexOf returns -1 and only the first ten characters are kept.
                xmlData = xmlData.substring(0, xmlData.indexOf("</response>") + 11);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                // This object receives the SAX callbacks, so its fields hold the result once parse
                // returns.
                xr.setContentHandler(this);
                xr.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // external entities are never fetched
                        return new InputSource(new StringReader(""));
                    }
                });

                InputSource is = new InputSource(new StringReader(xmlData));
                is.setEncoding("UTF-8");
                // Exceptions thrown inside any handler callback, such as a NumberFormatException
                // on non-numeric text, surface here and end in the catch block.
                xr.parse(is);
            } else {
                // A failed open skips parsing, so startDocument never runs and response keeps
                // whatever an earlier run left.
                this.hasError = true;
                this.errorMessage = "session open failed";
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.hasError = true;
            // The exception text replaces any message gathered from an errorMsg element.
            this.errorMessage = e.toString();
        }
        // Posted after success and failure alike, with errorCode as the payload.
        MapSessionManager.getInstance().postMessage(MapEngine.MSG_CANCEL, Integer.valueOf(this.errorCode));
        return 0;
    }

    /**
     * Text chunks are routed by elementName, which startElement sets and endElement clears to an
     * empty string, so whitespace after an end tag matches no branch. Any parse or null failure
     * here propagates out of the SAX parse into execute's catch.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        String value = new String(ch, start, length);
        // Dispatch relies on substring matches against the last started element that has not yet
        // ended (text after an end tag matches nothing), so the order of
        // the branches decides which one wins. A later branch never sees a name that an earlier
        // branch already matched.
        if (this.elementName.indexOf("statusCode") != -1) {
            this.response.setLevel(Integer.parseInt(value));
        } else if (this.elementName.indexOf("errorMsg") != -1) {
            // Appends because errorMsg text may arrive in several chunks; startElement has already
            // reset the message to an empty string.
            this.errorMessage = (this.errorMessage + value);
        } else if (this.elementName.indexOf("responseID") != -1) {
            this.response.setName(value);
        } else if (this.elementName.indexOf("distsum") != -1) {
            // Needs an open routeInfo element, since the Trip is created only when routeInfo
            // starts; the same holds for every routeInfo branch down to segcnt.
            this.routeInfo.getSummary().setSize(Float.parseFloat(value));
        } else if ((this.elementName.indexOf("string") != -1) && (this.currentTag.indexOf("EndPos") != -1)) {
            // The first string of the end point pair is the longitude, the second the latitude;
            // endElement flips inStringValue after each.
            if (!this.inStringValue) {
                this.routeInfo.getDestination().getPoint().setLongitude(MapUtils.toMicroDegrees(Double.parseDouble(value)));
            } else {
                this.routeInfo.getDestination().getPoint().setLatitude(MapUtils.toMicroDegrees(Double.parseDouble(value)));
            }
        } else if (this.elementName.indexOf("duration") != -1) {
            this.routeInfo.getStyle().setScale(Float.parseFloat(value));
        } else if (this.elementName.indexOf("consumption") != -1) {
            this.routeInfo.getLabel().setSize(Float.parseFloat(value));
        } else if (this.elementName.indexOf("costModel") != -1) {
            this.routeInfo.setMinZoom(Integer.parseInt(value));
        } else if (this.elementName.indexOf("roadIndex") != -1) {
            this.routeInfo.setMaxZoom(Integer.parseInt(value));
        } else if (this.elementName.indexOf("toll") != -1) {
            this.routeInfo.setLevel(Integer.parseInt(value));
        } else if (this.elementName.indexOf("traffic") != -1) {
            this.routeInfo.setSort(Integer.parseInt(value));
        } else if (this.elementName.indexOf("envelope") != -1) {
            // envelope values are given in 1/460800 degree units
            String[] pp = value.split(",");
            // Order is left, bottom, right, top; for example 53337600 / 460800 gives 115.75
            // degrees before MapUtils.toMicroDegrees converts it. Fewer than four comma-separated
            // parts throws an index exception.
            this.routeInfo.getPadding().setLeft(MapUtils.toMicroDegrees(Double.parseDouble(pp[0]) / 460800.0D));
            this.routeInfo.getPadding().setBottom(MapUtils.toMicroDegrees(Double.parseDouble(pp[1]) / 460800.0D));
            this.routeInfo.getPadding().setRight(MapUtils.toMicroDegrees(Double.parseDouble(pp[2]) / 460800.0D));
            this.routeInfo.getPadding().setTop(MapUtils.toMicroDegrees(Double.parseDouble(pp[3]) / 460800.0D));
        } else if (this.elementName.indexOf("via1side") != -1) {
            this.routeInfo.setTag(Integer.parseInt(value));
        } else if (this.elementName.indexOf("via1distance") != -1) {
            this.routeInfo.setOrder(Integer.parseInt(value));
        } else if (this.elementName.indexOf("segcnt") != -1) {
            this.routeInfo.setMode(Integer.parseInt(value));
        } else if (this.elementName.equals("dist")) {
            // Exact name match, and it writes into the current step, so dist must appear inside a
            // segmt element.
            this.segment.getStyle().setSize(Float.parseFloat(value));
        } else if ((this.elementName.indexOf("string") != -1) && (this.currentTag.indexOf("RoadName") != -1)) {
            // The first string is the name type; the second is appended to nameBuffer and the
            // whole buffer stored again on every chunk, so a name split across chunks still ends
            // complete. Types other than 1 or 2 collect the text but store it nowhere.
            if (!this.inStringValue) {
                this.nameType = Integer.parseInt(value);
            } else {
                this.nameBuffer.append(value);
                if (this.nameType == 1) {
                    this.segment.setTitle(this.nameBuffer.toString());
                } else if (this.nameType == 2) {
                    this.segment.setRoad(this.nameBuffer.toString());
                }
            }
        } else if (this.elementName.indexOf("dir") != -1) {
            // The same code gives both the direction text, in the language chosen by
            // routeSummary.getCount(), and the stored turn type; for example code 1 with count 2
            // yields " East " and turn type 1.
            this.segment.setDirection(getDirectionText(Integer.parseInt(value), this.routeSummary.getCount()));
            this.segment.setTurnType(Integer.parseInt(value));
        } else if (this.elementName.indexOf("action") != -1) {
            // The action code is likewise used twice: as text and, unchanged, through setDistance.
            this.segment.setText(getActionText(Integer.parseInt(value), this.routeSummary.getCount()));
            this.segment.setDistance(Integer.parseInt(value));
        } else if (this.elementName.indexOf("clistcnt") != -1) {
            this.segment.setTime(Integer.parseInt(value));
        } else if ((this.elementName.indexOf("string") != -1) && (this.currentTag.indexOf("SegPos") != -1)) {
            // Concatenated because a coordinate may arrive in several chunks; endElement parses it
            // once the string ends.
            this.segPosText = (this.segPosText + value);
        }
    }

    @Override
    public void endDocument() {
        Log.d("route", "\u89e3\u6790\u5b8c\u6bd5....");
    }

    /**
     * Clearing elementName first keeps text that follows an end tag, such as indentation, out of
     * every characters branch. The checks run in order and at most one applies per element: the
     * clist string branch builds points, segmt commits a step and routeInfo commits the trip.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        this.elementName = "";
        if (localName.indexOf("endPoint") != -1) {
            this.currentTag = "";
        } else if ((localName.indexOf("string") != -1) && (this.currentTag.indexOf("EndPos") != -1)) {
            // Flips between longitude and latitude for the next end point string.
            this.inStringValue = (!this.inStringValue);
        } else if (localName.equals("clist")) {
            // An exact match on clist, so the end of a clistcnt element does not clear the
            // coordinate group.
            this.currentTag = "";
        } else if (localName.indexOf("roadName") != -1) {
            this.currentTag = "";
        } else if (localName.indexOf("segmt") != -1) {
            // Joins title, road, direction, dist value, dist attribute and action text with
            // semicolons, for example "A;B; East ;120.0;u; Turn Left ", and stores that string as
            // the step's icon.
            this.segmentInfo = (this.segment.getTitle() + ";" + this.segment.getRoad() + ";" + this.segment.getDirection() + ";" + this.segment.getStyle().getSize() + ";" + this.segment.getStyle().getText() + ";" + this.segment.getText());
            this.segment.setIcon(this.segmentInfo);
            // Steps are added in document order, so the Trip lists them as they appear.
            this.routeInfo.addStep(this.segment);
        } else if ((localName.indexOf("string") != -1) && (this.currentTag.indexOf("RoadName") != -1)) {
            // A fresh buffer per string keeps successive road names from joining together.
            this.nameBuffer = new StringBuffer();
            this.inStringValue = (!this.inStringValue);
        } else if ((localName.indexOf("string") != -1) && (this.currentTag.indexOf("SegPos") != -1)) {
            // With inStringValue false this is the first value of the pair, kept as prevX; the
            // second completes a GeoPoint built with prevY first, so strings 116.3 then 39.9 give
            // new GeoPoint(39.9, 116.3).
            if (!this.inStringValue) {
                this.prevX = Double.parseDouble(this.segPosText);
            } else {
                this.prevY = Double.parseDouble(this.segPosText);
                GeoPoint pt = new GeoPoint(this.prevY, this.prevX);
                this.segment.getPoints().add(pt);
            }
            this.inStringValue = (!this.inStringValue);
            this.segPosText = "";
        } else if (localName.indexOf("routeInfo") != -1) {
            // Copies endPoint into the origin, then appends routeSummary's start, its end and each
            // of its steps as segments, in that order.
            this.routeInfo.getOrigin().getPoint().setLongitude(this.endPoint.getLongitude());
            this.routeInfo.getOrigin().getPoint().setLatitude(this.endPoint.getLatitude());
            this.routeInfo.addSegment(this.routeSummary.getStart());
            this.routeInfo.addSegment(this.routeSummary.getEnd());
            if (this.routeSummary.getSteps().size() > 0) {
                for (int i = 0; i < this.routeSummary.getSteps().size(); i++) {
                    this.routeInfo.addSegment((vallavia.cenmapsdk.android.data.route.PointHolder) this.routeSummary.getSteps().get(i));
                }
            }
            // The Trip joins the response only here, so a routeInfo cut short by a parse error is
            // never added.
            this.response.addStep(this.routeInfo);

            this.currentTag = "";
        }
    }

    /**
     * Runs before any element, so response exists when statusCode or responseID text arrives.
     */
    @Override
    public void startDocument() {
        Log.d("route", "\u5f00\u59cb\u89e3\u6790....");
        this.response = new vallavia.cenmapsdk.android.data.route.Guide();
    }

    /**
     * Stores the element name for characters, then creates the objects that later callbacks write
     * into.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        this.elementName = localName;
        // Checked apart from the chain below; resetting errorMessage to an empty string lets
        // characters append without a leading "null".
        if (localName.indexOf("errorMsg") != -1) {
            this.hasError = true;
            this.errorMessage = "";
        }
        if (localName.indexOf("routeInfo") != -1) {
            this.routeInfo = new vallavia.cenmapsdk.android.data.route.Trip();
            // Flags come from routeSummary.getCount(), the same value that picks the text
            // language.
            this.routeInfo.setFlags(this.routeSummary.getCount());
        } else if (localName.indexOf("distsum") != -1) {
            // Index 0 is the first attribute, and SAX returns null when there is none; duration,
            // consumption and dist read their attribute the same way.
            this.routeInfo.getSummary().setText(atts.getValue(0));
        } else if (localName.indexOf("endPoint") != -1) {
            this.currentTag = "EndPos";
        } else if (localName.indexOf("duration") != -1) {
            this.routeInfo.getStyle().setName(atts.getValue(0));
        } else if (localName.indexOf("consumption") != -1) {
            this.routeInfo.getLabel().setText(atts.getValue(0));
        } else if (localName.indexOf("segmt") != -1) {
            // A new step per segmt element; dist, roadName, dir, action and clist content before
            // its end all write into it.
            this.segment = new vallavia.cenmapsdk.android.data.route.RouteStep();
        } else if (localName.equals("dist")) {
            this.segment.getStyle().setText(atts.getValue(0));
        } else if (localName.indexOf("roadName") != -1) {
            this.currentTag = "RoadName";
        } else if (localName.equals("clist")) {
            this.currentTag = "SegPos";
        }
    }
}
