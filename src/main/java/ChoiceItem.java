/*
 * Renders a choice entry on top of BaseItem, adding a state icon column for exclusive (radio) and
 * multiple (checkbox) choices; other types use the base layout and paint unchanged. layout sizes
 * the icon column, passes BaseItem the width left after it, then widens innerWidth and raises
 * innerHeight so the icon fits. paint draws the icon and shifts x and the side limit before
 * delegating. The four icon images are static and drawn on first layout, so every instance of one
 * kind reuses the same image. setSelected and toggle only swap currentIcon, which stays null until
 * layout has run.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceItem extends BaseItem {

	public ChoiceItem(String label, Image icon, int choiceType, Attributes attrs) {
		super(label, icon, attrs);
		// Only exclusive and multiple choices carry an icon; implicit and popup entries lay out
		// and paint as plain BaseItems.
		hasIcon = choiceType == Choice.EXCLUSIVE || choiceType == Choice.MULTIPLE;
		this.choiceType = choiceType; 
		isCheckbox = choiceType == Choice.MULTIPLE;
	}
	
	
	/**
	 * Any choice type other than the three tested here falls through to "popup".
	 */
	public String getTypeName() {
		if (choiceType == Choice.EXCLUSIVE) {
			return "radiobox";
		} else if (choiceType == Choice.MULTIPLE) {
			return "checkbox";
		} else if (choiceType == Choice.IMPLICIT) {
			return "listitem";
		} else {
			return "popup";
		}
	}

	public void layout(int width, int maxWidth) {
		if (!hasIcon) {
			super.layout(width, maxWidth);
			return;
		}
		
		if (selectedIcon == null) {
			selectedIcon = createOnIcon();
		}
		if ( unselectedIcon == null && !hideUnselected) {
			unselectedIcon = createOffIcon();
		}
		// The column is as wide as the wider of the two icons (the unselected one only counts when
		// shown), plus gapX.
		int iw = selectedIcon.getWidth();
		if (!hideUnselected && unselectedIcon.getWidth() > iw) {
			iw = unselectedIcon.getWidth();
		}
		
		iconWidth = iw + gapX;
		
		int ih = selectedIcon.getHeight();
		if (!hideUnselected && unselectedIcon.getHeight() > ih) {
			ih = unselectedIcon.getHeight();
		}
		
		// The icon column is taken from both arguments; e.g. a 12-pixel icon with gapX 2 leaves
		// width - 14.
		super.layout(width - iconWidth, maxWidth - iconWidth);
		
		// The icon column is added back, so innerWidth covers icon and text together.
		innerWidth += iconWidth;
		// A taller icon raises innerHeight and records the difference for paint; e.g. text 9 high
		// beside a 12-pixel icon gives extraHeight 3 and innerHeight 12.
		if (innerHeight < ih) {
			extraHeight = ih - innerHeight;
			innerHeight = ih;
		} else {
			extraHeight = 0;
		}
		
		// The current icon is chosen here as well, because setSelected before the first layout
		// finds both icons still null.
		if (selected) {
			currentIcon = selectedIcon;
		} else {
			currentIcon = unselectedIcon;
		}
	}
	
	
	/**
	 * Each image is drawn once into its static field: a double-bordered 12x12 box crossed by both
	 * diagonals for checkboxes, otherwise an 11x11 filled square holding a white disc and a
	 * smaller filled dot.
	 */
	private Image createOnIcon() {
		if (isCheckbox) {
			if (checkboxIcon == null) {			
				checkboxIcon = Image.createImage(12, 12);
				Graphics g = checkboxIcon.getGraphics();
				g.setColor(iconColor);
				g.drawRect(0, 0, 11, 11);
				g.drawRect(1, 1, 9, 9);
				g.drawLine(0, 0, 11, 11);
				g.drawLine(11, 0, 0, 11);
			}
			return checkboxIcon;
		} else {
			if (radioDotIcon == null) {			
				radioDotIcon = Image.createImage(11, 11);
				Graphics g = radioDotIcon.getGraphics();
				g.setColor(iconColor);
				g.fillRect(0, 0, 12, 12);
				g.setColor(0xffffff);
				g.fillArc(1, 1, 9, 9, 0, 360);
				g.setColor(iconColor);
				g.fillArc(3, 3, 5, 5, 0, 360);
			}
			return radioDotIcon;
		}
	}
	
	
	/**
	 * Same shapes as createOnIcon, without the cross or the centre dot.
	 */
	private Image createOffIcon() {
		if (isCheckbox) {
			if (checkboxEmptyIcon == null) {
				checkboxEmptyIcon = Image.createImage(12, 12);
				Graphics g = checkboxEmptyIcon.getGraphics();
				g.setColor(iconColor);
				g.drawRect(0, 0, 11, 11);
				g.drawRect(1, 1, 9, 9);
			}
			return checkboxEmptyIcon;
		} else {
			if (radioEmptyIcon == null) {
				radioEmptyIcon = Image.createImage(11, 11);
				Graphics g = radioEmptyIcon.getGraphics();
				g.setColor(iconColor);
				g.fillRect(0, 0, 12, 12);
				g.setColor(0xffffff);
				g.fillArc(1, 1, 9, 9, 0, 360);
			}
			return radioEmptyIcon;
		}
	}
	
	
	/**
	 * With right alignment the icon is anchored at right and the text's right limit moves in by
	 * iconWidth; otherwise it sits at x and the text starts iconWidth later. The icon is centred
	 * on innerHeight, and the text is pushed down by extraHeight.
	 */
	public void paint(int x, int y, int left, int right, Graphics g) {
		if (hasIcon) {
			if (rightAligned) {
				if (currentIcon != null) {
					g.drawImage(currentIcon, right, y + innerHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
				}
				x -= iconWidth;
				right -= iconWidth;
			} else {
				if (currentIcon != null) {
					g.drawImage(currentIcon, x, y + innerHeight / 2, Graphics.LEFT | Graphics.VCENTER);
				}
				x += iconWidth;
				left += iconWidth;
			}
			y += extraHeight;
		}
		super.paint(x, y, left, right, g);
	}
	
	
	public void applyStyle(Attributes attrs) {
		super.applyStyle(attrs);
		if (hasIcon) {
		}
	}
	
	
	/**
	 * Only the icon reference changes; no invalidate or repaint is issued here.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selected) {
			currentIcon = selectedIcon;
		} else {
			currentIcon = unselectedIcon; 
		}
	}
	
	
	public void toggle() {
		setSelected(!selected);
	}

	
	private int choiceType;
	private int iconWidth;
	private int extraHeight;
	public boolean selected;
	private Image selectedIcon, unselectedIcon, currentIcon;
	private boolean hideUnselected;
	private int iconColor;
	private boolean hasIcon;
	private boolean isCheckbox;
	
	/**
	 * Created on demand by createOnIcon and createOffIcon and shared by all instances.
	 */
	private static Image checkboxIcon;
	private static Image checkboxEmptyIcon;
	private static Image radioDotIcon;
	private static Image radioEmptyIcon;
	
}
