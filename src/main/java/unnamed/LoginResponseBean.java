/*
 * Carries a login reply: a status number and a description string, both public fields that are
 * also reachable through accessors, with a fixed type code and action.
 */
package unnamed;

public class LoginResponseBean extends BaseMessage{

	public int nResponseStatus;
	public String szResponseDesc;
	
	public int getnResponseStatus() {
		return nResponseStatus;
	}
	public void setnResponseStatus(int nResponseStatus) {
		this.nResponseStatus = nResponseStatus;
	}
	public String getSzResponseDesc() {
		return szResponseDesc;
	}
	public void setSzResponseDesc(String szResponseDesc) {
		this.szResponseDesc = szResponseDesc;
	}
	
	@Override
	public int getType()
	{
		return 10001;
	}

	@Override
	public String getAction()
	{
		return "con.jrj.action.quotes.login";
	}
	
}
