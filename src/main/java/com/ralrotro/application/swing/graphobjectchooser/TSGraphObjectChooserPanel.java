package com.ralrotro.application.swing.graphobjectchooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JMenu;
import javax.swing.JPanel;

// This class represents a custom popup menu panel. This menu contains a set of 
// sections representing button pallettes, which can be collapsed and expanded.
//
public class TSGraphObjectChooserPanel extends JPanel
{

    // ************************************************************************
    // Attributes
    // ************************************************************************

    /**
     * The list of menu sections available in the core panel of this popup.
     */
    private Vector sections;

    /**
     * The manager notified of collapsed or expanded sections and of selected 
     * or traversed items.
     */
    private AbstractGraphObjectChooser menuManager;

    /**
     * The preferred width of this menu.
     */
    private int preferredWidth;

    /**
     * There is a set of top panels that can be put between the top of this panel 
     * and the {@link #sections}.
     */
    private JPanel topPanel;

    // ************************************************************************
    // Static Constants
    // ************************************************************************

    /**
     * The default width of this panel. If you do not specify the width in the 
     * constructor of this class, then width will be as written here.
     */
    public static final int DEFAULT_WIDTH = 200;


    // ************************************************************************
    // Overloaded
    // ************************************************************************

    /**
     * Constructor.
     */
    public TSGraphObjectChooserPanel()
    {
        // 200 is the same value as DEFAULT_WIDTH.
        this( 200 );
    }

    /**
     * The constructor of this class.
     *
     * @param newWidth The initial width of this panel.
     */
    public TSGraphObjectChooserPanel( int newWidth )
    {
        preferredWidth = newWidth;

        // By default, a new panel will be put to top in a similar layout 
        // to the menu layout.
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

        // Creates the top panel for inserting components after creation 
        // of this panel.
        topPanel = new JPanel();
        // topPanel uses BorderLayout, so components added later need a BorderLayout position.
        // NORTH already holds the 2-pixel strut.
        topPanel.setLayout( new BorderLayout( 0, 0 ) );
        // Added first so topPanel always stays above every section.
        add( topPanel );

        // Inserts the top border, and a set of blank panels to help maintain 
        // the correct packing size.
        final int TOP_OFFSET = 2;
        topPanel.add( Box.createVerticalStrut( TOP_OFFSET ), BorderLayout.NORTH );
        final int BOX_HEIGHT = 1;
        // This 1-pixel-high rigid area gives the vertical BoxLayout a preferred width of at least
        // preferredWidth. Sections added later go below it.
        add( Box.createRigidArea( new Dimension( preferredWidth, BOX_HEIGHT ) ) );

        sections = new Vector();
    }

    /**
     * The constructor of this class with the manager notified of changes in 
     * this panel.
     */
    public TSGraphObjectChooserPanel( AbstractGraphObjectChooser newCompManager, int newWidth )
    {
        // this(newWidth) runs first, so the layout, top panel and section list exist before the
        // manager is stored.
        this( newWidth );

        // Holds this menu manager for dispatching
        menuManager = newCompManager;
    }

    /**
     * The constructor of this class with the manager notified of changes in 
     * this panel, and the default width.
     */
    public TSGraphObjectChooserPanel( AbstractGraphObjectChooser newCompManager )
    {
        this( newCompManager, 200 );
    }


    // ************************************************************************
    // Methods 
    // ************************************************************************

    /**
     * Puts a section into the already-set list of sections.
     */
    public void addSection( TSGraphObjectChooserSection section )
    {
        // The order in sections matches the order on screen, and that index is what
        // setSelectedItem(int, int) and collapseAdditionalSections use. The section is not linked
        // back here: call setPanel on it, before its populate, so its width and its events come
        // from this panel.
        sections.add( section );
        add( section );
        // A 2-pixel gap follows every section, including the last.
        add( Box.createVerticalStrut( 2 ) );
    }

    /**
     * Returns the vector of menu sections for processing/searching user actions.
     *
     * @return The list of sections.
     */
    public Vector getSections()
    {
        return sections;
    }

    /**
     * Change the current listener of menu component panel management.
     *
     * @param newCompManager The manager that holds this menu at the highest level.
     */
    public void setComponentMenuManager( AbstractGraphObjectChooser newCompManager )
    {
        // Replaces the internal manager with the manager towards which 
        // events of the menu should lead.
        menuManager = newCompManager;
    }

    /**
     * Returns the preferred width of this panel.
     *
     * @return The number of pixels to pack.
     */
    public int getPreferredWidth()
    {
        return preferredWidth;
    }

    /**
     * Returns the top panel of this class, which can contain extra components 
     * for use in the entire menu structure. The components need to be added using 
     * the same layout as the top panel itself, so depending on the components 
     * added, this will vary in terms of packing size.
     *
     * @return The top panel for adding components.
     */
    public JPanel getTopPanel()
    {
        return topPanel;
    }


    // ************************************************************************
    // New
    // ************************************************************************

    /**
     * Attaches this panel and the associated listeners to an {@link JMenu}, 
     * so that the panel behaves as a menu.
     *
     * @param menu The menu with which the event handling will be performed to 
     *    allow this panel to behave as a menu.
     */
    public void attachToMenu( JMenu menu, TSGraphObjectChooserListener listener )
    {
        // With a null menu nothing is attached and the listener is not registered.
        if( menu != null )
        {
            GraphObjectChooserMenuManager menuFlyweight = new GraphObjectChooserMenuManager( menu, this );
            menuFlyweight.addGraphObjectChooserListener( listener );

            // Now we add a visual item.
            menu.getPopupMenu().add( this );
        }

    }

    /**
     * Tracks that a menu section is either collapsed or expanded and lets the 
     * manager repack the popup.
     */
    public void sectionCollapsedOrExpanded()
    {
        // Without a manager, a section still collapses or expands, but nothing is repacked.
        if( menuManager != null )
        {
            menuManager.packPopup();
        }
    }

    /**
     * Passes the selection of an item on to the manager.
     */
    public void itemSelected( TSGraphObjectChooserItem item )
    {
        if( menuManager != null )
        {
            menuManager.selectItem( item );
        }

    }

    /**
     * Indicates that the user has traversed an item, but has not selected it.
     * This is important for some entities to perform actions.
     */
    public void itemTraversed( TSGraphObjectChooserItem item )
    {
        if( menuManager != null )
        {
            menuManager.traverseItem( item );
        }
    }

}
