/*
 * Holds the refinements list that a RefinementsResponseWrapper carries as its payload.
 */
package com.veltenia.ed.domain;

import java.util.List;

/**
 * Refinement options per vertical.
 */
public class RefinementsResponse {
	private List<Refinement> refinements;

	public List<Refinement> getRefinements() {
		return refinements;
	}
}
