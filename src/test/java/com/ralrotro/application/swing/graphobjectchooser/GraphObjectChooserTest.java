package com.ralrotro.application.swing.graphobjectchooser;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JToggleButton;

import org.junit.Test;

public class GraphObjectChooserTest {

    List<TSGraphObjectChooserEvent> events = new ArrayList<>();

    TSGraphObjectChooserListener listener = events::add;

    static TSGraphObjectChooserSection addSection(TSGraphObjectChooserPanel panel, String... names) {
        TSGraphObjectChooserSection section = new TSGraphObjectChooserSection();
        for (String name : names) {
            TSGraphObjectChooserItem item = new TSGraphObjectChooserItem();
            item.setName(name);
            section.addItem(item);
        }
        section.setPanel(panel);
        panel.addSection(section);
        section.populate();
        return section;
    }

    static TSGraphObjectChooserItem item(TSGraphObjectChooserSection section, int i) {
        return (TSGraphObjectChooserItem) section.getItems().get(i);
    }

    static boolean selected(TSGraphObjectChooserItem item) {
        return ((JToggleButton) item.getComponent()).isSelected();
    }

    @Test
    public void dropDownButtonShowsTheOneSelectedItemAndTellsItsListeners() {
        TSGraphObjectChooserDropDownButton button = new TSGraphObjectChooserDropDownButton();
        button.addGraphObjectChooserListener(listener);
        TSGraphObjectChooserSection first = addSection(button.getPanel(), "a", "b");
        TSGraphObjectChooserSection second = addSection(button.getPanel(), "c");

        button.setSelectedItem(0, 1);
        assertSame(item(first, 1), button.getSelectedItem());
        assertEquals(1, button.getItemCount());
        assertEquals(TSGraphObjectChooserEvent.ITEM_SELECTED, events.get(0).getType());
        assertSame(item(first, 1), events.get(0).getSelectedItem());

        button.setSelectedItem(1, 0);
        assertSame(item(second, 0), button.getSelectedItem());
        assertTrue(selected(item(second, 0)));
        assertFalse(selected(item(first, 1)));
        assertFalse(selected(item(first, 0)));

        events.clear();
        button.getPanel().itemTraversed(item(first, 0));
        second.actionPerformed(null);
        assertEquals(TSGraphObjectChooserEvent.ITEM_TRAVERSED, events.get(0).getType());
        assertEquals(TSGraphObjectChooserEvent.SECTION_COLLAPSED_OR_EXPANDED, events.get(1).getType());
        assertSame(button, events.get(1).getSource());
        assertFalse(button.isShowingDialog());

        button.removeGraphObjectChooserListener(listener);
        button.setSelectedItem(0, 0);
        assertEquals(2, events.size());
    }

    @Test
    public void panelAttachedToAMenuSelectsThroughTheMenu() {
        TSGraphObjectChooserPanel panel = new TSGraphObjectChooserPanel();
        TSGraphObjectChooserSection section = addSection(panel, "a", "b");
        JMenu menu = new JMenu("m");
        panel.attachToMenu(menu, listener);
        assertSame(menu.getPopupMenu(), panel.getParent());

        panel.itemSelected(item(section, 1));
        assertTrue(selected(item(section, 1)));
        assertEquals(1, events.size());
        assertSame(menu, events.get(0).getSource());
    }

    @Test
    public void traversalTellsTheItemFromAButtonAndFromAMenu() {
        TSGraphObjectChooserDropDownButton button = new TSGraphObjectChooserDropDownButton();
        button.addGraphObjectChooserListener(listener);
        TSGraphObjectChooserSection section = addSection(button.getPanel(), "a");
        button.getPanel().itemTraversed(item(section, 0));

        TSGraphObjectChooserPanel panel = new TSGraphObjectChooserPanel();
        TSGraphObjectChooserSection menuSection = addSection(panel, "b");
        JMenu menu = new JMenu("m");
        panel.attachToMenu(menu, listener);
        panel.itemTraversed(item(menuSection, 0));

        assertEquals(2, events.size());
        assertEquals(TSGraphObjectChooserEvent.ITEM_TRAVERSED, events.get(0).getType());
        assertSame(item(section, 0), events.get(0).getSelectedItem());
        assertEquals(TSGraphObjectChooserEvent.ITEM_TRAVERSED, events.get(1).getType());
        assertSame(menu, events.get(1).getSource());
        assertSame(item(menuSection, 0), events.get(1).getSelectedItem());
    }
}
