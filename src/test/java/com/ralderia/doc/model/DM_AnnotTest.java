/*
 * Checks that an annotation keeps colour and opacity apart, and that an undo item snapshots an
 * annotation twice so either snapshot can be written onto a fresh annotation.
 */
package com.ralderia.doc.model;

import static org.junit.Assert.assertEquals;

import com.ralderia.annot.circle.CIR_UndoItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** An annotation's packed colour and opacity, and how an undo item brings back its old or new values. */
public class DM_AnnotTest {

    @Test
    public void colourAndOpacityKeepTheirOwnBytes() {
        DM_Annot annot = new DM_Annot(null, "Square");
        annot.setOpacity(0x80);
        annot.setColor(0x12345678);
        // The colour's top byte is not kept: 0x12345678 reads back as 0xFF345678, while the
        // opacity set first stays 0x80.
        assertEquals(0xFF345678, annot.getColor());
        assertEquals(0x80, annot.getOpacity());
        // Opacity keeps only its low byte: 300 is 0x12C, so 0x2C = 44 is stored, and the colour is
        // untouched.
        annot.setOpacity(300);
        assertEquals(44, annot.getOpacity());
        assertEquals(0xFF345678, annot.getColor());
    }

    @Test
    public void undoItemRestoresOldValuesAndRedoTheNewOnes() {
        DM_Annot annot = new DM_Annot(null, "Square");
        annot.setNM("n1");
        annot.setBBox(new DM_RectF(1, 2, 3, 4));
        annot.setColor(0xFF0000);
        annot.setContents("before");
        annot.setDashes(new ArrayList<Float>(Arrays.asList(1f, 2f)));
        CIR_UndoItem item = new CIR_UndoItem(113);
        // Snapshot of the state before the edits; setCurrentValue below takes the state after
        // them.
        item.setOldValue(annot);

        annot.setBBox(new DM_RectF(5, 6, 7, 8));
        annot.setColor(0x00FF00);
        annot.setContents("after");
        item.setCurrentValue(annot);
        // Added after both snapshots, this dash shows in neither, so each snapshot holds its own
        // copy of the list.
        annot.getDashes().add(3f);

        DM_Annot undone = new DM_Annot(null, "Square");
        undone.setSubject("kept");
        // true writes the old values and false the new ones; the name arrives even though the
        // target never had one, and 0xFF0000 reads back with a full alpha byte.
        undone.setProperties(item, true);
        assertEquals("n1", undone.getNM());
        assertEquals(1f, undone.getBBox().left, 0f);
        assertEquals(0xFFFF0000, undone.getColor());
        assertEquals("before", undone.getContents());
        assertEquals(Arrays.asList(1f, 2f), undone.getDashes());

        DM_Annot redone = new DM_Annot(null, "Square");
        redone.setProperties(item, false);
        assertEquals(5f, redone.getBBox().left, 0f);
        assertEquals(0xFF00FF00, redone.getColor());
        assertEquals("after", redone.getContents());
        assertEquals(Arrays.asList(1f, 2f), redone.getDashes());
    }
}
