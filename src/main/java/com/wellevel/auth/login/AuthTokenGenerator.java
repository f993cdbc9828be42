/*
 * Derives a token from an external id by shuffling it, scrambling the result, hashing that with
 * SHA-1 and keeping part of the hex.
 */
package com.wellevel.auth.login;

public class AuthTokenGenerator
{	
	public String buildToken(String anExternalId)
	{
		String
			result;
		Shuffler
			shuffler = new Shuffler();
		Scrambler
			scrambler = new Scrambler();
		Sha1Hasher
			hasher = new Sha1Hasher();
		
		result = shuffler.shuffle(anExternalId);
		result = scrambler.scramble(result);
		
		result = hasher.sha1Hex(result);      
		// The SHA-1 hex is 40 characters, so this keeps indexes 10 to 37, which is 28 characters.
		result = result.substring(10, 38);
		
		return result;
	}
}
