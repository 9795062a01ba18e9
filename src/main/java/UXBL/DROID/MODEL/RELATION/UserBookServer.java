/*
 * Holds a phone number string and an integer ST value behind plain accessors.
 */
package UXBL.DROID.MODEL.RELATION;

public class UserBookServer {
 protected String Tel;
 protected int ST;
public String getTel() {
	return Tel;
}
public void setTel(String tel) {
	Tel = tel;
}
public int getST() {
	return ST;
}
public void setST(int sT) {
	ST = sT;
}
 
}
