/*
 * Holds the fields of a get-details request: application and channel identity, locale, the
 * detailsId of the item, the device position, search context, ranking and type, user agent, advert
 * type, client time and session id, plus two widths. It is plain state with getters and setters
 * and no checks on any value. In RequestAPIV15Impl this type only reaches the deprecated
 * getDetails overload, which returns null without reading it.
 */
package com.veltenia.ed.domain.command;

public class GetDetailsCommand {

	private String applicationId;
	private String applicationType;
	private String applicationVersion;
	private String opco;
	private String channelId;
	private String locale;
	/**
	 * Both widths are ints, so they read 0 until set; the unit is not fixed by this class.
	 */
	private int detailScreenWidth;
	private int detailScrollbarWidth;
	private String detailsId;
	/**
	 * The device position is kept as two strings and is not parsed or range-checked here.
	 */
	private String deviceLatitude;
	private String deviceLongitude;
	private String context;
	private String ranking;
	private String searchType;	
	private String userAgent ;
	private String advertType	;
	/**
	 * clientTime is a free-form string; no format is enforced.
	 */
	private String clientTime;
	private String sessionId;
	
	public String getAdvertType() {
		return advertType;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	public String getClientTime() {
		return clientTime;
	}

	public void setClientTime(String clientTime) {
		this.clientTime = clientTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getDetailScreenWidth() {
		return detailScreenWidth;
	}

	public void setDetailScreenWidth(int detailScreenWidth) {
		this.detailScreenWidth = detailScreenWidth;
	}

	public int getDetailScrollbarWidth() {
		return detailScrollbarWidth;
	}

	public void setDetailScrollbarWidth(int detailScrollbarWidth) {
		this.detailScrollbarWidth = detailScrollbarWidth;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getOpco() {
		return opco;
	}

	public void setOpco(String opco) {
		this.opco = opco;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocale() {
		return locale;
	}

	public void setDetailsId(String detailsId) {
		this.detailsId = detailsId;
	}

	public String getDetailsId() {
		return detailsId;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getContext() {
		return context;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getRanking() {
		return ranking;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setDeviceLatitude(String deviceLatitude) {
		this.deviceLatitude = deviceLatitude;
	}

	public String getDeviceLatitude() {
		return deviceLatitude;
	}

	public void setDeviceLongitude(String deviceLongitude) {
		this.deviceLongitude = deviceLongitude;
	}

	public String getDeviceLongitude() {
		return deviceLongitude;
	}
	
	/**
	 * Builds detailsId and searchType joined by a bar; an unset field prints as null, so detailsId
	 * "42" with no searchType gives "42|null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.detailsId).append("|").append(this.searchType);
		return sb.toString();
	}

}
