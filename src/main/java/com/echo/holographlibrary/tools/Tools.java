/*
 * Chart scaling helpers: they find the largest and smallest value in an array, and pick a rounded
 * axis top with a step of one fifth of it.
 */
package com.echo.holographlibrary.tools;

public class Tools {

	public static double getMaxBalance(double[] balance){
		// An empty array returns 0, because the loop never runs.
		double max = 0;
		for(int i=0;i<balance.length;i++){
			if(i==0){
				max = balance[i];
			}else{
				if(balance[i]>max){
					max = balance[i];
				}
			}
		}
		return max;
	}
	
	public static double getMinBalance(double[] balance){
		double min = 0;
		for(int i=0;i<balance.length;i++){
			if(i==0){
				min = balance[i];
			}else{
				if(balance[i]<min){
					min = balance[i];
				}
			}
		}
		return min;
	}
	
	public static double[] getScaleData(double max){
		double scale = 0;
		double[] result = {0,0};
		scale = calculateScale(max);
		result[0] = scale;
		result[1] = scale/5;
		return result;
    }

    private static double calculateScale(double maxScale) {
        // Takes the next power of ten, drops to a fifth of it if that still covers the maximum,
        // then halves it while it exceeds twice the maximum. For example, 730 gives 1000 and 130
        // gives 200.
        double magnitude = Math.pow(10, Math.ceil(Math.log(maxScale) / Math.log(10.0)));
        double smaller = magnitude / 5.0;
        if (smaller > maxScale)
            magnitude = smaller;
        while (magnitude > maxScale * 2)
            magnitude /= 2;
        return magnitude;
    }
}
