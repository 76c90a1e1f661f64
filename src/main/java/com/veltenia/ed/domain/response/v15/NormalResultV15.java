/*
 * Carries one listing as read from a search or details reply; it only exposes values through
 * getters and converts nothing. Coordinates and distance are numbers here, unlike the string
 * coordinates of Address and DisambiguationV15, and displayDistance holds a ready-made text.
 * Optional colours are Integer so they can be absent, whereas GoldenBannerResultV15 marks an
 * absent colour with -1.
 */
package com.veltenia.ed.domain.response.v15;

import java.util.List;

import com.veltenia.ed.domain.Category;
import com.veltenia.ed.domain.PhotoURL;

/**
 * One listing of a search or details response.
 */
public class NormalResultV15 {
	private String detailsId;
	private String displayName;
	private String displayShortAddress;
	private String displayLongAddress;
	/**
	 * Primitive doubles default to 0.0, so a listing without coordinates reads as 0,0 rather than
	 * null.
	 */
	private double latitude;
	private double longitude;
	private String shareOnFacebookURL;
	private String logo;
	private String extraText;
	private String detailURL;
	/**
	 * A string, not a number, so the caller must parse it before any bit test.
	 */
	private String contentBitmask;
	/**
	 * Integer, so null means no colour was given. Unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer selectedBgColor;
	private Integer unselectedBgColor;
	private TextFormat displayNameFormat;
	private TextFormat displayShortAddressFormat;
	private TextFormat displayLongAddressFormat;
	private TextFormat distanceFormat;
	private TextFormat extraTextFormat;
	/**
	 * distance is a float number and displayDistance the text to show. The two are set separately,
	 * so they need not agree.
	 */
	private float distance;
	private String displayDistance;
	private List<Category> categories;
	private ReviewAndRatingV15 reviewAndRating;
	private List<PhotoURL> photoURLs;
	private List<String> videoURLs;
	private List<String> creditCardsAccepted;
	/**
	 * The main contact and the further contacts share the CommunicationOption type.
	 */
	private CommunicationOption mainCommOption;
	private List<CommunicationOption> additionalCommOptions;
	private List<String> formattedText;

	public String getDetailsId() {
		return detailsId;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDisplayShortAddress() {
		return displayShortAddress;
	}
	public String getDisplayLongAddress() {
		return displayLongAddress;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getShareOnFacebookURL() {
		return shareOnFacebookURL;
	}
	public String getLogo() {
		return logo;
	}
	public String getExtraText() {
		return extraText;
	}
	public String getDetailURL() {
		return detailURL;
	}
	public String getContentBitmask() {
		return contentBitmask;
	}
	public Integer getSelectedBgColor() {
		return selectedBgColor;
	}
	public Integer getUnselectedBgColor() {
		return unselectedBgColor;
	}
	public TextFormat getDisplayNameFormat() {
		return displayNameFormat;
	}
	public TextFormat getDisplayShortAddressFormat() {
		return displayShortAddressFormat;
	}
	public TextFormat getDisplayLongAddressFormat() {
		return displayLongAddressFormat;
	}
	public TextFormat getDistanceFormat() {
		return distanceFormat;
	}
	public TextFormat getExtraTextFormat() {
		return extraTextFormat;
	}
	public float getDistance() {
		return distance;
	}
	public String getDisplayDistance() {
		return displayDistance;
	}
	public List<Category> getCategories() {
		return categories;
	}
	public ReviewAndRatingV15 getReviewAndRating() {
		return reviewAndRating;
	}
	public List<PhotoURL> getPhotoURLs() {
		return photoURLs;
	}
	public List<String> getVideoURLs() {
		return videoURLs;
	}
	public List<String> getCreditCardsAccepted() {
		return creditCardsAccepted;
	}
	public CommunicationOption getMainCommOption() {
		return mainCommOption;
	}
	public List<CommunicationOption> getAdditionalCommOptions() {
		return additionalCommOptions;
	}
	public List<String> getFormattedText() {
		return formattedText;
	}
}
