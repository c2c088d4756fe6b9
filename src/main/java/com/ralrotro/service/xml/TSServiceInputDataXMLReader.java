package com.ralrotro.service.xml;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSObjectTable;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads the "option" elements written by {@link TSServiceInputDataXMLWriter} into a service
 * input data, resolving owners and graph objects by their IDs.
 */
public class TSServiceInputDataXMLReader extends TSTopLevelXMLReader {

    /**
     * Whether options written with the default value of their time are skipped, so that the
     * current defaults apply.
     */
    private boolean usingLatestDefaults;

    /**
     * The IDs of a service request; null when this reader is part of a document.
     */
    private TSObjectTable table;

    /**
     * Creates a reader of the element with the given tag name.
     *
     * @param tagName The tag name, usually the default name of the service.
     */
    public TSServiceInputDataXMLReader(String tagName) {
        setTagName(tagName);
    }

    private TSServiceInputDataXMLReader(String tagName, String text, TSObjectTable table) {
        super(new StringReader(text));
        setTagName(tagName);
        this.table = table;
    }

    /**
     * Sets whether options that were written with their default value are skipped.
     */
    public void setUsingLatestDefaults(boolean usingLatestDefaults) {
        this.usingLatestDefaults = usingLatestDefaults;
    }

    public Object getObject(String id) {
        return table != null ? table.getObject(id) : super.getObject(id);
    }

    /**
     * Reads the options of the given text into the data, resolving IDs through the table.
     */
    void read(String text, TSObjectTable table, TSOptionData data) {
        TSServiceInputDataXMLReader reader = new TSServiceInputDataXMLReader(getTagName(), text, table);
        reader.setObjectToRead(data);
        boolean read;
        try {
            read = reader.read();
        }
        catch (IOException | TSObjectNotFoundException e) {
            throw new TSServiceException(80, e.getMessage());
        }
        if (!read) {
            throw new TSServiceException(80, "The reply of the service is not readable.");
        }
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        TSOptionData data = (TSOptionData) getObjectToRead();
        Iterator it = TSXMLUtilities.getChildrenByName("option", element).iterator();
        while (it.hasNext()) {
            Element option = (Element) it.next();
            if (!usingLatestDefaults || !"true".equals(option.getAttribute("default"))) {
                String owner = TSXMLUtilities.parseStringAttribute("owner", option);
                data.setOption(owner != null ? resolve(owner) : null,
                    option.getAttribute("key"),
                    readValue(option));
            }
        }
    }

    private Object resolve(String id) throws TSObjectNotFoundException {
        Object object = getObject(id);
        if (object == null) {
            throw new TSObjectNotFoundException(id);
        }
        return object;
    }

    private Object readValue(Element element) throws TSObjectNotFoundException {
        String type = element.getAttribute("type");
        String value = element.getAttribute("value");
        if (type.equals("int")) {
            return Integer.valueOf(value);
        }
        else if (type.equals("double")) {
            return Double.valueOf(value);
        }
        else if (type.equals("long")) {
            return Long.valueOf(value);
        }
        else if (type.equals("boolean")) {
            return Boolean.valueOf(value);
        }
        else if (type.equals("point")) {
            return new TSConstPoint(TSXMLUtilities.parseDoubleAttribute("x", element),
                TSXMLUtilities.parseDoubleAttribute("y", element));
        }
        else if (type.equals("size")) {
            return new TSConstSize(TSXMLUtilities.parseDoubleAttribute("width", element),
                TSXMLUtilities.parseDoubleAttribute("height", element));
        }
        else if (type.equals("object")) {
            return resolve(element.getAttribute("ref"));
        }
        else if (type.equals("list")) {
            List list = new ArrayList();
            Iterator it = TSXMLUtilities.getChildrenByName("item", element).iterator();
            while (it.hasNext()) {
                list.add(readValue((Element) it.next()));
            }
            return list;
        }
        return value;
    }
}
