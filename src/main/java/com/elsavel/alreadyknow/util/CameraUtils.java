/*
 * Declares two static methods with empty bodies; calling either has no effect.
 */
package com.elsavel.alreadyknow.util;

public class CameraUtils {
	public static void startPhoto(){
		
	}
	
	public static void startAlbum(){
		
	}
}
