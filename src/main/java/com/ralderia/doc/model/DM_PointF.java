/*
 * Mutable, serializable float point with public x and y that can be built from or set to Android
 * Point and PointF values. length gives the distance from the origin; for example, (3, 4) gives 5.
 */
package com.ralderia.doc.model;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.Serializable;

public class DM_PointF implements Serializable
{
	private static final long serialVersionUID = 1L;

	public float x;
	public float y;

	public DM_PointF() {}
	
	public DM_PointF(float x1, float y1)
	{
		x = x1;
		y = y1;
	}
	
	public DM_PointF(Point point)
	{
		x = point.x;
		y = point.y;
	}
	
	public DM_PointF(DM_PointF fpoint)
	{
		x = fpoint.x;
		y = fpoint.y;
	}
	
	static public float length(float x, float y)
	{
		return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Compares exactly, with no tolerance.
	 */
	final public boolean equals(float x, float y)
	{
		return ((this.x == x) && (this.y == y));
	}
	
	final public float length()
	{
		return length(x, y);
	}
	
	/**
	 * Flips both signs; (2, -3) becomes (-2, 3).
	 */
	final public void negate()
	{
		x = -x;
		y = -y;
	}
	
	final public void offset(float dx, float dy)
	{
		x += dx;
		y += dy;
	}
	
	final public void set(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	final public void set(PointF point)
	{
		x = point.x;
		y = point.y;
	}
	
	final public void set(DM_PointF fpoint)
	{
		x = fpoint.x;
		y = fpoint.y;
	}
}
