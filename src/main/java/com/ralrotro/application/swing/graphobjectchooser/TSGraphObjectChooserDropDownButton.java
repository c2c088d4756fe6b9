package com.ralrotro.application.swing.graphobjectchooser;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 *
 * This class implements a drop-down button menu using the model of 
 * {@link javax.swing.JComboBox}.
 *
 */
public class TSGraphObjectChooserDropDownButton extends JComboBox
{

    /**
     * The manager holding the main panel, with the toggle buttons, of this 
     * drop-down button. 
     */
    private FloatingGraphObjectChooser manager;

    /**
     * The popup created by the combo box UI of this drop-down button.
     */
    private GraphObjectChooserPopup popup;


    // ************************************************************************
    // Overloaded
    // ************************************************************************

    /**
     * Constructor.
     */
    public TSGraphObjectChooserDropDownButton()
    {   
        super();

        // Intializes the manager, which maintains the main panel.
        manager = new  FloatingGraphObjectChooser( popup, true );

        // Customizes the cell renderer.
        setRenderer( new GraphObjectChooserCellRenderer() );

        setEditable( false );
    }

    /**
     * This method sets the selected item in the combo box. Unlike the parent class, 
     * this method removes previously selected items, so that the given item is 
     * the only item in the combo box.
     *
     * @param item The object to select.
     */
    public void setSelectedItem( Object item )
    {
        // Clearing first keeps the model at exactly one item, so the closed combo box only ever
        // shows the current choice.
        removeAllItems();
        addItem( item );

        super.setSelectedItem( item );

    }

    // ************************************************************************
    // New
    // ************************************************************************

    /**
     * This method sets the selected item in the combo box using the indices, rather 
     * than an object.
     *
     * @param sectionIndex The index of the {@link TSGraphObjectChooserSection} to 
     *    highlight.
     * @param itemIndex The index of item in the {@link TSGraphObjectChooserSection}.
     */
    public void setSelectedItem( int sectionIndex, int itemIndex )
    {
        // Both indices must be in range. The lists' get throws on an out-of-range index; these
        // checks only cover missing lists and null entries.
        if( getManager() != null && 
            getManager().getPanel() != null && 
            getManager().getPanel().getSections() != null )
        {
            TSGraphObjectChooserSection section = 
                (TSGraphObjectChooserSection)getManager().getPanel().getSections().get( 
                sectionIndex );
            if( section != null )
            {
                if( section.getItems() != null )
                {
                    TSGraphObjectChooserItem item = 
                        (TSGraphObjectChooserItem)section.getItems().get( 
                        itemIndex );
                    // getComponent throws if the item has no component, and the cast needs a
                    // JToggleButton.
                    if( item != null )
                    {
                        // Sets the item as the one currently selected.
                        ( (JToggleButton)item.getComponent() ).setSelected( true );
                        getManager().selectItem( item );
                    }
                }
            }
        }
    }

    /**
     * This method resets the UI used to manage the changes to this combo box input 
     * panel. Each look and feel is slightly different, therefore a different UI 
     * is applied for each one: the Windows UI for the Windows L&F or on SunOS, 
     * the Motif UI for the {@link com.sun.java.swing.plaf.motif.MotifComboBoxUI}, 
     * and the metal UI otherwise.
     */
    public void updateUI()
    {
        ComboBoxUI comboBoxUI = ( (ComboBoxUI)UIManager.getUI( this ) );
        ComboBoxUI dropdownUI = null;

        // On SunOS the Windows variant is used whatever the look and feel. Any UI that is neither
        // Windows nor Motif gets the Metal variant.
        if( ( comboBoxUI instanceof com.sun.java.swing.plaf.windows.WindowsComboBoxUI ) ||
            ( System.getProperty( "os.name" ).startsWith( "SunOS" ) ) )
        {
            dropdownUI = new WindowsDropDownUI();
        }
        else if( comboBoxUI instanceof com.sun.java.swing.plaf.motif.MotifComboBoxUI )
        {
            dropdownUI = new MotifDropDownUI();
        }
        else
        {
            dropdownUI = new MetalDropDownUI();
        }

        // Each call installs a new UI, and its createPopup replaces the stored popup, so getPopup
        // returns the latest one.
        setUI( dropdownUI );
    }

    /**
     * Collapses all sections of the panel except the first one.
     */
    public void collapseAdditionalSections()
    {
        TSGraphObjectChooserPanel panels = getManager().getPanel();
        Vector v = panels.getSections();
        // Starts at 1 so the first section is left as it is. With zero or one section nothing
        // happens. collapse does not repack, and neither does this method.
        for( int i = 1; i < v.size(); i++ )
        {
            ( (TSGraphObjectChooserSection)v.get( i ) ).collapse();
        }
    }

