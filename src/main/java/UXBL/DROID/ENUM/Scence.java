/*
 * Codes the request scene; toString is not overridden, so it returns the constant's name.
 */
package UXBL.DROID.ENUM;

public enum Scence {

	//1,ima资讯对话则为1,2:ima私信对话则2,3:ima发现或对网关的请求则为3,4:ima公众对话则为4
	Info(1),
	PM(2),
	Fblog(3),
	MP(4),
	Base(5),
	UXOther(9),
	OpenApi(99);
	
	private int value;
	
	public int getValue() {
		return value;
	}
	private Scence(int i) {
		this.value = i;
	}
	
	/**
	 * Code 9 and every unmatched code return UXOther.
	 */
	public static Scence valueOf(int v) {		
		switch (v) {
		case 1:
			return Info;
		case 2:
			return PM;
		case 3:			
			return Fblog;
		case 4:			
			return MP;
		case 5:			
			return Base;
		case 99:
			return OpenApi; 
		default:
			return UXOther;				
		}
	}	
}
