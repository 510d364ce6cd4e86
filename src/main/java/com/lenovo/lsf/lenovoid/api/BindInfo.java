package com.lenovo.lsf.lenovoid.api;

/**
 * Account binding information<br>
 * 
 * 
 */
public final class BindInfo {
	/**
	 * Bound account name
	 */
	private String bindName;    
	/**
	 * Binding status of the account name
	 */
	private String bindStatus;

	/**
	 * Get the bound account name<br>
	 * 
	 * @return Return the bound account name
	 */
	public final String getBindName() {
		return bindName;
	}

	/**
	 * Set the bound account name<br>
	 * 
	 * @param bindName
	 *            The bound account name
	 */
	public final void setBindName(String bindName) {
		this.bindName = bindName;
	}

	/**
	 * Set the binding status<br>
	 * 
	 * @param bindStatus
	 *            The binding status
	 */
	public final void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}

	/**
	 * The status is only reachable through this text, since it has no getter.
	 */
	@Override
	public final String toString() {
		// Produces text such as "bindName = a , bindStatus = 1"; null fields print as null.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("bindName = ").append(bindName).append(" , bindStatus = ").append(bindStatus);
		return sBuffer.toString();
	}
}
