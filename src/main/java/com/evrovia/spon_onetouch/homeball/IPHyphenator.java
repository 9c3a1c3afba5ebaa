/*
 * Breaks text into lines by pixel width and hyphenates German words at the line ends, marking each
 * break with "\n" or "-\n". getHyphenatedStringForString builds the lines one at a time: it picks
 * a width for each line from maxWidth and modificationValues, and hyphenate cuts the next line
 * from what is left. It also reports how many characters that line used up. The three public entry
 * methods first set maxWidth, minWidth and the step to use. setPaddings, setTeaserSearchString and
 * setMain change the later runs. The instance keeps its state between calls, including the Paint
 * in p and the running lineCount.
 */
package com.evrovia.spon_onetouch.homeball;

import android.graphics.Paint;
import android.text.Spanned;

import com.evrovia.spon_onetouch.data.HTMLParser;
import com.evrovia.spon_onetouch.gui.LayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.fop.hyphenation.Hyphenation;
import org.apache.fop.hyphenation.Hyphenator;

public class IPHyphenator {

	/**
	 * The factors size minWidth at 60% and maxWidthForHeadline at 140% of the starting width.
	 */
	float minWidthFactor = 0.6f, maxWidthFactor = 1.4f;

	/**
	 * All three widths come from the texture width when the object is built. Later, only
	 * maxWidthForHeadline is never recomputed.
	 */
	private int maxWidth = LayoutManager.INSTANCE.getTextureWidth(), minWidth = (int) (maxWidth * minWidthFactor), maxWidthForHeadline = (int) (maxWidth * maxWidthFactor);

	public int decrementWidthPerLine = 10;
	private int incrementWidthPerLine = 20;

	private int[] modificationValues;

	private boolean main;

	List<Integer> usedWidth = new ArrayList<Integer>();

	/**
	 * Never reset, so the count adds up over every call made on this instance.
	 */
	private int lineCount = 0;

	private boolean headlineHyphenation = false;

	private int testViewPadding;

	private int teaserCount;

	/**
	 * Cached by getHyphenatedHeadline after its first call. It holds how many characters of a
	 * fixed 18-character sample fit the width.
	 */
	int charNumber = 0;

	private Paint p;

	private int textSize;
	
	public String getHyphenatedString(String string, Paint paint, int width) {
		decrementWidthPerLine = 0;
		maxWidth = width;
		minWidth = width;
		return getHyphenatedStringForString(string, paint);
	}
	
	/**
	 * Joins topic and teaser with a "$" marker so both are hyphenated as one text. It then splits
	 * them again, so the teaser starts on the topic's last line.
	 */
	public Spanned getHyphenatedTeaser(String orgTopic, String orgTeaser, Paint paint, int width) {
		decrementWidthPerLine = 0;
		maxWidth = width;
		minWidth = width;
		
		String topic = orgTopic + " - $" + orgTeaser;
		
		String hyphenatedTopic = getHyphenatedStringForString(topic, paint);
		
		// If the marker was lost, indexOf gives -1 and substring throws. justTopic then stays
		// empty and the teaser becomes the whole text.
		int endTopic = hyphenatedTopic.indexOf("$");
		String justTopic = "";
		try {
		justTopic = hyphenatedTopic.substring(0, endTopic);
		} catch (StringIndexOutOfBoundsException e) {
		
		}
		String teaser = hyphenatedTopic.substring(endTopic+1, hyphenatedTopic.length());
		
		justTopic = justTopic.replace("\n", "<br />");
		// "<white>" markers are only inserted in main mode and end up as non-breaking spaces.
		teaser = teaser.replace("\n", "<br />").replace("<white>", "&nbsp;");
		
		return HTMLParser.parseHTML(String.format("<test><b>%s</b>%s</test>", justTopic, teaser));
	}

	public String getHyphenatedHeadline(String string, Paint paint, int width) {
		decrementWidthPerLine = 0;
		maxWidth = width;
		minWidth = width;
		headlineHyphenation = true;
		// In headline mode, the first two lines use the base width and the third and fourth widen
		// by 6 steps.
		modificationValues = new int[] { 0, 0, 6, 6 };
		String result = getHyphenatedStringForString(string, paint);
		int headlineCountRegular = lineCount(string, width, paint);
		int headlineCountHyphenated = lineCount(result, width, paint);

		String[] splitString = string.split(" ");

		if (charNumber == 0) {
			charNumber = paint.breakText("spononlinefussball", 0, 18, true, width, null);
		}

		// If any single word is longer than the sample that fits one line, the hyphenated result
		// is returned at once.
		for (int i = 0; i < splitString.length; i++) {
			if (splitString[i].length() > charNumber) {
				return result;
			}
		}

		if (headlineCountRegular <= 3 && headlineCountRegular != 3 && headlineCountRegular >= 3) {
			result = string;
		}

		return result;
	}

