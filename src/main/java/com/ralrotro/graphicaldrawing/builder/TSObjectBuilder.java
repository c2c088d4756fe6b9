package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSConcreteAttributedObject;

import java.io.Serializable;
import java.util.List;

/**
 * An object builder which is parent for all object builders.
 */
public class TSObjectBuilder implements Cloneable, Serializable
{

    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///    C o n s t r u c t o r s
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /** 
     * Method TSObjectBuilder
     * 
     * Creates an instance of <code>TSObjectBuilder</code>.
     */
    public TSObjectBuilder()
    {
    }

        
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        U T I L I T Y   M E T H O D S
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Method applyPropertiesAndAttributes
     * 
     * @param object Object to which the tag and attributes of this builder are applied.
     */
    protected void applyPropertiesAndAttributes
    ( 
        TSGraphObject object
    )
    {
        // A null object is ignored, so the add methods can pass a null result straight through.
        if ( object != null )
        {
            // Setting the tag to null leaves built objects' tags alone. The default "" gives them
            // an empty tag.
            if ( tag != null )
            {
                object.setTag( tag );
            }
            
            // Each attribute value is set on the object by name, and any existing value with the
            // same name is replaced.
            if ( attributedObject != null && attributedObject.getAttributeNames() != null )
            {
                // The names are expected to be a List of String. Another element type fails with
                // ClassCastException inside the loop.
                for ( String name : (List<String>) attributedObject.getAttributeNames() )
                {
                    object.setAttribute( name, attributedObject.getAttributeValue( name ) );
                }
            }
        }
    }


    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        A T T R I B U T E S    O F    A N    O B J E C T 
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    
    /**
     * Method setTag
     * 
     * @param tag Tag given to the objects built by this <code>TSObjectBuilder</code>.
     */
    public void setTag( String tag )
    {
        this.tag = tag;
    }
    
    /**
     * Method getTag
     * 
     * @return tag of the object
     */
    public String getTag()
    {
        return tag;
    }

    
    /**
     * Method setAttributedObject
     * 
     * @param attributedObject which will be passed in to set the Attributed Object.
     */
    public void setAttributedObject( TSAttributedObject attributedObject )
    {
        this.attributedObject = attributedObject;
    }
    
    /**
     * Method getAttributedObject
     * 
     * @return An instance of <code>TSAttributedObject</code>.
     */
    public TSAttributedObject getAttributedObject()
    {
        // The attributed object is created on first access, so this getter and the attribute
        // methods below never see null. After setAttributedObject(null), the next access starts
        // with an empty set.
        if ( attributedObject == null )
        {
            attributedObject = new TSConcreteAttributedObject();
        }
        
        return attributedObject;
    }

    /**
     * Method setAttribute
     * 
     * @param name
     * @param value
     */
    public void setAttribute( String name, Object value ) 
    { 
        getAttributedObject().setAttribute( name, value ); 
    }

    /**
     * Method getAttributeValue
     * 
     * @param name
     * @return An object.
     */
    public Object getAttributeValue( String name ) 
    { 
        return getAttributedObject().getAttributeValue( name ); 
    }
    
    /**
     * Method removeAttribute
     * 
     * @param name
     * @return An object.
     */
    public Object removeAttribute( String name ) 
    { 
        return getAttributedObject().removeAttribute( name ); 
    }
  
    /**
     * Method hasAttribute
     * 
     * @param name
     * @return boolean
     */
    public boolean hasAttribute( String name ) 
    { 
        return getAttributedObject().hasAttribute( name ); 
    }

    /**
     * Method clearAttributes
     * 
     * Clears all the attributes of the <code>attributedObject</code>
     * object.
     */
    public void clearAttributes()
    {
        // If no attributes exist yet, this creates an empty attributed object and clears it.
        getAttributedObject().clear();
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        G E T T E R S,  S E T T E R S   A N D   C L O N E
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    
    /**
     * Method clone
     * 
     * @return A clone object of this TSObjectBuilder object.
     */
    public Object clone()
    {
        try
        {
            // This works because the class implements Cloneable. super.clone() copies the fields
            // by reference, and the attributed object is replaced below.
            TSObjectBuilder copy = (TSObjectBuilder) super.clone();
            copy.setTag( tag );
            // Only a TSConcreteAttributedObject is cloned into the copy. Any other implementation,
            // or null, leaves the copy with null, which becomes an empty attribute set on first
            // access.
            if ( attributedObject instanceof TSConcreteAttributedObject )
            {
                copy.setAttributedObject
                    (
                        (TSAttributedObject) ((TSConcreteAttributedObject)attributedObject).clone()
                    );
            }
            else
            {
                copy.setAttributedObject( null );
            }
            
            return copy;
        }
        catch ( CloneNotSupportedException ex )
        {
            // This cannot occur while the class implements Cloneable. It is rethrown as an error
            // rather than declared.
            throw new InternalError( ex.getMessage() );
        }
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    ///
    ///        D a t a   M e m b e r s 
    ///
    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    

    private String tag = "";
    
    /**
     * The value stays null until getAttributedObject or setAttributedObject is called.
     */
    private TSAttributedObject attributedObject = null;

    

}
