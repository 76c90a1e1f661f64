/*
 * Holds every parameter of a search request as plain fields, each set one by one before the call;
 * nothing here is validated or derived. Most scalars are strings, coordinates included, so the
 * caller decides their text form, while widths, paging and radius are numbers.
 * attributeSetVersion, detailScrollbarWidth and attributeValues have getters but no setters.
 */
package com.veltenia.ed.domain.command;

/**
 * Search request. Arrays are stored by reference with no copy.
 */
public class SearchCommand {

	private String applicationId;
	private String applicationType;
	private String applicationVersion;
	private String channelId;
	private String clientTime;
	private String context;
	/**
	 * The search point, kept apart from deviceLatitude and deviceLongitude. The two pairs are set
	 * independently and may differ.
	 */
	private String latitude;
	private String locale;
	private String longitude;
	private String opco;
	private String searchType;
	private String sessionId;
	/**
	 * A string rather than a boolean, so the caller picks the exact text that is sent.
	 */
	private String showInView;
	private String showSearchType;
	/**
	 * These four strings are bounding box corners in the same north-west/south-east layout as
	 * BoundingBox. BoundingBox holds doubles, so a caller copying one over must turn each value
	 * into a string.
	 */
	private String bbNwLatitude;
	private String bbNwLongitude;
	private String bbSeLatitude;
	private String bbSeLongitude;
	/**
	 * Never set, so it goes out as "0".
	 */
	private int attributeSetVersion;
	private int detailScreenWidth;
	/**
	 * Never set, so it goes out as "0".
	 */
	private int detailScrollbarWidth;
	/**
	 * Primitive ints default to 0, so a command whose page number or page size is never set
	 * carries 0 for each.
	 */
	private int pageNumber;
	private int resultsPerPage;
	/**
	 * A long, unlike the int paging fields. It also stays 0 when never set.
	 */
	private long searchRadius;
	/**
	 * The device's own position, separate from the search point above. Both are strings in the
	 * caller's format.
	 */
	private String deviceLatitude;
	private String deviceLongitude;
	/**
	 * Plain int ids, the same type as the headerIds of RefineSuggestionsCommand.
	 */
	private int[] verticalHeaderIds;
	/**
	 * Never set, so no attributeValues pair is sent.
	 */
	private String[] attributeValues;
	private String[] categoryKeys;
	private String[] keywords;
	private String[] locations;
	/**
	 * Separate from locations: the free-text locations and the location keys travel in two
	 * different arrays.
	 */
	private String[] locationKeys;
	/**
	 * Strings, while RefineOption.getId returns an int, so a caller must convert each option id,
	 * for example 12 to "12".
	 */
	private String[] refineOptionIds;
	private String[] refineTexts;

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
	public String getClientTime() {
		return clientTime;
	}
	public void setClientTime(String clientTime) {
		this.clientTime = clientTime;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getOpco() {
		return opco;
	}
	public void setOpco(String opco) {
		this.opco = opco;
	}
	public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getShowInView() {
		return showInView;
	}
	public void setShowInView(String showInView) {
		this.showInView = showInView;
	}
	public String getShowSearchType() {
		return showSearchType;
	}
	public void setShowSearchType(String showSearchType) {
		this.showSearchType = showSearchType;
	}
	public String getBbNwLatitude() {
		return bbNwLatitude;
	}
	public void setBbNwLatitude(String bbNwLatitude) {
		this.bbNwLatitude = bbNwLatitude;
	}
	public String getBbNwLongitude() {
		return bbNwLongitude;
	}
	public void setBbNwLongitude(String bbNwLongitude) {
		this.bbNwLongitude = bbNwLongitude;
	}
	public String getBbSeLatitude() {
		return bbSeLatitude;
	}
	public void setBbSeLatitude(String bbSeLatitude) {
		this.bbSeLatitude = bbSeLatitude;
	}
	public String getBbSeLongitude() {
		return bbSeLongitude;
	}
	public void setBbSeLongitude(String bbSeLongitude) {
		this.bbSeLongitude = bbSeLongitude;
	}
	public int getAttributeSetVersion() {
		return attributeSetVersion;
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
	public int getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public int getResultsPerPage() {
		return resultsPerPage;
	}
	public void setResultsPerPage(int resultsPerPage) {
		this.resultsPerPage = resultsPerPage;
	}
	public long getSearchRadius() {
		return searchRadius;
	}
	public void setSearchRadius(long searchRadius) {
		this.searchRadius = searchRadius;
	}
	public String getDeviceLatitude() {
		return deviceLatitude;
	}
	public void setDeviceLatitude(String deviceLatitude) {
		this.deviceLatitude = deviceLatitude;
	}
	public String getDeviceLongitude() {
		return deviceLongitude;
	}
	public void setDeviceLongitude(String deviceLongitude) {
		this.deviceLongitude = deviceLongitude;
	}
	public int[] getVerticalHeaderIds() {
		return verticalHeaderIds;
	}
	public void setVerticalHeaderIds(int[] verticalHeaderIds) {
		this.verticalHeaderIds = verticalHeaderIds;
	}
	public String[] getAttributeValues() {
		return attributeValues;
	}
	public String[] getCategoryKeys() {
		return categoryKeys;
	}
	public void setCategoryKeys(String[] categoryKeys) {
		this.categoryKeys = categoryKeys;
	}
	public String[] getKeywords() {
		return keywords;
	}
	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}
	public String[] getLocations() {
		return locations;
	}
	public void setLocations(String[] locations) {
		this.locations = locations;
	}
	public String[] getLocationKeys() {
		return locationKeys;
	}
	public void setLocationKeys(String[] locationKeys) {
		this.locationKeys = locationKeys;
	}
	public String[] getRefineOptionIds() {
		return refineOptionIds;
	}
	public void setRefineOptionIds(String[] refineOptionIds) {
		this.refineOptionIds = refineOptionIds;
	}
	public String[] getRefineTexts() {
		return refineTexts;
	}
	public void setRefineTexts(String[] refineTexts) {
		this.refineTexts = refineTexts;
	}
}
