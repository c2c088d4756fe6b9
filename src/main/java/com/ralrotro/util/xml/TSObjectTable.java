/*
 * Keeps the two-way map between IDs and objects. Writers use it to hand out IDs and readers use it
 * to resolve them, and put updates both directions together.
 */
package com.ralrotro.util.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * The table of the objects of one XML document by their IDs. Writers ask it for the ID of
 * each shared object they write, and readers record each object under the ID it was read
 * with, so that later references to that ID resolve to the same object.
 */
public class TSObjectTable {

    private Map<String, Object> objectsByID = new HashMap<String, Object>();

    /**
     * IDs by object. Equal objects share one ID: writers gather shared resources such as
     * fonts and images by equality and write each of them once.
     */
    private Map<Object, String> idsByObject = new HashMap<Object, String>();

    private int lastID;

    /**
     * Returns the ID of the given object, giving it the next free ID the first time.
     *
     * @param object The object to identify.
     * @return Its ID, or null for a null object.
     */
    public String getID(Object object) {
        // A null object never gets an ID and never uses one up.
        if (object == null) {
            return null;
        }
        String id = idsByObject.get(object);
        if (id == null) {
            // Skips numbers already taken by put: with "1" recorded and lastID at 0, the loop
            // tries "1", finds it taken and returns "2".
            do {
                id = String.valueOf(++lastID);
            } while (objectsByID.containsKey(id));
            put(id, object);
        }
        return id;
    }

    /**
     * Records the object under the given ID.
     *
     * @param id The ID.
     * @param object The object.
     */
    public void put(String id, Object object) {
        objectsByID.put(id, object);
        // Recording an object under a second ID moves its reverse entry to the newer ID, while the
        // older ID still resolves to the object.
        idsByObject.put(object, id);
    }

    /**
     * Returns the object recorded under the given ID.
     *
     * @param id The ID.
     * @return The object, or null when none has that ID.
     */
    public Object getObject(String id) {
        return objectsByID.get(id);
    }
}
