package com.dratetro.dms.pluginhelper;

import com.dratetro.dms.utils.Password;

public class PluginHelperWithToken extends PluginHelper2 implements IPluginHelperToken {

	/**
	 * Connect to DMS using a token
	 * @param AppName String - Part of the User Name to limit the service
	 * @param Server String - The name or IP address of the server
	 * @param token String - The token sent in place of the User Name
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	@Override
	public void login(String AppName, String Server, String token)
			throws Exception {
		// loginAux runs first to set up the broker and connection info that the next lines fill
		// in.
		loginAux(AppName, Server);
		// Type 3 marks the connection as token based; the token then stands in as the user name.
		mConnectionInfo.setType(3); // token connection type
		mConnectionInfo.setUserName(token);
		mConnectionInfo.setPassword( new Password()); // empty password
		throwExceptionIfError(mBroker.Connect(mConnectionID, mConnectionInfo),"failed to login to DMS using token");
		// The login flag is set only after Connect succeeds, because a failed Connect throws
		// first.
		setLogin(true);
	}
}
