/*
 * Mutable event object that holds a connection status string, read and written through its
 * accessors.
 */
package com.mivaro.ailabs.soundbox.event;

public class ConnectedStatusEvent {

	private String connectedStatus;
	
	public String getConnectedStatus() {
		return connectedStatus;
	}
	public void setConnectedStatus(String connectedStatus) {
		this.connectedStatus = connectedStatus;
	}
	
	
}
