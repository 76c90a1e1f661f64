/*
 * Carries the results of one search type, split into category banners, golden banners and normal
 * results. Alongside them it holds the map bounding box, any place disambiguation, the hit total,
 * a location flag and a proximity point. The class has getters only, so its fields are filled from
 * outside, such as by a reader of the response JSON.
 */
package com.veltenia.ed.domain.response.v15;

import java.util.List;

import com.veltenia.ed.domain.BoundingBox;

/**
 * Results of one search type ("yp" / "wp").
 */
public class SearchResultV15List {
	private String searchType;
	private BoundingBox boundingBox;
	private DisambiguationV15Result disambiguationResult;
	private List<CategoryBannerResultV15> categoryBannerResults;
	private List<GoldenBannerResultV15> goldenBannerResults;
	private List<NormalResultV15> normalResults;
	private int totalNumberOfHits;
	/**
	 * Boxed, so a response without this value leaves it null, which is distinct from false.
	 */
	private Boolean locationImproved;
	/**
	 * The proximity point's latitude and longitude are kept as strings, not numbers.
	 */
	private String proximityLatitude;
	private String proximityLongitude;

	public String getSearchType() {
		return searchType;
	}
	public BoundingBox getBoundingBox() {
		return boundingBox;
	}
	public DisambiguationV15Result getDisambiguationResult() {
		return disambiguationResult;
	}
	public List<CategoryBannerResultV15> getCategoryBannerResults() {
		return categoryBannerResults;
	}
	public List<GoldenBannerResultV15> getGoldenBannerResults() {
		return goldenBannerResults;
	}
	public List<NormalResultV15> getNormalResults() {
		return normalResults;
	}
	public int getTotalNumberOfHits() {
		return totalNumberOfHits;
	}
	public Boolean getLocationImproved() {
		return locationImproved;
	}
	public String getProximityLatitude() {
		return proximityLatitude;
	}
	public String getProximityLongitude() {
		return proximityLongitude;
	}
}
