/**
 * Plain data holder with public fields and no behaviour.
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
	public int flagB;
	public int color;
	public int fadeTime;
	public int fadeTo;
	public int fadeFrom;

}
