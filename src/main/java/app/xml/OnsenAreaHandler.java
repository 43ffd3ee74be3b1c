/*
 * Builds one LargeOnsenDetail for an OnsenArea element and a list of SmallOnsenDetail objects for
 * its Onsen elements from SAX events. startDocument creates the list and the category buffer.
 * startElement opens a text buffer per element and, through inLargeArea, tracks whether tags
 * belong to the area itself or to an onsen. endElement writes the trimmed text into fields of the
 * area, of the current onsen, or both, since the two blocks are checked independently. largeOnsen,
 * smallOnsens and resultCount remain for the caller after endDocument.
 */
package app.xml;

import java.util.ArrayList;

import net.brisavik.android.model.LargeOnsenDetail;
import net.brisavik.android.model.SmallOnsenDetail;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;

import app.net.StringUtils;

/**
 * Parses an onsen area and the onsens that belong to it.
 */
public final class OnsenAreaHandler extends JwsResponseHandler {
    /**
     * -1 until NumberOfResults is read; startDocument does not reset it.
     */
    public int resultCount = -1;
    public ArrayList<SmallOnsenDetail> smallOnsens;
    /**
     * Created when OnsenArea starts; while it is null, area tags are ignored.
     */
    public LargeOnsenDetail largeOnsen;
    /**
     * True from the OnsenArea start until the first Onsen start. It tells the two PrefectureID
     * readings apart.
     */
    public boolean inLargeArea;
    public StringBuffer textBuffer;
    /**
     * Always a fresh object waiting to be filled. It is created at OnsenArea start and replaced
     * right after each Onsen closes, so every Onsen's fields go to a new object.
     */
    public SmallOnsenDetail currentSmallOnsen;
    /**
     * Joins the category flag values in tag order.
     */
    public StringBuffer categoryBuffer;

    public OnsenAreaHandler() {
        super("rs/rsp0200/Rst0206Action.do");
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        if (textBuffer != null) textBuffer.append(chars, start, length);
    }

