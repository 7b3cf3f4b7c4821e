/*
 * Adds to IPluginHelper2 a login that takes a token instead of credentials.
 */
package com.dratetro.dms.pluginhelper;

public interface IPluginHelperToken extends IPluginHelper2 {
	
	public void login(String AppName, String Server, String token) throws Exception;
					
}
