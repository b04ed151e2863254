/*
 * Holds children in a CommandList, and layout() snapshots them into childArray, measures them and,
 * when cycle is set, picks the first selection. selectChild moves the focus style from the old
 * child to the new one, copies the child's focus region into this list's coordinates and adjusts
 * scrollOffset to bring the child into view. handleKey offers each key to the selected child
 * first. Only then does it move the selection, with optional paging by columns, or scroll in
 * 20-pixel steps when no selectable child remains in that direction. paint reads childArray, so
 * layout() must have run before the first paint. replaceStyle and resetStyle pass focus in and out
 * as the container itself gains or loses it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical container. Children stack top to bottom, one child at a time is the selection, and the
 * list can scroll its contents inside the window from clipTop to clipBottom. Only children whose
 * selectable is nonzero can be selected.
 */
public class ItemList extends Item {
    public CommandList children;
    /**
     * Snapshot taken by the last layout(); it is null until layout first runs, and getChildren
     * returns it only while layoutValid is true.
     */
    public Item[] childArray;
    /**
     * While true and the layout is invalid, selectChild only records cycleStart, and the next
     * layout() selects the first selectable child at or after that index.
     */
    public boolean cycle;
    public int cycleStart;
    public Attributes focusStyle;
    /**
     * Whatever the newly selected child's replaceStyle returned, which is given back to that child
     * through resetStyle when the selection moves on.
     */
    public Attributes savedStyle;
    public Item selectedChild;
    /**
     * -1 means no selection.
     */
    public int selectedIndex;
    /**
     * When nonzero, UP and DOWN move by a whole row of columns; the constructor and setStyle both
     * set it to 0.
     */
    private int pagingEnabled;
    private int columns;
    private int rows;
    private boolean scrollable;
    public int clipTop, clipBottom;
    /**
     * Added to y in paint, so negative values move the children up inside the clip window.
     */
    public int scrollOffset;
    private int wrapGap;

    public ItemList(boolean cycle) {
        this(null, cycle, null, -1, -1);

    }

    public ItemList(boolean cycle, Attributes spec) {
        this(null, cycle, spec, -1, -1);
    }

    public ItemList(String label, boolean cycle, Attributes spec, int top, int bottom) {
        super(label, 0, 3, spec);
        // Starts with no selection; replaceStyle or layout picks one later.
        selectedIndex = -1;
        pagingEnabled = 0;

        children = new CommandList();
        this.cycle = cycle;
        // Falls back to AppState.focusStyle only when nothing has set focusStyle yet. wrapGap is
        // the extra room added when scrolling up to a child. For example, paddingTop 10, marginTop
        // 2 and a skin borderWidth of 8 give 20.
        if (focusStyle == null) {
            focusStyle = AppState.focusStyle;
            wrapGap = focusStyle.paddingTop + focusStyle.marginTop;
            if (focusStyle.skin != null) {
                wrapGap += focusStyle.skin.borderWidth;
            } else if (focusStyle.decor != null) {
                wrapGap += focusStyle.decor.borderWidth;
            }
        }
        layoutFlags = layoutFlags | 256;

        // The shorter constructors pass -1, so their lists do not scroll.
        setBounds(top, bottom);

    }

    /**
     * Passing -1 as top turns scrolling off. The clip window is inset by marginBottom at the top
     * and by marginBottom at the bottom.
     */
    public void setBounds(int top, int bottom) {
        // For example, top 40, bottom 300 and marginBottom 4 give clipTop 44 and clipBottom 296.
        clipTop = top + marginBottom;
        clipBottom = bottom - marginBottom;
        scrollable = top != -1;
    }

    public void addChild(Item item) {
        // Clears position data so the child is placed afresh by the next layout.
        item.itemBottom = 0;
        item.itemY = 0;
        // -9999 marks an item without a relative position
        item.regionX = -9999;
        item.parent = this;
        children.add(item);
        // Only the first change after a valid layout calls invalidate; further adds before the
        // next layout add no extra calls.
        if (layoutValid) {
            layoutValid = false;
            invalidate();
        }
    }

