// Stand-in for the DMS broker, a server that hands jobs to service machines; it is not to be had
// and is not rebuilt. This BrokerProxy keeps the broker's state in memory in this JVM, one state
// for each broker URL, shared by every BrokerProxy made with that URL. No job runs: EndJob plays
// the service machine that ends a job.
package com.dratetro.dms.broker;

import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.ConnectionInfo;
import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.JobParameterList;
import com.dratetro.dms.utils.JobStuff;
import com.dratetro.dms.utils.JobStuffList;
import com.dratetro.dms.utils.NotifyInfo;
import com.dratetro.dms.utils.Parameter;
import com.dratetro.dms.utils.ParameterList;
import com.dratetro.dms.utils.Profile;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class BrokerProxy extends UnicastRemoteObject {
	private static final String PENDING = "Pending";
	private static final String COMPLETED = "Completed";
	private static final String ERROR = "Error";
	private static final String CANCELLED = "Cancelled";

	/** What one broker holds. */
	private static class State {
		final Set<String> connections = new HashSet<>();
		/** Profile parameters by service, then by profile name. */
		final Map<String, Map<String, ParameterList>> profiles = new HashMap<>();
		final Map<String, JobInfo> jobs = new LinkedHashMap<>();
		final Map<String, JobParameterList> results = new HashMap<>();
	}

	private static final Map<String, State> s_states = new ConcurrentHashMap<>();

	private final State mState;
	private IUIUpdates mUICallBack;

	public BrokerProxy(String url) throws MalformedURLException, RemoteException {
		mState = s_states.computeIfAbsent(new URL(url).toExternalForm(), u -> new State());
	}

	public DMSResult Connect(ConnectionID id, ConnectionInfo info) {
		if (info.getUserName() == null || info.getUserName().isEmpty())
			return DMSResult.errLoginFailed;
		id.setID(UUID.randomUUID().toString());
		synchronized (mState) {
			mState.connections.add(id.toString());
		}
		return DMSResult.errNone;
	}

	public DMSResult Disconnect(ConnectionID id) {
		synchronized (mState) {
			return mState.connections.remove(id.toString()) ? DMSResult.errNone : DMSResult.errNotConnected;
		}
	}

	public void SetUICallBack(IUIUpdates callBack) {
		mUICallBack = callBack;
	}

	public DMSResult ListProfiles(ConnectionID id, String service, Vector<String> names) {
		return whenConnected(id, () -> {
			Map<String, ParameterList> profiles = profiles(service);
			if (profiles.isEmpty())
				return DMSResult.errNoKnownProfiles;
			names.addAll(profiles.keySet());
			return DMSResult.errNone;
		});
	}

	public DMSResult GetProfile(ConnectionID id, String service, String name, Profile profile) {
		return whenConnected(id, () -> {
			ParameterList stored = profiles(service).get(name);
			if (stored == null)
				return DMSResult.errNoKnownProfiles;
			copy(stored, profile.getParameters());
			return DMSResult.errNone;
		});
	}

	public DMSResult AddProfile(ConnectionID id, String service, String name, Profile profile) {
		return putProfile(id, service, name, profile, false);
	}

	public DMSResult UpdateProfile(ConnectionID id, String service, String name, Profile profile) {
		return putProfile(id, service, name, profile, true);
	}

	/** Stores a copy of the profile: under a new name to add it, under its own name to replace it. */
	private DMSResult putProfile(ConnectionID id, String service, String name, Profile profile, boolean replace) {
		return whenConnected(id, () -> {
			Map<String, ParameterList> profiles = profiles(service);
			if (profiles.containsKey(name) != replace)
				return replace ? DMSResult.errNoKnownProfiles : DMSResult.errProfileExists;
			ParameterList stored = new ParameterList();
			copy(profile.getParameters(), stored);
			profiles.put(name, stored);
			return DMSResult.errNone;
		});
	}

	@SuppressWarnings("rawtypes")
	public DMSResult SubmitBatch(ConnectionID id, String profileName, JobStuffList jobs, NotifyInfo notify,
			Vector IDs, JobID batchID) {
		return whenConnected(id, () -> {
			batchID.setID(UUID.randomUUID().toString());
			for (JobStuff js : jobs) {
				JobID jobID = new JobID(UUID.randomUUID().toString());
				JobInfo info = new JobInfo();
				info.set(js.getInfo());
				info.setID(jobID);
				info.setPriority(js.getPriority());
				info.setState(PENDING);
				mState.jobs.put(jobID.toString(), info);
				IDs.add(jobID);
				if (mUICallBack != null)
					mUICallBack.UpdateProgress(IDs.size(), jobs.size());
			}
			return DMSResult.errNone;
		});
	}

	public DMSResult ListJobStates(ConnectionID id, Vector<String> ids, HashMap<String, String> states) {
		return whenConnected(id, () -> {
			for (String jobID : ids) {
				JobInfo info = mState.jobs.get(jobID);
				if (info != null)
					states.put(jobID, info.getState());
			}
			return DMSResult.errNone;
		});
	}

	public DMSResult CancelJobs(ConnectionID id, Vector<String> ids, HashMap<String, DMSResult> results) {
		return whenConnected(id, () -> {
			for (String jobID : ids)
				results.put(jobID, move(jobID, PENDING, CANCELLED));
			return DMSResult.errNone;
		});
	}

	public DMSResult DeleteJobs(ConnectionID id, Vector<String> ids, HashMap<String, DMSResult> results) {
		return whenConnected(id, () -> {
			for (String jobID : ids) {
				mState.results.remove(jobID);
				results.put(jobID, mState.jobs.remove(jobID) != null ? DMSResult.errNone : DMSResult.errNoSuchJob);
			}
			return DMSResult.errNone;
		});
	}

	public DMSResult ListJobsInfo(ConnectionID id, JobInfo filter, Vector<JobInfo> infos) {
		return whenConnected(id, () -> {
			for (JobInfo info : mState.jobs.values()) {
				if (filter.getService().equals(info.getService())) {
					JobInfo copy = new JobInfo();
					copy.set(info);
					infos.add(copy);
				}
			}
			return DMSResult.errNone;
		});
	}

	public DMSResult GetJobInfo(ConnectionID id, JobID jobID, JobInfo info) {
		return onJob(id, jobID, job -> info.set(job));
	}

	public DMSResult SetJobInfo(ConnectionID id, JobID jobID, JobInfo info) {
		return onJob(id, jobID, job -> job.setPriority(info.getPriority()));
	}

	@SuppressWarnings("unchecked")
	public DMSResult GetJobResults(ConnectionID id, JobID jobID, JobParameterList results) {
		return whenConnected(id, () -> {
			DMSResult status = check(jobID.toString(), COMPLETED);
			if (status.equals(DMSResult.errNone))
				results.addAll(mState.results.get(jobID.toString()));
			return status;
		});
	}

	public DMSResult RestartJob(ConnectionID id, JobID jobID) {
		return whenConnected(id, () -> move(jobID.toString(), ERROR, PENDING));
	}

	/**
	 * Stands in for the service machine that runs the job: a Pending job becomes Completed with
	 * the results, or Error.
	 */
	public DMSResult EndJob(JobID jobID, boolean succeeded, JobParameterList results) {
		synchronized (mState) {
			DMSResult status = move(jobID.toString(), PENDING, succeeded ? COMPLETED : ERROR);
			if (status.equals(DMSResult.errNone) && succeeded)
				mState.results.put(jobID.toString(), results);
			return status;
		}
	}

	/** Makes the call for a connected ConnectionID, with the broker's state to itself. */
	private DMSResult whenConnected(ConnectionID id, Supplier<DMSResult> call) {
		synchronized (mState) {
			return mState.connections.contains(id.toString()) ? call.get() : DMSResult.errNotConnected;
		}
	}

	/** Hands a known job to the action for a connected ConnectionID. */
	private DMSResult onJob(ConnectionID id, JobID jobID, Consumer<JobInfo> action) {
		return whenConnected(id, () -> {
			JobInfo job = mState.jobs.get(jobID.toString());
			if (job == null)
				return DMSResult.errNoSuchJob;
			action.accept(job);
			return DMSResult.errNone;
		});
	}

	private Map<String, ParameterList> profiles(String service) {
		return mState.profiles.computeIfAbsent(service, s -> new HashMap<>());
	}

	/** errNone when the job is in that state, an error otherwise. */
	private DMSResult check(String jobID, String state) {
		JobInfo info = mState.jobs.get(jobID);
		if (info == null)
			return DMSResult.errNoSuchJob;
		return info.getState().equals(state) ? DMSResult.errNone : DMSResult.errWrongJobState;
	}

	/** Moves the job from one state to another; an error when it is not in the first. */
	private DMSResult move(String jobID, String from, String to) {
		DMSResult status = check(jobID, from);
		if (status.equals(DMSResult.errNone))
			mState.jobs.get(jobID).setState(to);
		return status;
	}

	private static void copy(ParameterList from, ParameterList to) {
		for (Parameter p : from) {
			Parameter c = new Parameter(p.getName(), p.getValue(), p.getType());
			c.setProfileSubJobID(p.getProfileSubJobID());
			to.add(c);
		}
	}
}
