package com.ralrotro.util.converter;

import static org.junit.Assert.*;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringTSEColorConverter;
import java.awt.Color;
import org.junit.Test;

public class ConverterTableTest
{
    @Test
    public void convertsThroughTheRegisteredConverterAndRefusesUnregisteredPairs() throws Exception
    {
        b4 table = b4.a();
        table.a(String.class, TSEColor.class, new TSStringTSEColorConverter());

        TSEColor color = (TSEColor) table.a("255 0 0", TSEColor.class);
        assertEquals(Color.red, color.getColor());

        try {
            table.a(Integer.valueOf(3), TSEColor.class);
            fail("a pair without converter was converted");
        } catch (TSUnsupportedConversionException e) {
            assertTrue(e.getMessage().contains("java.lang.Integer"));
        }
    }
}
