/*
 * Shuffles a list in place by the Fisher-Yates method and returns the same list object.
 */
package com.cytevo.readingtrainer.meta;

import java.util.ArrayList;
import java.util.Random;

public class ArrayShuffle {
	public static<T> ArrayList<T> shuffle(ArrayList<T> _array)
	{
    	Random r = new Random();
    	
        // Each pass swaps slot i-1 with a random slot in 0..i-1; lists of size 0 or 1 are returned
        // unchanged.
        for (int i = _array.size(); i > 1; i--) {
        	// Pick random element to swap
        	int j = r.nextInt(i);
        	// Swap
        	T tmp = _array.get(j);
        	_array.set(j, _array.get(i-1));
        	_array.set(i - 1, tmp);
        }
        return _array;
    }
}
