/*
 * Records the polygon and polyline state of an annotation for undo: vertices, fill, arrow styles
 * and BE style and type, with the current values in private fields and the old ones in the
 * protected mOld fields. Each side has two overloads, one filled from an AnnotProperties cast to
 * PolygonState and one from a DM_Annot cast to PLG_Annot. Every overload first calls the base
 * class so the shared fields are filled too. The current-value overloads finish with
 * checkValueNull, so base string, box and list fields end up non-null.
 */
package com.ralderia.annot.polygon;

import android.graphics.PointF;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_RectF;
import com.ralderia.doc.model.DM_UndoItem;

import java.util.ArrayList;

abstract class PLG_UndoItem extends DM_UndoItem {
	private static final long serialVersionUID = 1L;
	private ArrayList<PointF> mVertices=new ArrayList<PointF>();
	/**
	 * Used as a flag: setCurrentValue copies mFillColor only when this equals 1, so any other
	 * value leaves the previous fill color (0 on a new item) in place.
	 */
	private int mHasFillColor=0;
	private int mFillColor;
	private int mStartArrowStyle;
	private int mEndArrowStyle;
	private String mBEStyle;
	private int mBEType;
	private int mBorderStyleTag;
	
	/**
	 * Old-state fields are protected, so subclasses can read them directly.
	 */
	protected ArrayList<PointF> mOldVertices = new ArrayList<PointF>();
	protected int mOldHasFillColor=0;
	protected int mOldFillColor;
	protected int mOldStartArrowStyle=0;
	protected int mOldEndArrowStyle=0;
	protected String mOldBEStyle="";
	protected int mOldBEType=0;


	public PLG_UndoItem() {
	}

	/**
	 * Replaces each null inherited field with an empty string, a new DM_RectF or an empty list.
	 * Only the two setCurrentValue overloads call it; setOldValue leaves nulls as they are.
	 */
	private void checkValueNull(){
		if(mBBox == null)
			mBBox = new DM_RectF();

		if(mAuthor==null)
			mAuthor = "";

		if(mCreationDate == null)
			mCreationDate="";

		if(mModifiedDate == null)
			mModifiedDate="";

		if(mContents == null)
			mContents="";

		if(mBorderStyle == null)
			mBorderStyle="";

		if(mIntent == null)
			mIntent="";

		if(mSubject == null)
			mSubject="";

		if(mDashes ==null)
			mDashes = new ArrayList<Integer>();
		
		if(mReplyType == null)
			mReplyType = "";
		
		if(mReplyTo == null)
			mReplyTo="";
	}
	public String getBEStyle() {
		return mBEStyle;
	}
	public int getBEType() {
		return mBEType;
	}
	public int getBorderStyleTag() {
		return mBorderStyleTag;
	}
	@Override
	public String getDescription() {
		// Example: mType "Polygon" with mIntent "PolygonCloud" gives "Cloud", and "PolyLine" gives
		// "Polyline". A null type, a Polygon with any other intent, or any other type all fall
		// back to "Polygon".
		if(mType == null)
			return "Polygon";

		if( "Polygon".equals(mType) )
		{
			if(mIntent == null)
				return "Polygon";
			else if ("PolygonCloud".equals(mIntent) )
				return "Cloud";
			else
				return "Polygon";
		}
		else if( "PolyLine".equals(mType) )
			return "Polyline";
		else
			return "Polygon";
	}
	public int getEndArrowStyle() {
		return mEndArrowStyle;
	}
	public int getFillColor() {
		return mFillColor;
	}
	public int getHasFillColor() {
		return mHasFillColor;
	}
	public int getStartArrowStyle() {
		return mStartArrowStyle;
	}
	public ArrayList<PointF> getVertices() {
		return mVertices;
	}
	public void setBEStyle(String style) {
		this.mBEStyle = style;
	}
	public void setBEType(int type) {
		this.mBEType = type;
	}
	public void setBorderStyleTag(int borderStyle) {
		this.mBorderStyleTag = borderStyle;
	}
	@Override
	public void setCurrentValue(AnnotProperties annotProperties){
		super.setCurrentValue(annotProperties);
		PolygonState polygonProperties=(PolygonState)annotProperties;
		setVertices(PolygonUtil.copyVertices(polygonProperties.getVertices()));

		if(annotProperties instanceof PolygonState)
		{
			setVertices(PolygonUtil.copyVertices(polygonProperties.getVertices()));
			setHasFillColor(polygonProperties.getHasFillColor());
			// A flag other than 1 skips the copy, so mFillColor keeps whatever it held before.
			if( getHasFillColor() == 1)
				setFillColor(polygonProperties.getFillColor());

			// PolygonState arrow styles pass through PolygonUtil.toArrowStyle to get the int
			// stored here, while the DM_Annot overload copies PLG_Annot's ints directly.
			setStartArrowStyle(PolygonUtil.toArrowStyle(polygonProperties.getStartArrowStyle()));
			setEndArrowStyle(PolygonUtil.toArrowStyle(polygonProperties.getEndArrowStyle()));
			
			// A null BE style is stored as an empty string.
			setBEStyle(polygonProperties.getBEStyle()==null?"":polygonProperties.getBEStyle());
			setBEType(polygonProperties.getBEType());
			
			checkValueNull();
		}
			
	}
	@Override
	public void setCurrentValue(DM_Annot annot){
		super.setCurrentValue(annot);
		PLG_Annot polygonAnnot=(PLG_Annot)annot;
		// A null result from copyVertices becomes an empty list in setVertices.
		setVertices(PolygonUtil.copyVertices(polygonAnnot.getVertices()));
		setHasFillColor(polygonAnnot.getHasFillColor());
		if( getHasFillColor()==1 )
			setFillColor(polygonAnnot.getFillColor());
		setStartArrowStyle(polygonAnnot.getStartArrowStyle());
		setEndArrowStyle(polygonAnnot.getEndArrowStyle());
		setBEStyle(polygonAnnot.getBEStyle()==null?"":polygonAnnot.getBEStyle());
		setBEType(polygonAnnot.getBEType());
		checkValueNull();
	}

