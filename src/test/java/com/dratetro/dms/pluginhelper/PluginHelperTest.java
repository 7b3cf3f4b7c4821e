/*
 * Exercises the plugin helper against a broker reached by host name. Each test logs in, acts
 * through IPluginHelper or PluginHelper2 calls, and checks the maps, vectors and JobInfo objects
 * that come back. Jobs come from submit or submitBatch, whose returned Vector holds the batch id
 * at index 0 and then one job id per asset, so tests take jobs from index 1 on. A job leaves
 * Pending only when a test calls endJob, which goes to the broker directly rather than through the
 * helper.
 */
package com.dratetro.dms.pluginhelper;

import com.dratetro.dms.broker.BrokerProxy;
import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.JobParameterList;
import com.dratetro.dms.utils.JobStuff;
import com.dratetro.dms.utils.Parameter;
import com.dratetro.dms.utils.ParameterType;
import com.dratetro.dms.utils.Password;
import com.dratetro.dms.utils.Profile;

import org.junit.BeforeClass;
import org.junit.Test;

import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each test logs in to the broker stand-in under a host of its own, and plays the service machine
 * with BrokerProxy.EndJob where a job must end.
 */
public class PluginHelperTest {
	private static final String ARCHIVE = "com.dratetro.dms.archive";
	private static final String RESTORE = "com.dratetro.dms.restore";
	/**
	 * These are the per-id results that cancelJobs and deleteJobs are expected to give: "true"
	 * where the helper acted on the id, and "false" for the batch id or a job it could not act on.
	 */
	private static final DMSResult TRUE = new DMSResult("true");
	private static final DMSResult FALSE = new DMSResult("false");

	/**
	 * The login uses fixed credentials with the flag false. The same user and secret reappear in
	 * the expected mmCredentials value in submitBatchRecordsAJobForEachAsset.
	 */
	private static PluginHelper2 login(String host) throws Exception {
		PluginHelper2 ph = PluginHelper2.instance();
		ph.login("PluginHelperTest", host, "Administrator", "secret", false);
		return ph;
	}

	/** The first login in a JVM resolves its broker host to install the proxy socket factory, so it goes to this machine. */
	@BeforeClass
	public static void loginToThisMachineFirst() throws Exception {
		// The test logs out at once, so that no test begins inside this localhost session.
		login("localhost").logout();
	}

	/**
	 * These are the smallest job parameters: a service and a source server. getJobStuff is
	 * expected to put the source server, user and password into mmCredentials, and without a
	 * source server all three tags come out empty.
	 */
	private static HashMap<String, String> parms(String service) {
		HashMap<String, String> parms = new HashMap<>();
		parms.put(IPluginHelper.KEYNAME_SERVICE, service);
		parms.put(IPluginHelper.KEYNAME_SOURCE_SERVER, "mediaserver.example");
		return parms;
	}

	/** Submits a moniker job for each display name to the service; returns the batch id, then the job ids. */
	private static Vector<String> submit(IPluginHelper ph, String service, String... names) throws Exception {
		HashMap<String, String> monikers = new HashMap<>();
		// The keys differ only in the index field, so each display name gets its own entry; for
		// the names "A" and "B" the keys end in |0|* and |1|*.
		for (int i = 0; i < names.length; i++)
			monikers.put("1|2763674A-AD63-4577-89F4-2DB000B97F03|*|" + i + "|*", names[i]);
		HashMap<String, Object> batch = new HashMap<>();
		batch.put(IPluginHelper.KEYNAME_ASSET_MONIKERS, monikers);
		batch.put(IPluginHelper.KEYNAME_PARMS, parms(service));
		return ph.submitBatch(batch);
	}

	private static void endJob(String host, String jobID, boolean succeeded, JobParameterList results) throws Exception {
		assertEquals(DMSResult.errNone, new BrokerProxy("http://" + host).EndJob(new JobID(jobID), succeeded, results));
	}

	/**
	 * getParams gives a raw list, so this is the only place where the unchecked view as
	 * List<Parameter> is taken.
	 */
	@SuppressWarnings("unchecked")
	private static List<Parameter> params(JobStuff js) {
		return js.getParams();
	}

	/**
	 * Each string parameter is tagged with the sub job id that getProfileParameters is expected to
	 * group by.
	 */
	private static Parameter param(String name, String value, String subJobID) {
		Parameter p = new Parameter(name, value, ParameterType.kString);
		p.setProfileSubJobID(subJobID);
		return p;
	}

