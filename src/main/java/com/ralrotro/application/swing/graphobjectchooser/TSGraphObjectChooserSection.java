package com.ralrotro.application.swing.graphobjectchooser;

import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * This class represents a menu subsection, or one of the sections available 
 * in this menu manager.
 *
 */
public class TSGraphObjectChooserSection extends JPanel 
    implements ActionListener
{

    // ************************************************************************
    // Attributes
    // ************************************************************************

    /**
     * The entity used to maintain the interior item panels.
     */
    private JPanel itemsPanel;

    /**
     * Tracks each item inside the menu's components.
     */
    private java.util.ArrayList items;

    /**
     * Being a section, this specifies to the user what exactly the this section 
     * addresses.
     */
    private JLabel titleLabel = new JLabel();

    /**
     * Whether this section is collapsed.
     */
    private boolean collapsed;

    /**
     * Performs the changes required for collapse and expansion of this section. 
     * Its icon shows the collapse or expand icon depending on whether the section 
     * is expanded or collapsed.
     */
    private JButton toggleButton;

    /**
     * The panel identifying the global extents of the menu popped up, and thus 
     * required for size management of this section.
     */
    private TSGraphObjectChooserPanel panel;


    // ************************************************************************
    // Static Constants
    // ************************************************************************

    /**
     * The relative path to the collapse icon for this menu.
     */
    private static final String COLLAPSE_ICON_PATH = "images/collapse.png";

    /**
     * The relative path to the expand icon for this menu.
     */
    private static final String EXPAND_ICON_PATH = "images/expand.png";

    /**
     * The static collapse icon.
     */
    private static final ImageIcon collapseIcon = new ImageIcon( 
        TSEImage.loadImage( TSGraphObjectChooserSection.class, COLLAPSE_ICON_PATH ) );

    /**
     * The static expand icon.
     */
    private static final ImageIcon expandIcon = new ImageIcon( 
        TSEImage.loadImage( TSGraphObjectChooserSection.class, EXPAND_ICON_PATH ) );


    // ************************************************************************
    // Constructor
    // ************************************************************************

    /**
     * TSGraphObjectChooserSection constructor.
     */
    public TSGraphObjectChooserSection()
    {
        super();

        // The title panel will be customizable from the back color to the 
        // title.
        titleLabel.setForeground( Color.white );
        // 11-point bold, derived from the label's current font.
        titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD, 11 ) );
        titleLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );

        itemsPanel = new JPanel();

        // Prepares the item list for storage of our new buttons.
        items = new java.util.ArrayList();

        // Initially, this section will be expanded.
        collapsed = false;

        // The button that will be set as hidden/shown.
        toggleButton = new JButton( collapseIcon );
        // Sizes the button to its icon except on Sun systems.
        if( !System.getProperty( "os.name" ).startsWith( "Sun" ) )
        {
            // On systems whose os.name starts with "Sun" the button keeps its default preferred
            // size. Elsewhere it matches the collapse icon, and the expand icon is later shown at
            // that same size.
            toggleButton.setPreferredSize( new Dimension( 
                collapseIcon.getIconWidth(), 
                collapseIcon.getIconHeight() ) );
        }
        toggleButton.setBorderPainted( false );
        toggleButton.setContentAreaFilled( false );
        toggleButton.setFocusable( false );
        // Clicks go to actionPerformed, which toggles the section.
        toggleButton.addActionListener( this );

    }


    // ************************************************************************
    // Methods 
    // ************************************************************************

    /**
     * Sets the title of this section.
     *
     * @param name The new title of this section.
     */
    public void setTitle( String name )
    {
        titleLabel.setText( name );
    }

    /**
     * Retrieves this section's item buttons list for review or addition to it.
     *
     * @return The list of items held by the entity.
     */
    public java.util.ArrayList getItems()
    {
        return items;
    }

    /**
     * Puts an item into this section.
     */
    public void addItem( TSGraphObjectChooserItem item )
    {
        items.add( item );
    }

    /**
     * Builds the title bar and the panel of item components, sizing the item 
     * panel to the rows needed. This must be called once all of the items of 
     * this section have been added.
     */
    public void populate()
    {
        // Call this once, after every addItem and after setPanel. The width comes from the panel,
        // and items added later are neither shown nor linked to this section.
        setLayout( new BorderLayout() );

        // The panel for inserting all of the external components.
        JPanel topPanel = new JPanel( new BorderLayout() );

        // The JPanel holds the collapse and expand button, and the title of the 
        // section.
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout( new BoxLayout( titlePanel, BoxLayout.X_AXIS ) );
        titlePanel.setBackground( new Color( 90, 157, 232 ) );
        titlePanel.add( Box.createHorizontalStrut( 5 ) );
        titlePanel.add( titleLabel );
        titlePanel.add( Box.createHorizontalGlue() );
        titlePanel.add( toggleButton );
        topPanel.add( titlePanel, BorderLayout.NORTH );

        topPanel.add( Box.createVerticalStrut( 1 ), BorderLayout.CENTER );

        // Adds the top panel.
        add( topPanel, BorderLayout.NORTH );

        // Prepares the CENTER panel for insertion of the buttons, and a variable 
        // amount of space at the right end.
        itemsPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 3, 3 ) );

        Iterator itr;  // Items enumerator.
        itr = items.iterator();

        // Prepares the chosen preferred 200 pixels width.
        int sizeAssigned = 0;
        int totalHeight = 0;
        int lowestHorizontalIndex = 0;
        TSGraphObjectChooserItem item;
        int temp;
        // Without a panel the width falls back to 200.
        int PREFERRED_WIDTH = 200;
        if( panel != null )
        {
            PREFERRED_WIDTH = panel.getPreferredWidth();
        }
        // Rows are estimated from item widths plus the 3-pixel FlowLayout gap. Example: width 200
        // and five items of 40x30. Each item uses 43, so four items leave 28. The fifth drops the
        // value to -15 and starts a new row with 157 left. The height is (3+30) for the first row
        // plus (3+30) for the last, which is 66.
        sizeAssigned = PREFERRED_WIDTH;
        // For each item, ($button width+3 pixels) width is used.
        // For each row, ($row's height+3 pixels) is added to height.
        while( itr.hasNext() )
        {
            // Removes the spacing made for this item. 
            item = (TSGraphObjectChooserItem)itr.next();
            sizeAssigned -= ( item.getComponent().getPreferredSize().width + 3 );
            temp = item.getComponent().getPreferredSize().height;
            // The item fits into the current row.
            if( sizeAssigned > 0 )
            {
                // If the current item's height requires that the height of the 
                // current row be increased, then do this.
                if( temp > lowestHorizontalIndex )
                {
                    // A row is as tall as its tallest item.
                    lowestHorizontalIndex = temp;
                }
            }
            // This will be a new row.
            else
            {
                // Adds the previous row and its spacing to the height.
                totalHeight += 3;
                totalHeight += lowestHorizontalIndex;
                // Starts the new row with the height of this item.
                lowestHorizontalIndex = temp;
                // Starts the remaining width of the new row with this item.
                sizeAssigned = PREFERRED_WIDTH - item.getComponent().getPreferredSize().width - 3;
            }
            // Linking here is what lets the item's mouse events reach this section.
            item.setSection( this );
            itemsPanel.add( item.getComponent() );
        }

        // Adds the last row to the height.
        if( sizeAssigned > 0 )
        {
            // With no items the height is 3.
            totalHeight += 3;  // Increments by 3.
            totalHeight += lowestHorizontalIndex;
        }

        // The height is fixed here, so later size changes of the items are not reflected.
        itemsPanel.setPreferredSize( new Dimension( PREFERRED_WIDTH, totalHeight ) );

        add( itemsPanel, BorderLayout.CENTER );
    }

    /**
     * Sets the panel that contains this section and is notified of its changes.
     */
    public void setPanel( TSGraphObjectChooserPanel newPanel )
    {
        panel = newPanel;
    }


    // ************************************************************************
    // New
    // ************************************************************************

    /**
     * Collapses this section.
     */
    public void collapse()
    {
        // Both collapse and expand do nothing when already in the requested state, and neither
        // repacks.
        if( !collapsed )
        {
            collapsed = true;
            // Changes the toggle button to expand.
            toggleButton.setIcon( expandIcon );
            // Does not repack the dialog/popup; leaves this to the caller 
            // of this method.
            remove( itemsPanel );
            repaint();
        }
    }

    /**
     * Expands this section.
     */
    public void expand()
    {
        if( collapsed )
        {
            collapsed = false;
            // Changes the toggle button to collapse.
            toggleButton.setIcon( collapseIcon );
            // Does not repack the dialog/popup; leaves this to the caller 
            // of this method.
            add( itemsPanel, BorderLayout.CENTER );
            repaint();
        }
    }


    // ************************************************************************
    // Actionlistener
    // ************************************************************************

    /**
     * Is activated when the collapse button is clicked.
     */
    public void actionPerformed( ActionEvent e )
    {
        if( !collapsed )
        {
            collapse();
        }
        else
        {
            expand();
        }
        // The panel passes this to its manager, which repacks. Without a panel the popup keeps its
        // old size.
        if( panel != null )
        {
            panel.sectionCollapsedOrExpanded();
        }
    }

    /**
     * Notifies the panel that the item has been selected.
     */
    public void itemSelected( TSGraphObjectChooserItem item )
    {
        if( panel != null )
        {
            panel.itemSelected( item );
        }
    }

    /**
     * Notifies the panel that the item has been traversed, ie. that it was 
     * passed over but not selected.
     */
    public void itemTraversed( TSGraphObjectChooserItem item )
    {
        if( panel != null )
        {
            panel.itemTraversed( item );
        }
    }

}
