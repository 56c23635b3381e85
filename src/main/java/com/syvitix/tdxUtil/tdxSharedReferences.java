/*
 * Reads and writes single String, int and boolean values in one named Android SharedPreferences
 * file, fetched from the Context in MODE_PRIVATE on each call. Every method first checks the file
 * name and the key. A null or empty one makes a put return false and a get return its default
 * without touching storage. Puts write through an Editor and call commit(), which writes to disk
 * on the calling thread. The getters pass their default to SharedPreferences, so a missing key
 * yields that default.
 */
package com.syvitix.tdxUtil;

import android.content.Context;
import android.content.SharedPreferences;

public class tdxSharedReferences {
	
	/**
	 * File name used when the one-argument constructor is called.
	 */
	private String mstrName = "tdxSharedData";
	private Context mContext;
	
	public tdxSharedReferences(Context context) {
		mContext = context;
	}
	
	/**
	 * A null or empty szName is kept as given. After that every put returns false and every get
	 * returns its default, because each method checks mstrName first.
	 */
	public tdxSharedReferences(Context context, String szName) {
		mContext = context;
		mstrName = szName;
	}
	
	public boolean putValue(String szKey, String szValue) {
		if ((mstrName == null) || (mstrName.isEmpty())) {
			return false;
		}
		if ((szKey == null) || (szKey.isEmpty())) {
			return false;
		}
		// A null value is stored as "". getStringValue then returns "", the same as for a key that
		// was never written, so the two cases cannot be told apart.
		if (szValue == null) {
			szValue = "";
		}
		
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(mstrName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(szKey, szValue);
		// commit() blocks until the value is written. Calls made after putValue returns see the
		// new value.
		editor.commit();
		
		return true;
	}
	public String getStringValue(String szKey) {
		String szReVal = "";
		
		if ((mstrName == null) || (mstrName.isEmpty())) {
			return szReVal;
		}
		if ((szKey == null) || (szKey.isEmpty())) {
			return szReVal;
		}
		
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(mstrName, Context.MODE_PRIVATE);
		// Falls back to "" when the key is absent. SharedPreferences throws ClassCastException if
		// the key holds a non-String value, such as one stored by the int or boolean putValue.
		szReVal = sharedPrefs.getString(szKey, "");
		
		return szReVal;
	}
	
	public int getIntValue(String szKey) {
		// -1 is returned both when the key is missing and when -1 was stored. Use the two-argument
		// overload when -1 is a real value.
		int nReVal = -1;
		
		if ((mstrName == null) || (mstrName.isEmpty())) {
			return nReVal;
		}
		if ((szKey == null) || (szKey.isEmpty())) {
			return nReVal;
		}
		
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(mstrName, Context.MODE_PRIVATE);
		nReVal = sharedPrefs.getInt(szKey, -1);
		
		return nReVal;
	}
	
	public boolean putValue(String szKey, int nValue) {
		if ((mstrName == null) || (mstrName.isEmpty())) {
			return false;
		}
		if ((szKey == null) || (szKey.isEmpty())) {
			return false;
		}
		
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(mstrName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(szKey, nValue);
		editor.commit();
		
		return true;
	}
	
	public int getIntValue(String szKey, int nDefaultVal) {
		if ((mstrName == null) || (mstrName.isEmpty())) {
			return nDefaultVal;
		}
		if ((szKey == null) || (szKey.isEmpty())) {
			return nDefaultVal;
		}
		
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(mstrName, Context.MODE_PRIVATE);
		// The caller's default is passed through, so a missing key returns it unchanged. For
		// example, getIntValue("k", 5) on an empty file returns 5.
		nDefaultVal = sharedPrefs.getInt(szKey, nDefaultVal);
		
		return nDefaultVal;
	}
	
	public boolean putValue(String szKey, boolean bValue) {
		if ((mstrName == null) || (mstrName.isEmpty())) {
			return false;
		}
		if ((szKey == null) || (szKey.isEmpty())) {
			return false;
		}
		
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(mstrName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(szKey, bValue);
		editor.commit();
		
		return true;
	}
	
	public boolean getBooleanValue(String szKey, boolean bDefaultValue) {
		if ((mstrName == null) || (mstrName.isEmpty())) {
			return bDefaultValue;
		}
		if ((szKey == null) || (szKey.isEmpty())) {
			return bDefaultValue;
		}
		
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(mstrName, Context.MODE_PRIVATE);
		// As with getIntValue, the caller's default is returned when the key is absent, and a key
		// holding a non-boolean value throws ClassCastException.
		bDefaultValue = sharedPrefs.getBoolean(szKey, bDefaultValue);
		
		return bDefaultValue;
	}
	
}
