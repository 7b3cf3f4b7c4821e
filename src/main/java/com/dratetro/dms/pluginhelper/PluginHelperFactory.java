package com.dratetro.dms.pluginhelper;

/**
 * 
 *
 * The PluginHelperFactory gives access to the DMS Broker from a plugin
 * 
 *
 */
public class PluginHelperFactory {
	/**
	 * 
	 * @return an instance the implementation for this library
	 */
	public static IPluginHelper makeInstance(){
		// Returns a plain PluginHelper, so the IPluginHelper2 methods are not reachable through
		// this factory.
		return new PluginHelper();
	}
}
