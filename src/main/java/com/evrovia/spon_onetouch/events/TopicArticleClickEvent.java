/*
 * Event handing a listener a TopicArticle, with the firing object as its EventObject source; the
 * article is stored by reference.
 */
package com.evrovia.spon_onetouch.events;

import com.evrovia.spon_onetouch.dto.TopicArticle;

import java.util.EventObject;

public class TopicArticleClickEvent extends EventObject {
	private static final long serialVersionUID = -6050734301050980846L;
	
	private TopicArticle topicArticle;

	public TopicArticleClickEvent(Object source, TopicArticle topicArticle) {
		super(source);
		
		this.topicArticle = topicArticle;
	}
	
	public TopicArticle getTopicArticle() {
		return topicArticle;
	}
}
