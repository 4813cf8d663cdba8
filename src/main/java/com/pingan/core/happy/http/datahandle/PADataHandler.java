/*
 * Turns an XML body into nested maps with a pull parser: parseData skips to the first element, and
 * readElement recurses through it. The root's own tag name is dropped, and only its content is
 * kept. A leaf element becomes its trimmed text, an element with children a PAHashMap, and
 * repeated names collect into a List in document order. Attributes are ignored. getObjectMap gives
 * the last parse's result and is null before any parse.
 */
package com.pingan.core.happy.http.datahandle;

import android.util.Xml;

import com.pingan.core.happy.http.util.PAHashMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses an XML response into a PAHashMap: the root element's children by name, each holding its
 * text or, when it has children, a nested map; a name met more than once holds a List of them.
 */
public class PADataHandler {
	private PAHashMap<String, Object> mObjectMap;

	public void parseData(byte[] data) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), "UTF-8");
		int event = parser.next();
		// Skips any events before the root START_TAG; a body with no element at all throws.
		while (event != XmlPullParser.START_TAG) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new IllegalArgumentException("no XML element");
			}
			event = parser.next();
		}
		Object root = readElement(parser);
		// A root holding only text (e.g. <r>ok</r>) gives an empty map, so that text is lost, but
		// after a successful parse the result is never null.
		mObjectMap = root instanceof PAHashMap ? castMap(root) : new PAHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	private static PAHashMap<String, Object> castMap(Object o) {
		return (PAHashMap<String, Object>) o;
	}

	/** At a START_TAG: reads to its END_TAG, giving the text or a map of the children. */
	@SuppressWarnings("unchecked")
	private Object readElement(XmlPullParser parser) throws Exception {
		PAHashMap<String, Object> children = null;
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				Object value = readElement(parser);
				if (children == null) {
					children = new PAHashMap<String, Object>();
				}
				Object old = children.get(name);
				// E.g. <a>1</a><a>2</a><a>3</a> gives a → [1, 2, 3]: the second element turns the
				// value into a list and the third is appended to it.
				if (old == null) {
					children.put(name, value);
				} else if (old instanceof List) {
					((List<Object>) old).add(value);
				} else {
					List<Object> list = new ArrayList<Object>();
					list.add(old);
					list.add(value);
					children.put(name, list);
				}
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				// Once an element has children its own text is discarded; an empty element gives
				// "".
				return children != null ? children : text.toString().trim();
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new IllegalArgumentException("unclosed XML element");
			}
		}
	}

	public PAHashMap<String, Object> getObjectMap() {
		return mObjectMap;
	}
}
