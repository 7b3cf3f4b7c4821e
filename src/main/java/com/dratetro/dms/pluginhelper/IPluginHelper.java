package com.dratetro.dms.pluginhelper;

import com.dratetro.dms.broker.IUIUpdates;
import com.dratetro.dms.utils.DMSResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * This interface exposes DMS to plugins
 *
 */
public interface IPluginHelper {

	// Key names for the batch parameters passed to submitBatch
	
	final static String KEYNAME_SERVICE = "Service";
	/**
	 * The batch key names below are used as keys in the HashMap given to submitBatch; which keys a
	 * batch needs depends on the Service template.
	 */
	final static String KEYNAME_SOURCE_SERVER = "Source_Server";
	final static String KEYNAME_DESTINATION_SERVER = "Destination_Server";
	final static String KEYNAME_DESTINATION_PATH = "Destination_Path";
	final static String KEYNAME_DESTINATION_WORKSPACE = "Destination_Workspace";
	/**
	 * Unlike the other keys, the profile, parms, asset, moniker, mob, priority and unique mobid
	 * keys are lower case; keys must match exactly.
	 */
	final static String KEYNAME_PROFILE = "profile";
	final static String KEYNAME_PARMS = "parms";
	final static String KEYNAME_ASSET_MOBIDS = "asset_mobids";
	final static String KEYNAME_ASSET_MONIKERS = "asset_monikers";
	final static String KEYNAME_MONIKER = "moniker";
	final static String KEYNAME_MOB = "mob";
	final static String KEYNAME_JOB_PRIORITY = "job_priority";
	final static String KEYNAME_ASSET_UNIQUE_MOBIDS = "asset_unique_mobids";
	final static String KEYNAME_UNIQUE_MOBID = "unique_mobid";

	// Job State strings
	final static String JOBSTATE_LIMBO = "Limbo";
	/**
	 * The job state strings below are the values in the map returned by getJobStates, so compare
	 * them with equals rather than by identity.
	 */
	final static String JOBSTATE_PENDING = "Pending";
	final static String JOBSTATE_PROCESSING = "Processing";
	final static String JOBSTATE_COMPLETED = "Completed";
	final static String JOBSTATE_ERROR = "Error";
	final static String JOBSTATE_PAUSED = "Paused";
	/**
	 * History is a job state string in its own right, listed with Completed, Error and Cancelled.
	 */
	final static String JOBSTATE_HISTORY = "History";
	final static String JOBSTATE_CANCELLED = "Cancelled";

	/**
	 * Connect to DMS
	 * @param AppName String - Part of the User Name to limit the service
	 * @param Server String - The name or IP address of the server
	 * @param UserName String - The User Name on the server, if the server does not require it, send null
	 * @param Password String - The password on the server, if the server does not require it, send null
	 * @param DoEncrypt Boolean - true to encrypt when sending the password
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	public abstract void login(String AppName, String Server, String UserName,
			String Password, Boolean DoEncrypt) throws Exception;

	/**
	 * Disconnect from DMS
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	public abstract void logout() throws Exception;

	/**
	 * Get Profile names for a service instance
	 * @param ServiceName The name of the service on the server
	 * @return Vector of Profile Names
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	@SuppressWarnings("unchecked")
	public abstract Vector getProfileNames(String ServiceName) throws Exception;

	/**
	 * Get Profile Parameters for a specific service and profile
	 * @param ServiceName The name of the service on the server
	 * @param ProfileName The name of the profile (from the vector returned by getProfileNames)
	 * @return Map of Profile Parameters, the Key is the Parameter name, Value is the value
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	@SuppressWarnings("unchecked")
	public abstract Map getProfileParameters(String ServiceName, String ProfileName) throws Exception;

	/**
	 * Get a specific Profile Parameter
	 * @param ServiceName The name of the service on the server
	 * @param ProfileName The name of the profile (from the vector returned by getProfileNames)
	 * @param Name The name of the parameter in the profile (from the map returned by getProfileParameters)
	 * @return The value of the parameter
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	public abstract String getProfileParameterValue(String ServiceName, String ProfileName, String Name) throws Exception;

	/**
	 * Submit a batch to DMS
	 * @param batch  - A hashmap that contains the batch parameters. These should match the template defined for the Service
	 * 
	 * NOTE: The exact parameters passed depend on the template expected by the Service 
	 * 
	 * @return Vector of JobIDs contained as strings
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	@SuppressWarnings("unchecked")
	public abstract Vector<String> submitBatch(HashMap batch) throws Exception;

	
	/** 
	 * 
	 * Set a callback for the submit job. This allows the plugin to be updated as the job is sent to DMS
	 * @param ui A function the IUIUpdates interface, for Submit Job this is mostly used to report progress
	 * @throws IllegalStateException
	 */
	void SetUICallBack(IUIUpdates ui) throws IllegalStateException;

	/**
	 * This is a simple method to get job State for a list of jobs 
	 * (More detail can be obtained using GetJobInfo or ListJobInfo in IPluginHelper2)
	 * 
	 * @param aJobIDList A Vector of JobIDs as strings
	 * @return a Map of Job States, key is Job ID
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	@SuppressWarnings("unchecked")
	HashMap<String, String> getJobStates(Vector<String> aJobIDList) throws Exception;
	
	/**
	 * This is a simple method to delete a list of jobs 
	 * 
	 * @param aJobIDList A Vector of JobIDs as strings
	 * @return a Map of DMSResults, key is Job ID
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	@SuppressWarnings("unchecked")
	HashMap<String, DMSResult> deleteJobs(Vector<String> aJobIDList) throws Exception;

	/**
	 * This is a simple method to cancel a list of jobs 
	 * 
	 * @param aJobIDList A Vector of JobIDs as strings
	 * @return a Map of DMSResults, key is Job ID
	 * @throws Exception - An exception is thrown if an error occurs.
	 */
	@SuppressWarnings("unchecked")
	HashMap<String, DMSResult> cancelJobs(Vector<String> aJobIDList) throws Exception;

	/**
	 * Returns whether the plugin is connected to DMS
	 */
	public boolean isLogin();
}
