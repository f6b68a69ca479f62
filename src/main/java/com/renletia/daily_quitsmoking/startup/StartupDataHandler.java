/*
 * Fills a StartupData from a SAX parse. startElement creates the section object for each alert,
 * moreBadge, ratingURL or shareTxt element and raises a flag for it, and endElement clears that
 * flag on the section's closing tag. Any other closing tag stores the buffered text into whichever
 * open section accepts that field name. Because the buffer is emptied after every end tag,
 * callback order is what ties each value to its element.
 */
package com.renletia.daily_quitsmoking.startup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StartupDataHandler extends DefaultHandler {
	private StartupData data;
	/**
	 * endElement checks the section flags in the order alert, moreBadge, ratingURL, shareTxt, so
	 * if sections were nested, the first open one in that order gets the value.
	 */
	private boolean inAlert;
	private boolean inMoreBadge;
	private boolean inRatingURL;
	private boolean inShareTxt;

	// 执行字符的拼接
	private StringBuffer buf = new StringBuffer();

	public StartupData getData() {
		return data;
	}

	// 开始解析xml文档时被调用，初始化data
	@Override
	public void startDocument() throws SAXException {
		data = new StartupData();
	}

	// 开始读取元素时被调用，按元素名创建对应的数据对象并标记当前所在的节点
	// 只是判断localName，并没有读取到值
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A data element starts over with an empty object, dropping anything set since
		// startDocument.
		if (localName.equals("data")) {
			data = new StartupData();
		} else if (localName.equals("alert")) {
			inAlert = true;
			data.setAlert(data.new Alert());
		} else if (localName.equals("moreBadge")) {
			inMoreBadge = true;
			data.setMoreBadge(data.new MoreBadge());
		} else if (localName.equals("ratingURL")) {
			inRatingURL = true;
			data.setRatingURL(data.new RatingURL());
		} else if (localName.equals("shareTxt")) {
			inShareTxt = true;
			data.setShareTxt(data.new ShareTxt());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("alert")){
			inAlert = false;
		}else if(localName.equals("moreBadge")){
			inMoreBadge = false;
		}else if(localName.equals("ratingURL")){
			inRatingURL = false;
		}else if(localName.equals("shareTxt")){
			inShareTxt = false;
		}else if(localName.equals("enabled")) {
			if (inAlert) {
				data.getAlert().setEnabled(buf.toString().trim());
			} else if (inMoreBadge) {
				data.getMoreBadge().setEnabled(buf.toString().trim());
			} else if (inRatingURL) {
				data.getRatingURL().setEnabled(buf.toString().trim());
			} else if (inShareTxt) {
				data.getShareTxt().setEnabled(buf.toString().trim());
			}
		}else if(localName.equals("id")){
			if (inAlert) {
				data.getAlert().setId(buf.toString().trim());
			} else if (inMoreBadge) {
				data.getMoreBadge().setId(buf.toString().trim());
			}
		}else if(localName.equals("showOnceMore")){
			if (inAlert) {
				data.getAlert().setShowOnceMore(buf.toString().trim());
			} else if (inMoreBadge) {
				data.getMoreBadge().setShowOnceMore(buf.toString().trim());
			}
		}else if(localName.equals("title")){
			if (inAlert) {
				data.getAlert().setTitle(buf.toString().trim());
			}
		}else if(localName.equals("message")){
			if (inAlert) {
				data.getAlert().setMessage(buf.toString().trim());
			}
		}else if(localName.equals("actionBtnTxt")){
			if (inAlert) {
				data.getAlert().setActionBtnTxt(buf.toString().trim());
			}
		}else if(localName.equals("cancelBtnTxt")){
			if (inAlert) {
				data.getAlert().setCancelBtnTxt(buf.toString().trim());
			}
		}else if(localName.equals("jumpURL")){
			if (inAlert) {
				data.getAlert().setJumpURL(buf.toString().trim());
			}
		}else if(localName.equals("badge")){
			if (inMoreBadge) {
				data.getMoreBadge().setBadge(buf.toString().trim());
			}
		}else if(localName.equals("androidurl")){
			if (inRatingURL) {
				data.getRatingURL().setAndroidurl(buf.toString().trim());
			}
		}else if(localName.equals("sms")){
			if (inShareTxt) {
				data.getShareTxt().setSms(buf.toString().trim());
			}
		}else if(localName.equals("weibo")){
			if (inShareTxt) {
				data.getShareTxt().setWeibo(buf.toString().trim());
			}
		}
		// Runs after every end tag, including ones with no match, so no text carries into the next
		// element.
		buf.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}
