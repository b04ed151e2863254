/*
 * Turns a style into a box of margin, border and padding, measures an item together with its
 * optional label, and renders decor, content and skin inside that box. measure applies the style
 * lazily, calls the subclass layout with the width left after the horizontal box, then decides
 * whether the label goes beside the content or above it, and sets contentWidth, contentHeight and
 * the box size. render re-measures when layoutValid is false, places the label, aligns the content
 * and calls paint. invalidate and invalidateTree clear layoutValid on parents and repaint the
 * owning screen when it is the current one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Base for custom form items. It holds the style-derived box (margin, border width, padding), an
 * optional label and commands. Subclasses supply layout, paint and the type name.
 */
public abstract class Item {

	public Item() {
		this(null, 0, 0, null);
	}
	
	/**
	 * The label is created before any style is applied, with the current labelStyle; applyStyle
	 * restyles it later. A non-null attrs is only stored here and is applied on the first measure.
	 */
	public Item(String label, int flags, int canSelect, Attributes attrs) {
		style = attrs;
		layoutFlags = flags;
		selectable = canSelect;
		if (label != null && label.length() != 0) {
			setLabel(label);
		}
		if (attrs == null) {
			this.layoutFlags = flags;
		} else {
			this.style = attrs;
			this.styleApplied = false;
		}
	}
	
	/**
	 * The label item is created on first use and linked back through parent. invalidate runs only
	 * when the layout was valid, but the layout is marked stale either way.
	 */
	public void setLabel(String label) {
		if (labelItem == null) {
			labelItem = new InnerItem(null, label, labelStyle);
			labelItem.parent = this;
		}
		labelItem.setText(label);
		if (layoutValid) invalidate();
		layoutValid = false;
	}
	
	public String getLabel() {
		if (labelItem == null) {
			return null;
		} else {
			return labelItem.getText(); 
		}
	}
	
	/**
	 * Copies every box metric from the style and derives alignment from layoutFlags; the style's
	 * layout value replaces the constructor flags unless the style is the shared empty one. Border
	 * width comes from the skin first, then the decor, else 0.
	 */
	public void applyStyle(Attributes attrs) {
		layoutValid = false;
		this.styleApplied = true;
		this.style = attrs;
		if (style != AppState.emptyStyle) {
			layoutFlags = style.layout;
		}
		// layout flags: 3 = centered, 2 = right aligned, 0x800 = full width
		if ((layoutFlags & 3) == 3) {
			centered = true;
			rightAligned = false;
		} else {
			centered = false;
			if ((layoutFlags & 2) == 2) {
				rightAligned = true;
			} else {
				rightAligned = false;
			}
		}
		if ((layoutFlags & 0x800) == 0x800) {
			fullWidth = true;
		} else {
			fullWidth = false;
		}
		decor = style.decor;
		skin = style.skin;
		if (skin != null) {
			borderWidth = skin.borderWidth;
		} else if (decor != null) {
			borderWidth = decor.borderWidth;
		} else {
			borderWidth = 0;
		}
		paddingLeft = style.paddingLeft;
		paddingRight = style.paddingRight;
		paddingTop = style.paddingTop;
		paddingBottom = style.paddingBottom;
		gapY = style.gapY;
		gapX = style.gapX;
		marginLeft = style.marginLeft;
		marginRight = style.marginRight;
		marginTop = style.marginTop;
		marginBottom = style.marginBottom;
		// Entry 3 of the style, when present, is a nested style for the label; otherwise the
		// default label style is used.
		Attributes styleValue = (Attributes)style.get(3);
		if (styleValue != null) {
			labelStyle = styleValue;
		} else {
			labelStyle = AppState.defaultLabelStyle;
		}
		if (labelItem != null) {
			labelItem.applyStyle(labelStyle);
		}
	}
	
