/*
 * Stores place markings as a fixed-size array of key/value rows and exposes them through the raw
 * Map interface, with every lookup done by a linear scan over the first count rows. Only put, get,
 * the two contains checks, size, isEmpty and clear work; the view and bulk methods throw
 * UnsupportedOperationException.
 */
package org.brivitec.core;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class PetriNetState implements Map {
	private int count;
	private Object[][] state;
	public static final String STATE_FULL="No room left in the state.";
	/**
	 * Keys and values must be Strings, because the backing rows are String arrays and storing any
	 * other object throws ArrayStoreException.
	 */
	public PetriNetState(int maxNumberOfPlaces) {
		super();
		// We use a stored state. Sub-optimal for long Petri Nets.
		// This could be speeded up by using related Place markings 
		state=new String[maxNumberOfPlaces][2];		
	}
	/**
	 * Rows past count keep their old contents but are never read, since every scan stops at count.
	 */
	public void clear() {
		// Simply invalidate markings
		count=0;
	}
	public boolean containsKey(Object key) {
		for(int i=0;i<count;i++){
			if (state[i][0].equals(key)) return true;
		}
		return false;
	}
	public boolean containsValue(Object value) {
		for(int i=0;i<count;i++){
			if (state[i][1].equals(value)) return true;
		}
		return false;
	}
	public Set entrySet() {
		throw new UnsupportedOperationException();
	}
	public Object get(Object key) {
		for(int i=0;i<count;i++){
			if (state[i][0].equals(key)) return state[i][1];
		}
		return null;
	}
	public boolean isEmpty() {
		if (count==0) return true;
		return false;
	}
	public Set keySet() {
		throw new UnsupportedOperationException();
	}
	/**
	 * Returns null both when an existing key's value is replaced and when a new row is inserted.
	 */
	public Object put(Object key, Object value) {
		// Try to change, if present
		for(int i=0;i<count;i++){
			if (state[i][0].equals(key)){
				state[i][1] = value;
				return null;
			}
		}
		// A new key is refused once all maxNumberOfPlaces rows are taken; updating an existing key
		// still succeeds when the state is full.
		if (count>=state.length)
			throw new ArrayIndexOutOfBoundsException(STATE_FULL);
		
		// Otherwise insert
		state[count][0]=key;
		state[count][1]=value;
		count++;

		return null;	
	}
	public void putAll(Map map) {
		throw new UnsupportedOperationException();
 
	}
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}
	public int size() {
		return count;
	}
	public Collection values() {
		throw new UnsupportedOperationException();
	}
	/**
	 * The marking as place=tokens pairs, as the states panel lists it.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		for(int i=0;i<count;i++){
			result.append(i==0 ? "" : ", ").append(state[i][0]).append('=').append(state[i][1]);
		}
		return result.toString();
	}

		
}
