/*
 * Models an underline annotation as a list of quads of four corner points, with one bounding
 * rectangle per quad and a flat list of all corners. setProperties reads the corners and passes
 * them to addPoints, which groups them in fours and derives each rectangle through addQuadPoints.
 * setCoords rebuilds only the flat list and the rectangles. getCoords rebuilds the flat list from
 * the quads.
 */
package com.ralderia.annot.tm.underline;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_RectF;
import annot.props.text.markup.AnnotCoordsProperties;

import java.util.ArrayList;

public class UNL_Annot extends DM_Annot {
    /**
     * Number of rectangles, checked by getRectFByIndex. It is updated by addPoints, setRectFs and
     * clone, but not by setCoords.
     */
    public int mRectCount;
    private ArrayList<PointF> mCoords;
    private ArrayList<QuadPoint> mQuadPoints;
    private ArrayList<RectF> mRectFs;

    public UNL_Annot(DM_Page page, String type) {
        super(page, type);
    }

    /**
     * Only this constructor creates the three lists.
     */
    public UNL_Annot(DM_Page page, String subtype, DM_RectF bbox, int color) {
        super(page, subtype);
        setBBox(bbox);
        setColor(color);
        super.setSubject(subtype);
        this.mRectFs = new ArrayList();
        this.mQuadPoints = new ArrayList();
        this.mCoords = new ArrayList();
    }

    public void addPoints(ArrayList<PointF> points) {
        // All three lists are cleared first, so the call replaces the geometry rather than adding
        // to it.
        this.mQuadPoints.clear();
        this.mCoords.clear();
        this.mRectFs.clear();
        this.mCoords.addAll(points);
        int qsize = points.size();
        // every four consecutive points form one quad
        for (int i = 0; i < qsize; i++) {
            // The index advances three times in the body and once in the header, so eight points
            // give the quads 0-3 and 4-7. A count not divisible by four makes get throw on the
            // last group.
            PointF p1 = new PointF();
            p1.set(points.get(i));
            i++;
            PointF p2 = new PointF();
            p2.set(points.get(i));
            i++;
            PointF p3 = new PointF();
            p3.set(points.get(i));
            i++;
            PointF p4 = new PointF();
            p4.set(points.get(i));
            addQuadPoints(p1, p2, p3, p4);
        }
        this.mRectCount = this.mRectFs.size();
    }

    /**
     * Stores the points without copying and appends the quad's bounding rectangle, so quads and
     * rectangles share an index. The caller updates mRectCount.
     */
    public void addQuadPoints(PointF p1, PointF p2, PointF p3, PointF p4) {
        QuadPoint quadpoint = new QuadPoint();
        quadpoint.point1 = p1;
        quadpoint.point2 = p2;
        quadpoint.point3 = p3;
        quadpoint.point4 = p4;
        // bounding rectangle of the quad
        float left = p1.x < p3.x ? p1.x : p3.x;
        // Corners 1 and 2 bound the top and corners 3 and 4 the bottom. For p1 (10, 20), p2 (50,
        // 22), p3 (12, 30) and p4 (52, 31), the rectangle is left 10, top 20, right 52, bottom 31.
        float top = p1.y < p2.y ? p1.y : p2.y;
        float right = p2.x > p4.x ? p2.x : p4.x;
        float bottom = p3.y > p4.y ? p3.y : p4.y;
        this.mRectFs.add(new RectF(left, top, right, bottom));
        this.mQuadPoints.add(quadpoint);
    }

    @Override
    public DM_Annot clone() {
        // The copy gets new rectangle objects through cloneRectFs, a count matching them, and the
        // same annotation handler.
        UNL_Annot annot = new UNL_Annot(this.mPage, this.mType, this.mRect, this.mColor);
        annot.mRectFs = cloneRectFs(this.mRectFs);
        annot.mRectCount = annot.mRectFs.size();
        annot.setAnnotHandler(this.mAnnotHandler);
        return annot;
    }

    public ArrayList<RectF> cloneRectFs(ArrayList<RectF> rectFs) {
        ArrayList<RectF> clone = new ArrayList();
        int size = rectFs.size();
        for (int i = 0; i < size; i++) {
            RectF pf = new RectF();
            pf.set(rectFs.get(i));
            clone.add(pf);
        }
        return clone;
    }

    /**
     * Returns the internal list itself, refilled with corners 1 to 4 of each quad, so each call
     * replaces what an earlier caller received.
     */
    public ArrayList<PointF> getCoords() {
        this.mCoords.clear();
        for (QuadPoint qp : this.mQuadPoints) {
            this.mCoords.add(qp.point1);
            this.mCoords.add(qp.point2);
            this.mCoords.add(qp.point3);
            this.mCoords.add(qp.point4);
        }
        return this.mCoords;
    }

    public ArrayList<QuadPoint> getQuadPoints() {
        return this.mQuadPoints;
    }

    /**
     * Returns the stored RectF itself, not a copy, or null once index reaches mRectCount.
     */
    public RectF getRectFByIndex(int index) {
        if (index >= this.mRectCount) {
            return null;
        }
        return this.mRectFs.get(index);
    }

    public ArrayList<RectF> getRectFs() {
        return this.mRectFs;
    }

    /**
     * Uses the same corner rule as addQuadPoints but only on whole groups of four, so ten
     * coordinates give two rectangles. The quads are left unchanged.
     */
    public void setCoords(ArrayList<PointF> coords) {
        this.mCoords.clear();
        this.mCoords.addAll(coords);
        this.mRectFs.clear();
        int qsize = this.mCoords.size();
        for (int i = 0; i < qsize / 4; i++) {
            PointF p1 = this.mCoords.get(i * 4);
            PointF p2 = this.mCoords.get((i * 4) + 1);
            PointF p3 = this.mCoords.get((i * 4) + 2);
            PointF p4 = this.mCoords.get((i * 4) + 3);
            float left = p1.x < p3.x ? p1.x : p3.x;
            float top = p1.y < p2.y ? p1.y : p2.y;
            float right = p2.x > p4.x ? p2.x : p4.x;
            float bottom = p3.y > p4.y ? p3.y : p4.y;
            this.mRectFs.add(new RectF(left, top, right, bottom));
        }
    }

    @Override
    public void setProperties(AnnotProperties pros) {
        super.setProperties(pros);
        // Class.cast throws ClassCastException if the properties are not AnnotCoordsProperties.
        addPoints(((AnnotCoordsProperties) AnnotCoordsProperties.class.cast(pros)).getCoords());
    }

    public void setQuadPoints(ArrayList<QuadPoint> quads) {
        int qsize = quads.size();
        this.mQuadPoints.clear();
        for (int i = 0; i < qsize; i++) {
            PointF p1 = new PointF();
            PointF p2 = new PointF();
            PointF p3 = new PointF();
            PointF p4 = new PointF();
            p1.set(quads.get(i).point1);
            p2.set(quads.get(i).point2);
            p3.set(quads.get(i).point3);
            p4.set(quads.get(i).point4);
            QuadPoint quadpoint = new QuadPoint();
            quadpoint.point1 = p1;
            quadpoint.point2 = p2;
            quadpoint.point3 = p3;
            quadpoint.point4 = p4;
            this.mQuadPoints.add(quadpoint);
        }
    }

    public void setRectFs(ArrayList<RectF> rectFs) {
        this.mRectFs.clear();
        int size = rectFs.size();
        for (int i = 0; i < size; i++) {
            RectF pf = new RectF();
            pf.set(rectFs.get(i));
            this.mRectFs.add(pf);
        }
        this.mRectCount = this.mRectFs.size();
    }
}
