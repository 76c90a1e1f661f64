package com.veltenia.ed.domain.response.v15;

import java.util.List;

/**
 * Average rating, review count and the reviews of a listing.
 */
public class ReviewAndRatingV15 {
	private float averageRating;
	private int numberOfReviews;
	private List<ReviewV15> reviews;

	public float getAverageRating() {
		return averageRating;
	}
	public int getNumberOfReviews() {
		return numberOfReviews;
	}
	public List<ReviewV15> getReviews() {
		return reviews;
	}
}