	public String getHyphenatedStringForString(String string, Paint paint) {
		p = paint;
		textSize = (int) paint.getTextSize();
		StringBuilder sb = new StringBuilder();
		boolean lastLineReached = false;
		// stringLeft holds the length left after the previous line, so a line that uses up nothing
		// can be detected.
		int stringLeft = string.length(), i = 0, width;
		String rest = new String(string);

		while (!lastLineReached) {
			lineCount++;

			// When modificationValues is null or shorter than i, the exception falls back to i
			// steps. Example: maxWidth 300 and step 10 with no values give widths of 300, 290, 280
			// and so on.
			if (!headlineHyphenation) {
				try {
					width = maxWidth - modificationValues[i] * decrementWidthPerLine;
				} catch(Exception e){
					width = maxWidth - i * decrementWidthPerLine;
				}
			} else {
				try {
					width = maxWidth + modificationValues[i] * incrementWidthPerLine;	
				} catch(Exception e) {
					width = maxWidth + i * incrementWidthPerLine;
				}
				
			}

			HyphenResult result = hyphenate(rest, width);

			int numberOfChars = result.getNumberOfCharacters();

			String firstLine = result.getText();

			// In main mode, non-breaking markers indent the line at index teaserCount and the line
			// before it. teaserCount was stored as one less than the count passed in.
			if (main) {
				if (i == teaserCount) {
					sb.append("<white><white><white><white>");
				} else if (i == teaserCount - 1) {
					sb.append("<white><white>");
				}
			}

			sb.append(firstLine);

			// The next line starts after the characters this line used up. That count can include
			// a space that does not appear in the text.
			rest = rest.substring(numberOfChars, rest.length());

			// Normal text only moves to the next width while the width is above minWidth. A
			// headline also moves on while it is below maxWidthForHeadline. Since the entry
			// methods set minWidth equal to maxWidth with step 0, the normal case keeps i at 0.
			if (width > minWidth && !headlineHyphenation || width > minWidth && headlineHyphenation && i < 2) {
				i++;
			} else {
				if (width < maxWidthForHeadline && headlineHyphenation) {
					i++;
				}
			}

			lastLineReached = result.getIsLastLine();

			// If no characters were used up, the loop could never end. So the remainder is
			// appended unbroken and the loop stops.
			if (stringLeft == rest.length()) {
				lastLineReached = true;
				String firstLineNeverReached = hyphenate(rest, width).getText();
				sb.append(rest);
			}

			stringLeft = rest.length();
		}

		String hyphenated = sb.toString();
		return hyphenated;
	}

	/**
	 * Checks how many lines are required.
	 * 
	 * @param string
	 * @param lineWidth
	 * @param paint
	 * @return 
	 * 		line count
	 */
	public int lineCount(String string, int lineWidth, Paint paint) {
		char[] chars = string.toCharArray();
		// The count covers the string minus its last character. Example: 101 characters with 40
		// fitting give ceil(100/40) = 3. If none fit, the double division gives Infinity and the
		// cast gives Integer.MAX_VALUE.
		int stringLenght = string.length() - 1;
		int numberOfChars = paint.breakText(chars, 0, stringLenght, lineWidth, null);
		return (int) Math.ceil((double) stringLenght / numberOfChars);
	}

