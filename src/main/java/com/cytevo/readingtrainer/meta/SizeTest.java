package com.cytevo.readingtrainer.meta;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * This class provides all the advanced methods that are required to lay text correctly into the app UI 
 * in terms of font-size. All of this text-related
 * challenges are the main difficulties to make the app look nice on all viewports.
 */
public class SizeTest {
	
	/**
	 * Helper methods that checks if a string fits in one line laid out with the Paint p
	 * @param width
	 * @param text
	 * @param p
	 * @return
	 */
	private static boolean textfitsForOneLine(int width, String text, Paint p){

		Paint pCopy = new Paint(p);
		Paint pCopy2 = new Paint(pCopy);
		// The size-1 copy tells how many characters could ever fit the width, so a text that
		// shrinking cannot help still passes.
		pCopy2.setTextSize(1);
		
		int amountOfCharsThatFit = 
				pCopy.breakText(text, true, width, null);
		int amountOfCharsThatFit2 =
				pCopy2.breakText(text, true, width, null);
		
		// if the text does not fit completely, it only counts as fitting when the same amount fits at text size 1
		if(amountOfCharsThatFit != text.length() && 
				amountOfCharsThatFit != amountOfCharsThatFit2){
			return false;
		}
		else return true;
	}
	
	
	/**
	 * Decreases the text size of the TextView until its text fits in n lines in a View with given width
	 * @param width of the View
	 * @param wantedNumberOfLines
	 * @param tv whose text should be laid out with the width
	 */
	public static void makeTextFittableForNLines(int width, int wantedNumberOfLines, TextView tv){
		
		Paint p = new Paint(tv.getPaint());
		int textSize = (int) tv.getTextSize();
		if((""+tv.getText()).length()==0){
			return; // if text is empty, nothing to do
		}
		if(!fitsInNlines(width, textSize, ""+tv.getText(), wantedNumberOfLines, p)){
			int lines = getNumLinesNeeded(width, (""+tv.getText() ), textSize, p);
			// A result of -1 from a word wider than the view also shrinks the text; the loop ends at
			// size 0 at the latest.
			while((lines > wantedNumberOfLines || lines < 0) && textSize > 0){
				textSize--;
				p.setTextSize(textSize);
				lines = getNumLinesNeeded(width, (""+tv.getText() ), textSize, p);
			}
		}
		// in the end always set the computed text size
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
	}
	
	/**
	 * Checks whether the param-string fits in n lines in a View with given width
	 * @param width of the View
	 * @param wantedNumberOfLines
	 * @param textToTestSize
	 * @return
	 */
	public static boolean fitsInNlines(int width, int textSize, String textToTestSize, 
			int wantedNumberOfLines, Paint p){
				
		int lines = getNumLinesNeeded(width, textToTestSize, textSize, p);
		if(lines <= wantedNumberOfLines && lines > 0){
			return true;
		}else
			return false;
	}
	
	
	public static int getNumLinesNeeded(int width, String textToTestSize, int start_textSize, Paint p){
		String[] arr = textToTestSize.split("\\n");
		int result = arr.length - 1;
		int charsOnLine;
		for(String s: arr){
			while(true){
				// An empty line between two others takes one line.
				if(s.length() == 0){
					result++;
					break;
				}
				// The number of characters placed on the current line; zero or less means no break
				// point fits.
				charsOnLine = getOneLineFittingIndex(width, s, start_textSize, p) + 1;
				if(charsOnLine <= 0){
					return -1; // not even one line fits
				}
				result++;
				if(charsOnLine == s.length()){
					break;
				}
				s = s.substring(charsOnLine);
			}
		}
		return result;
	}
	
	private static int getOneLineFittingIndex(int width, String textToTestSize, int start_textSize, Paint p){
		int i = 1;
		// Grows the prefix one character at a time; when the whole string fits, length minus one
		// is returned so the caller takes all of it.
		while(textfitsForOneLine(width, textToTestSize.substring(0, i), p)){
			if(i >= textToTestSize.length()){
				return i-1;
			}
			i=i+1;
		}
		i=i-1;
		// Scans back from the first character that overflowed to the last space or hyphen, which
		// stays on this line.
		do{
			if((""+textToTestSize.charAt(i)).equals(" ") || (""+textToTestSize.charAt(i)).equals("-"))
				return i;
		}while(--i >= 0);
		return -1; //no line fits
	}
	
	/** 
	 * This is needed, because Android does not shorten longer text if there is not enough room
	 * @param width
	 * @param start_textSize
	 * @param textToTest
	 * @param p
	 * @return textToSet
	 */
	private static String shortenText(int width, int start_textSize, String textToTest, Paint p){
		String textToSet = textToTest;
		if(!textfitsForOneLine(width, textToSet, p)){ 
			int stringLen = textToSet.length();
			if(stringLen > 18){
				stringLen= 18;
				String shortened = textToSet.subSequence(0, stringLen)+" ..";
				// Example: starting from 18 characters it grows in steps of 2, say to 22 when that
				// overflows; the loop below then trims one at a time until the text plus " .."
				// fits.
				while(textfitsForOneLine(width, shortened, p)){
					stringLen=stringLen +2;
					if(textToSet.length() <= stringLen){
						stringLen=textToSet.length();
						break;
					}
					shortened = textToSet.subSequence(0, stringLen)+" ..";
				}
			}
			while(!textfitsForOneLine(width, textToSet.substring(0, stringLen)+" ..", p) && stringLen > 1){
				stringLen--;
			}
			textToSet = textToSet.substring(0, stringLen)+" ..";
		}
		return textToSet;
	}
	
	public static void shortenTvText(int width, TextView tv){
		int textSize = (int) tv.getTextSize();
		String text = "" + tv.getText();	
		text = shortenText(width, textSize, text, tv.getPaint());
		tv.setText(text);
	}
	
	
	public static void setTextSizeForOneLine(int width, TextView tv){
		
		Paint p = new Paint(tv.getPaint());
		int textSize = (int) tv.getTextSize();
		
		while(!textfitsForOneLine(width, ""+tv.getText(), p) && textSize > 1){
				textSize--;
				p.setTextSize(textSize);
			}
		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX ,textSize);
	}
}