	/**
	 * Both getters return cached values and measure only when the layout is stale, so their
	 * arguments are ignored while layoutValid holds.
	 */
	public int getContentWidth(int width, int maxWidth) {
		if (!layoutValid) {
			measure(width, maxWidth);
		}
		return contentWidth;
	}
	
	public int getContentHeight(int width, int maxWidth) {
		if (!layoutValid) {
			measure(width, maxWidth);
		}
		return contentHeight;
	}
	
	/**
	 * A duplicate command is ignored. Adding a command turns selectable 0 into 1, and a valid
	 * layout is invalidated.
	 */
	public void addCommand(Command c) {
		if (commands == null) {
			commands = new CommandList();
		}
		if (!commands.contains(c)) {
			commands.add(c);
			if (selectable == 0) {
				selectable = 1;
			}
			if (layoutValid) {
				invalidate();
			}
		}
	}
	
	/**
	 * Only a direct ItemList parent is flagged, and the repaint happens only when the item's
	 * screen is the current one.
	 */
	public void invalidate() {
		if (parent instanceof ItemList) {
			((ItemList)parent).layoutValid = false;
		}
		CustomScreen screen = getScreen();
		if (screen != null) {
			if (screen == AppState.currentScreen) {
				screen.repaint();
			}
		}
	}
	
	/**
	 * Every ancestor is marked stale, but this item repaints only if it was valid, so a second
	 * call in a row repaints nothing.
	 */
	public void invalidateTree() {
		Item item = parent;
		while(item != null) {
			item.layoutValid = false;
			item = item.parent;
		}
		if (layoutValid) {
			layoutValid = false;
			invalidate();
		}
	}
	
	/**
	 * The item's own screen wins; otherwise the topmost ancestor's screen is returned, which may
	 * be null.
	 */
	public CustomScreen getScreen() {
		if (screen != null) {
			return screen;
		} else if (parent != null) {
			Item item = parent;
			while(item.parent != null) {
				item = item.parent;
			}
			return item.screen;
		} else {
			return null;
		}
	}
	
	/**
	 * The default command is cleared even if the list does not hold it; invalidate runs only when
	 * remove reports the command was there.
	 */
	public void removeCommand(Command command) {
		if (commands != null) {
			if (command == defaultCommand) {
				defaultCommand = null;
			}
			if (commands.remove(command)) {
				invalidate();
			}
		}
	}
	
	public void setOwner(Container owner) {
		this.owner =owner;
	}
	
	public int getBaseHeight() {
		return rawHeight;
	}
	
	/**
	 * A null command only clears the default; a non-null one is also added to the command list.
	 */
	public void setDefaultCommand(Command command) {
		this.defaultCommand = command;
		if (command != null) {
			addCommand(command);
		}
	}
	
	/**
	 * Only items whose screen is a Form can remove themselves; otherwise IllegalStateException is
	 * thrown.
	 */
	public void removeSelf() {
		CustomScreen screen = getScreen();
		if (screen instanceof Form && screen != null) {
			((Form)screen).removeItem(this);
		} else {
			throw new IllegalStateException();
		}
	}
	
