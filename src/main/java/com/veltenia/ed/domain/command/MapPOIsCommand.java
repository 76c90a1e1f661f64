/*
 * Holds a map request with points of interest: opco, application id and type, the map centre as
 * latitude and longitude strings, the image width and height, and three string arrays of POI
 * latitudes, longitudes and image ids. All fields are plain state; toString renders the sizes and
 * each array.
 */
package com.veltenia.ed.domain.command;

public class MapPOIsCommand {

	private String opco;
	private String applicationType;
	private String applicationId;
	private String centralLatitude;
	private String centralLongitude;
	private int imageWidth;
	private int imageHeight;
	
	public int getImageWidth() {
		return imageWidth;
	}



	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}



	public int getImageHeight() {
		return imageHeight;
	}



	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}



	/**
	 * The three arrays are stored as passed, by reference, and nothing here checks that their
	 * lengths match.
	 */
	private String[] poiLatitudes;
	private String[] poiLongitudes;
	private String[] poiImageIds;
	
	
	public String[] getPoiLatitudes() {
		return poiLatitudes;
	}



	public void setPoiLatitudes(String[] poiLatitudes) {
		this.poiLatitudes = poiLatitudes;
	}



	public String[] getPoiLongitudes() {
		return poiLongitudes;
	}



	public void setPoiLongitudes(String[] poiLongitudes) {
		this.poiLongitudes = poiLongitudes;
	}



	public String[] getPoiImageIds() {
		return poiImageIds;
	}



	public void setPoiImageIds(String[] poiImageIds) {
		this.poiImageIds = poiImageIds;
	}



	/**
	 * Writes the size line, then one line per array as label, length and each element followed by
	 * a comma and space, or label:null for a null array. For width 300, height 200 and ids
	 * {"a","b"} with null coordinates it gives "w=300&h=200\nids:2:a, b, \nlats:null\nlons:null",
	 * with no newline at the end.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("w=" + this.imageWidth + "&h=" + this.imageHeight).append("\n");
		if(this.poiImageIds!=null) {
			sb.append("ids:" + this.poiImageIds.length + ":");
			for (String imageId : this.poiImageIds) {
				sb.append(imageId).append(", ");
			}	
		} else {
			sb.append("ids:null");
		}
		sb.append("\n");
		if(this.poiLatitudes!=null) {
			sb.append("lats:" + this.poiLatitudes.length + ":");
			for (String latitude : this.poiLatitudes) {
				sb.append(latitude).append(", ");
			}
		} else {
			sb.append("lats:null");
		}
		sb.append("\n");
		
		if(this.poiLongitudes!=null) {
			sb.append("lons:" + this.poiLongitudes.length + ":");
			for (String longitude : this.poiLongitudes) {
				sb.append(longitude).append(", ");
			}
		} else {
			sb.append("lons:null");
		}
		return  sb.toString();
	}



	public void setOpco(String opco) {
		this.opco = opco;
	}
	public String getOpco() {
		return opco;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	public String getApplicationType() {
		return applicationType;
	}
	public void setCentralLatitude(String centralLatitude) {
		this.centralLatitude = centralLatitude;
	}
	public String getCentralLatitude() {
		return centralLatitude;
	}
	public void setCentralLongitude(String centralLongitude) {
		this.centralLongitude = centralLongitude;
	}
	public String getCentralLongitude() {
		return centralLongitude;
	}
}
