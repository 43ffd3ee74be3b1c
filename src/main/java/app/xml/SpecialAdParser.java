/*
 * Flattens a special-feature XML tree into five row lists and links each child row to its parent
 * by copying ids. The tree holds Category elements, Special elements inside them, and Item, Param
 * and AdParam elements inside each Special. startElement opens a row and copies the enclosing
 * category or special id into it. endElement fills fields from leaf text and appends the row when
 * its element closes. Outside any Category, only ResultsLastUpdate is read, and startDocument must
 * run first because it creates the lists that endElement appends to.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;
import app.search.UrlResolver;

public final class SpecialAdParser extends JwsResponseHandler {

	public ArrayList<ContentValues> adParams;

	public ArrayList<ContentValues> categories;

	public ArrayList<ContentValues> specialItems;

	public ArrayList<ContentValues> specialParams;

	public ArrayList<ContentValues> specials;

	public ContentValues currentAdParam;

	public ContentValues currentCategory;

	public ContentValues currentItem;

	public ContentValues currentParam;

	public ContentValues currentSpecial;

	public StringBuilder textBuilder;

	/**
	 * Read only while no Category is open.
	 */
	public String resultsLastUpdate;

	public SpecialAdParser(Context context) {
		super(UrlResolver.resolveDebugUrl(context, "travel/doc/app/special/special_ad.xml",
				"https://devstatic.travel-site.example/08_test/"));
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (textBuilder != null) {
			textBuilder.append(ch, start, length);
		}
	}

	@Override
	public void endDocument() {
		textBuilder = null;
		currentCategory = null;
		currentSpecial = null;
		currentItem = null;
		currentParam = null;
		currentAdParam = null;
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		String tmp = null;
		if (textBuilder != null) {
			tmp = textBuilder.toString();
			tmp = tmp.replace("<BR>", "\n");
			tmp = tmp.trim();
			textBuilder = null;
		}

		final String tagName = localName.length() > 0 ? localName : name;

		// While no Category is open, every other element is ignored, so specials must sit inside a
		// Category.
		if (currentCategory == null) {
			if ("ResultsLastUpdate".equalsIgnoreCase(tagName)) {
				resultsLastUpdate = tmp;
			}
			return;
		}

		// Category and Special tags are checked before item-level ones, so they go to their own
		// rows whichever child row is open; a SpecialName inside an Item still goes to the
		// special.
		if ("Category".equalsIgnoreCase(tagName)) {
			categories.add(currentCategory);
			currentCategory = null;
		} else if ("CategoryId".equalsIgnoreCase(tagName)) {
			currentCategory.put("special_category_id", tmp);
		} else if ("CategoryName".equalsIgnoreCase(tagName)) {
			currentCategory.put("category_name", tmp);
		} else if ("CategoryOrder".equalsIgnoreCase(tagName)) {
			currentCategory.put("category_order", tmp);
		} else if ("Special".equalsIgnoreCase(tagName)) {
			// Each special row is stored with read_flg 0.
			currentSpecial.put("read_flg", 0);
			specials.add(currentSpecial);
			currentSpecial = null;
		} else if ("SpecialId".equalsIgnoreCase(tagName)) {
			currentSpecial.put("special_id", tmp);
		} else if ("SpecialName".equalsIgnoreCase(tagName)) {
			currentSpecial.put("special_name", tmp);
		} else if ("SpecialOrder".equalsIgnoreCase(tagName)) {
			currentSpecial.put("special_order", tmp);
		} else if ("Catchcopy".equalsIgnoreCase(tagName)) {
			currentSpecial.put("catchcopy", tmp);
		} else if ("PictureUrl".equalsIgnoreCase(tagName)) {
			currentSpecial.put("picture_url", tmp);
		} else if ("SpecialLastUpdate".equalsIgnoreCase(tagName)) {
			currentSpecial.put("last_update", tmp);
		} else {
			// The item branch is checked first, so while an Item is open, Param and AdParam end
			// tags are not considered.
			if (currentItem != null) {
				if ("Item".equalsIgnoreCase(tagName)) {
					specialItems.add(currentItem);
					currentItem = null;
				} else if ("SectionName".equalsIgnoreCase(tagName)) {
					currentItem.put("section_name", tmp);
				} else if ("ItemName".equalsIgnoreCase(tagName)) {
					currentItem.put("item_name", tmp);
				} else if ("Ssc".equalsIgnoreCase(tagName)) {
					currentItem.put("ssc", tmp);
				} else if ("PrefectureCode".equals(tagName)) {
					currentItem.put("prefecture_code", tmp);
				}
			} else if (currentParam != null) {
				if ("Param".equalsIgnoreCase(tagName)) {
					// The value is the Param element's own text, paired with the key taken from
					// its name attribute at the start tag.
					currentParam.put("value", tmp);
					specialParams.add(currentParam);
					currentParam = null;
				}
			} else if (currentAdParam != null) {
				if ("AdParam".equalsIgnoreCase(tagName)) {
					currentAdParam.put("value", tmp);
					adParams.add(currentAdParam);
					currentAdParam = null;
				}
			}
		}

	}

	@Override
	public void startDocument() {
		categories = new ArrayList<>();
		specials = new ArrayList<>();
		specialItems = new ArrayList<>();
		specialParams = new ArrayList<>();
		adParams = new ArrayList<>();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		textBuilder = new StringBuilder();

		// Falls back to the qualified name when the parser supplies no local name.
		final String tagName = TextUtils.isEmpty(localName) ? name : localName;

		if ("Category".equalsIgnoreCase(tagName)) {
			currentCategory = new ContentValues();
		} else if ("Special".equalsIgnoreCase(tagName)) {
			currentSpecial = new ContentValues();
			// The category id is copied when Special starts, so a Special must be nested in a
			// Category. CategoryId must also close before the first Special, or the copied value
			// is null.
			currentSpecial.put("special_category_id", currentCategory.getAsString("special_category_id"));
		} else {
			if (currentSpecial != null) {
				if ("Item".equalsIgnoreCase(tagName)) {
					currentItem = new ContentValues();
					// In the same way, SpecialId must close before these child elements start, or
					// their special_id is null.
					currentItem.put("special_id", currentSpecial.getAsString("special_id"));
				} else if ("Param".equalsIgnoreCase(tagName)) {
					currentParam = new ContentValues();
					currentParam.put("special_id", currentSpecial.getAsString("special_id"));
					currentParam.put("key", attributes.getValue("name"));
				} else if ("AdParam".equalsIgnoreCase(tagName)) {
					currentAdParam = new ContentValues();
					currentAdParam.put("special_id", currentSpecial.getAsString("special_id"));
					currentAdParam.put("key", attributes.getValue("name"));
				}
			}
		}
	}

}