	/**
	 * The item's bounds are recorded before drawing; a side label then moves x and left past it,
	 * and a top label moves y below it.
	 */
	public void render(int x, int y, int left, int right, Graphics g) {
		int availWidth = right - left;
		if (!layoutValid) {
			measure(right - x, availWidth);
		}
		itemX = left;
		itemY = y;
		itemRight = right;
		itemBottom = y + contentHeight;
		if (labelItem != null) {
			if (labelBeside) {
				labelItem.render(x, y, left, right - contentWidth, g);
				x += labelItem.contentWidth;
				left += labelItem.contentWidth;
			} else {
				labelItem.render(x, y, left, right, g);
				y += labelItem.contentHeight;
			}
		}
		// contentLeft and contentRight are the paint limits inside margin, border and padding on
		// each side.
		int contentLeft = left + (marginLeft + borderWidth + paddingLeft);
		int contentRight = right - (marginRight + borderWidth + paddingRight);
		// Alignment uses the whole available width; e.g. 200 available and contentWidth 120 shift
		// x by 40 when centred and by 80 when right aligned.
		if (centered && availWidth > contentWidth) {
			x += (availWidth - contentWidth) / 2;
		} else if (rightAligned && availWidth > contentWidth) {
			x += availWidth - contentWidth;
		}
		int boxX = x + marginLeft;
		int boxY = y + marginTop;
		if (decor != null) {
			int decorX = boxX;
			boolean render = true;
			boolean offsetByLabel = false;
			// a drawable decor shared with the label is drawn only once
			if (decor instanceof Drawable) {
				if (labelItem != null) {
					if (labelItem.decor != null && labelItem.decor instanceof Drawable && labelBeside) {
						// When the label is shorter than this item, its decor is drawn lower by
						// the label's base height; otherwise the label's decor stands in and this
						// one is skipped.
						if (labelItem.innerHeight < innerHeight ) {
							offsetByLabel = true;
						} else {
							render = false;
						}
					}
				} else {
					// With no label, a drawable decor is drawn from x 0.
					decorX = 0;
				}
			}
			if (render) {
				int labelOffset = 0;
				if (offsetByLabel) {
					labelOffset = labelItem.getBaseHeight();
				}
				decor.paint(decorX, boxY + labelOffset, boxWidth, boxHeight, g);
			}
		}
		int cx = boxX + borderWidth + paddingLeft;
		int cy = boxY + borderWidth + paddingTop;
		contentX = cx;
		contentY = cy;
		// Content is painted after the decor and before the skin, so the skin lies on top.
		paint(cx, cy, contentLeft, contentRight, g);
		if (skin != null) {
			skin.paint(boxX, boxY, boxWidth, boxHeight, g);
		}
	}
	
	/**
	 * The style is applied on first use, or looked up through initStyle when none was given,
	 * before any sizes are read.
	 */
	public final void measure(int width, int maxWidth) {
		if (style != null && !this.styleApplied) {
			applyStyle(style);
		} else if (style == null) {
			initStyle();
		}
		int labelWidth = 0;
		int labelHeight = 0;
		if (labelItem != null) {
			if (!labelItem.layoutValid) {
				labelItem.measure(width, maxWidth);
			}
			labelWidth = labelItem.contentWidth;
			labelHeight = labelItem.contentHeight;
		}
		// Example: margins 2, border width 1 and padding 3 on each side give 12, so layout gets
		// width - 12.
		int horizontal = marginLeft + borderWidth + paddingLeft + paddingRight + borderWidth + marginRight;
		layout(width - horizontal, maxWidth - horizontal);
		contentWidth = horizontal + innerWidth;
		int height = this.innerHeight;
		int vertical = marginTop + borderWidth + paddingTop + paddingBottom + borderWidth + marginBottom;
		// The label goes beside the content when both fit in maxWidth, unless the label has flag
		// 0x200, which puts it above; e.g. maxWidth 100 with content 60 and label 30 gives 90, so
		// it sits beside.
		if (contentWidth + labelWidth <= maxWidth) {
			contentWidth += labelWidth;
			labelBeside = true;
			if (labelItem != null && (labelItem.layoutFlags & 0x200) != 0) {
				labelBeside = false;
				height += labelHeight;
			}
			// The box is made at least as tall as a side label: label height 20 with vertical 8
			// raises height to 12.
			if (height + vertical < labelHeight) {
				height = labelHeight - vertical;
			}
		} else {
			labelBeside = false;
			height += labelHeight;
		}
		// Full-width items take all of maxWidth; others are clipped to it.
		if (fullWidth) {
			contentWidth = maxWidth;
		} else if (contentWidth > maxWidth) {
			contentWidth = maxWidth;
		}
		contentHeight = height + vertical;
		if (labelBeside) {
			// boxWidth and boxHeight are the decor and skin box without margins or the label.
			boxWidth = contentWidth - marginLeft - marginRight - labelWidth;
			boxHeight = height + vertical - marginTop - marginBottom;
		} else {
			boxWidth = contentWidth - marginLeft - marginRight;
			boxHeight = height + vertical - marginTop - marginBottom - labelHeight;
		}
		layoutValid = true;
	}
	
