/*
 * Mutable, serializable float rectangle whose y axis grows upward: top is above bottom, height()
 * is top minus bottom, and the containment, intersection and union tests all compare that way. It
 * counts as non-empty only when left < right and bottom < top.
 */
package com.ralderia.doc.model;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;

public class DM_RectF implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public float left;
	public float top;
	public float right;
	public float bottom;
	
	public DM_RectF(float l, float t, float r, float b)
	{
		set(l, t, r, b);
	}

	public DM_RectF()
	{
		left = top = right = bottom = 0;
	}

	/**
	 * A null argument leaves all four fields at zero.
	 */
	public DM_RectF(RectF rect)
	{
		if (rect!= null)
			set(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	public DM_RectF(DM_RectF rect)
	{
		if (rect!= null)
			set(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	/**
	 * Swaps top and bottom so Android's RectF, which expects top < bottom, can test it: (0, 10,
	 * 10, 0) becomes RectF(0, 0, 10, 10), which holds (5, 5). The lower edge counts as inside; the
	 * upper edge does not.
	 */
	public boolean contains(float x, float y) {
		RectF rect = new RectF(left, bottom, right, top);
		return rect.contains(x,y);
	}

	/**
	 * An empty rectangle contains nothing, and shared edges count as contained.
	 */
	public boolean contains(float left, float top, float right, float bottom) {
		return (this.left < this.right) && (this.bottom < this.top)
				&& (this.left <= left) && (this.top >= top)
				&& (this.right >= right) && (this.bottom <= bottom);
	}

	public boolean contains(DM_RectF r) {
		return (r!=null) && contains(r.left, r.top, r.right, r.bottom);
	}

	public boolean equals(DM_RectF rect)
	{
		return (left == rect.left) && (top == rect.top) && (right == rect.right) && (bottom == rect.bottom);
	}
	
    public float height() {
        return top - bottom;
    }

	
	/**
	 * Positive values shrink the rectangle from every side: (0, 10, 10, 0) inset by (1, 2) becomes
	 * (1, 8, 9, 2).
	 */
	public void inset(float dx, float dy) {
		left += dx;
		top -= dy;
		right -= dx;
		bottom += dy;
	}

	/**
	 * Reads the RectF with the same upward y convention; the comparisons are strict, so rectangles
	 * that only touch do not intersect.
	 */
	public boolean intersects(RectF rect) {
		return (left < rect.right) && (rect.left < right) && (top > rect.bottom)
				&& (rect.top > bottom);
	}
	
	public boolean intersects(DM_RectF rect) {
		return (left < rect.right) && (rect.left < right) && (top > rect.bottom)
				&& (rect.top > bottom);
	}
	
	/**
	 * Clips this rectangle to the overlap in place and leaves it unchanged when there is none: (0,
	 * 10, 10, 0) clipped by (5, 20, 15, 5) becomes (5, 10, 10, 5).
	 */
	public boolean intersect(RectF r) {
		if ((left < r.right) && (r.left < right) && (top > r.bottom)
				&& (r.top > bottom)) {
			if (left < r.left)
				left = r.left;
			if (bottom < r.bottom)
				bottom = r.bottom;
			if (right > r.right)
				right = r.right;
			if (top > r.top)
				top = r.top;

			return true;
		} else
			return false;
	}

	public boolean intersect(DM_RectF r) {
		if (this.left < r.right && r.left < this.right
				&& this.top > r.bottom && r.top > this.bottom) {
			if (this.left < r.left)
				this.left = r.left;
			if (this.bottom < r.bottom)
				this.bottom = r.bottom;
			if (this.right > r.right)
				this.right = r.right;
			if (this.top > r.top)
				this.top = r.top;

			return true;
		}
		return false;
	}
    
	public void set(float left, float top, float right, float bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	public void set(DM_RectF rect)
	{
		set(rect.left, rect.top, rect.right, rect.bottom);
	}
	
    /**
     * Casts truncate toward zero, and the Rect keeps top greater than bottom.
     */
    public Rect toRect()
    {
    	return new Rect((int)left, (int)top, (int)right, (int)bottom);
    }
    
    public RectF toRectF()
    {
    	return new RectF(left, top, right, bottom);
    }
    
	/**
	 * An empty input is ignored; if this rectangle is empty, it takes the input as is: (0, 10, 10,
	 * 0) joined with (5, 20, 15, 5) gives (0, 20, 15, 0).
	 */
	public void union(float left, float top, float right, float bottom) {
		if ((left < right) && (top > bottom)) {
			if ((this.left < this.right) && (this.bottom < this.top)) {
				if (this.left > left)
					this.left = left;
				if (this.top < top)
					this.top = top;
				if (this.right < right)
					this.right = right;
				if (this.bottom > bottom)
					this.bottom = bottom;
			} else {
				this.left = left;
				this.top = top;
				this.right = right;
				this.bottom = bottom;
			}
		}
	}

	public void union(DM_RectF r) {
		union(r.left, r.top, r.right, r.bottom);
	}
	
	public float width() {
		return right - left;
	}
}
