package com.evrovia.spon_onetouch.homeball;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * This implementation of the {@link TexHyphernatorInterface} provides an implementation for the
 * hyphenation algorithm given by the TeX type setting system. It allows to load an hyphernation
 * file and exception file seperately to provide the basic implementation of the algorithm.
 */

public class TexHyphernator implements TexHyphernatorInterface {

	private static TexHyphernatorInterface instance;

	/**
	 * Pattern letters map to their digit arrays, and exception words map to their break flags.
	 */
	private HashMap<String, int[]> patmap;
	private HashMap<String, int[]> excmap;
	private String sep;

	private LinkedList<String> hyphens;

	/**
	 * Both paths are ignored, so this instance has no patterns and no exceptions.
	 */
	public TexHyphernator(String pathToPatternFile, String pathToExceptionFile) {
		init();
	}

	public TexHyphernator(InputStreamReader reader) {
		init();
		setPatternFile(reader);
	}

	public static TexHyphernatorInterface getInstance(String pathToPatternFile) {
		// Returns the shared instance, creating it through the two-argument overload if needed.
		return getInstance(pathToPatternFile, null);
	}

	public static TexHyphernatorInterface getInstance(String pathToPatternFile, String pathToExceptionFile) {
		if (instance == null) {
			instance = new TexHyphernator(pathToPatternFile, pathToExceptionFile);
		}
		return instance;
	}

	/**
	 * initialise the object vars of this instance.
	 */
	private boolean init() {
		setSeparator("-");
		patmap = new HashMap<String, int[]>();
		excmap = new HashMap<String, int[]>();
		return true;
	}

	/**
	 * read an exception file and add its entries to the exception list
	 * 
	 * @param reader
	 * @return boolean whether operation was successfull
	 */
	private boolean setExceptionFile(InputStreamReader reader) {
		BufferedReader inbufreader = new BufferedReader(reader);
		try {
			while (true) {
				String nextExc;
				nextExc = inbufreader.readLine();
				if (nextExc == null) {
					return true;
				}
				addException(nextExc.trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * read a hyphernation file and add its entries to the pattern list
	 * 
	 * @param reader
	 * @return boolean to tell wether the operation was successfull or not
	 */
	private boolean setPatternFile(InputStreamReader reader) {
		BufferedReader inbufreader = new BufferedReader(reader);
		try {
			while (true) {
				String nextpat;
				nextpat = inbufreader.readLine();
				if (nextpat == null) {
					return true;
				}
				addPattern(nextpat.trim());
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * internal method to add a pattern to the pattern list
	 * 
	 * @param pattern
	 *            TeX pattern with digits marking the hyphenation points
	 * @return boolean showing whether operation was successfull or not
	 */
	private boolean addPattern(String pattern) {
		String pat;
		pat = pattern.replaceAll("[0-9]", "");

		// Splitting on letters gives one digit slot per gap, and an empty slot means 0.
		String[] numbers = pattern.split("[^0-9]");
		int[] points = new int[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i].equals("")) {
				points[i] = 0;
			} else {
				points[i] = Integer.parseInt(numbers[i]);
			}
		}
		patmap.put(pat, points);
		return true;
	}

	/**
	 * set a seperator (like -, ., etc) which is used within the hyphenation file
	 * 
	 * @param separator
	 *            to set as internal flag for the hyphenation method
	 * @return always true
	 */
	public boolean setSeparator(String separator) {
		sep = separator;
		return true;
	}

	/**
	 * get the current separator being used by this hyphenator
	 * 
	 * @return current separator
	 */
	public String getSeparator() {
		return sep;
	}

	/**
	 * internal method to add an exception to the exception list
	 * 
	 * @param exception
	 *            with a valid format for the currently set seperator
	 * @return boolean showing whether operation was successfull or not
	 */
	private boolean addException(String exception) {
		String word = exception.replace(sep, "");
		int[] points = new int[word.length() + 1];

		// fill point value
		points[0] = 0;
		for (int i = 0; i < word.length(); i++) {
			// Compares a String with a char, which is never equal, so exceptions have no break
			// points.
			if (sep.equals(exception.charAt(i))) {
				points[i + 1] = 1;
			} else {
				points[i + 1] = 0;
			}
		}

		excmap.put(word, points);
		return true;
	}

	/**
	 * method as specified in the {@link TexHyphernatorInterface}
	 */
	@Override
	public List<String> hyphenate(String word) {
		List<String> retlist = new LinkedList<String>();

		if (word.length() <= 2) {
			retlist.add(word);
		} else {
			int[] points;

			if (excmap.containsKey(word)) {
				points = excmap.get(word);
			} else {
				// The dots mark word boundaries so that patterns anchored to the start or end can
				// match.
				String workingword = "." + word.toLowerCase() + ".";
				points = new int[workingword.length() + 1];

				for (int i = 0; i < workingword.length(); i++) {
					for (int j = workingword.length(); j > i; j--) {
						if (patmap.containsKey(workingword.substring(i, j))) {
							int[] tpoints = patmap.get(workingword.substring(i, j));
							System.out.println(workingword.substring(i, j));
							for (int k = 0; k < tpoints.length; k++) {
								System.out.print(tpoints[k]);
								// For each position the highest digit wins, across every pattern
								// that matches at start i.
								points[i + k] = (points[i + k] > tpoints[k]) ? points[i + k] : tpoints[k];
							}
							System.out.println();
							for (int xxx = 0; xxx < points.length; xxx++) {
								System.out.print(points[xxx]);
							}
							System.out.println();
						}
					}
				}
			}

			String tstr = "";
			for (int i = 0; i < points.length - 3; i++) {
				tstr += word.charAt(i);
				// An odd value allows a break; the offset of 2 skips the leading dot slot.
				if (points[i + 2] % 2 == 1) {
					retlist.add(tstr);
					tstr = "";
				}
			}
			retlist.add(tstr);
		}
		return retlist;
	}
}
