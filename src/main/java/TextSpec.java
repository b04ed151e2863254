/**
 * Plain data holder with public fields and no behaviour.
 */
public class TextSpec {
	
	public String name;
	public String url;
	public int count;
	public byte flagA;
	public byte flagB;
	public byte flagC;
	public byte flagD;
	public byte flagE;
	public int widthHint;
	public int heightHint;
	public int maxLength;
	public int columns;
	public int rows;

}