    public Item removeChild(int index) {
        Item removed = (Item) children.remove(index);
        // The snapshot is taken after removal, so an index into old is the child's new index.
        Item[] old = (Item[]) children.toArray(new Item[children.size()]);
        for (int i = 0; i < old.length; i++) {
            Item item = old[i];
            item.regionX = -9999;
            item.itemBottom = 0;
            item.itemY = 0;
        }

        // If the selected child was removed, the first remaining selectable child takes over. When
        // none exists, the selection is cleared and cycle is set so the next layout picks one.
        if (index == this.selectedIndex) {
            boolean replaced = false;
            for (int i = 0; i < old.length; i++) {
                Item item = old[i];
                // The replacement is chosen by its post-removal index, so the new selectedIndex
                // matches the shifted list.
                if (item.selectable != 0) {
                    selectChild(i, item);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                this.selectedIndex = -1;
                this.selectedChild = null;
                this.cycle = true;
            }
        } else if (index < this.selectedIndex) {
            this.selectedIndex--;
        }
        // Scrolling always returns to the top after a removal.
        this.scrollOffset = 0;
        if (layoutValid) {
            layoutValid = false;
            invalidate();
        }
        return removed;
    }

    public int childCount() {
        return children.size();
    }

    public Item[] getChildren() {
        if (!layoutValid) {
            // The cached array can be stale while the layout is invalid, so a fresh copy is built.
            return (Item[]) children.toArray(new Item[children.size()]);
        } else {
            return childArray;
        }
    }

    public void selectChild(int offset, Item item) {

        // Before a layout the selection is only deferred; layout() clears cycle before calling
        // back here, so the call then goes through.
        if (cycle && !layoutValid) {
            cycleStart = offset;
            return;
        }

        // Selecting the already focused child again does nothing.
        if (selectedIndex == offset && item.hasFocus) {
            return;
        }

        // The previous child gets its saved style back, or the fallback style when none was saved.
        if (selectedChild != null) {
            if (savedStyle != null) {
                selectedChild.resetStyle(savedStyle);
            } else {
                selectedChild.resetStyle(AppState.fallbackStyle);
            }
        }

        savedStyle = item.replaceStyle(focusStyle);

        selectedIndex = offset;
        selectedChild = item;

        // Region and scroll updates happen only once this list has a nonzero height, that is,
        // after it has been placed.
        if (itemY != itemBottom) {

            // A child that reports its own focus region has that region shifted into this list's
            // content coordinates; otherwise its whole box becomes the region.
            if (item.regionX != -9999) {
                regionX = (item.contentX - contentX) + item.regionX;
                regionWidth = item.regionWidth;
                regionY = (item.contentY - contentY) + item.regionY;
                regionHeight = item.regionHeight;
            } else {
                regionX = item.itemX - contentX;
                regionWidth = item.contentWidth;
                regionY = item.itemY - contentY;
                regionHeight = item.contentHeight;
            }


            // Worked cases with clipTop 40 and clipBottom 300: a child spanning 280 to 340 gives
            // scroll -40, while one spanning 20 to 400 first gives -100, then 20 - 100 is below
            // 40, so scroll becomes 40 - 20 + 10 = 30. Going up, a child with top 10 and wrapGap
            // 20 gives 40 - 10 + 20 = 50, but index 0 simply returns scrollOffset to 0.
            if (scrollable) {
                int scroll = 0;
                final int SPARE = 10;
                int top = item.itemY;
                int bottom = item.itemBottom;
                if (bottom > clipBottom) {
                    scroll = clipBottom - bottom;
                    if (top + scroll < clipTop) {
                        scroll = clipTop - top + SPARE;
                    }
                } else if (top < clipTop) {

                    if (offset == 0) {
                        scroll = -1 * scrollOffset;
                    } else {
                        scroll = clipTop - top + wrapGap;
                    }
                }

                scrollOffset += scroll;
            }

        }

        // Forces the next layout() to measure the children again with their new styles.
        layoutValid = false;
    }

    /**
     * Caches the children in childArray and sums their heights, with marginLeft after each one.
     * The widest child sets innerWidth.
     */
    public void layout(int width, int maxWidth) {

        Item[] items = (Item[]) children.toArray(new Item[children.size()]);
        this.childArray = items;
        int h = 0;
        int w = 0;
        boolean hasItems = false;
        // A cycleStart left beyond the end, for example after removals, restarts the search at 0.
        if (cycle && cycleStart >= items.length) {
            cycleStart = 0;
        }
        for (int i = 0; i < items.length; i++) {
            Item child = items[i];
            int itemWidth = child.getContentWidth(width, maxWidth);
            int itemHeight = child.getContentHeight(width, maxWidth);

            if (child.selectable != 0) {
                hasItems = true;
            }

            // cycle is cleared before selectChild so that call is not deferred again and only one
            // child is picked per layout.
            if (cycle && i >= cycleStart && child.selectable != 0) {
                cycle = false;
                selectChild(i, child);
                // The focus style applied by selectChild can change the child's size, so it is
                // measured again.
                itemHeight = child.getContentHeight(width, maxWidth);
                itemWidth = child.getContentWidth(width, maxWidth);
            }


            if (itemWidth > w) {
                w = itemWidth;
            }
            // marginLeft serves as the vertical gap after each child, the last included: heights
            // 20 and 30 with marginLeft 2 give 54.
            h += itemHeight + marginLeft;

        }

        if (hasItems) {
            // The list is selectable with value 3 exactly when at least one child is selectable.
            this.selectable = 3;
        } else {
            this.selectable = 0;
        }
        innerHeight = h;
        innerWidth = w;

    }

    /**
     * Children are drawn shifted by scrollOffset, with the same marginLeft gap that layout() used.
     */
    public void paint(int x, int y, int left, int right, Graphics g) {

            y += scrollOffset;


        Item[] items ;

        synchronized (children) {
            items = childArray;
        }

        // Left-aligned content is limited to the widest child; centered or right-aligned content
        // keeps the caller's right edge.
        if (!centered && !rightAligned) {
            right = left + innerWidth;
        }

        for (int i = 0; i < items.length; i++) {
            Item child = items[i];
            child.render(x, y, left, right, g);
            // Advances by each child's current contentHeight, which can differ from the height
            // measured during layout() if the child changed since.
            y += child.contentHeight + marginLeft;
        }

    }

    public String getTypeName() {
        return "container";
    }

    /**
     * The selected child gets the key first; a key it consumes never moves the selection.
     */
    public boolean handleKey(int keyCode, int gameAction) {
        if (children.size() == 0) {
            return false;
        }
        if (selectedChild != null) {

            Item item = selectedChild;
            if (item.handleKey(keyCode, gameAction)) {
                // After the child handles a key, its focus region is kept inside the clip window;
                // a region bottom of 320 with clipBottom 300 lowers scrollOffset by 20.
                if (scrollable && item.regionX != -9999) {
                    if ((item.contentY + item.regionY + item.regionHeight) > clipBottom) {
                        scrollOffset -= (item.contentY + item.regionY + item.regionHeight) - clipBottom;
                    } else if (item.contentY + item.regionY < clipTop) {
                        scrollOffset += clipTop - (item.contentY + item.regionY);
                    }
                }

                return true;
            }
        }
        boolean moved = false;
        // forward navigation
        if ((gameAction == Canvas.RIGHT && keyCode != '6') || (gameAction == Canvas.DOWN && keyCode != '8')) {
            // moveSelection adds columns - 1 and its loop adds one more step, a net move of
            // columns; with columns 3 and selection 1 the search starts at 4.
            if (gameAction == Canvas.DOWN && pagingEnabled != 0) {
                if (selectedIndex / columns < rows - 1) {
                    moved = moveSelection(true, columns - 1);
                }
            }
            // When paging did not move, the selection steps to the next selectable child.
            if (!moved && selectedIndex < childArray.length - 1) {
                moved = moveSelection(true, 0);
            }
            if (!moved) {
                // With no child left to select, the list scrolls 20 pixels, stopping where its
                // bottom meets clipBottom: itemBottom 350, clipBottom 300 and offset -40 become
                // -60, which puts the bottom at 290, so the offset is clamped to -50.
                if (scrollable && itemBottom + scrollOffset > clipBottom) {
                    scrollOffset -= 20;
                    if (itemBottom + scrollOffset <= clipBottom) {
                        scrollOffset = -(itemBottom - clipBottom);
                    }
                    moved = true;
                }
            }

            return moved;
        // backward navigation
        } else if ((gameAction == Canvas.LEFT && keyCode != '4') || (gameAction == Canvas.UP && keyCode != '2')) {
            // This mirrors forward paging: -(columns - 1) plus one backward step moves back by a
            // full row.
            if (gameAction == Canvas.UP && pagingEnabled != 0) {
                if (selectedIndex / columns > 0) {
                    moved = moveSelection(false, -(columns - 1));
                }
            }
            if (!moved && selectedIndex > 0) {
                moved = moveSelection(false, 0);
            }
            if (!moved) {
                // Scrolls back up 20 pixels at a time and stops at 0, the top.
                if (scrollable && scrollOffset < 0) {
                    scrollOffset += 20;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                    moved = true;
                }
            }
            return moved;
        } else {
            return false;
        }

    }

    /**
     * Walks from the selection in the given direction, skipping children whose selectable is zero.
     * Returns false when nothing selectable is found.
     */
    private boolean moveSelection(boolean forward, int index) {
        if (childArray == null) {
            return false;
        }
        // The index argument is an offset from the current selection; the loop below takes one
        // more step before it tests anything.
        index = index + selectedIndex;
        Item candidate = null;

        // Out-of-range starts are pulled in so the first step lands on the last element going
        // forward or on the first going back.
        if (index > childArray.length) {
            index = childArray.length - 2;
        }
        if (index < 0) {
            index = 1;
        }

        // wrapping around is only allowed for a scrollable list that is scrolled to the end
        boolean mayWrap = false;
        if (scrollable) {
            if (forward) {
                // Forward wrapping requires the list's bottom to be inside the clip window.
                if (scrollOffset + contentHeight <= clipBottom) {
                    mayWrap = true;
                }
            } else if (scrollOffset == 0) {
                mayWrap = true;
            }
        }

        while (true) {
            if (forward) {
                index++;
                if (index >= childArray.length) {
                    if (!mayWrap) {
                        break;
                    } else {
                        // mayWrap is cleared after the first wrap, so the loop passes the ends at
                        // most once and always terminates.
                        mayWrap = false;
                        index = 0;
                    }
                }
            } else {
                index--;
                if (index < 0) {
                    if (!mayWrap) {
                        break;
                    } else {
                        mayWrap = false;
                        index = childArray.length - 1;
                    }
                }
            }
            candidate = childArray[index];
            if (candidate.selectable != 0) {
                break;
            }
        }
        // candidate is null when the loop stopped before reading any child.
        if (candidate == null || candidate.selectable == 0) {
            return false;
        }
        selectChild(index, candidate);
        return true;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void applyStyle(Attributes style) {

        setStyle(style, false);

    }

    /**
     * When reset is true, the decor, skin and borderWidth are cleared. Key 1 of the style holds the
     * focused child's style, and wrapGap is recomputed the same way as in the constructor.
     */
    public void setStyle(Attributes style, boolean reset) {
        // The base class applies the style first; the container-specific parts below then override
        // it.
        super.applyStyle(style);
        if (reset) {

            this.decor = null;
            this.skin = null;
            borderWidth = 0;
        }

        Attributes focus = (Attributes) style.get(1);
        if (focus != null) {
            focusStyle = focus;
            wrapGap = focusStyle.paddingTop + focusStyle.marginTop;
            if (focusStyle.skin != null) {
                wrapGap += focusStyle.skin.borderWidth;
            } else if (focusStyle.decor != null) {
                wrapGap += focusStyle.decor.borderWidth;
            }
        }

        // Any style change turns paging off.
        pagingEnabled = 0;

    }

    /**
     * Runs when the container gains focus; the return value is what a parent keeps as savedStyle.
     */
    public Attributes replaceStyle(Attributes spec) {

        // An empty list, or one with no selectable child, takes focusStyle like a plain item and
        // ignores spec.
        if (this.children.size() == 0) {
            return super.replaceStyle(focusStyle);
        }
        hasFocus = true;
        // With no selection yet, the first selectable child is chosen.
        if (selectedIndex == -1) {
            Item[] items = getChildren();
            for (int i = 0; i < items.length; i++) {
                Item child = items[i];
                if (child.selectable != 0) {
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex == -1) {
                return super.replaceStyle(focusStyle);
            }
        }

        Item item = (Item) children.get(selectedIndex);
        // selectChild moves the focus style onto the child; with cycle set and the layout invalid
        // it only records cycleStart.
        selectChild(selectedIndex, item);
        hasFocus = true;
        // The screen is told about the list only when the list has commands and the child has none
        // of its own.
        if (item.commands == null && commands != null) {
            CustomScreen screen = getScreen();
            if (screen != null) {
                screen.onFocus(this);
            }
        }
        if (labelItem != null) {
            Attributes labelFocusStyle;
            // The label's current style is kept in labelStyle so resetStyle can put it back.
            if ((labelFocusStyle = (Attributes) spec.get(3)) != null) {
                labelStyle = labelItem.style;
                labelItem.applyStyle(labelFocusStyle);
            }
        }

        // Returns the selected child's style, not this list's own.
        return item.style;
    }

    /**
     * An empty list, or one with no selected child, is reset like a plain item. This mirrors
     * replaceStyle.
     */
    public void resetStyle(Attributes spec) {
        if (this.children.size() == 0 || selectedIndex == -1) {
            super.resetStyle(spec);
            return;
        }
        hasFocus = false;
        Item item = (Item) children.get(selectedIndex);
        // The child gets back the style saved when it was selected.
        item.resetStyle(savedStyle );
        hasFocus = false;
        // Mirrors the onFocus call in replaceStyle.
        if (item.commands == null && commands != null) {
            CustomScreen screen = getScreen();
            if (screen != null) {
                screen.onBlur(this);
            }
        }

        // The label is restored only if its style was changed while focused.
        if (labelItem != null && labelItem.style != labelStyle) {
            labelItem.applyStyle(labelStyle);
        }

    }

    /**
     * True when the selected child is interactive or its decor asks for a redraw.
     */
    public boolean isInteractive() {
        if (selectedChild != null) {
            boolean ret = selectedChild.isInteractive();
            if (selectedChild.decor != null) {
                ret |= selectedChild.decor.needsRedraw();
            }
            return ret;
        } else {
            return false;
        }
    }

    public void onShow() {

        // Uses a fresh snapshot when the layout is invalid, so children added since the last
        // layout also receive the call.
        Item[] items = getChildren();
        for (int i = 0; i < items.length; i++) {
            Item item = items[i];
            item.onShow();
        }
    }

    public void onHide() {
        Item[] items = getChildren();
        for (int i = 0; i < items.length; i++) {
            Item item = items[i];
            item.onHide();

        }
    }
}
