/*
 * Tests the unsigned number fields and the percent document. The integer field clamps to its range
 * and, on text it can't fully parse, keeps either the leading digits or the last good value. The
 * double field clamps likewise, and only when null is allowed keeps empty text, after which
 * getTextAsDouble throws. A ten-digit integer field holds values past the int range through
 * getTextAsLong.
 */
package com.ralrotro.application.swing.dialog;

import static org.junit.Assert.*;

import javax.swing.text.PlainDocument;

import org.junit.Test;

public class NumberFieldsTest {

    @Test
    public void integerFieldClampsParsesAndKeepsTheLastGoodValue() {
        // With arguments 4 and 3, 1500 comes back as 999, so 999 is this field's maximum.
        TSUnsignedIntegerField field = new TSUnsignedIntegerField(4, 3);
        field.setText("1500");
        assertEquals(999, field.getTextAsInteger());
        assertEquals(TSUnsignedIntegerField.OUT_OF_RANGE, field.getRangeStatus());

        // Text with no leading digit leaves the value at the 999 held before and sets the validity
        // status to UNSUCCESFUL.
        field.setText("abc");
        assertEquals(999, field.getTextAsInteger());
        assertEquals(TSUnsignedIntegerField.UNSUCCESFUL, field.getValidityStatus());

        // The leading digits are kept: "12x" reads as 12, counts as a partial success and lies
        // within the range.
        field.setText("12x");
        assertEquals(12, field.getTextAsInteger());
        assertEquals(TSUnsignedIntegerField.PARTIALLY_SUCCESFUL, field.getValidityStatus());
        assertEquals(TSUnsignedIntegerField.WITHIN_RANGE, field.getRangeStatus());

        // Lowering the maximum below the held 12 clamps the value to 10 at once; a minimum of 20,
        // above that maximum, reads back as 10.
        field.setMaximum(10);
        assertEquals(10, field.getTextAsInteger());
        field.setMinimum(20);
        assertEquals(10, field.getMinimum());
    }

    @Test
    public void doubleFieldClampsAndAllowsNullOnlyWhenAsked() {
        // With arguments 4, 1 and 100, the results below show a range of 1 to 100.
        TSUnsignedDoubleField field = new TSUnsignedDoubleField(4, 1, 100);
        field.setText("250");
        assertEquals(100.0, field.getTextAsDouble(), 0.0);
        assertEquals(TSUnsignedDoubleField.OUT_OF_RANGE, field.getRangeStatus());
        // 0 is below the minimum and is raised to 1.
        field.setText("0");
        assertEquals(1.0, field.getTextAsDouble(), 0.0);
        // Unparsable text keeps the last good value, 1.0, and reports INVALID_VALUE as the range
        // status.
        field.setText("x");
        assertEquals(1.0, field.getTextAsDouble(), 0.0);
        assertEquals(TSUnsignedDoubleField.INVALID_VALUE, field.getRangeStatus());

        // Without null allowed, empty text also falls back to 1.0.
        field.setText("");
        assertEquals(1.0, field.getTextAsDouble(), 0.0);
        // Once null is allowed, the empty text stays in the field and there is no number to
        // return, so getTextAsDouble throws NullPointerException.
        field.setNullAllowed(true);
        field.setText("");
        assertEquals("", field.getText());
        try {
            field.getTextAsDouble();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void aTenDigitFieldAndAFieldOfAnyFractionKeepWhatIsTyped() {
        TSUnsignedIntegerField integerField = new TSUnsignedIntegerField(10, 10);
        // 5000000000 exceeds the int range but fits in ten digits, so the long getter returns it
        // unchanged and the range status stays WITHIN_RANGE.
        integerField.setText("5000000000");
        assertEquals(5000000000L, integerField.getTextAsLong());
        assertEquals(TSUnsignedIntegerField.WITHIN_RANGE, integerField.getRangeStatus());

        // Built from the text "2.5", the field keeps the fraction as given.
        TSUnsignedDoubleField doubleField = new TSUnsignedDoubleField("2.5", 4);
        assertEquals(2.5, doubleField.getTextAsDouble(), 0.0);
    }

    @Test
    public void aDigitTypedAfterThePercentSignIsDropped() throws Exception {
        // The document starts as "50%"; removing offset 1 leaves "5%", and a "1" inserted at
        // offset 2, after the percent sign, is dropped.
        PlainDocument document = new TSDoublePercentDocument(100);
        document.insertString(0, "50%", null);
        document.remove(1, 1);
        document.insertString(2, "1", null);
        assertEquals("5%", document.getText(0, document.getLength()));
    }
}
