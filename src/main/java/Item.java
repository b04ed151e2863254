import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Base for custom form items. It holds the style-derived box (margin, border spacing, padding), an
 * optional label and commands. Subclasses supply layout, paint and the type name.
 */
public abstract class Item {

	public Item() {
		this(null, 0, 0, null);
	}
	
	/**
	 * A given style is only stored here. styleApplied stays false, so it is applied on the first
	 * measure.
	 */
	public Item(String label, int hv, int w, Attributes attrs) {
		style = attrs;
		layoutFlags = hv;
		preferredWidth = w;
		if (label != null && label.length() != 0) {
			setLabel(label);
		}
		if (attrs == null) {
			this.layoutFlags = hv;
		} else {
			this.style = attrs;
			this.styleApplied = false;
		}
	}
	
	public void setLabel(String label) {
		if (innerItem == null) {
			innerItem = new InnerItem(null, label, defaultStyle);
			innerItem.parent = this;
		}
		innerItem.setText(label);
		if (layoutValid) invalidate();
		layoutValid = false;
	}
	
	public String getLabel() {
		if (innerItem == null) {
			return null;
		} else {
			return innerItem.getText(); 
		}
	}
	
	public void applyStyle(Attributes attrs) {
		layoutValid = false;
		this.styleApplied = true;
		this.style = attrs;
		// With the empty style, the layout flags passed to the constructor are kept.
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
		contentElement = style.decor;
		iconElement = style.skin;
		if (iconElement != null) {
			// The skin's border width takes precedence over the decor's.
			spacing = iconElement.borderWidth;
		} else if (contentElement != null) {
			spacing = contentElement.borderWidth;
		} else {
			spacing = 0;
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
		// Entry 3 of the style becomes the label style when present; otherwise the default label
		// style is used.
		Attributes styleValue = (Attributes)style.get(3);
		if (styleValue != null) {
			defaultStyle = styleValue;
		} else {
			defaultStyle = AppState.defaultLabelStyle;
		}
		if (innerItem != null) {
			innerItem.applyStyle(defaultStyle);
		}
	}
	
	public int getContentWidth(int w, int h) {
		if (!layoutValid) {
			measure(w, h);
		}
		return contentWidth;
	}
	
	public int getContentHeight(int w, int h) {
		if (!layoutValid) {
			measure(w, h);
		}
		return contentHeight;
	}
	
	public void addCommand(Command c) {
		if (commands == null) {
			commands = new CommandList();
		}
		if (!commands.contains(c)) {
			commands.add(c);
			if (preferredWidth == 0) {
				preferredWidth = 1;
			}
			if (layoutValid) {
				invalidate();
			}
		}
	}
	
	public void invalidate() {
		// Clears only the direct parent's flag, and only when that parent is an ItemList. It
		// repaints only if the item is on the current screen.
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
	 * Marks every ancestor. It repaints only if this item was still valid, so repeated calls are
	 * cheap.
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
	 * Without its own screen, the item uses the root item's screen and ignores the screen fields
	 * of the items in between.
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
	
	public void setDefaultCommand(Command command) {
		this.defaultCommand = command;
		if (command != null) {
			addCommand(command);
		}
	}
	
	public void removeSelf() {
		CustomScreen screen = getScreen();
		if (screen instanceof Form && screen != null) {
			((Form)screen).removeItem(this);
		} else {
			throw new IllegalStateException();
		}
	}
	
	public void render(int x, int y, int left, int right, Graphics g) {
		int availWidth = right - left;
		if (!layoutValid) {
			measure(right - x, availWidth);
		}
		itemX = left;
		itemY = y;
		itemRight = right;
		itemBottom = y + contentHeight;
		if (innerItem != null) {
			// A label that fits sits left of the content and shifts x and left by its width.
			// Otherwise it is drawn above and shifts y down.
			if (innerFits) {
				innerItem.render(x, y, left, right - contentWidth, g);
				x += innerItem.contentWidth;
				left += innerItem.contentWidth;
			} else {
				innerItem.render(x, y, left, right, g);
				y += innerItem.contentHeight;
			}
		}
		int contentLeft = left + (marginLeft + spacing + paddingLeft);
		int contentRight = right - (marginRight + spacing + paddingRight);
		// Example: availWidth 100 and contentWidth 60 add 20 when centred, or 40 when
		// right-aligned.
		if (centered && availWidth > contentWidth) {
			x += (availWidth - contentWidth) / 2;
		} else if (rightAligned && availWidth > contentWidth) {
			x += availWidth - contentWidth;
		}
		int boxX = x + marginLeft;
		int boxY = y + marginTop;
		if (contentElement != null) {
			int decorX = boxX;
			boolean render = true;
			boolean offsetByLabel = false;
			// a drawable decor shared with the label is drawn only once
			if (contentElement instanceof Drawable) {
				if (innerItem != null) {
					if (innerItem.contentElement != null && innerItem.contentElement instanceof Drawable && innerFits) {
						// A label shorter than the content pushes this decor below it. Otherwise
						// only the label's decor is drawn.
						if (innerItem.innerHeight < innerHeight ) {
							offsetByLabel = true;
						} else {
							render = false;
						}
					}
				} else {
					decorX = 0;
				}
			}
			if (render) {
				int labelOffset = 0;
				if (offsetByLabel) {
					labelOffset = innerItem.getBaseHeight();
				}
				contentElement.paint(decorX, boxY + labelOffset, drawX, drawY, g);
			}
		}
		int cx = boxX + spacing + paddingLeft;
		int cy = boxY + spacing + paddingTop;
		contentX = cx;
		contentY = cy;
		paint(cx, cy, contentLeft, contentRight, g);
		if (iconElement != null) {
			iconElement.paint(boxX, boxY, drawX, drawY, g);
		}
	}
	
	/**
	 * Applies a pending style first, because margins and padding come from it.
	 */
	public final void measure(int width, int maxWidth) {
		if (style != null && !this.styleApplied) {
			applyStyle(style);
		} else if (style == null) {
			initStyle();
		}
		int labelWidth = 0;
		int labelHeight = 0;
		if (innerItem != null) {
			if (!innerItem.layoutValid) {
				innerItem.measure(width, maxWidth);
			}
			labelWidth = innerItem.contentWidth;
			labelHeight = innerItem.contentHeight;
		}
		// Example: margins 2, border spacing 1 and padding 3 on each side give 12, so layout gets
		// width - 12.
		int horizontal = marginLeft + spacing + paddingLeft + paddingRight + spacing + marginRight;
		layout(width - horizontal, maxWidth - horizontal);
		contentWidth = horizontal + extraSpace;
		int height = this.innerHeight;
		int vertical = marginTop + spacing + paddingTop + paddingBottom + spacing + marginBottom;
		// The label shares the row only if content plus label fits maxWidth. Label flag 0x200
		// forces it above while its width still counts. The row is at least as tall as the label.
		if (contentWidth + labelWidth <= maxWidth) {
			contentWidth += labelWidth;
			innerFits = true;
			if (innerItem != null && (innerItem.layoutFlags & 0x200) != 0) {
				innerFits = false;
				height += labelHeight;
			}
			if (height + vertical < labelHeight) {
				height = labelHeight - vertical;
			}
		} else {
			innerFits = false;
			height += labelHeight;
		}
		if (fullWidth) {
			contentWidth = maxWidth;
		} else if (contentWidth > maxWidth) {
			contentWidth = maxWidth;
		}
		contentHeight = height + vertical;
		if (innerFits) {
			// drawX and drawY are the decor and skin box without margins or the label.
			drawX = contentWidth - marginLeft - marginRight - labelWidth;
			drawY = height + vertical - marginTop - marginBottom;
		} else {
			drawX = contentWidth - marginLeft - marginRight;
			drawY = height + vertical - marginTop - marginBottom - labelHeight;
		}
		layoutValid = true;
	}
	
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
	
	public abstract void layout(int w, int h);
	
	public abstract void paint(int cx, int cy, int lm, int rm, Graphics g);
	
	public abstract String getTypeName();
	
	public boolean handleSelect(int x, int y) {
		if (y == 8 && defaultCommand != null && owner != null) {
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
	 * Used for focus. Returns the previous style for resetStyle. A rendered item (itemY !=
	 * itemBottom) grows by 5 on every call.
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
	 * A null style clears decor, skin and style, so the next measure goes through initStyle.
	 */
	public void resetStyle(Attributes attrs) {
		if (attrs != null) {
			applyStyle(attrs);
		} else {
			contentElement = null;	
			iconElement = null;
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
	public Decor contentElement;
	public Decor iconElement;
	public Attributes style;
	public int contentWidth, contentHeight;
	public int paddingLeft, paddingTop, paddingRight, paddingBottom;
	public int gapY, gapX;
	public int marginLeft, marginTop, marginRight, marginBottom;
	public int extraSpace;
	public int innerHeight;
	public int spacing;
	public int drawX, drawY;
	public int preferredWidth;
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
	public int unset = -9999;
	public int labelX, labelY, labelBottom;
	public boolean hasFocus;
	public Attributes defaultStyle = AppState.defaultLabelStyle;
	public InnerItem innerItem;
	private boolean innerFits;

	
}
