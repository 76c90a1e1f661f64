/*
 * Pairs one vertical's refine groups with a last-modified value that stays a string and is never
 * parsed here.
 */
package com.veltenia.ed.domain;

import java.util.List;

/**
 * Refinement options of one vertical.
 */
public class Refinement {
	private List<RefineGroups> refineGroups;
	private String lastModifiedSince;

	public List<RefineGroups> getRefineGroups() {
		return refineGroups;
	}
	public String getLastModifiedSince() {
		return lastModifiedSince;
	}
}
