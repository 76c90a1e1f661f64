/*
 * Holds a registration request: screen width and height, application type and version, opco and
 * channel id.
 */
package com.veltenia.ed.domain.command;

public class RegisterCommand {

	/**
	 * Unlike the other commands here there is no applicationId field.
	 */
	private int screenWidth;
	private int screenHeight;
	private String applicationType;
	private String applicationVersion;
	private String opco;
	private String channelId;
	/**
	 * Each field goes on its own line with a leading newline, so the text starts with a line
	 * break; channel id is printed under the label channelID and before applicationVersion, and
	 * unset screen sizes show as 0, e.g. "\nscreenWidth:0".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("\nscreenWidth:").append(this.screenWidth)
		  .append("\nscreenHeight:").append(this.screenHeight)
		  .append("\napplicationType:").append(this.applicationType)
		  .append("\nopco:").append(this.opco)
		  .append("\nchannelID:").append(this.getChannelId())
		  .append("\napplicationVersion:").append(this.applicationVersion);
		 		
		return sb.toString();
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public int getScreenHeight() {
		return screenHeight;
	}
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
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
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getChannelId() {
		return channelId;
	}


}
