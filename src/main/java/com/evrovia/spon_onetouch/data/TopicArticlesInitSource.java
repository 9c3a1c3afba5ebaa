/*
 * Immutable wrapper around one Continent, stored in the field homeballCompetition and returned
 * exactly as given, with no checks on it.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Continent;

public class TopicArticlesInitSource
{
	private final Continent	homeballCompetition;

	public TopicArticlesInitSource(Continent homeballCompetition)
	{
		this.homeballCompetition = homeballCompetition;
	}

	public Continent getHomeballCompetition()
	{
		return this.homeballCompetition;
	}
}
