package com.dratetro.dms.pluginhelper;

import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.ParameterList;
import com.dratetro.dms.utils.Profile;

import java.util.List;
import java.util.Map;

/**
 * Extends IPluginHelper with profile editing, detailed job info, job results, priority changes and
 * retry; all calls need a prior login.
 */
public interface IPluginHelper2 extends IPluginHelper{
	
	/**
	 * Add a profile in the Broker 
	 * @param aServiceName The name of the service on the server
	 * @param aProfileName The name of the profile
	 * @param aProfile an instance of a Profile with at least a ParameterList initialized
	 * @return a DMSResult object
	 */
	DMSResult AddProfile(String aServiceName, String aProfileName, Profile aProfile);
	
	/**
	 * Update a profile in the DMS Broker
	 * @param aServiceName The name of the service on the server
	 * @param aProfileName The name of the profile (from the vector returned by getProfileNames)
	 * @param aProfile an instance of a Profile with at least a ParameterList initialized
	 * @return a DMSResult object
	 */
	DMSResult UpdateProfile(String aServiceName, String aProfileName, Profile aProfile);

	/**
	 * Get Profile Parameter List for a specific service and profile
	 * @param serviceName The name of the service on the server
	 * @param profileName The name of the profile (from the vector returned by getProfileNames)
	 * @return A ParameterList object
	 * @throws Exception
	 */
	ParameterList getProfileParameterList(String serviceName, String profileName) throws Exception;
	
	/**
	 * Get a JobInfo List for a specific service 
	 * @param serviceName The name of the service on the server
	 * @return A List of JobInfo
	 * @throws Exception
	 */
	List<JobInfo> ListJobInfo(String serviceName) throws Exception;
	
	/**
	 * Returns the JobInfo for one job; the id string is turned into a JobID, and a broker status
	 * other than errNone is thrown as an Exception.
	 */
	JobInfo GetJobInfo(String jobIdstring) throws Exception;
	
	/**
	 * Get job results for a completed job. 
	 * @param jobIdstring A valid jobId 
	 * @return a Map of result parameters, key is the parameter name
	 * @throws Exception
	 */
	Map<String, String> GetJobResult(String jobIdstring) throws Exception;
	
	/**
	 * set a new priority for the job, in object JobInfo.
	 * @param jobIdstring The jobId as a string
	 * @param newPriority A new priority for the job
	 * @return the JobInfo of the job with the new priority
	 */
	JobInfo setJobPriority(String jobIdstring, int newPriority) throws Exception;
	
	/**
	 * Re-start a Job in error
	 * @param jobIdstring The jobID as a string
	 * @return DMSResult.errNone if success
	 */
	public DMSResult RetryJob(String jobIdstring);
}
