/*
 * Holds a decoded QR code's category and text, plus an extra subContent string, as a Serializable
 * object with public fields.
 */
package UCUX.APP.entity;

import java.io.Serializable;

public class QRResult implements Serializable  {

	/**
	 * Keeping this value fixed lets previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 652666896340779467L;
	public enum QRType{
		URL,
		SMS,
		TEL,
		MAIL,
		GEO,
		WIFI,
		Other;
	}
	
	public QRResult(){
		
	}
	
	public QRResult(QRType type, String content){
		this.qrType = type;
		this.content = content;
	}
	
	public QRType qrType;
	public String content;
	public String subContent;
}
