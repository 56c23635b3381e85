/*
 * Calls the native getAddressFromSO directly: a known model name yields its configured address and
 * an unknown name an empty string.
 */
package com.vallavan.openaccount.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Runs outside Robolectric, with the library on java.library.path. */
public class SecurityBoxTest
{
	@Test
	public void answersTheAddressSetForTheModel()
	{
		SecurityBox box = new SecurityBox();
		assertEquals("http://127.0.0.1:8090/update", box.getAddressFromSO("gcs_fin"));
		assertEquals("", box.getAddressFromSO("unknown"));
	}
}