    @Override
    public void endDocument() {
        textBuffer = null;
        currentSmallOnsen = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String elementText = null;
        if (textBuffer != null) {
            // <BR> becomes a newline, then the text is trimmed; a parent that closes after its
            // children gets null because the children cleared the buffer.
            elementText = textBuffer.toString().replace("<BR>", "\n").trim();
            textBuffer = null;
        }
        if (localName.length() <= 0) localName = qName;
        // Not part of the else chain, so this tag is also checked against the blocks below, where
        // nothing matches it.
        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            resultCount = Integer.parseInt(elementText);
        }
        if (largeOnsen != null) {
            if ("OnsenArea".equalsIgnoreCase(localName)) {
                // Closing OnsenArea starts a fresh category buffer for a later area.
                categoryBuffer = new StringBuffer();
            } else if ("OnsenAreaID".equalsIgnoreCase(localName)) {
                largeOnsen.largeOnsenCode = elementText;
            } else if ("OnsenAreaName".equalsIgnoreCase(localName)) {
                largeOnsen.largeOnsenName = elementText;
            } else if ("OnsenAreaNameKana".equalsIgnoreCase(localName)) {
                largeOnsen.largeOnsenKana = elementText;
            } else if ("PrefectureID".equalsIgnoreCase(localName)) {
                // A PrefectureID inside the area block, before any Onsen, sets the area's
                // prefecture.
                if (inLargeArea) {
                    largeOnsen.prefectureCode = elementText;
                }
            } else if ("OnsenAreaCaption".equalsIgnoreCase(localName)) {
                largeOnsen.info = elementText;
            } else if ("GoodInfo".equalsIgnoreCase(localName)) {
                largeOnsen.mimiyori = elementText;
            } else if ("PictureURL".equalsIgnoreCase(localName)) {
                largeOnsen.pictureURL = elementText;
            } else if ("Ski".equalsIgnoreCase(localName)) {
                // Ski starts the string without a comma, and the eight later flags each add a
                // comma first. Nine values give, for example, "1,0,0,0,0,0,0,0,1".
                categoryBuffer.append(elementText);
            } else if ("Sea".equalsIgnoreCase(localName)) {
                categoryBuffer.append(",").append(elementText);
            } else if ("Beach".equalsIgnoreCase(localName)) {
                categoryBuffer.append(",").append(elementText);
            } else if ("Lake".equalsIgnoreCase(localName)) {
                categoryBuffer.append(",").append(elementText);
            } else if ("Keiryu".equalsIgnoreCase(localName)) {
                categoryBuffer.append(",").append(elementText);
            } else if ("Hyoukou".equalsIgnoreCase(localName)) {
                categoryBuffer.append(",").append(elementText);
            } else if ("Yumeguri".equalsIgnoreCase(localName)) {
                categoryBuffer.append(",").append(elementText);
            } else if ("Nigoriyu".equalsIgnoreCase(localName)) {
                categoryBuffer.append(",").append(elementText);
            } else if ("One".equalsIgnoreCase(localName)) {
                categoryBuffer.append(",").append(elementText);
                // category is only assigned when One closes, so flags that come after One are not
                // included.
                largeOnsen.category = categoryBuffer.toString();
            }
        }
        // smallOnsens is null only if startDocument has not run.
        if (smallOnsens != null) {
            if ("Onsen".equalsIgnoreCase(localName)) {
                // The finished onsen is added and a new empty one takes its place for the next
                // Onsen element.
                smallOnsens.add(currentSmallOnsen);
                currentSmallOnsen = new SmallOnsenDetail();
            } else if ("OnsenName".equalsIgnoreCase(localName)) {
                currentSmallOnsen.smallOnsenName = elementText;
            } else if ("StationName".equalsIgnoreCase(localName)) {
                currentSmallOnsen.stationName = elementText;
            } else if ("OnsenAddress".equalsIgnoreCase(localName)) {
                currentSmallOnsen.address = elementText;
            } else if ("PrefectureID".equalsIgnoreCase(localName)) {
                // Within an onsen, PrefectureID fills the area's prefecture only if the area did
                // not supply one; the first onsen's value wins.
                if (!inLargeArea && largeOnsen != null) {
                    if (StringUtils.isEmpty(largeOnsen.prefectureCode)) {
                        largeOnsen.prefectureCode = elementText;
                    }
                }
            } else if ("NatureOfOnsen".equalsIgnoreCase(localName)) {
                // Repeated NatureOfOnsen values are joined with slashes: "A" then "B" gives "A/B".
                if (currentSmallOnsen.sensitsu == null) {
                    currentSmallOnsen.sensitsu = elementText;
                } else {
                    currentSmallOnsen.sensitsu += "/" + elementText;
                }
            } else if ("Ippan".equalsIgnoreCase(localName)) {
                currentSmallOnsen.ippan = elementText;
            } else if ("Yakedo".equalsIgnoreCase(localName)) {
                currentSmallOnsen.yakedo = elementText;
            } else if ("Hifu".equalsIgnoreCase(localName)) {
                currentSmallOnsen.hifu = elementText;
            } else if ("Fujin".equalsIgnoreCase(localName)) {
                currentSmallOnsen.fujin = elementText;
            } else if ("Domyaku".equalsIgnoreCase(localName)) {
                currentSmallOnsen.domyaku = elementText;
            } else if ("Ketsuatsu".equalsIgnoreCase(localName)) {
                currentSmallOnsen.ketsuatsu = elementText;
            } else if ("Shoukaki".equalsIgnoreCase(localName)) {
                currentSmallOnsen.shoukaki = elementText;
            } else if ("Benpi".equalsIgnoreCase(localName)) {
                currentSmallOnsen.benpi = elementText;
            } else if ("Tsufu".equalsIgnoreCase(localName)) {
                currentSmallOnsen.tsufu = elementText;
            } else if ("Tannou".equalsIgnoreCase(localName)) {
                currentSmallOnsen.tannou = elementText;
            } else if ("Tanseki".equalsIgnoreCase(localName)) {
                currentSmallOnsen.tanseki = elementText;
            } else if ("Tonyo".equalsIgnoreCase(localName)) {
                currentSmallOnsen.tonyo = elementText;
            } else if ("Kyojaku".equalsIgnoreCase(localName)) {
                currentSmallOnsen.kyojaku = elementText;
            } else if ("Himan".equalsIgnoreCase(localName)) {
                currentSmallOnsen.himan = elementText;
            } else if ("Etc".equalsIgnoreCase(localName)) {
                currentSmallOnsen.etc = elementText;
            }
        }
    }

    @Override
    public void startDocument() {
        smallOnsens = new ArrayList<SmallOnsenDetail>();
        categoryBuffer = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // reset text cache for each element
        textBuffer = new StringBuffer();
        if (localName.length() <= 0) localName = qName;
        // The first Onsen object is created here, so onsen tags have a target before the first
        // Onsen start.
        if ("OnsenArea".equalsIgnoreCase(localName)) {
            largeOnsen = new LargeOnsenDetail();
            currentSmallOnsen = new SmallOnsenDetail();
            inLargeArea = true;
        } else if ("Onsen".equalsIgnoreCase(localName)) {
            // From the first Onsen onward, PrefectureID no longer counts as the area's own.
            inLargeArea = false;
        }
    }
}
