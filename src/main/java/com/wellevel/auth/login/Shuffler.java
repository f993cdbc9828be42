/*
 * Rearranges a string by walking three copies of it in groups of three characters. Two helper
 * threads compute phase values for each group's second and third characters. The first character's
 * parity and those phases decide whether the group appends its second character, its third, both
 * or neither. Each call starts its own pair of workers.
 */
package com.wellevel.auth.login;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Shuffler
{
	private enum ShufflePhase
	{
		F,
		B,
		C;
	}
	
	private class ShuffleWorker extends Thread
	{
		private int
			workerId;
		private BlockingQueue<Character>
			inputQueue;
		private BlockingQueue<ShufflePhase>
			firstOutput,
			secondOutput;
		
		public ShuffleWorker(int aWorkerId, BlockingQueue<Character> anInput, BlockingQueue<ShufflePhase> aFirst, BlockingQueue<ShufflePhase> aSecond)
		{
			super("Box");
			
			workerId = aWorkerId;
			inputQueue = anInput;
			firstOutput = aFirst;
			secondOutput = aSecond;
		}
		
		public void run()
		{
			try
			{
				while (true)
				{
					Character item = inputQueue.take();
					// For worker 1 this reduces to (code + 1) % 3, and for worker 2 to (code + 2)
					// % 3; the second hash swaps them, so 'b' (98) on worker 1 gives F and then B.
					int hash1 = (item.hashCode() + workerId * 7) % 3;
					ShufflePhase firstPhase = ShufflePhase.values()[hash1];
					firstOutput.put(firstPhase);
					
					int hash2 = (item.hashCode() + workerId * 11) % 3;
					ShufflePhase secondPhase = ShufflePhase.values()[hash2];
					secondOutput.put(secondPhase);
				}
			}
			catch (InterruptedException e)
			{
				// Worker done
			}
		}
	}
	
	public String shuffle(String aString)
	{
		String
			result = null;
		
		try
		{
			BlockingQueue<Character>
				in1 = new LinkedBlockingQueue<Character>(),
				in2 = new LinkedBlockingQueue<Character>();
			BlockingQueue<ShufflePhase>
				out11 = new LinkedBlockingQueue<ShufflePhase>(),
				out12 = new LinkedBlockingQueue<ShufflePhase>(),
				out21 = new LinkedBlockingQueue<ShufflePhase>(),
				out22 = new LinkedBlockingQueue<ShufflePhase>();
			Thread worker1 = new ShuffleWorker(1, in1, out11, out12),
				   worker2 = new ShuffleWorker(2, in2, out21, out22);
			String
				tripledString, middle, tail;
			boolean
				beforeMiddle, beforeTail, condition;
			// Batch alternates between 1 and 2 and only sets which direct pick is tried first; it
			// flips only when a group reaches the pair test.
			int batch = 1;
	
			worker1.start();
			worker2.start();		
			
			// Tripling makes the length a multiple of three so index + 2 stays in range; an empty
			// input skips the loop and returns "".
			tripledString = aString + aString + aString;
			result = "";
			
			for (int index = 0; index < tripledString.length();)
			{
				Character letter = tripledString.charAt(index),
						  middleLetter = tripledString.charAt(index + 1),
						  tailLetter = tripledString.charAt(index + 2);
				
				ShufflePhase firstOne1, firstOne2, secondOne1, secondOne2;
				
				index += 3;
				
				// Each put is followed by taking both outputs, so a worker handles one character
				// at a time and the phases match it.
				in1.put(middleLetter);
				firstOne1 = out11.take();
				secondOne1 = out12.take();
				in2.put(tailLetter);			
				firstOne2 = out21.take();
				secondOne2 = out22.take();
				
				middle = "";
				tail = "";
				
				// beforeMiddle holds for an odd letter code and beforeTail for an even upper-case
				// code; 'a' gives true and false.
				beforeMiddle = (letter + 13) % 2 == 0;
				beforeTail = (Character.toUpperCase(letter) + 26) % 2 == 0;
				
				// A direct pick appends a single letter and keeps the current batch
				if (batch == 1)
				{
					if (beforeMiddle && firstOne1 == ShufflePhase.C)
					{
						middle = middleLetter.toString();
						result += middle;
						continue;
					}
					else if (beforeTail && firstOne2 == ShufflePhase.C)
					{
						tail = tailLetter.toString();
						result += tail;
						continue;
					}
				}
				else
				{
					if (beforeTail && firstOne2 == ShufflePhase.C)
					{
						tail = tailLetter.toString();
						result += tail;
						continue;
					}
					else if (beforeMiddle && firstOne1 == ShufflePhase.C)
					{
						middle = middleLetter.toString();
						result += middle;
						continue;
					}
				}
				
				// For "abc", 'b' gives F/B and 'c' gives C/B, so no direct pick applies and both
				// tests keep their letter. Each group adds "bc", giving "bcbcbc".
				condition = firstOne1 != secondOne2;
				
				if (condition)
				{
					middle = middleLetter.toString();
				}
				
				condition = firstOne2 != secondOne1;
				
				if (condition)
				{
					tail = tailLetter.toString();
				}
					
				result += middle;
				result += tail;
					
				batch = 3 - batch;			
			}
			
			// Interrupting ends the workers while they block in take.
			worker1.interrupt();
			worker2.interrupt();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			Thread.currentThread().interrupt();
			result = null;
		}
		
		return result;
	}
}
