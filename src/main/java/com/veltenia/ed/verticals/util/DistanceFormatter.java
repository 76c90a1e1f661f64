package com.veltenia.ed.verticals.util;

/**
 * Static class used to help us format distances from any input
 * sending a number it will return 
 *  (int)(x<1000) => 'xxx m' 
 *  (int)(1000 <= x < 5000) => 'x.x km'  (m is converted to k)
 *  (int)(x >= 5000) => xxx km'
 */
public class DistanceFormatter
{
    private DistanceFormatter()
    {
        //Do nothing, block constructor utility type
    }

    public static String getDistanceString(int distance)
    {
    	// Input is in metres. For example, 999 gives "999 m", 1500 gives "1.5 km" and 5999 gives
    	// "5 km", because integer division truncates. The default locale picks the decimal
    	// separator.
    	if (distance < 1000)
    		return String.format("%d %s",distance,"m");
    	if (distance < 5000)
    		return String.format("%1.1f %s", (float)distance/1000,"km");
    	return String.format("%d %s",distance/1000,"km");
    }
}
