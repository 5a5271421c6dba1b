package com.almero.weather.net;

import com.almero.weather.common.LOG;

import java.util.HashMap;

public class Params
{
	private static Params mParams = null;//파라미터
	HashMap<Long, Object> mMap;//파라미터 맵 저장소 
	
	private Params() {
		mMap = new HashMap<Long, Object>();
	}
	
	public static Params getInstance() {
		if (mParams == null) {
			mParams = new Params();
		}
		return mParams;
	}
	
	/**
	 *<h5>Description</h5>
	 * 파라미터 해제
	 */
	public static void tearDown() {
		if (mParams != null) {
			mParams = null;
		}
	}

	/**
	 * <h5>Description</h5>
	 * 파라미터 전달
	 */
	public Long put(Long time, Object obj) {
		mMap.put(time, obj);
		LOG.d("Params put_", "size: "+ mMap.size());
		return time;
	}
	
	public synchronized Long put(Object obj) {
		Long time = System.currentTimeMillis();
		// A key already taken in the same millisecond moves on, so no stored object is replaced.
		while (mMap.containsKey(time)) time++;
		mMap.put(time, obj);
		LOG.d("Params put", "size: "+ mMap.size());
		return time;
	}
	
	/**
	 * 데이터 제거
	 * @param key
	 * @return Object
	 */
	public synchronized Object remove(Long key) {
		LOG.d(this,"size: "+ mMap.size());
		return mMap.remove(key);
	}
}
