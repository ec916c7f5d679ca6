/*
 * Carries the fields shared by the car-friend circle's multi-style cards: a card type, tag and
 * template ids, a group title, a more-button flag and the scheme opened from that button. It only
 * stores values through plain getters and setters, and implementing Serializable lets whole
 * instances go through Java object serialization.
 */
package com.calbedor.plugin.carfriend.bean;

import java.io.Serializable;

/**
 * 车友圈多样式卡片的通用对象
 */
public class BaseMultiStyleBean implements Serializable {
	/**
	 * 卡片类型
	 */
    private int cardType;

	/**
	 * 标签的id
	 */
	private int topicid;

	/**
	 * 模板的id
	 */
	private int templateid;

	/**
	 * 分组标题
	 */
	private String title;

	/**
	 * 更多按钮是否可点击
	 */
	private int hasmore;

	/**
	 * 点击更多跳转页面的scheme
	 */
	private String scheme;

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public int getTemplateid() {
		return templateid;
	}

	public void setTemplateid(int templateid) {
		this.templateid = templateid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The more-button flag is an int rather than a boolean, and the class never checks its value,
	 * so callers decide which numbers mean clickable.
	 */
	public int getHasmore() {
		return hasmore;
	}

	public void setHasmore(int hasmore) {
		this.hasmore = hasmore;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
}
