/*
 * Holds two string lists, what and where suggestions, and carries them between Android components
 * as a Parcelable. writeToParcel writes each list as its size followed by its strings, what first.
 * The Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.veltenia.ed.verticals.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper class for user selected suggestions
 */
public class UserSelectedSuggestion implements Parcelable{

	private List<String> whatSuggestionList;
	private List<String> whereSuggestionList;

	public static final String USER_SELECTED_SUGGESTION = "UserSelectedSuggestion";
	
	
	public UserSelectedSuggestion() {
		whatSuggestionList = new ArrayList<String>();
	    whereSuggestionList = new ArrayList<String>();
	}

	/**
	 * Returns a new array on each call; changes to that array do not reach the list.
	 */
	public String[] getWhatSuggestionList() {
		return whatSuggestionList.toArray(new String[whatSuggestionList.size()]);
	}

	/**
	 * Stores the given list itself, not a copy, so later addWhatKeyword calls change the caller's
	 * list. The list must not be null, since the getters and writeToParcel call methods on it.
	 */
	public void setWhatSuggestionList(List<String> whatSuggestionList) {
		this.whatSuggestionList = whatSuggestionList;
	}

	public String[] getWhereSuggestionList() {
		return whereSuggestionList.toArray(new String[whereSuggestionList.size()]);
	}

	public void setWhereSuggestionList(List<String> whereSuggestionList) {
		this.whereSuggestionList = whereSuggestionList;
	}

	public void addWhatKeyword (String what) {
		whatSuggestionList.add(what);
	}
	
	public void addWhereKeyword (String where) {
		whereSuggestionList.add(where);
	}
	
	
   public UserSelectedSuggestion(Parcel in) {
	   int whatCount = in.readInt();
	   whatSuggestionList = new ArrayList<String>();
	   for (int i = 0; i < whatCount; i++) {
		   whatSuggestionList.add(in.readString());
	   }
	   
	   int whereCount = in.readInt();
	   whereSuggestionList = new ArrayList<String>();
	   for (int i = 0; i < whereCount; i++) {
		   whereSuggestionList.add(in.readString());
	   }
   }
   
	/**
	 * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<UserSelectedSuggestion> CREATOR = new Parcelable.Creator<UserSelectedSuggestion>() {

		@Override
		public UserSelectedSuggestion createFromParcel(Parcel source) {
			return new UserSelectedSuggestion(source);
		}

		@Override
		public UserSelectedSuggestion[] newArray(int size) {
			return new UserSelectedSuggestion[size];
		}
	};

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes both suggestion lists, each preceded by its size.
	 * 
	 * @param dest The Parcel instance to write to
	 * @param flags The (optional) flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(whatSuggestionList.size());
		Iterator<String> iterator = whatSuggestionList.iterator();
		while(iterator.hasNext()) {
			String what = iterator.next();
			dest.writeString(what);
		}
		
		dest.writeInt(whereSuggestionList.size());
		iterator = whereSuggestionList.iterator();
		while(iterator.hasNext()) {
			String where = iterator.next();
			dest.writeString(where);
		}		
	}
}
