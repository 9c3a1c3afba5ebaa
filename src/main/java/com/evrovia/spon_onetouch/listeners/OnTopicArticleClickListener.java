/*
 * Callback contract for receiving topic-article click events, typed as an EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.TopicArticleClickEvent;

import java.util.EventListener;

public interface OnTopicArticleClickListener extends EventListener {
	public void onTopicArticleClick(TopicArticleClickEvent event);
}
