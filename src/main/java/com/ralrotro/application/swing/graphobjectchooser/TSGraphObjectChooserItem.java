package com.ralrotro.application.swing.graphobjectchooser;

import com.ralrotro.graphicaldefinition.TSGraphicalDefinition;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * This class contains the creation and information for an item in this GraphObjectChooser.
 * An item is basically an icon with an object builder that is associated with this icon
 * when this icon is selected.
 *
 * <p>
 * To cause this item to appear, it must be added to a
 * {@link TSGraphObjectChooserSection}.</p>
 *
 *
 * <p>
 * The following properties are supported:
 * </p>
 * <ul>
 * <li> Icon path: The path for specification of this icon.</li>
 * <li> Name: The displayed name of this item's tooltip.</li>
 * <li> Component: The toggle button of this item.</li>
 * </ul>
 *
 */
public class TSGraphObjectChooserItem implements MouseListener
{

    // ************************************************************************
    // Attributes
    // ************************************************************************

    /**
     * The builder of objects when this item is selected.
     */
    private TSObjectBuilder objectBuilder;

    /**
     * The item name, shown as the tooltip of the component.
     */
    private String name;

    /**
     * The component displaying this item.
     */
    protected Component component;

    /**
     * Points to the section containing this item, which is notified of 
     * selections and traversals.
     */
    protected TSGraphObjectChooserSection section;

    /**
     * The small icon label used when rendering this item in the combo box.
     */
    protected Component renderer;


    // ************************************************************************
    // Constructors
    // ************************************************************************

    /**
     * The constructor for this class, which creates a toggle button without 
     * border, content area and focus painting.
     */
    public TSGraphObjectChooserItem()
    {
        // May have to input the button manually, in which case this is needed.
        this( new JToggleButton() );

        // Prepares this buttons visual effects.
        ( (JToggleButton)component ).setBorderPainted( false );
        ( (JToggleButton)component ).setContentAreaFilled( false );
        ( (JToggleButton)component ).setRolloverEnabled( true );
        ( (JToggleButton)component ).setFocusPainted( false );
    }


    /**
     * The constructor for this class, which will put an already-made button into
     * this class for management.
     */
    public TSGraphObjectChooserItem( JToggleButton toggleButton )
    {
        // The given button keeps its own look. Only the no-argument constructor turns off border,
        // fill and focus painting. A null button fails here, on addMouseListener.
        component = toggleButton;

        // If selected, then perform selection handling.
        component.addMouseListener( this );
    }

    /**
     * The constructor for this class, which prepares the icon, the tooltip name 
     * and the object builder.
     *
     * @param iconPath The path of the icon resource for this icon.
     * @param newName The displayable name of the icon.
     * @param newObjectBuilder The builder for handling builds of these objects.
     */
    public TSGraphObjectChooserItem( String iconPath, 
                                     String newName, 
                                     TSObjectBuilder newObjectBuilder )
    {
        // Builds the button with no icon or text initially.
        this( new JToggleButton() );

        // Assigns the name of the new button.
        setName( newName );

        // Assigns the icon path for the button to retrieve its icon.
        setIconPath( iconPath );

        // Assigns the object builder used when this item is selected.
        setObjectBuilder( newObjectBuilder );

    }

    // ************************************************************************
    // Methods
    // ************************************************************************

    /**
     * Returns the component of this item, which is based on {@link JToggleButton}.
     * Throws a RuntimeException if the component is null.
     */
    public java.awt.Component getComponent()
    {
        // Other methods cast component to JToggleButton, so a component assigned by a subclass
        // must be one.
        if( null == component )
        {
            throw new RuntimeException( 
                "The component of a TSGraphObjectChooserItem cannot " + 
                "be null at the time of retrieval." );
        }
        else
        {
            return component;
        }
    }

    /**
     * Returns the component used for rendering this item in the combo box, a 
     * {@link JLabel} with the small icon, or null if none was loaded.
     */
    public Component getCellRenderer()
    {
        return renderer;
    }

    /**
     * Assigns the section given here to the section that contains this item.
     */
    public void setSection( TSGraphObjectChooserSection newSection )
    {
        section = newSection;
    }

