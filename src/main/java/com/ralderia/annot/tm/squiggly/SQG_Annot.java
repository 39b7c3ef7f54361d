/*
 * Holds a squiggly annotation's geometry three ways: a flat coordinate list, quads of four
 * corners, and one bounding rectangle per quad. addPoints, which setProperties uses, rebuilds
 * quads and rectangles from points taken in groups of four. setCoords rebuilds only the
 * rectangles, and getCoords regenerates the flat list from the quads. clone carries the box, color
 * and rectangles but not quads or coordinates.
 */
package com.ralderia.annot.tm.squiggly;

import android.graphics.PointF;
import android.graphics.RectF;

import annot.model.property.coords.AnnotCoordsProperties;
import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;

public class SQG_Annot extends DM_Annot {

	/**
	 * Only setRectFs updates this; addPoints, addQuadPoints and setCoords change the rectangle
	 * list without touching it.
	 */
	public int mRectCount;
	private ArrayList<PointF> mCoords;
	private ArrayList<RectF> mRectFs;
	private ArrayList<QuadPoint> mQuadPoints;

	/**
	 * Creates none of the point or rect lists; only the four-argument constructor does.
	 */
	public SQG_Annot(DM_Page page, String type)
	{
		super(page, type);
	}
	
	public SQG_Annot(DM_Page page, String type, DM_RectF rectF, int color) {
		super(page, type);
		this.setBBox(rectF);
		this.setColor(color);
		this.setSubject(type);
		mRectFs = new ArrayList<RectF>();
		mQuadPoints = new ArrayList<QuadPoint>();
		mCoords = new ArrayList<PointF>();
	}
	
	/**
	 * points must come in whole groups of four. Eight points make two quads, while six throw once
	 * the second group reads index 6.
	 */
	public void addPoints(ArrayList<PointF> points)
	{
		mQuadPoints.clear();
		mRectFs.clear();
		mCoords.clear();
		mCoords.addAll(points);
		int count = points.size();
		for(int i = 0; i < count; i+=4)
		{
			PointF point1 = new PointF();
			point1.set(points.get(i));
			PointF point2 = new PointF();
			point2.set(points.get(i+1));
			PointF point3 = new PointF();
			point3.set(points.get(i+2));
			PointF point4 = new PointF();
			point4.set(points.get(i+3));
			addQuadPoints(point1, point2, point3, point4);
		}
	}
	
	/**
	 * Corners are kept by reference. For p1 (10,20), p2 (50,18), p3 (12,30) and p4 (52,31), the
	 * rectangle is left 10, top 18, right 52, bottom 31.
	 */
	public void addQuadPoints(PointF point1, PointF point2, PointF point3, PointF point4) {
		QuadPoint qPoint = new QuadPoint();
		qPoint.p1 = point1;
		qPoint.p2 = point2;
		qPoint.p3 = point3;
		qPoint.p4 = point4;
		
		// bounding rectangle of the quad
		float left = point1.x < point3.x ? point1.x : point3.x;
		float top = point1.y < point2.y ? point1.y : point2.y;
		float right = point2.x > point4.x ? point2.x : point4.x;
		float bottom = point3.y > point4.y ? point3.y : point4.y;
		RectF rect = new RectF(left, top, right, bottom);
		mRectFs.add(rect);
		mQuadPoints.add(qPoint);
	}

	@Override
	public DM_Annot clone() {
		// Through setRectFs the copy gets its own rectangles and a matching mRectCount. Its quads
		// and coordinates start empty.
		SQG_Annot annot = new SQG_Annot(mPage, mType, mRect, mColor);
		ArrayList<RectF> rectFList = cloneRectFs(mRectFs);
		annot.setRectFs(rectFList);
		annot.setAnnotHandler(mAnnotHandler);
		return annot;
	}
	
	public ArrayList<RectF> cloneRectFs(ArrayList<RectF> oldRectFs)
	{
		ArrayList<RectF> rectFs = new ArrayList<RectF>();
		int count = oldRectFs.size();
		for(int i = 0; i < count; i++)
		{
			RectF oldRectF = oldRectFs.get(i);
			RectF newRectF = new RectF();
			newRectF.set(oldRectF);
			rectFs.add(newRectF);
		}
		return rectFs;
	}
	
	public ArrayList<PointF> getCoords() {
		// Rebuilt from the quads on every call. The returned list holds the quads' own PointF
		// objects, so editing an entry moves that corner.
		mCoords.clear();
		for(QuadPoint point : mQuadPoints)
		{
			mCoords.add(point.p1);
			mCoords.add(point.p2);
			mCoords.add(point.p3);
			mCoords.add(point.p4);
		}
		return mCoords;
	}

	public ArrayList<QuadPoint> getQuadPoints() {
		return mQuadPoints;
	}
	
	public RectF getRectFByIndex(int index) {
		// Returns null at or past mRectCount; otherwise the stored RectF itself, not a copy.
		if(index >= mRectCount)
			return null;
		return mRectFs.get(index);
	}
	
	public ArrayList<RectF> getRectFs() {
		return mRectFs;
	}

	public void setCoords(ArrayList<PointF> coords) {
		mCoords.clear();
		mCoords.addAll(coords);
		mRectFs.clear();
		int count = mCoords.size();
		// count / 4 drops a trailing partial group, so ten coordinates give two rectangles. The
		// quads are left unchanged.
		for (int i = 0; i < count / 4; i++) {
			PointF coord1 = mCoords.get(i * 4);
			PointF coord2 = mCoords.get(i * 4 + 1);
			PointF coord3 = mCoords.get(i * 4 + 2);
			PointF coord4 = mCoords.get(i * 4 + 3);
			
			float left = coord1.x < coord3.x ? coord1.x : coord3.x;
			float top = coord1.y < coord2.y ? coord1.y : coord2.y;
			float right = coord2.x > coord4.x ? coord2.x : coord4.x;
			float bottom = coord3.y > coord4.y ? coord3.y : coord4.y;
			RectF rectF = new RectF(left, top, right, bottom);
			mRectFs.add(rectF);
		}
	}
	
	@Override
	public void setProperties(AnnotProperties properties) {
		super.setProperties(properties);
		// A ClassCastException here comes after the superclass has already applied its part.
		AnnotCoordsProperties coordsProperties = AnnotCoordsProperties.class.cast(properties);
		addPoints(coordsProperties.getCoords());
	}
	
	/**
	 * Copies every corner but leaves the rectangles and coordinates as they were.
	 */
	public void setQuadPoints(ArrayList<QuadPoint> quadPoints) {
		int count = quadPoints.size();
		mQuadPoints.clear();
		for(int i = 0; i < count; i++)
		{
			PointF p1 = new PointF();
			PointF p2 = new PointF();
			PointF p3 = new PointF();
			PointF p4 = new PointF();
			p1.set(quadPoints.get(i).p1);
			p2.set(quadPoints.get(i).p2);
			p3.set(quadPoints.get(i).p3);
			p4.set(quadPoints.get(i).p4);
			QuadPoint quadPoint = new QuadPoint();
			quadPoint.p1 = p1;
			quadPoint.p2 = p2;
			quadPoint.p3 = p3;
			quadPoint.p4 = p4;
			mQuadPoints.add(quadPoint);
		}
	}

	public void setRectFs(ArrayList<RectF> rectFs)
	{
		mRectFs.clear();

		int count = rectFs.size();
		for(int i = 0; i < count; i++)
		{
			RectF oldRectF = rectFs.get(i);
			RectF rectF = new RectF();
			rectF.set(oldRectF);
			mRectFs.add(rectF);
		}
		mRectCount = mRectFs.size();
	}
	
}