	/**
	 * The screen comes from the parent chain, or from the current screen for a top-level item; a
	 * style is then looked up by type name only when none is set.
	 */
	public void initStyle() {
		if (screen == null) {
			if (parent != null) {
				screen = getScreen();
			} else {
				screen = AppState.currentScreen;
			}
		}
		if (style == null) {
			typeName = getTypeName();
			applyStyle(AppState.styleFor(this));
		} else {
			typeName = style.name;
		}
		styleApplied = true;
	}
	
	public abstract void layout(int width, int maxWidth);
	
	public abstract void paint(int x, int y, int left, int right, Graphics g);
	
	public abstract String getTypeName();
	
	/**
	 * FIRE runs the default command through the owner; any other key, or a missing owner or
	 * default command, returns false.
	 */
	public boolean handleKey(int keyCode, int gameAction) {
		if (gameAction == Canvas.FIRE && defaultCommand != null && owner != null) {
			owner.commandAction(defaultCommand, this);
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isInteractive() {
		return false;
	}
	
	/**
	 * Marks the item focused, applies the new style, shows its commands on the screen and returns
	 * the previous style for resetStyle. An item already laid out grows by 5 pixels in itemBottom
	 * and contentHeight.
	 */
	public Attributes replaceStyle(Attributes attrs) {
		Attributes oldAttrs = style;
		applyStyle(attrs);
		hasFocus = true;
		if (commands != null) {
			CustomScreen screen = getScreen();
			if (screen != null) {
				screen.addItemCommands(this);	
			}
		}
		if (itemY != itemBottom) {
			itemBottom += 5;
			contentHeight += 5;
		}
		return oldAttrs;
	}
	
	/**
	 * A null attrs drops decor, skin and style, so the next measure runs initStyle; the item's
	 * commands are removed from the screen in both cases.
	 */
	public void resetStyle(Attributes attrs) {
		if (attrs != null) {
			applyStyle(attrs);
		} else {
			decor = null;	
			skin = null;
			style = null;
		}
		hasFocus = false;
		if (commands != null) {
			CustomScreen screen = getScreen();
			if (screen != null) {
				screen.removeItemCommands(this);
			}
		}
	}
	
	public void onShow() {
	}
	
	public void onHide() {
	}
	
	public int layoutFlags;
	public Container owner;
	public Command defaultCommand;
	public int rawWidth, rawHeight;
	public int minWidth, minHeight;
	public boolean layoutValid;
	public Decor decor;
	public Decor skin;
	public Attributes style;
	public int contentWidth, contentHeight;
	public int paddingLeft, paddingTop, paddingRight, paddingBottom;
	public int gapY, gapX;
	public int marginLeft, marginTop, marginRight, marginBottom;
	public int innerWidth;
	public int innerHeight;
	public int borderWidth;
	public int boxWidth, boxHeight;
	public int selectable;
	public CustomScreen screen;
	public String typeName;
	public boolean styleApplied;
	public Item parent;
	public CommandList commands;
	public boolean centered;
	public boolean fullWidth;
	public boolean rightAligned;
	public int itemX, itemY, itemRight, itemBottom;
	public int contentX, contentY;
	public int regionX = -9999;
	public int regionY, regionWidth, regionHeight;
	public boolean hasFocus;
	public Attributes labelStyle = AppState.defaultLabelStyle;
	public InnerItem labelItem;
	/**
	 * Set by measure and read by render to choose where the label goes.
	 */
	private boolean labelBeside;

	
}