	@Test
	public void loginConnectsAndAnEmptyUserNameIsRefused() throws Exception {
		IPluginHelper ph = PluginHelperFactory.makeInstance();
		ph.login("PluginHelperTest", "login.test", "Administrator", "secret", false);
		assertTrue(ph.isLogin());
		// An empty id vector gives an empty state map, which also shows that the logged-in helper
		// gets answers from the broker.
		assertTrue(ph.getJobStates(new Vector<String>()).isEmpty());
		// Login is expected to leave RMISocketFactoryWithProxy installed as the JVM-wide RMI
		// socket factory.
		assertTrue(RMISocketFactory.getSocketFactory() instanceof RMISocketFactoryWithProxy);

		IPluginHelper refused = PluginHelperFactory.makeInstance();
		try {
			// The broker refuses an empty user name, and login is expected to turn that refusal
			// into an exception whose message starts with "DMS LOGIN FAILED: ".
			refused.login("PluginHelperTest", "login.test", "", "secret", false);
			fail("an empty user name logged in");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("DMS LOGIN FAILED: "));
		}
		assertFalse(refused.isLogin());
		try {
			// SetUICallBack needs a broker, so the IllegalStateException shows that the failed
			// login kept no broker, not merely that isLogin is false.
			refused.SetUICallBack(null);
			fail("a failed login kept its broker");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void tokenLoginSendsTheTokenWithEachJob() throws Exception {
		PluginHelperWithToken ph = new PluginHelperWithToken();
		ph.login("PluginHelperTest", "token.test", "the-token");
		assertTrue(ph.isLogin());
		JobStuff js = ph.getJobStuff("My Clip", IPluginHelper.KEYNAME_MONIKER, "1|A|*|1|*", parms(ARCHIVE));
		// The token is expected to travel as the value of one of the job's parameters, whatever
		// that parameter is named.
		assertTrue(params(js).stream().anyMatch(p -> "the-token".equals(p.getValue())));

		try {
			// An empty token must be refused, with exactly the message checked below.
			new PluginHelperWithToken().login("PluginHelperTest", "token.test", "");
			fail("an empty token logged in");
		} catch (Exception e) {
			assertEquals("failed to login to DMS using token", e.getMessage());
		}
	}

	@Test
	public void logoutDropsTheBroker() throws Exception {
		PluginHelper2 ph = login("logout.test");
		// Logout must both clear isLogin and drop the broker; as in the login test, SetUICallBack
		// is the probe for the second.
		ph.logout();
		assertFalse(ph.isLogin());
		try {
			ph.SetUICallBack(null);
			fail("the broker outlived the logout");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void addedProfileReadsBackAndUpdates() throws Exception {
		PluginHelper2 ph = login("profile.test");
		// A host with no profiles for the service gives an empty list rather than an error.
		assertTrue(ph.getProfileNames(ARCHIVE).isEmpty());
		Profile profile = new Profile();
		// The two parameters sit in sub jobs 1 and 2, which is how getProfileParameters is
		// expected to split them below.
		profile.getParameters().add(param("Quality", "Highest", "1"));
		profile.getParameters().add(param("Destination_Path", "Bin1", "2"));
		assertEquals(DMSResult.errNone, ph.AddProfile(ARCHIVE, "nightly", profile));

		assertEquals(Collections.singletonList("nightly"), ph.getProfileNames(ARCHIVE));
		// The expected shape maps each sub job id to a map of parameter name to value, for example
		// 1 -> {Quality=Highest}.
		Map<String, Map<String, String>> bySubJob = new HashMap<>();
		bySubJob.put("1", Collections.singletonMap("Quality", "Highest"));
		bySubJob.put("2", Collections.singletonMap("Destination_Path", "Bin1"));
		assertEquals(bySubJob, ph.getProfileParameters(ARCHIVE, "nightly"));
		assertEquals("Highest", ph.getProfileParameterValue(ARCHIVE, "nightly", "Quality"));
		// A parameter name that the profile lacks gives null, not an exception.
		assertNull(ph.getProfileParameterValue(ARCHIVE, "nightly", "Partition"));
		assertEquals("Bin1", ph.getProfileParameterList(ARCHIVE, "nightly").GetParameter("Destination_Path").getValue());
		// A profile name that was never added gives an empty list.
		assertTrue(ph.getProfileParameterList(ARCHIVE, "weekly").isEmpty());

		// Adding under a name already taken must fail. UpdateProfile is the way to change an
		// existing profile, as the next lines show with Quality going from Highest to Low.
		assertNotEquals(DMSResult.errNone, ph.AddProfile(ARCHIVE, "nightly", profile));
		Profile changed = new Profile();
		changed.getParameters().add(param("Quality", "Low", "1"));
		assertEquals(DMSResult.errNone, ph.UpdateProfile(ARCHIVE, "nightly", changed));
		assertEquals("Low", ph.getProfileParameterValue(ARCHIVE, "nightly", "Quality"));
	}

	@Test
	public void submitBatchRecordsAJobForEachAsset() throws Exception {
		PluginHelper2 ph = login("submit.test");
		// The 200-character name must be at least PluginHelper.TRUNCATED_DISPLAYNAME_LENGTH long
		// for the check on the job name, which expects the name cut to that length.
		char[] longName = new char[200];
		Arrays.fill(longName, 'n');
		HashMap<String, String> monikers = new HashMap<>();
		monikers.put("1|A|*|1|*", new String(longName));
		HashMap<String, String> uniqueMobIds = new HashMap<>();
		uniqueMobIds.put("1|A|*|1|*", "unique-1");
		HashMap<String, Object> batch = new HashMap<>();
		batch.put(IPluginHelper.KEYNAME_ASSET_MONIKERS, monikers);
		batch.put(IPluginHelper.KEYNAME_ASSET_UNIQUE_MOBIDS, uniqueMobIds);
		// The priority is passed as the string "7" and is expected to come back from GetJobInfo as
		// the int 7.
		batch.put(IPluginHelper.KEYNAME_JOB_PRIORITY, "7");
		batch.put(IPluginHelper.KEYNAME_PARMS, parms(ARCHIVE));
		Vector<String> ids = ph.submitBatch(batch);
		// One asset gives two ids: the batch id first, then the job id.
		assertEquals(2, ids.size());
		// The batch id is not a job, so it has no state.
		assertFalse(ph.getJobStates(ids).containsKey(ids.get(0)));
		JobInfo info = ph.GetJobInfo(ids.get(1));
		assertEquals(new String(longName, 0, PluginHelper.TRUNCATED_DISPLAYNAME_LENGTH), info.getName());
		assertEquals(ARCHIVE, info.getService());
		assertEquals(7, info.getPriority());
		assertEquals(IPluginHelper.JOBSTATE_PENDING, info.getState());

		HashMap<String, String> mobs = new HashMap<>();
		mobs.put("mob-1", "Mob Clip");
		HashMap<String, Object> mobBatch = new HashMap<>();
		// This batch is keyed by mob ids instead of monikers and sets no priority, so its job is
		// expected to get priority 50.
		mobBatch.put(IPluginHelper.KEYNAME_ASSET_MOBIDS, mobs);
		mobBatch.put(IPluginHelper.KEYNAME_PARMS, parms(RESTORE));
		ids = ph.submitBatch(mobBatch);
		assertEquals(2, ids.size());
		assertEquals("Mob Clip", ph.GetJobInfo(ids.get(1)).getName());
		assertEquals(50, ph.GetJobInfo(ids.get(1)).getPriority());

		// The unique mob id passed here must come back as KEYNAME_UNIQUE_MOBID. The values are
		// gathered by name so that their order does not matter.
		List<Parameter> params = params(ph.getJobStuff("My Clip", IPluginHelper.KEYNAME_MONIKER, "1|A|*|1|*", "unique-1", parms(ARCHIVE)));
		Map<String, String> values = new HashMap<>();
		for (Parameter p : params)
			values.put(p.getName(), p.getValue());
		assertEquals("1|A|*|1|*", values.get(IPluginHelper.KEYNAME_MONIKER));
		assertEquals("unique-1", values.get(IPluginHelper.KEYNAME_UNIQUE_MOBID));
		// mmCredentials packs the source server, the login user and the password, the password
		// given as Password encrypts "secret" with the flag false.
		assertEquals("<hostname>mediaserver.example</hostname><userid>Administrator</userid><password>"
				+ new Password("secret", false).getEncryptedPassword() + "</password>", values.get("mmCredentials"));
		HashMap<String, String> noSource = parms(ARCHIVE);
		noSource.remove(IPluginHelper.KEYNAME_SOURCE_SERVER);
		assertEquals("<hostname></hostname><userid></userid><password></password>",
				params(ph.getJobStuff("My Clip", IPluginHelper.KEYNAME_MONIKER, "1|A|*|1|*", noSource)).get(1).getValue());

		// The batch still refers to this map, so adding an id for a moniker that the batch lacks
		// makes the two maps disagree, and submitBatch must refuse that.
		uniqueMobIds.put("1|B|*|1|*", "unique-2");
		try {
			ph.submitBatch(batch);
			fail("mismatched monikers and unique mob ids were submitted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void uiCallBackHearsEveryJobOfABatch() throws Exception {
		PluginHelper2 ph = login("callback.test");
		List<String> progress = new ArrayList<>();
		// The callback gets the number of jobs sent and the total. With two names it is expected
		// to fire after each job, giving 1/2 and then 2/2.
		ph.SetUICallBack((sent, total) -> progress.add(sent + "/" + total));
		submit(ph, ARCHIVE, "My Clip 1", "My Clip 2");
		assertEquals(Arrays.asList("1/2", "2/2"), progress);
	}

	@Test
	public void jobsAreCancelledThenDeleted() throws Exception {
		IPluginHelper ph = PluginHelperFactory.makeInstance();
		ph.login("PluginHelperTest", "cancel.test", "Administrator", "secret", false);
		Vector<String> ids = submit(ph, ARCHIVE, "My Clip 1", "My Clip 2");
		// The second job is ended before the cancel so that the two jobs are in different states
		// when cancelJobs runs.
		String batch = ids.get(0), pending = ids.get(1), ended = ids.get(2);
		Map<String, String> states = new HashMap<>();
		states.put(pending, IPluginHelper.JOBSTATE_PENDING);
		states.put(ended, IPluginHelper.JOBSTATE_PENDING);
		// The batch id is missing from the state map because it is not a job.
		assertEquals(states, ph.getJobStates(ids));
		endJob("cancel.test", ended, true, new JobParameterList());

		// The cancel succeeds only for the job still Pending. The ended job and the batch id get
		// false.
		Map<String, DMSResult> cancelled = ph.cancelJobs(ids);
		assertEquals(FALSE, cancelled.get(batch));
		assertEquals(TRUE, cancelled.get(pending));
		assertEquals(FALSE, cancelled.get(ended));
		assertEquals(IPluginHelper.JOBSTATE_CANCELLED, ph.getJobStates(ids).get(pending));

		// Delete succeeds for both jobs whatever their state, and afterwards none of the ids has a
		// state.
		Map<String, DMSResult> deleted = ph.deleteJobs(ids);
		assertEquals(FALSE, deleted.get(batch));
		assertEquals(TRUE, deleted.get(pending));
		assertEquals(TRUE, deleted.get(ended));
		assertTrue(ph.getJobStates(ids).isEmpty());
	}

	@Test
	public void listJobInfoListsOneServiceOnly() throws Exception {
		PluginHelper2 ph = login("list.test");
		submit(ph, ARCHIVE, "My Clip 1");
		submit(ph, RESTORE, "My Clip 2");
		// Only the ARCHIVE job is listed, although both services have jobs on this host.
		List<JobInfo> infos = ph.ListJobInfo(ARCHIVE);
		assertEquals(1, infos.size());
		assertEquals("My Clip 1", infos.get(0).getName());
		try {
			// An empty service name must be refused, not treated as a filter that matches nothing.
			ph.ListJobInfo("");
			fail("an empty service name was listed");
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * JobParameterList is raw, so adding to it is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void jobResultsComeFromAJobThatEndedWell() throws Exception {
		PluginHelper2 ph = login("results.test");
		Vector<String> ids = submit(ph, ARCHIVE, "My Clip 1", "My Clip 2");
		JobParameterList results = new JobParameterList();
		results.add(new Parameter("Destination_Path", "Bin1/My Clip 1", ParameterType.kString));
		// Only the first job ends, with one result, which GetJobResult is expected to return as a
		// name-to-value map. The second job is still Pending, so asking for its results must
		// throw.
		endJob("results.test", ids.get(1), true, results);
		assertEquals(Collections.singletonMap("Destination_Path", "Bin1/My Clip 1"), ph.GetJobResult(ids.get(1)));
		try {
			ph.GetJobResult(ids.get(2));
			fail("a pending job gave results");
		} catch (Exception expected) {
		}
	}

	@Test
	public void setJobPriorityChangesTheJob() throws Exception {
		PluginHelper2 ph = login("priority.test");
		String job = submit(ph, ARCHIVE, "My Clip 1").get(1);
		// GetJobInfo reading back 90 shows that the stored job changed. A job id the broker does
		// not know makes setJobPriority throw.
		ph.setJobPriority(job, 90);
		assertEquals(90, ph.GetJobInfo(job).getPriority());
		try {
			ph.setJobPriority("no-such-job", 90);
			fail("an unknown job took a priority");
		} catch (Exception expected) {
		}
	}

	@Test
	public void retryJobRestartsAJobInError() throws Exception {
		PluginHelper2 ph = login("retry.test");
		String job = submit(ph, ARCHIVE, "My Clip 1").get(1);
		// Ending the job with failure and no results puts it in error, which is what RetryJob
		// needs.
		endJob("retry.test", job, false, null);
		assertEquals(DMSResult.errNone, ph.RetryJob(job));
		assertEquals(IPluginHelper.JOBSTATE_PENDING, ph.GetJobInfo(job).getState());
		// Once the job is Pending again, a retry is refused, because the job is no longer in
		// error.
		assertNotEquals(DMSResult.errNone, ph.RetryJob(job));
	}
}
