/*
 * Holds the result for one line of text split for hyphenation: the line's text, its character
 * count and flags for last line, hyphenated and addedHyphenManually. The fields are public, so
 * they can be read directly as well as through the accessors. addedHyphenManually has no getter or
 * setter and is reached only through its field.
 */
package com.evrovia.spon_onetouch.homeball;

public class HyphenResult
{
    public boolean lastLine;
    public String text;
    public boolean hyphenated;
    public int numberOfCharacters;
    public boolean addedHyphenManually;
    
    public boolean getIsLastLine()
    {
        return lastLine;
    }

    public void setIsLastLine(boolean isLastLine)
    {
        lastLine = isLastLine;
    }

    public void setText(String text)
    {
        this.text = text;
        
    }

    public void setNumberOfCharacters(int numberOfCharacters)
    {

        this.numberOfCharacters = numberOfCharacters;
    }
    public void setHyphenated(boolean hyphenated)
    {
        this.hyphenated = hyphenated;
    }

    public String getText()
    {
        return text;
    }
    
    public boolean getHyphenated()
    {
        return hyphenated; 
    }
    
    public int getNumberOfCharacters()
    {
        return numberOfCharacters; 
    }
}
