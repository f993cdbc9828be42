/*
 * Computes the SHA-1 digest of a string as 40 lowercase hex characters. sha1Hex encodes the string
 * as ISO-8859-1, digests the bytes and passes the 20-byte result to toHex. A null input returns
 * null, and a missing algorithm or charset ends the process.
 */
package com.wellevel.auth.login;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher
{
	private String toHex(byte[] aDigest)
	{
		StringBuffer
			sb = new StringBuffer();
		
		for (int index = 0; index < aDigest.length; index++)
		{
		    // Each byte emits its high nibble and then its low nibble because the do-while runs
		    // twice; for example byte 0xA3 gives "a3".
		    int halfByte = (aDigest[index] >>> 4) & 0x0F;
		    int twoHalves = 0;
		    
		    do
		    {
		        if (0 <= halfByte && halfByte <= 9)
		            sb.append((char) ('0' + halfByte));
		        else
		            sb.append((char) ('a' + (halfByte - 10)));
		        
		        halfByte = aDigest[index] & 0x0F;
		    }
		    while(twoHalves++ < 1);
		}
		
		return sb.toString();
	}
	
	public String sha1Hex(String aString)
	{
		String
			result = null;
		
		if (aString != null)
		{
		    try
		    {
		        MessageDigest md = MessageDigest.getInstance("SHA-1");
		        // The char count works as the byte length because ISO-8859-1 encodes every char as
		        // exactly one byte.
		        md.update(aString.getBytes("iso-8859-1"), 0, aString.length());
		        byte[] sha1hash = md.digest();
		        
		        result = toHex(sha1hash);
		    }
		    catch (NoSuchAlgorithmException e)
		    {
		        e.printStackTrace();
		        System.exit(1);
		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		        System.exit(1);
		    }
		}
	    
	    return result;
	}
}
