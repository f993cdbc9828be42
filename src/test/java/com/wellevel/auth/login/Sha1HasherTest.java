package com.wellevel.auth.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password goes to the server as the standard lowercase SHA-1 hex of its Latin-1 bytes. */
@RunWith(RobolectricTestRunner.class)
public class Sha1HasherTest {

	@Test
	public void passwordHashIsStandardSha1Hex() {
		Sha1Hasher hasher = new Sha1Hasher();
		assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", hasher.sha1Hex(""));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hasher.sha1Hex("abc"));
		assertEquals("a041a6ab282498445cef320aeac931f75cc75652", hasher.sha1Hex("\u00e9t\u00e9"));
	}
}