    /**
     * Returns the popup created by the combo box UI.
     *
     * @return The popup of this drop-down button.
     */
    public GraphObjectChooserPopup getPopup()
    {
        return popup;
    }

    /**
     * Assigns the popup to the given drop-down button.
     *
     * @param ui The drop-down button receiving the popup.
     * @param pop The popup to assign.
     * @return The assigned popup.
     */
    static GraphObjectChooserPopup assignPopup( 
        TSGraphObjectChooserDropDownButton ui, GraphObjectChooserPopup pop )
    {
        // Package-private so the inner UI classes can store their popup on the button they belong
        // to.
        ui.popup = pop;
        return pop;
    }

    /**
     * Retrieves the Popup used to manage this input panel, so that a user may evaluate 
     * the popup's various characteristics.
     *
     * @return The popup of the given drop-down button.
     * @see #assignPopup(TSGraphObjectChooserDropDownButton,GraphObjectChooserPopup)
     */
    static GraphObjectChooserPopup retrievePopup( TSGraphObjectChooserDropDownButton ui )
    {
        return ui.popup;
    }

    // ************************************************************************
    // Methods
    // ************************************************************************

    /**
     * Sets the frame that owns the dialog shown by the manager.
     *
     * @param owner The owner frame.
     */
    public void setOwnerFrame( Frame owner )
    {
        getManager().setOwnerFrame( owner );
    }

    /**
     * Sets the dialog's title if this component shows one. 
     *
     * @param title The dialog's title.
     */
    public void setDialogTitle( String title )
    {
        getManager().setDialogTitle( title );
    }

    /**
     * Retrieves the boolean that represents whether the dialog mode is active, 
     * or not.
     */
    public boolean isShowingDialog()
    {
        return getManager().isDialogShown();
    }

    /**
     * Adds a listener for this GraphObjectChooser.
     */
    public void addGraphObjectChooserListener( final TSGraphObjectChooserListener listener )
    {
        getManager().addGraphObjectChooserListener( listener );
    }

    /**
     * Removes a listener for this GraphObjectChooser.
     */
    public void removeGraphObjectChooserListener( final TSGraphObjectChooserListener listener )
    {
        getManager().removeGraphObjectChooserListener( listener );
    }

    /**
     * This method returns the manager used to pack a popup for this combo box 
     * UI.
     */
    public FloatingGraphObjectChooser getManager()
    {
        return manager;
    }

    /**
     * Retrieves the core panel containing a set of sections within, which in 
     * turn each contain a set of items.
     *
     * @return The panel used by this drop down button.
     */
    public TSGraphObjectChooserPanel getPanel()
    {
        return getManager().getPanel();
    }

    /**
     * Metal combo box UI creating a {@link GraphObjectChooserPopup}.
     */
    class MetalDropDownUI extends MetalComboBoxUI
    {
        protected ComboPopup createPopup() 
        {
            // The popup is stored on the button before it is returned, so getPopup and the UI
            // share the same instance.
            TSGraphObjectChooserDropDownButton.assignPopup( 
                TSGraphObjectChooserDropDownButton.this, 
                new GraphObjectChooserPopup( 
                (TSGraphObjectChooserDropDownButton)comboBox ) );
            return retrievePopup( 
                TSGraphObjectChooserDropDownButton.this );

        }
    }

    /**
     * Windows combo box UI creating a {@link GraphObjectChooserPopup}.
     */
    class WindowsDropDownUI extends WindowsComboBoxUI
    {
        protected ComboPopup createPopup() 
        {
            // Same order as the Metal variant: store first, then return the stored popup.
            assignPopup( 
                TSGraphObjectChooserDropDownButton.this, 
                new GraphObjectChooserPopup( ( 
                (TSGraphObjectChooserDropDownButton)comboBox ) ) );
            return retrievePopup( 
                TSGraphObjectChooserDropDownButton.this );

        }
    }

    /**
     * Motif combo box UI creating a {@link GraphObjectChooserPopup}.
     */
    class MotifDropDownUI extends MotifComboBoxUI
    {
        protected ComboPopup createPopup()
        {
            // Same order as the Metal variant: store first, then return the stored popup.
            assignPopup( 
                TSGraphObjectChooserDropDownButton.this, 
                new GraphObjectChooserPopup( ( 
                (TSGraphObjectChooserDropDownButton)comboBox ) ) );
            return retrievePopup( 
                TSGraphObjectChooserDropDownButton.this );

        }
    }

}
