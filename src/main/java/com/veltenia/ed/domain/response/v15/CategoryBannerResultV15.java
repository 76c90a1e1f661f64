package com.veltenia.ed.domain.response.v15;

import com.google.gson.annotations.SerializedName;

/**
 * A category banner result: a listing plus a banner image and link.
 */
public class CategoryBannerResultV15 {
	private NormalResultV15 normalResult;
	// The getter's name carries a typo; both spellings are read from the JSON.
	@SerializedName(value = "bannerImageURL", alternate = {"bannerImangeURL"})
	private String bannerImageURL;
	private String externalURL;

	public NormalResultV15 getNormalResult() {
		return normalResult;
	}
	public String getBannerImangeURL() {
		return bannerImageURL;
	}
	public String getExternalURL() {
		return externalURL;
	}
}
