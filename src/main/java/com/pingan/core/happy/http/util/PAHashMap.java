/*
 * Typed HashMap with no added behavior; the serialVersionUID fixes its serialized form, since
 * HashMap is Serializable.
 */
package com.pingan.core.happy.http.util;

import java.util.HashMap;

/**
 * The map an XML response is parsed into (see PADataHandler): element names to their text, or to
 * a nested map for elements with children.
 */
public class PAHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
