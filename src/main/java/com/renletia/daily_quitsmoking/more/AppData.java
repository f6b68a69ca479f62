/*
 * Holds one app's name, description, image and link as plain strings, each filled by its setter;
 * every field stays null until set, and the getters return whatever was set.
 */
package com.renletia.daily_quitsmoking.more;

/**
 * 一个应用的信息，由AppDataHandler从服务器的应用列表中解析
 */
public class AppData {
	private String name;
	private String description;
	private String img;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
