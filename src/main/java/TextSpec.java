/**
 * Plain holder with public fields for a text's label, image, colour, drawing and fade parameters.
 */
public class TextSpec {
	
	public String label;
	public String imagePrefix;
	public int size;
	public byte frameCount;
	public byte flipsLeft;
	public byte order;
	public byte fadeState;
	public byte drawMode;
	public int slotAngle;
	public int color;
	public int fadeTime;
	public int fadeFrom;
	public int fadeTo;

}
