/*
 * Tests TagCells in three ways. Selectable clicks flip the selected flag on the caller's own
 * TagObj objects and report select before click. Clicks with no select listener leave selection
 * alone. Rows wrap according to the widths and spacing that a TagviewBuilder gives. Each test gets
 * a fresh TagCells and call log, since JUnit builds a new instance for every test.
 */
package org.lorralix.widget.tagcells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 标签选中与点击、换行排列 */
@RunWith(RobolectricTestRunner.class)
public class TagCellsTest {

    private final TagCells cells = new TagCells(RuntimeEnvironment.getApplication());
    private final List<String> calls = new ArrayList<String>();

    private ArrayList<TagObj> tags(String... texts) {
        ArrayList<TagObj> list = new ArrayList<TagObj>();
        for (String t : texts) {
            list.add(new TagObj(0, t, false, t));
        }
        return list;
    }

    private void listen() {
        cells.setOnItemSelectListener(new TagCells.OnItemSelectListener() {
            public void onItemSelect(TagCells c, View view, int position, TagObj tag) {
                calls.add("select " + position + " " + tag.selected);
            }
        });
        cells.setOnTagClickListener(new TagOnClickListener() {
            public void onTagClick(TagObj tag, TextView view, int position) {
                calls.add("click " + tag.text);
            }
        });
    }

    @Test
    public void selectableClickTogglesTheCallersTagAndReportsIt() {
        ArrayList<TagObj> list = tags("a", "b", "c");
        cells.setSelectable(true);
        listen();
        cells.setTags(list);
        // Clicks go b, c, then b again. Each click reports select with the new flag before the
        // click callback, and the second click on b clears it, so only c stays selected.
        cells.getChildAt(1).performClick();
        cells.getChildAt(2).performClick();
        cells.getChildAt(1).performClick();
        assertFalse(list.get(1).selected);
        assertTrue(list.get(2).selected && cells.getChildAt(2).isSelected());
        // getSelectedItems holds just c's tag, matched by equals against the caller's list.
        assertEquals(Arrays.asList(list.get(2)), cells.getSelectedItems());
        assertEquals("[select 1 true, click b, select 2 true, click c, select 1 false, click b]", calls.toString());
    }

    @Test
    public void withoutSelectListenerClickKeepsSelectionAndStringsBecomeTags() {
        listen();
        // Clearing the select listener after listen() leaves clicks reporting only, without
        // selecting.
        cells.setOnItemSelectListener(null);
        // A raw cast passes plain strings, which setTags is expected to turn into tags whose text
        // is the string, as "click x" shows.
        cells.setTags((List) new ArrayList<String>(Arrays.asList("x", "y")));
        cells.getChildAt(0).performClick();
        assertTrue(cells.getSelectedItems().isEmpty());
        assertEquals("[click x]", calls.toString());
    }

    @Test
    public void builderWidthsWrapIntoRows() {
        cells.setTagviewBuilder(new TagCells.TagviewBuilder() {
            public TextView createTagView(int position) {
                return new TextView(RuntimeEnvironment.getApplication());
            }

            public int bindTagView(TextView view, TagObj tag, int position) {
                // Every tag reports a width of 100 pixels, with 10 pixels between tags.
                return 100;
            }

            public int getSpacing() {
                return 10;
            }
        });
        cells.setTags(tags("a", "b", "c"));
        // At 250 wide, tag 0 spans 0 to 100 and tag 1 spans 110 to 210. Tag 2 would need 220 to
        // 320, past 250, so it wraps to left 0 on the next row.
        cells.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        cells.layout(0, 0, 250, cells.getMeasuredHeight());
        assertEquals(110, cells.getChildAt(1).getLeft());
        assertEquals(0, cells.getChildAt(2).getLeft());
        assertTrue(cells.getChildAt(2).getTop() >= cells.getChildAt(0).getBottom());
    }
}