    /**
     * Sets the icon path. The icon, and a small icon from the "smallIcons" folder 
     * next to it used for rendering, are loaded relative to the graphical definition 
     * class. An empty path is ignored.
     *
     * @param path The path of the icon image.
     */
    public void setIconPath( String path )
    {
        // An empty path leaves the button and the renderer unchanged. A null path throws.
        if( !path.equals( "" ) )
        {
            TSSystem.useReflection( "com.ralrotro.graphicaldefinition.TSGraphicalDefinition" );

            // The image is loaded relative to the TSGraphicalDefinition class.
            final TSEImage image = new TSEImage( 
                TSGraphicalDefinition.class, 
                path );

            final ImageIcon icon = new ImageIcon( image.getImage() );

            ( (JToggleButton)component ).setText( null );
            ( (JToggleButton)component ).setIcon( icon );
            ( (JToggleButton)component ).setMargin( new Insets( 2, 2, 2, 2 ) );

            // A path with no "/" gives index -1 and an empty parentPath. Example:
            // "images/node.png" gives index 6, parentPath
            // "images/", file "/node.png", smallPath "images/smallIcons/node.png".
            int index = path.lastIndexOf( "/" );
            String parentPath = path.substring( 0, index + 1 );
            String file = "/" + path.substring( index + 1 );
            String smallPath = parentPath + "smallIcons" + file;

            final TSEImage renderImage = new TSEImage( 
                TSGraphicalDefinition.class, 
                smallPath );

            // If no small image is available, renderer keeps its previous value, which is null
            // unless an earlier call set it.
            if( renderImage != null && renderImage.getImage() != null )
            {
                // The JComboBox requires the rendering of icons with Objects, and thus the 
                // object being built as a Component must be a JLabel.
                renderer = new JLabel( new ImageIcon( renderImage.getImage() ) );
            }
        }
    }

    /**
     * Sets the name of this item in this GraphObjectChooser entry
     */
    public void setName( String text )
    {
        // The name also becomes the tooltip, so a null name removes the tooltip.
        name = text;
        ( (JToggleButton)component ).setToolTipText( name );
    }

    /**
     * Sets the builder used when this item is selected.
     */
    public void setObjectBuilder( TSObjectBuilder oFlyWeight )
    {
        objectBuilder = oFlyWeight;
    }

    /**
     * Returns the builder used to build instances selected/highlighted in this 
     * class' parent {@link TSGraphObjectChooserSection}.
     *
     * @return The builder for objects built in this entity.
     */
    public TSObjectBuilder getObjectBuilder()
    {
        return objectBuilder;
    }

    /**
     * Returns the name of this item.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Assigns a new minimum, preferred, and max size to the component.
     *
     * @param width The width of the new cell.
     * @param height The height of the new cell.
     */
    public void setComponentSize( int width, int height )
    {
        ( (JToggleButton)component ).setPreferredSize( new Dimension( width, height ) );
        ( (JToggleButton)component ).setMinimumSize( new Dimension( width, height ) );
        ( (JToggleButton)component ).setMaximumSize( new Dimension( width, height ) );
    }

    /**
     * Sets the icon of the component from the given image file.
     */
    public void setIcon( String iconPath )
    {
        ( (JToggleButton)component ).setText( null );
        ( (JToggleButton)component ).setIcon( new ImageIcon( iconPath ) );
    }

    // ************************************************************************
    // Mouse listener implementation
    // ************************************************************************

    /**
     * Does nothing.
     */
    public void mouseClicked( MouseEvent e )
    {
        // Do nothing.
    }

    /**
     * This method is called when the mouse button has been pressed on my component. 
     * If it is a left-mouse-button selection, the section is notified that this 
     * item was selected.
     */
    public void mousePressed( MouseEvent e )
    {
        // If the selected component is this component, and it has been left pressed.
        if( ( e.getSource() == component ) && ( SwingUtilities.isLeftMouseButton( e ) ) && ( section != null ) )
        {
            // section is set only through setSection, which populate calls. Before that, presses
            // are ignored, as are non-left buttons.
            section.itemSelected( this );
        }
    }

    /**
     * Does nothing.
     */
    public void mouseReleased( MouseEvent e )
    {
        // Do nothing.
    }

    /**
     * Notifies the section that this item was traversed when the mouse enters 
     * the component.
     */
    public void mouseEntered( MouseEvent e )
    {
        if( ( e.getSource() == component ) && ( section != null ) )
        {
            // No button check is made: any mouse entry counts as a traversal once the item belongs
            // to a section.
            section.itemTraversed( this );
        }
    }

    /**
     * Does nothing.
     */
    public void mouseExited( MouseEvent e )
    {
        // Do nothing.
    }

}
