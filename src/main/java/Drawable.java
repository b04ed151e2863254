/**
 * Marks a decor that is drawn across the whole row rather than inside the item box.
 */
public interface Drawable {
}
