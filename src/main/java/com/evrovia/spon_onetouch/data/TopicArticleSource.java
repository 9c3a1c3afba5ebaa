/*
 * Immutable wrapper that carries one TopicArticle, given at construction and returned unchanged by
 * its only getter.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.TopicArticle;

public class TopicArticleSource
{
	private final TopicArticle	topicArticle;

	public TopicArticleSource(TopicArticle topicArticle)
	{
		this.topicArticle = topicArticle;
	}

	public TopicArticle getTopicArticle()
	{
		return this.topicArticle;
	}
}