	/**
	 * 
	 * @param string
	 * @param lineWidth
	 * @return 
	 * 		HyphenResult-object
	 */
	private HyphenResult hyphenate(String string, int lineWidth) {
		List<Integer> hyphenHere = new ArrayList<Integer>();
		String[] words;

		words = string.split(" ");
		char[] chars = string.toCharArray();
		// Number of leading characters that fit lineWidth with the Paint set by
		// getHyphenatedStringForString. p must be assigned before this runs.
		int charNumber = p.breakText(chars, 0, string.length(), lineWidth, null);
		String lineToHyphenate = string.substring(0, charNumber);
		String[] pieces = lineToHyphenate.split(" ");
		int numberOfWords = pieces.length;
		// Taken from the full word list, so this is the whole word that the fitting prefix ends
		// in, even if it is cut.
		String lastWord = words[numberOfWords - 1];
		List<String> list = Arrays.asList(words).subList(0, numberOfWords);
		String result = concatStrings(list, " ");
		HyphenResult hyphenResult = null;

		// The whole remainder fits, so it becomes the last line unchanged.
		if (string.length() == charNumber) {
			hyphenResult = new HyphenResult();
			hyphenResult.setText(string);
			hyphenResult.setHyphenated(false);
			hyphenResult.setIsLastLine(true);
		} else if (result.length() >= charNumber) {
			String lastwordLCase = lastWord;

			int[] hyphensForLastWord = getHyphenationPoints(lastwordLCase);

			// Start index of the last word. Everything before it, trailing space included, fits
			// the line.
			int numberOfCharactersBeforLastWord = result.lastIndexOf(lastWord);
			// Leaves one column free for the '-' added at a break.
			int maxNumberOfCharsForLine = charNumber - 1;

			hyphenResult = new HyphenResult();
			hyphenResult.setIsLastLine(false);
			int indexOfExistingDash;
			ArrayList<Integer> existingHyphens = new ArrayList<Integer>();
			indexOfExistingDash = lastWord.indexOf("-", 0);
			while (indexOfExistingDash != -1) {
				existingHyphens.add(indexOfExistingDash);
				indexOfExistingDash = lastWord.indexOf("-", indexOfExistingDash + 1);
			}

			// FOP found no points for the whole word, so each dash-separated part is hyphenated on
			// its own. Example: "Ball-Spiel" gives a break at 4 for the dash, and Spiel's points
			// shift by 4 and then by 1 past the dash.
			if (hyphensForLastWord == null) {
				String[] wordsInLastWord = lastWord.split("-");
				if (wordsInLastWord.length > 0) {
					ArrayList<Integer> arr = new ArrayList<Integer>();
					int wordNumber = 0;
					int currIndex = 0;
					for (String word : wordsInLastWord) {
						int[] hyphensForWord = getHyphenationPoints(word);
						if (hyphensForWord != null) {
							for (int y = 0; y < hyphensForWord.length; y++) {
								arr.add(hyphensForWord[y] + wordNumber);
							}
						}
						wordNumber += word.length();
						if (currIndex != wordsInLastWord.length - 1) {
							arr.add(wordNumber - currIndex);
						}
						currIndex++;
					}

					int[] hyphens = new int[arr.size()];
					int u = 0;
					indexOfExistingDash = lastWord.indexOf("-");
					// add +1 to all values bigger then indexOfExistingDash
					for (int i = 0; i < arr.size(); i++) {
						Integer integer = arr.get(i);
						u = integer;
						if (u > indexOfExistingDash) {
							u++;
						}
						hyphens[i] = u;
					}
					hyphensForLastWord = hyphens;
				}
			}

			if (hyphensForLastWord != null) {
				int numberOfHyphensForLastWord = hyphensForLastWord.length;

				// Even the first break point does not fit, so the whole last word moves to the
				// next line.
				if (numberOfHyphensForLastWord > 0
						&& hyphensForLastWord[0] + numberOfCharactersBeforLastWord < maxNumberOfCharsForLine == false) {
					hyphenResult.setNumberOfCharacters(numberOfCharactersBeforLastWord);
					hyphenResult.setText(string.substring(0, numberOfCharactersBeforLastWord) + "\n");
					hyphenResult.setHyphenated(false);
					return hyphenResult;
				} else if (numberOfHyphensForLastWord > 0
						&& lastWord.length() + numberOfCharactersBeforLastWord <= maxNumberOfCharsForLine) {
					hyphenResult.setNumberOfCharacters(lastWord.length() + numberOfCharactersBeforLastWord);
					hyphenResult.setText(string.substring(0, lastWord.length() + numberOfCharactersBeforLastWord
							- 1)
							+ "\n");
					hyphenResult.setHyphenated(false);
					return hyphenResult;
				} else {
					int i = 0;
					// Points leaving fewer than 3 characters before or 2 after are skipped. The
					// break used is the point before the first one that reaches the limit.
					// Example: word start 10, limit 19, points {3,6,9}: 9 reaches 19, so the break
					// is at 6 and 16 characters are used.
					for (i = 0; i < numberOfHyphensForLastWord; i++) {
						int positionFromEnd = lastWord.length() - hyphensForLastWord[i];
						boolean validParts = hyphensForLastWord[i] > 2 && positionFromEnd > 1;

						if (!validParts) {
							continue;
						}

						int lastHyphenPosition = hyphensForLastWord[numberOfHyphensForLastWord - 1];
						int currentHyphenPosition = hyphensForLastWord[i];

						boolean currentHyphenPositionExceedsNumberOfAvailableCharactersInLine = numberOfCharactersBeforLastWord
								+ currentHyphenPosition >= maxNumberOfCharsForLine ? true : false;
						boolean lastHyphenPositionExceedsNumberOfAvailableCharactersInLine = numberOfCharactersBeforLastWord
								+ lastHyphenPosition > maxNumberOfCharsForLine ? true : false;

						if (currentHyphenPositionExceedsNumberOfAvailableCharactersInLine
								|| !lastHyphenPositionExceedsNumberOfAvailableCharactersInLine) {

							if (!lastHyphenPositionExceedsNumberOfAvailableCharactersInLine) {
								i = numberOfHyphensForLastWord;
							}

							// If the very first valid point already overflows, index 0 is still
							// used.
							i = i == 0 ? 1 : i;
							String hyphenWord = lastWord;
							if (hyphensForLastWord[i - 1] < lastWord.length()) {
								hyphenWord = lastWord.substring(0, hyphensForLastWord[i - 1]);
							}

							int numberOfCharsUntilHyphen = numberOfCharactersBeforLastWord + hyphenWord.length();

							String delimiterString = "-\n";
							int j = 0;
							// If the chosen point sits on a dash already in the word, only a
							// newline is added, so no second hyphen appears. The k-th dash is
							// compared with the point minus k.
							for (int current : existingHyphens) {
								if (current == hyphensForLastWord[i - 1] - j) {
									delimiterString = "\n";
								}
								j++;
							}

							hyphenResult.setNumberOfCharacters(numberOfCharsUntilHyphen);
							hyphenResult.setText(string.substring(0, numberOfCharsUntilHyphen) + delimiterString);
							hyphenResult.setHyphenated(true);
							return hyphenResult;
						}
					}

					// No valid point fit the line, so the word moves to the next line.
					hyphenResult.setNumberOfCharacters(numberOfCharactersBeforLastWord);
					hyphenResult.setText(string.substring(0, numberOfCharactersBeforLastWord) + "\n");
					hyphenResult.setHyphenated(false);
					return hyphenResult;
				}

			} else {
				// A lone word with no points cannot move down without using up nothing, so it is
				// kept whole even if it overflows. Otherwise it moves to the next line.
				charNumber = numberOfWords == 1 ? lastWord.length() : numberOfCharactersBeforLastWord;
				hyphenResult.setNumberOfCharacters(charNumber);
				hyphenResult.setText(string.substring(0, charNumber) + "\n");
				hyphenResult.setHyphenated(false);
				return hyphenResult;
			}
		} else {
			// The fitting prefix ends on a word boundary. One extra character is used up for the
			// space after the last word.
			hyphenResult = new HyphenResult();
			hyphenResult.setText(result + "\n");
			hyphenResult.setNumberOfCharacters(result.length() + 1);
			hyphenResult.setHyphenated(false);
		}

		return hyphenResult;
	}

