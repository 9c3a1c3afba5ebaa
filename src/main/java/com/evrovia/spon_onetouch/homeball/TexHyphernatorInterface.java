package com.evrovia.spon_onetouch.homeball;

import java.util.List;

/**
 * Splits a word into its hyphenated syllables.
 */
public interface TexHyphernatorInterface {
	/**
	 * hyphernate a given word using the set pattern and exception file
	 * 
	 * @param word
	 * @return list of hyphenated entities for the word
	 */
	public List<String> hyphenate(String word);
}
