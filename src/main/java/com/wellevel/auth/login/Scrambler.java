/*
 * Reduces a string to a character sequence derived from its character codes. The sum of the codes
 * modulo 255 sets a round count, and each round takes the next two characters from a repeated copy
 * of the input, keeping both or one of them. Null or empty input returns an empty string.
 */
package com.wellevel.auth.login;

public class Scrambler
{
	
	private enum ScrambleSymbol
	{
		A,
		B,
		C,
		D;
	}
	
	/**
	 * A Character's hashCode is its char value, so this adds the codes; for example "ab" gives 97
	 * + 98 = 195.
	 */
	private int charSum(String aString)
	{
		int
			result = 0;
		
		for (int index = 0; index < aString.length(); index++)
		{
			Character letter = aString.charAt(index);
			result += letter.hashCode();
		}
		
		return result;
	}
	
	public String scramble(String aString)
	{
		String
			result = "";
		
		if (aString != null && aString.length() != 0)
		{
			// The count is 0 to 254 for a non-negative sum, and 0 makes the result empty; "ab"
			// runs 195 rounds.
			int
				scrambleRounds = charSum(aString) % 255;
			StringBuilder
				buffer = new StringBuilder(),
				result2 = new StringBuilder();
			
			// The buffer holds 2 * length * rounds characters, while the rounds consume 2 *
			// rounds, so charAt(0) and charAt(1) stay in range.
			for (int index = 0; index < scrambleRounds; index++)
			{
				buffer.append(aString).append(aString);
			}
			
			while (scrambleRounds-- > 0)
			{
				Character first = buffer.charAt(0), second = buffer.charAt(1);
				boolean firstPart, secondPart;
				ScrambleSymbol one, two;
				
				buffer.delete(0, 2);
				
				// Char code modulo 3 maps a character to A, B or C; 'a' (97) gives B and 'b' (98)
				// gives C.
				one = ScrambleSymbol.values()[first.hashCode() % 3];
				two = ScrambleSymbol.values()[second.hashCode() % 3];
				
				firstPart = true;
				secondPart = true;
				
				// Equal symbols keep both characters, and each unequal pair drops one; for example
				// (B, C) drops the first, so "ab" yields 195 copies of 'b'.
				switch (one)
				{
				case A:
			        {            	
			        	switch (two)
		        		{
			        	case A:
			        		break;
			        	case B:
			        		firstPart = false;
			        		break;
			        	case C:
			        		secondPart = false;
			        		break;
			        	default:
			        		throw new RuntimeException();
		        		}
			        }
					break;
				case B:
			        {	        	
			        	switch (two)
	    				{
	    				case A:
	    					secondPart = false;
	    					break;
	    				case B:
    						break;
	    				case C:
	    					firstPart = false;
	    					break;
	    				default:
		        			throw new RuntimeException();
	    				}
	    			}
	    			break;
				case C:
		    		{
		    			switch (two)
	        			{
	    				case A:
	    					firstPart = false;
		        			break;
		        		case B:
		        			secondPart = false;
		        			break;
		        		case C:
		        			break;
		        		default:
		        			throw new RuntimeException();
	        			}
		    		}
	        		break;
				default:
	    			throw new RuntimeException();
				}
					
				if (firstPart)
				{
					result2.append(first);
				}
				
	    		if (secondPart)
	    		{
	    			result2.append(second);
	    		}
			}
			
			result = result2.toString();
		}
		
		return result;
	}
}
