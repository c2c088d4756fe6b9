/*
 * Keeps one shared table of converters, keyed first by source class and then by target class. Each
 * conversion goes to the converter registered for the object's exact runtime class and the
 * requested target. Registration and look-up share this table's lock, but the conversion itself
 * runs outside it.
 */
package com.ralrotro.util.converter;

import java.util.HashMap;
import java.util.Map;

/**
 * The converter table: the converter registered for each pair of source and target class.
 * {@link #getInstance()} gives the one table.
 */
public final class TSConverterTable {

    private static final TSConverterTable table = new TSConverterTable();

    /**
     * Outer key is the source class and inner key the target class; guarded by this object's lock.
     */
    private final Map<Class, Map<Class, TSConverter>> converters = new HashMap<Class, Map<Class, TSConverter>>();

    private TSConverterTable() {
    }

    /**
     * Returns the converter table.
     */
    public static TSConverterTable getInstance() {
        return table;
    }

    /**
     * Registers the converter from one class to another, replacing any earlier one for the pair.
     */
    public synchronized void setConverter(Class from, Class to, TSConverter converter) {
        Map<Class, TSConverter> fromClass = converters.get(from);
        if (fromClass == null) {
            fromClass = new HashMap<Class, TSConverter>();
            converters.put(from, fromClass);
        }
        fromClass.put(to, converter);
    }

    /**
     * Converts the object to the given class: an object that already is one, or null, comes back
     * as it is; otherwise the converter registered for the object's class and the target converts
     * it.
     *
     * @exception TSUnsupportedConversionException if no converter is registered for the pair.
     */
    public Object convert(Object obj, Class to) throws TSConversionException {
        // Null, or a value already of the target class, needs no converter; e.g. converting an
        // Integer to Number returns the same Integer.
        if (obj == null || to.isInstance(obj)) {
            return obj;
        }
        TSConverter converter;
        synchronized (this) {
            // Only the exact runtime class is looked up, never its superclasses or interfaces; the
            // lock covers just this look-up, so a slow converter does not hold up registration.
            Map<Class, TSConverter> fromClass = converters.get(obj.getClass());
            converter = fromClass != null ? fromClass.get(to) : null;
        }
        if (converter == null) {
            throw new TSUnsupportedConversionException(
                "No converter to " + to.getName() + " is registered for input class: ", obj.getClass());
        }
        return converter.convert(obj);
    }
}
