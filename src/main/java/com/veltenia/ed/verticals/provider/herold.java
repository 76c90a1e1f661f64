/*
 * Inherits all search suggestion behaviour unchanged from SearchProvider; declares nothing new.
 */
package com.veltenia.ed.verticals.provider;

public class herold extends SearchProvider {}