	public void setEndArrowStyle(int endArrowStyle) {
		this.mEndArrowStyle = endArrowStyle;
	}
	public void setFillColor(int fillColor) {
		this.mFillColor = fillColor;
	}
	public void setHasFillColor(int hasFillColor) {
		this.mHasFillColor = hasFillColor;
	}
	@Override
	public void setOldValue(AnnotProperties annotProperties){
		super.setOldValue(annotProperties);
		PolygonState polygonProperties=(PolygonState)annotProperties;
		mOldVertices =  PolygonUtil.copyVertices(polygonProperties.getVertices());
		mOldHasFillColor = polygonProperties.getHasFillColor();
		// The old fill color is copied whatever the flag is, unlike the current-value path.
		mOldFillColor = polygonProperties.getFillColor();
		mOldStartArrowStyle = PolygonUtil.toArrowStyle(polygonProperties.getStartArrowStyle());
		mOldEndArrowStyle = PolygonUtil.toArrowStyle(polygonProperties.getEndArrowStyle());
		mOldBEStyle = polygonProperties.getBEStyle();
		mOldBEType = polygonProperties.getBEType();
	}
	
	@Override
	public void setOldValue(DM_Annot annot){
		super.setOldValue(annot);
		PLG_Annot polygonAnnot=(PLG_Annot)annot;
		mOldVertices = polygonAnnot.getVertices();
		mOldHasFillColor = polygonAnnot.getHasFillColor();
		mOldFillColor = polygonAnnot.getFillColor();
		mOldStartArrowStyle = polygonAnnot.getStartArrowStyle();
		mOldEndArrowStyle =  polygonAnnot.getEndArrowStyle();
		mOldBEStyle = polygonAnnot.getBEStyle();
		mOldBEType = polygonAnnot.getBEType();
	}

	public void setStartArrowStyle(int startArrowStyle) {
		this.mStartArrowStyle = startArrowStyle;
	}
	/**
	 * A null argument becomes a new empty list, and mVertices is assigned nowhere else, so
	 * getVertices does not return null.
	 */
	public void setVertices(ArrayList<PointF> vertices) {
		if(vertices==null)
			mVertices = new ArrayList<PointF>();
		else
			mVertices = vertices;
	}

}
