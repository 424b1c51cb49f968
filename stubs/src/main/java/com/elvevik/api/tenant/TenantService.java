// Stand-in for the Elvevik host: the tenant being served, the system tenant unless the host says otherwise.
package com.elvevik.api.tenant;

public class TenantService {

	private boolean systemTenant = true;

	public boolean isSystemTenant() {
		return systemTenant;
	}

	public void setSystemTenant(boolean systemTenant) {
		this.systemTenant = systemTenant;
	}
}
