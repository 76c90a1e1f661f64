/*
 * Collects the parameters of one log upload. The single application, channel and opco values hold
 * for the whole batch, and the per-row arrays hold position, locale, session, action and time.
 * Setters store the arrays by reference, so a caller that edits an array after setting it changes
 * the command. Every array must have one entry per log row, or index i no longer describes the
 * same row in all of them.
 */
package com.veltenia.ed.domain.command;

/**
 * Log upload. The arrays are parallel: index i is log row i.
 */
public class LogCommand {

	private String applicationId;
	private String applicationVersion;
	private String applicationType;
	private String channelId;
	private String opco;
	/**
	 * Coordinates are strings, not numbers, so the caller chooses their text format; nothing here
	 * checks it.
	 */
	private String[] latitudes;
	private String[] longitudes;
	private String[] locales;
	private String[] sessionIds;
	private String[] actionIds;
	/**
	 * Times are strings too, and no format is enforced.
	 */
	private String[] times;
	/**
	 * Two-dimensional: extraParameters[i] holds the extra values of row i, and its inner length
	 * may differ from row to row.
	 */
	private String[][] extraParameters;

	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getApplicationVersion() {
		return applicationVersion;
	}
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}
	public String getApplicationType() {
		return applicationType;
	}
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getOpco() {
		return opco;
	}
	public void setOpco(String opco) {
		this.opco = opco;
	}
	public String[] getLatitudes() {
		return latitudes;
	}
	public void setLatitudes(String[] latitudes) {
		this.latitudes = latitudes;
	}
	public String[] getLongitudes() {
		return longitudes;
	}
	public void setLongitudes(String[] longitudes) {
		this.longitudes = longitudes;
	}
	public String[] getLocales() {
		return locales;
	}
	public void setLocales(String[] locales) {
		this.locales = locales;
	}
	public String[] getSessionIds() {
		return sessionIds;
	}
	public void setSessionIds(String[] sessionIds) {
		this.sessionIds = sessionIds;
	}
	public String[] getActionIds() {
		return actionIds;
	}
	public void setActionIds(String[] actionIds) {
		this.actionIds = actionIds;
	}
	public String[] getTimes() {
		return times;
	}
	public void setTimes(String[] times) {
		this.times = times;
	}
	public String[][] getExtraParameters() {
		return extraParameters;
	}
	public void setExtraParameters(String[][] extraParameters) {
		this.extraParameters = extraParameters;
	}
}
