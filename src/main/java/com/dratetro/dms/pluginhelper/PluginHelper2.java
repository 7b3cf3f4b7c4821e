/*
 * Implements the profile and job calls of IPluginHelper2 by forwarding each one to the inherited
 * broker along with the inherited connection ID. Calls that return data first create an empty
 * output object, let the broker fill it, and then check the returned status. Any status other than
 * errNone is turned into an Exception that carries the status's GetLclUIString text.
 */
package com.dratetro.dms.pluginhelper;

import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.JobParameterList;
import com.dratetro.dms.utils.Parameter;
import com.dratetro.dms.utils.ParameterList;
import com.dratetro.dms.utils.Profile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 *
 * The PluginHelper2 gives access to the DMS Broker from a plugin
 * 
 *
 */
public class PluginHelper2 extends PluginHelper implements IPluginHelper2 {
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> GetJobResult(String jidstring)
			throws Exception {
		JobParameterList jobParameterList = new JobParameterList();
		// The broker fills jobParameterList in place, and only the returned status says whether
		// that worked.
		DMSResult status = mBroker.GetJobResults(mConnectionID,new JobID(jidstring),jobParameterList);
		if (!status.equals(DMSResult.errNone)) {
			throw new Exception(status.GetLclUIString());
		} else {
			HashMap<String, String> result = new HashMap<String, String>();
			for (int i=0; i<jobParameterList.size();i++) {
				// Null entries are skipped, and if a parameter name repeats, the last value wins
				// in the map.
				Parameter p = (Parameter)jobParameterList.elementAt(i);
				if (p!=null) {
					result.put(p.getName(), p.getValue());
				}
			}
			return result;
		}
	}
	
	@Override
	public DMSResult AddProfile(String aServiceName, String aProfileName, Profile aProfile) {
		return mBroker.AddProfile(mConnectionID, aServiceName, aProfileName, aProfile);
	}
	
	@Override
	public DMSResult UpdateProfile(String aServiceName, String aProfileName, Profile aProfile) {
		return mBroker.UpdateProfile(mConnectionID, aServiceName, aProfileName, aProfile);
	}

	
	@Override
	public ParameterList getProfileParameterList(String serviceName,
			String profileName) throws Exception {
		Profile profile = new Profile();
		DMSResult status = mBroker.GetProfile(mConnectionID,serviceName,profileName,profile);
		// errNoKnownProfiles is accepted as well, so an unknown profile returns whatever
		// getParameters gives for the unfilled Profile instead of throwing.
		if (!status.equals(DMSResult.errNone)&&!status.equals(DMSResult.errNoKnownProfiles)) {
			throw new Exception(status.GetLclUIString());
		} else {
			return profile.getParameters();
		}
	}

	@Override
	public List<JobInfo> ListJobInfo(String serviceName) throws Exception {
		// A null or empty name throws IllegalArgumentException without contacting the broker.
		if (serviceName!=null&&serviceName.length()!=0) {
			JobInfo filter = new JobInfo();
			filter.setService(serviceName);
			Vector<JobInfo> jobInfos = new Vector<JobInfo>();
			DMSResult status = mBroker.ListJobsInfo(mConnectionID, filter, jobInfos);
			if (!status.equals(DMSResult.errNone)) {
				throw new Exception(status.GetLclUIString());
			} else {
				// Copies the vector into an array-backed list and wraps it, so callers cannot add,
				// remove or set entries.
				return Collections.unmodifiableList( Arrays.asList(jobInfos.toArray(new JobInfo[0])));
			}
		} else {
			throw new IllegalArgumentException ("serviceName is empty");
		}
	}

	@Override
	public JobInfo GetJobInfo(String jidstring) throws Exception{
		JobInfo jobInfo = new JobInfo();
		DMSResult status = mBroker.GetJobInfo(mConnectionID,new JobID(jidstring),jobInfo);
		if (!status.equals(DMSResult.errNone)) {
			throw new Exception(status.GetLclUIString());
		} else {
			return jobInfo;
		}
	}

	@Override
	public JobInfo setJobPriority(String jidstring, int newPriority) throws Exception {
		// Only the ID and priority are set before SetJobInfo. The returned object is this request
		// object, not a fresh read of the job.
		JobInfo info = new JobInfo();
		JobID id = new JobID(jidstring);
		info.setID(id);
		info.setPriority(newPriority);
		DMSResult result = mBroker.SetJobInfo(mConnectionID,id,info);
		if (!result.equals(DMSResult.errNone)) {
			throw new Exception(result.GetLclUIString());
		} else {
			return info;
		}
	}
	@Override
	public DMSResult RetryJob(String jidstring) {
		// Unlike the job calls above, this returns the broker status rather than throwing on
		// error.
		return mBroker.RestartJob(mConnectionID, new JobID(jidstring));
	}

	/**
	 * Get an instance for this class
	 * @return an instance of this class
	 */
	public static PluginHelper2 instance(){
		// Each call builds a new helper, so no instance is shared.
		return new PluginHelper2();
	}
}
