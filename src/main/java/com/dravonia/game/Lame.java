/*
 * Static wrappers over native methods: one sets up with input sample rate, channel count and
 * output sample rate, one converts a byte array, and one tears down.
 */
package com.dravonia.game;

public class Lame{
	
    public static native byte[] nativeLamePCM2MP3(byte[] data,int len);
    public static native void nativeLameInit(int sampleRate,int channelCount,int outSampleRate);
    public static native void nativeLameDestory();
	
	
    public static byte[] lamePCM2MP3(byte[] data){
    	return nativeLamePCM2MP3(data, data.length);
    }
    
    public static void lameInit(int sampleRate,int channelCount,int outSampleRate){
    	nativeLameInit(sampleRate ,channelCount,outSampleRate);
    }
    
    public static void lameDestory()
    {
    	nativeLameDestory();
    }
}
