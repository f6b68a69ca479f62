/*
 * Holds the startup settings read from XML as four sections (alert, badge, rating links and share
 * text), each an inner class of plain string fields. The sections are non-static inner classes, so
 * each must be made through an existing StartupData, as the parser does with data.new Alert(). A
 * section stays null unless its element appeared. All values, including the enabled flags, are
 * kept as strings and never turned into booleans or numbers here.
 */
package com.renletia.daily_quitsmoking.startup;

public class StartupData {
	/**
	 * Null until the parser meets an alert element; a later alert element replaces it with a new,
	 * empty one.
	 */
	private Alert alert;
	private MoreBadge moreBadge;
	private RatingURL ratingURL;
	private ShareTxt shareTxt;
	
	public Alert getAlert() {
		return alert;
	}
	public void setAlert(Alert alert) {
		this.alert = alert;
	}
	public MoreBadge getMoreBadge() {
		return moreBadge;
	}
	public void setMoreBadge(MoreBadge moreBadge) {
		this.moreBadge = moreBadge;
	}
	public RatingURL getRatingURL() {
		return ratingURL;
	}
	public void setRatingURL(RatingURL ratingURL) {
		this.ratingURL = ratingURL;
	}
	public ShareTxt getShareTxt() {
		return shareTxt;
	}
	public void setShareTxt(ShareTxt shareTxt) {
		this.shareTxt = shareTxt;
	}
	/**
	 * Fields stay null when their child elements are missing, so callers must check each one
	 * before use.
	 */
	public class Alert{
		private String enabled;
		private String id;
		private String showOnceMore;
		private String title;
		private String message;
		private String actionBtnTxt;
		private String cancelBtnTxt;
		private String jumpURL;
		
		public String getEnabled() {
			return enabled;
		}
		public void setEnabled(String enabled) {
			this.enabled = enabled;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getShowOnceMore() {
			return showOnceMore;
		}
		public void setShowOnceMore(String showOnceMore) {
			this.showOnceMore = showOnceMore;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String getActionBtnTxt() {
			return actionBtnTxt;
		}
		public void setActionBtnTxt(String actionBtnTxt) {
			this.actionBtnTxt = actionBtnTxt;
		}
		public String getCancelBtnTxt() {
			return cancelBtnTxt;
		}
		public void setCancelBtnTxt(String cancelBtnTxt) {
			this.cancelBtnTxt = cancelBtnTxt;
		}
		public String getJumpURL() {
			return jumpURL;
		}
		public void setJumpURL(String jumpURL) {
			this.jumpURL = jumpURL;
		}
		
	}
	/**
	 * Shares enabled, id and showOnceMore with Alert, but carries a badge text instead of the
	 * dialog texts.
	 */
	public class MoreBadge{
		private String enabled;
		private String id;
		private String showOnceMore;
		private String badge;
		public String getEnabled() {
			return enabled;
		}
		public void setEnabled(String enabled) {
			this.enabled = enabled;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getShowOnceMore() {
			return showOnceMore;
		}
		public void setShowOnceMore(String showOnceMore) {
			this.showOnceMore = showOnceMore;
		}
		public String getBadge() {
			return badge;
		}
		public void setBadge(String badge) {
			this.badge = badge;
		}
	}
	/**
	 * Holds one link per platform beside its enabled flag, with no id.
	 */
	public class RatingURL{
		private String enabled;
		private String iosurl;
		private String androidurl;
		public String getEnabled() {
			return enabled;
		}
		public void setEnabled(String enabled) {
			this.enabled = enabled;
		}
		public String getIosurl() {
			return iosurl;
		}
		public void setIosurl(String iosurl) {
			this.iosurl = iosurl;
		}
		public String getAndroidurl() {
			return androidurl;
		}
		public void setAndroidurl(String androidurl) {
			this.androidurl = androidurl;
		}
	}
	/**
	 * Share texts for SMS and for Weibo. The parser sets them only from sms and weibo elements
	 * nested inside shareTxt.
	 */
	public class ShareTxt{
		private String enabled;
		private String sms;
		private String weibo;

		public String getEnabled() {
			return enabled;
		}

		public void setEnabled(String enabled) {
			this.enabled = enabled;
		}

		public String getSms() {
			return sms;
		}

		public void setSms(String sms) {
			this.sms = sms;
		}

		public String getWeibo() {
			return weibo;
		}

		public void setWeibo(String weibo) {
			this.weibo = weibo;
		}

	}
}
