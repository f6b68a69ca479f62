/*
 * Collects app entries from a SAX parse into a list. startDocument makes a fresh list, and
 * startElement opens a new AppData on each app element. characters gathers text while an entry is
 * open, and endElement stores the trimmed text of name, description, img or link into it, adding
 * the finished entry on the closing app tag.
 */
package com.renletia.daily_quitsmoking.more;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppDataHandler extends DefaultHandler {
	// 执行字符的拼接
	private StringBuffer buf = new StringBuffer();

	private AppData data;
	private List<AppData> list;

	/**
	 * Returns null until startDocument has run.
	 */
	public List<AppData> getAppList() {
		return list;
	}

	// 开始解析xml文档时被调用，初始化list
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<AppData>();
	}

	// 开始读取元素时被调用
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// 开始读取元素localName
		// 此处给data初始化，每个app都需要new 个data
		// 只是判断localName，并没有读取到值
		if (localName.equals("app")) {
			data = new AppData();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("app")) {
			// 结束一个app
			// 就是读到一个app的数据，就添加进list
			list.add(data);
			data = null;
		} else if (localName.equals("name")) {
			data.setName(buf.toString().trim());
			/* 清空StringBuffer内容 */
			buf.setLength(0);
		} else if (localName.equals("description")) {
			 data.setDescription(buf.toString().trim());
			 buf.setLength(0);
		} else if (localName.equals("img")) {
			data.setImg(buf.toString().trim());
			buf.setLength(0);
		} else if (localName.equals("link")) {
			 data.setLink(buf.toString().trim());
			 buf.setLength(0);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// 解析字符此处调用了多次
		// 如果data不为null,存在，拼接
		if (data != null) {
			buf.append(ch, start, length);
		}
	}
}
