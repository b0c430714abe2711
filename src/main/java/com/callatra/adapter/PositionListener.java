/*
 * Callback that receives a single int position.
 */
package com.callatra.adapter;

public interface PositionListener {

	public  void  onPosition(int position);
}
