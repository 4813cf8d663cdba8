/*
 * Wraps a HashMap of string keys to any values: put replaces an earlier value for the same key,
 * get and getObject return the same thing, getString gives toString or null, and keys iterates in
 * no fixed order.
 */
package com.jalvirex.mobile.account_pa.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Params {
	private HashMap<String, Object>content = new HashMap<String, Object>();
	public void put(String key, Object value){
		content.put(key, value);
	}

	public Object get(String key){
		return content.get(key);
	}

	public Object getObject(String key){
		return content.get(key);
	}

	public String getString(String key){
		Object obj = content.get(key);
		if (obj != null){
			return obj.toString();
		}else{
			return null;
		}
	}

	public Iterator<String> keys(){
		Set<String> s = content.keySet();
		return s.iterator();
	}

}
