/*
 * Serializable record linking a sign's block position to a portal name; the rename command can
 * change the name, while the location has no setter.
 */
package net.fenvitro.src;

import java.io.Serializable;

public class FenviTro implements Serializable{

	private String portalName;
	private PortalLocation loc;

	public FenviTro(String portalName, PortalLocation loc) {
		this.portalName = portalName;
		this.loc = loc;
	}

	public FenviTro() {
		this.portalName = null;
		this.loc = null;
	}
	
	public void setPortalName(String portalName) {
		this.portalName = portalName;
	}
	
	public String getPortalName() {
		return this.portalName;
	}

	public PortalLocation getLocation() {
		return loc;
	}
}