	/**
	 * 
	 * @param word
	 * @return
	 * 		hyphenation points of a word
	 */
	public static int[] getHyphenationPoints(String word) {
		// German patterns with no country. The two 2s are the minimum characters kept before and
		// after a break. Returns null when there are no points, which both call sites check.
		Hyphenator h = new Hyphenator("de", null, 2, 2);
		Hyphenation hn = h.hyphenate(word);
		if (hn != null && hn.length() > 0) {
			return hn.getHyphenationPoints();
		} else {
			return null;
		}
	}

	/**
	 * Concatenate the strings in a list together.
	 * 
	 * @param pieces
	 * @param glue
	 * @return
	 * 		a sting with strings in a list concatenated
	 */
	public String concatStrings(List<String> pieces, String glue) {
		// The glue goes only between elements, so an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pieces.size(); i++) {
			String s = pieces.get(i);
			sb.append(s);
			if (i != pieces.size() - 1) {
				sb.append(glue);
			}
		}
		return sb.toString();
	}

	/**
	 * Each call subtracts again, so padding adds up. The three entry methods that take a width
	 * overwrite maxWidth and minWidth. So padding only counts when getHyphenatedStringForString is
	 * called directly.
	 */
	public void setPaddings(int textViewPaddings) {
		testViewPadding = textViewPaddings;
		maxWidth -= textViewPaddings;
		minWidth = (int) (maxWidth * minWidthFactor);
	}

	public void setTeaserSearchString(String teaserSearchString, int teaserCount) {
		this.modificationValues = StaticValues.INSTANCE.getTeaserWidthValues(teaserSearchString);
		// Stored minus one to match the zero-based line index checked in main mode.
		this.teaserCount = teaserCount - 1;
	}

	public void setMain() {
		this.main = true;
	}

	// Returns the line count
	public int getLineCount() {
		return lineCount;
	}
}
