/*
 * Pairs a Continent with a list of TopicArticle objects; both are set in the constructor and
 * returned by getters as the same references, and although the fields are not final, nothing here
 * reassigns them.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.TopicArticle;

import java.util.List;

public class TopicArticlesSource
{
	private Continent			continent;
	private List<TopicArticle>	topicArticles;

	public TopicArticlesSource(Continent continent, List<TopicArticle> topicArticles)
	{
		this.continent = continent;
		this.topicArticles = topicArticles;
	}

	public Continent getContinent()
	{
		return this.continent;
	}

	public List<TopicArticle> getTopicArticles()
	{
		return this.topicArticles;
	}
}
