/*
 * Associates named values with arbitrary target objects through one shared registry obtained from
 * getInstance. Each target maps, in a WeakHashMap, to its own HashMap of name to value, so a
 * target's entry can be dropped once nothing else holds that target. setReference creates the
 * inner map on first use; the lookup and removal methods return null or do nothing when a target
 * has no map. A static helper also transforms strings character by character.
 */
package com.ralrotro.application.reference;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class implements a simple mechanism of linking application
 * specific references to objects.  References are kept per target
 * object and looked up by name.
 *
 */
public class TSApplicationReference
{

    /**
     * Reserved reference name.
     */
    public static final String LAYOUT_INPUT_DATA = "LAYOUT_INPUT_DATA";

    // Singleton instance
    private static TSApplicationReference instance = null;

    // Map of references
    private Map references = new WeakHashMap();


    /* Private constructor */
    private TSApplicationReference()
    {
    }


    /**
     * Creates the instance on the first call, and every later call returns that same object, so
     * all callers share one reference table.
     */
    public static TSApplicationReference getInstance()
    {
        if (instance == null)
            instance = new TSApplicationReference();

        return instance;
    }


    public void setReference( Object target,
                              String   name,
                              Object   value )
    {
        // The inner map is created only when the first name is set for a target, so getReferences
        // returns null until then.
        Map refs = (Map) references.get( target );
        if (refs == null)
        {
            refs = new HashMap();
            references.put( target, refs );
        }
        refs.put( name, value );
    }

    public void setReference( Object target, Map refs )
    {
        // Replaces the target's whole inner map with the caller's map, discarding names set
        // earlier; later setReference calls add into this same map.
        references.put( target, refs );
    }

    public void removeReference( Object target, String name )
    {
        Map refs = (Map) references.get( target );
        if (refs != null)
            refs.remove( name );
    }

    public void removeReference( Object target )
    {
        references.remove( target );
    }

    public Map getReferences( Object target )
    {
        return (Map) references.get( target );
    }

    /**
     * Returns null both when the target has no map and when the name is absent or mapped to null.
     */
    public Object getReference( Object target, String name )
    {
        Object obj = null;
        Map refs = (Map) references.get( target );
        if (refs != null)
            obj = refs.get( name );

        return obj;
    }


    // Decrypts the given encoded string.
    public static String decodeString( String str )
    {
        char[] chars = new char[str.length()];
        str.getChars( 0, str.length(), chars, 0 );

        char key = 0;

        for (int i = 0; i < chars.length; i++)
        {
            // Each character is reduced by one and then XORed with its index, since key starts at
            // 0 and grows per character; at index 2, a char value 0x43 becomes 0x42 ^ 2 = 0x40.
            chars[i] = (char) (((int) (chars[i])-1) ^ key++);
        }

        return new String( chars);
    }

}
