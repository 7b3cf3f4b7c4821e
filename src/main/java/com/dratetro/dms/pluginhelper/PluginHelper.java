/*
 * Wraps a remote broker session over RMI so a client can log in, read profiles, and submit, query,
 * cancel and delete batches of asset jobs. Login installs a per-host RMI socket factory once per
 * JVM, creates the broker proxy and connection description, then connects. Every later request
 * reuses the shared mBroker, mConnectionID and mConnectionInfo, so login must succeed before them.
 * submitBatch turns the caller's asset maps into JobStuff entries through getJobStuff, which
 * builds each job's parameter list from the asset ID, credentials and the caller's parms. Broker
 * statuses other than success are mostly turned into an Exception carrying the broker's localized
 * text. The two static mains drive these calls in sequence as a walkthrough and as a timing run.
 */
package com.dratetro.dms.pluginhelper;

import com.dratetro.dms.broker.BrokerProxy;
import com.dratetro.dms.broker.IUIUpdates;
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
import com.dratetro.dms.utils.ParameterType;
import com.dratetro.dms.utils.Password;
import com.dratetro.dms.utils.Profile;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PluginHelper implements IPluginHelper
{
	/**
	 * Maximum job display name length in characters; longer names are cut by truncateDisplayName.
	 */
	public static final int TRUNCATED_DISPLAYNAME_LENGTH = 180;

    private static final Logger s_logger = Logger.getLogger(PluginHelper.class.getName());
	
	/**
	 * Remote broker proxy. It is null before login, after logout, and after any failed status
	 * passed to throwExceptionIfError.
	 */
	BrokerProxy mBroker = null;
	/**
	 * Connection handle created fresh by loginAux and passed to every broker request.
	 */
	ConnectionID mConnectionID = null;
	/**
	 * Client description sent on Connect. getJobStuff and submitBatch later read the user name,
	 * password, machine name, IP and connection type from it.
	 */
	ConnectionInfo mConnectionInfo = null;
	/**
	 * Becomes true only after Connect succeeds and is cleared by logout; setLogin can also change
	 * it directly.
	 */
	private boolean login = false;
	
	/**
	 * Returns a new, unconnected helper on each call; no instance is shared between callers.
	 */
	public static PluginHelper instance ()
	{
		return new PluginHelper();
	}

    /**
     * The socket factory is process-wide, so the factory built for the host of the first login
     * stays in place for later logins, even to other hosts.
     */
    private void initSocketFactory (String host) throws Exception 
    {
		s_logger.info("trying to initSocketFactory to "+host);
        // If the rmi system already has a socket factory, then we're ok.
		RMISocketFactory installedFac = RMISocketFactory.getSocketFactory();

		// A new factory is built and installed only when no factory has been set yet. Otherwise the
		// existing one is left in place and only logged.
		if (installedFac == null) {

	        // Resolve the remote host for the factory.
	        InetAddress remoteHostAddr = InetAddress.getByName(host);
	        
	        // If we don't have a factory setup yet, ...
	        RMISocketFactoryWithProxy fac = new RMISocketFactoryWithProxy(remoteHostAddr, 10000);
	        
	        // Set the proxy individually for this host instead of through system properties.
	        fac.setProxy(host);
	        // RMISocketFactory.setSocketFactory may be called only once per JVM and throws on a
	        // second call, which is why the null check above guards it.
	        RMISocketFactory.setSocketFactory(fac);
        } else {
    		s_logger.info("RMISocketFactory is already defined and cannot define another, factory="+installedFac.toString());
		}
    }
	
	/**
	 * pwdencrypted says whether the password text is already encrypted; it is unboxed, so it must
	 * not be null. A non-success Connect status unexports the broker and throws, leaving the
	 * helper without a broker until the next login.
	 */
	public void login (String appname, String host, String user, 
				String password, Boolean pwdencrypted ) throws Exception
	{
		// loginAux replaces the broker, connection ID and connection info on every call. Logging
		// in again without logout unexports the previous broker first.
		loginAux(appname, host);
		
		Password pwd = new Password(password, pwdencrypted.booleanValue());
		mConnectionInfo.setPassword( pwd );		
		// login always sets connection type 1; getJobStuff adds a token parameter only when the
		// type is 3.
		mConnectionInfo.setType(1);
		mConnectionInfo.setUserName(user); 	
		
		// login is marked true only if Connect returns errNone; otherwise throwExceptionIfError
		// throws first.
		throwExceptionIfError(mBroker.Connect( mConnectionID, mConnectionInfo ));
		login = true;
	}
		
	/**
	 * On any status other than errNone, this unexports and drops the broker before throwing, so
	 * every later broker call needs a new login first. The message is always prefixed as a login
	 * failure, whatever call produced the status.
	 */
	void throwExceptionIfError (DMSResult status) throws NoSuchObjectException, 
																Exception {
		if ( ! status.equals( DMSResult.errNone )) {
			UnicastRemoteObject.unexportObject(mBroker, true);
			mBroker = null;
			throw new Exception("DMS LOGIN FAILED: " + status.GetLclUIString());
		}
	}
	
	/**
	 * Same teardown as the one-argument form, but throws the caller's message instead of the
	 * broker's localized text.
	 */
	void throwExceptionIfError (DMSResult status, String errorMsg) throws NoSuchObjectException, 
																Exception {
		if ( ! status.equals( DMSResult.errNone )) {
			UnicastRemoteObject.unexportObject(mBroker, true);
			mBroker = null;
			throw new Exception(errorMsg);
		}
	}
	
	void loginAux (String appname, String host) throws Exception,
							MalformedURLException, RemoteException, UnknownHostException{
   		 initSocketFactory(host);  	
   		 String brokerurl = "http://" + host;
   		 // A broker left from an earlier login is unexported before being replaced, so its remote
   		 // object does not stay exported.
   		 if (mBroker != null) {
   			 UnicastRemoteObject.unexportObject(mBroker, true);
   			 mBroker = null;
   		 }
		 mBroker = new BrokerProxy( brokerurl );
		 // Starts with no UI callback; SetUICallBack can install one once the broker exists.
		 mBroker.SetUICallBack(null);

		 mConnectionID = new ConnectionID();
    	
		// getLocalHost throws UnknownHostException when the local name cannot be resolved, which
		// aborts login before any connection attempt.
		InetAddress addr = InetAddress.getLocalHost(); 

	    mConnectionInfo = new ConnectionInfo();
		mConnectionInfo.setMachineIP( addr.getHostAddress() ); 
		// getCanonicalHostName may need a reverse lookup; the result becomes each job's consumer
		// in getJobStuff.
		mConnectionInfo.setMachine( addr.getCanonicalHostName() ); 
		mConnectionInfo.setApplication( appname );
    }

	public void logout ()
	{
		// Disconnect and unexport failures are only logged. The broker is unexported even when
		// Disconnect fails, and the login flag is cleared even then; mBroker keeps its old reference
		// only if the unexport fails.
		if (mBroker != null) {
			try{
				try {
					mBroker.Disconnect( mConnectionID );
				} finally {
					UnicastRemoteObject.unexportObject(mBroker, true);
					mBroker = null;
				}
			} catch (Exception e) {
				s_logger.log(Level.INFO, "failed to logout", e);
			}
		}
		login = false;
	}

	/**
	 *
	 * @param serviceName
	 * @returns a Vector<String> of the desired profile names
	 */
	@SuppressWarnings("unchecked")
	public Vector getProfileNames (String serviceName) throws Exception
	{
		Vector<String> profileNames = new Vector<>();	
		DMSResult status = mBroker.ListProfiles( mConnectionID, serviceName, profileNames);
		// errNoKnownProfiles is accepted here, and the vector is returned as the broker left it,
		// which can be empty. Any other non-success status throws with the broker's localized
		// message.
		if ( ! status.equals( DMSResult.errNone ) && ! status.equals( DMSResult.errNoKnownProfiles ) )
			throw new Exception(status.GetLclUIString());

		return profileNames;
	}
	
	/**
	 *
	 * @param serviceName
	 * @param profileName
	 * @returns a HashMap<String,HashMap<String,String>> of parameter values by sub job id
	 */
	public Map getProfileParameters (String serviceName, String profileName) throws Exception
	{		
		Profile profile = new Profile();
		
		DMSResult status = mBroker.GetProfile( mConnectionID, serviceName, profileName, profile);
		// As in getProfileNames, an unknown-profile status does not throw; the grouping below then
		// runs over whatever parameters the profile object holds.
		if ( ! status.equals( DMSResult.errNone ) && ! status.equals( DMSResult.errNoKnownProfiles ) )
			throw new Exception(status.GetLclUIString());
				
		// Groups every parameter by its profile sub-job ID. For example, a and b under sub-job s1
		// and c under s2 give {s1={a=..., b=...}, s2={c=...}}. A repeated name within one sub-job
		// keeps the last value.
		ParameterList parameterList = profile.getParameters();
		HashMap profileResultMap = new HashMap();
		for(int i = 0; i < parameterList.size(); i++)
		{
			Parameter parameter = parameterList.elementAt(i);
			String subjobID = parameter.getProfileSubJobID();
			HashMap sublist = (HashMap)profileResultMap.get(subjobID);
			if(sublist == null)
				sublist = new HashMap();
			sublist.put(parameter.getName(), parameter.getValue());
			// The put matters only for a newly created sub-map; for an existing one it stores the
			// same object again.
			profileResultMap.put(subjobID, sublist);
		}
		return profileResultMap;
	}
	
	
    /**
     *Given a serviceName, a profile Name,  and a parameterName
     * return the parameter value.
     *
     * @param serviceName
     * @param profileName
     * @returns the value of a profile's parameter
     */
    @Override
    public String getProfileParameterValue( String serviceName,
                                            String profileName,
                                            String parameterName) throws Exception {

        Profile profile = new Profile();

        DMSResult status = mBroker.GetProfile(mConnectionID, serviceName, profileName, profile);
        if ( !status.equals( DMSResult.errNone ) && ! status.equals( DMSResult.errNoKnownProfiles ) )
            throw new Exception(status.GetLclUIString());

        Parameter parameter = profile.getParameters().GetParameter(parameterName);
        // Returns null when the profile's parameter list has no entry with that name.
        return parameter!=null?parameter.getValue():null;
    }
	
	/**
	 * Expects args with optional asset_mobids and asset_monikers maps from asset ID to display
	 * name, and a parms map that must be present because it is read unconditionally. It also takes
	 * optional asset_unique_mobids keyed like the monikers and optional job_priority as a decimal
	 * string. Returns the batch ID followed by each job ID in the order the broker filled them.
	 */
	public Vector<String> submitBatch (HashMap args) throws Exception
	{
		Vector<String> jobids = new Vector();

		HashMap mobAssets = (HashMap)args.get("asset_mobids"); //$NON-NLS-1$
		HashMap monikerAssets = (HashMap)args.get("asset_monikers"); //$NON-NLS-1$
		HashMap parms = (HashMap)args.get("parms"); //$NON-NLS-1$
		
		String priorityString = (String)args.get("job_priority");
		
		// An absent priority becomes -1, and only values above 0 override the default 50 from
		// getJobStuff. For example, "7" sets 7 on both the JobStuff and its JobInfo, while "0" or
		// "-3" leave 50. A non-numeric string throws NumberFormatException before anything is
		// sent.
		int priority = (priorityString == null)?-1:Integer.parseInt(priorityString);
		
		JobStuffList jsl = new JobStuffList();
		
		// Mob-ID jobs are added before moniker jobs, each group in HashMap key order rather than
		// the caller's insertion order.
		if ( mobAssets != null ) {
			Iterator it = mobAssets.keySet().iterator();
			while ( it.hasNext() ) {
				String key = (String)it.next();
				JobStuff js = getJobStuff( (String)mobAssets.get(key),"mob", key, parms ); //$NON-NLS-1$
				if (priority > 0) {
					js.setPriority(priority);
					js.getInfo().setPriority(priority);
				}
				jsl.addElement(js);
			}
		}
		
		if ( monikerAssets != null ) {
			HashMap uniqueMobIds = (HashMap) args.get("asset_unique_mobids");
			
			// When unique mob IDs are given, their count must equal the moniker count; two
			// monikers with one unique ID throw IllegalArgumentException. Only sizes are compared,
			// so a moniker key absent from that map still gets a null secondary ID below.
			if (uniqueMobIds != null && uniqueMobIds.size() != monikerAssets.size())
				throw new IllegalArgumentException("Number of moniker and mobid mismatch");
			
			Iterator it = monikerAssets.keySet().iterator();
			
			while ( it.hasNext() ) {
				String key = (String)it.next();
				String uniqueMobId = uniqueMobIds != null ? (String) uniqueMobIds.get(key) : null;
				JobStuff js = getJobStuff( (String)monikerAssets.get(key),"moniker", key, uniqueMobId, parms ); //$NON-NLS-1$
				
				if (priority > 0) {
					js.setPriority(priority);
					js.getInfo().setPriority(priority);
				}
				
				jsl.addElement(js);
			}
		}

		
		// A missing profile key submits with an empty profile name; getJobStuff puts the same
		// default on each JobInfo.
		String profile = parms.containsKey("profile") ? (String)parms.get( "profile" ) : "";
		
		NotifyInfo ni = new NotifyInfo();
		// The machine IP that loginAux recorded goes into the notification's e-mail field.
		ni.setEMail( mConnectionInfo.getMachineIP() );

		JobID batchID = new JobID();
		Vector IDs = new Vector();
			
		// The broker fills IDs and batchID in place.
		DMSResult status = mBroker.SubmitBatch(mConnectionID, profile, jsl, ni, IDs, batchID);
		
		// IDs are gathered before the status check, but on failure the exception replaces the
		// return value, so the caller never receives them.
		jobids.add( batchID.toString() );
		for (int i=0; i<IDs.size(); i++) {
			jobids.add( IDs.get(i).toString() );
		}
	
		if ( ! status.equals( DMSResult.errNone ) )
			throw new Exception(status.GetLclUIString());

		return jobids;
	}
	
	/**
	 * Passes a null secondary ID, so no unique_mobid parameter is added.
	 */
	protected JobStuff getJobStuff( String displayName, String idType, String id, HashMap parms )
	{
		return getJobStuff(displayName, idType, id, null, parms);
	}
	
	/**
	 * Names longer than 180 characters are cut to their first 180; shorter names and null are
	 * returned unchanged. A 200-character name becomes its first 180 characters, and one of
	 * exactly 180 is kept whole.
	 */
	String truncateDisplayName(String displayName) {
		String truncatedDisplayName = displayName;
		
		if(truncatedDisplayName != null && truncatedDisplayName.length() > TRUNCATED_DISPLAYNAME_LENGTH) {
			truncatedDisplayName = truncatedDisplayName.substring(0, TRUNCATED_DISPLAYNAME_LENGTH);
		}
		
		return truncatedDisplayName;
	}

	
	/**
	 * Builds a job's parameters in a fixed order: the asset ID under the idType name, then an
	 * optional unique_mobid, an optional token, mmCredentials, and finally every parms entry. It
	 * reads mConnectionInfo, so a prior login is required.
	 */
	protected JobStuff getJobStuff( String displayName, String idType, String id, String secondaryID, HashMap parms )
	{
		JobParameterList jpl = new JobParameterList();
		
		// add the asset id in as a parameter
		Parameter p = new Parameter(idType,id, ParameterType.kString);
		jpl.addElement(p);

        if (secondaryID != null) {
    		s_logger.info("submitBatch: getJobStuff secondaryID="+secondaryID);            
		Parameter p2 = new Parameter("unique_mobid",secondaryID, ParameterType.kString);
		jpl.addElement(p2);
        }
        // login always sets type 1, so this branch runs only after the type has been changed from
        // the value login sets.
        if ( mConnectionInfo.getType() == 3 ) {
        	// add token in as a parameter...  it is held in the place of the user name
        	String token = mConnectionInfo.getUserName();
    		s_logger.info("submitBatch: getJobStuff using token");
        	Parameter p2 = new Parameter("avidAccessToken",token, ParameterType.kString);
        	jpl.addElement(p2);
        }
		
		// setup mmCredentials
	    p = new Parameter("mmCredentials"); //$NON-NLS-1$
	    p.setType(ParameterType.kMMCredentials);
	    // Without Source_Server the credentials carry empty hostname, userid and password
	    // elements. With it, the hostname is that server, and the user and encrypted password come
	    // from the login.
	    if ( parms.get( "Source_Server" ) == null ) {
	    	p.setValue("<hostname></hostname><userid></userid><password></password>"); //$NON-NLS-1$
	    }
	    else {
	    	p.setValue("<hostname>" +parms.get( "Source_Server" ) +"</hostname><userid>"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	    			mConnectionInfo.getUserName()+"</userid><password>" +mConnectionInfo.getPassword().getEncryptedPassword()+"</password>");  //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    jpl.addElement(p);
	    
	    // add the passed parms as parameters
		for ( Iterator it = parms.entrySet().iterator(); it.hasNext(); ){
			Map.Entry entry = (Map.Entry)it.next();
			// Every parms entry, including Service and profile, is also sent as a string
			// parameter. Each key and value must be non-null because toString is called on both.
			p = new Parameter(entry.getKey().toString(),entry.getValue().toString(), ParameterType.kString);
			jpl.addElement(p);
		}
		
		// now finish it up...
		JobInfo ji = new JobInfo();
		// Every job built here is marked to ignore results.
		ji.setIgnoreResults( true );
		ji.setName( truncateDisplayName(displayName) );
		ji.setUser( mConnectionInfo.getUserName() );
		ji.setConsumer( mConnectionInfo.getMachine() );
		ji.setProfileName( parms.containsKey("profile") ? (String)parms.get( "profile" ) : "");
		ji.setService( (String)parms.get( "Service" ) );
		
		JobStuff js = new JobStuff();
		js.setInfo( ji );
		// Default priority 50; submitBatch overrides it only for a positive job_priority.
		js.setPriority( 50 );
		js.setServiceName( (String)parms.get( "Service" ) );
		js.setParams( jpl );
		
		return js;
	}
	
	/**
	 * Sets the object that the socket server calls back to
	 * @param IUIUpdates callBack class to implement for updating application UI
	 * @throws IllegalStateException if the Dms broker is not created
	 */
	public void SetUICallBack (IUIUpdates callBack) throws IllegalStateException
	{
		// Fails fast before login, or after a failed status has dropped the broker.
		if ( mBroker == null ) throw new IllegalStateException( "DMS broker is not created" );
		
		mBroker.SetUICallBack(callBack);
	}
	
	/**
	 * This looks up information about the job(s) and returns it in the map
	 * @param jobIDList Vector&lt;String&gt; of jobIDs to get status on
	 * @return HashMap&lt;String, String&gt; of jobID, job state
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String,String> getJobStates(Vector<String> jobIDList) throws Exception
	{
		// The broker fills the map with one state string per job ID it reports. Any non-success
		// overall status throws.
		HashMap<String,String> jobStateMap = new HashMap<>();
		DMSResult status = mBroker.ListJobStates(mConnectionID, jobIDList, jobStateMap);
		if ( ! status.equals( DMSResult.errNone ) )
			throw new Exception(status.GetLclUIString());
		return jobStateMap;
	}

	/**
	 * After DeleteJobs succeeds overall, each per-job result is rewritten as a DMSResult built
	 * from "true" when it was errNone and "false" otherwise. Replacing values of existing keys
	 * during key iteration does not change the map's structure, so the iteration stays valid.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, DMSResult> deleteJobs(Vector<String> jobIDList) throws Exception {

        HashMap<String, DMSResult> results = new HashMap();
		DMSResult status = mBroker.DeleteJobs(mConnectionID, jobIDList, results);

		if (!status.equals(DMSResult.errNone)) {
            throw new Exception(status.GetLclUIString());
        }

        Set jobids = results.keySet();
        for (Iterator it = jobids.iterator(); it.hasNext(); ) {
            String jobid = (String)it.next();
            DMSResult result = results.get(jobid);
            if(result.equals(DMSResult.errNone)) {
                results.put(jobid, new DMSResult(Boolean.TRUE.toString()));
            } else {
                results.put(jobid, new DMSResult(Boolean.FALSE.toString()));
            }
        }

        return results;
    }

	/**
	 * Applies the same per-job rewrite as deleteJobs once the overall CancelJobs status has
	 * passed: errNone becomes a "true" result, anything else a "false" one.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, DMSResult> cancelJobs(Vector<String> jobIDList) throws Exception {

        HashMap<String, DMSResult> results = new HashMap();

        DMSResult status = mBroker.CancelJobs(mConnectionID, jobIDList, results);

        if (!status.equals(DMSResult.errNone)) {
			throw new Exception(status.GetLclUIString());
        }

		Set jobids = results.keySet();
		for(Iterator it = jobids.iterator(); it.hasNext(); ) {
		    String jobid = (String)it.next();
            DMSResult result = results.get(jobid);
            if(result.equals(DMSResult.errNone)) {
                results.put(jobid, new DMSResult(Boolean.TRUE.toString()));
            } else {
                results.put(jobid, new DMSResult(Boolean.FALSE.toString()));
            }
		}

        return results;
	}

	/**
	 * Fixed archive parameters for the timing run. The lowercase profile key is added only for a
	 * non-null name, so a null name submits with an empty profile; the capitalised Profile key is
	 * a separate entry sent only as an ordinary job parameter.
	 */
	private static HashMap<String, String> createParms(String profileName)
    {
        HashMap<String, String> parms = new HashMap<>();

        parms.put( "unique_mobid" , "12345"); //$NON-NLS-1$ //$NON-NLS-2$

		parms.put( "mmCredential" , "com.dratetro.dms.archiveXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXx" ); //$NON-NLS-1$ //$NON-NLS-2$
		parms.put( "Service", "com.dratetro.dms.archive"); //$NON-NLS-1$ //$NON-NLS-2$
		parms.put( "Source_Server", "mediaserver.example"); //$NON-NLS-1$ //$NON-NLS-2$
		parms.put( "Destination_Path" , "AvidAM\\Bin1"); //$NON-NLS-1$ //$NON-NLS-2$
		parms.put( "Destination_Server" , "mediaserver.example"); //$NON-NLS-1$ //$NON-NLS-2$
		parms.put( "Quality" , "Highest"); //$NON-NLS-1$ //$NON-NLS-2$
		parms.put( "Profile" , "This is my profile"); //$NON-NLS-1$ //$NON-NLS-2$
		parms.put( "Partition" , "bigone");

        if (profileName != null) {
    		parms.put( "profile" , profileName );
        }

        return parms;
    }

    /**
     * Submits one batch of numOfJobs moniker assets whose keys differ only in the index field, so
     * each index yields a distinct job.
     */
    private static void submitOneArchiveBatchJob(PluginHelper ph, int numOfJobs, String profileName) throws Exception
    {
        HashMap<String, HashMap<String, String>> jobargs = new HashMap<>();
        HashMap<String, String> items = new HashMap<>();
        for(int i = 0; i < numOfJobs; i++) {
            items.put("1|2763674A-AD63-4577-89F4-2DB000B97F03|*|" + i + "|*", "My Clip Name " + i);
        }
        HashMap<String, String> parms = createParms(profileName);
        HashMap<String, String> mobidList = new HashMap<>();

        for(int j = 0; j < numOfJobs; j++) {
            mobidList.put("060a2b340101010101010f0013-000000-000135ce71adec7a-060e2b347f7f-2a80_" + j, "My Clip Name " + j);
        }

        jobargs.put( "asset_monikers" , items); //$NON-NLS-1$
        jobargs.put( "parms" , parms); //$NON-NLS-1$
        jobargs.put("mob", mobidList);
        ph.submitBatch( jobargs );
    }

    /**
     * Runs numOfBatchJobs submissions in each of five passes and returns the summed wall-clock
     * time divided by five, the average for one pass. For example, passes totalling 5,000 ms give
     * 1,000; the division is integer, so 5,004 also gives 1,000.
     */
    private static long submitBatchesOfArchiveJobs(PluginHelper ph, int numOfBatchJobs, int numOfJobs, String profileName) throws Exception
    {
        long total = 0;
        int avgLoopLimit = 5;
        for (int avgLoop = 0; avgLoop < avgLoopLimit; avgLoop++) {
            for (int i = 0; i < numOfBatchJobs; i++) {
                System.out.println("Processing Loop: " + avgLoop + ", Batch " + i);
                long start = System.currentTimeMillis();
                submitOneArchiveBatchJob(ph, numOfJobs, profileName);
                long stop = System.currentTimeMillis();
                total += (stop - start);
            }
        }
        return total/avgLoopLimit;
    }


	/**
	 * Timing driver: logs in, times ten batches of ten jobs with profile test, then one batch of
	 * one hundred jobs without a profile, and logs out. A failed login is only printed, so the
	 * timing runs still start.
	 */
	public static void mainXXX(String[] args) throws Exception
	{
        System.out.println("Testing PluginHelper...");

        // Substitute the hostname with your test server.
		String host = "localhost";
		PluginHelper ph = new PluginHelper();
		try {
            ph.login( "PluginHelperTest", host, "Administrator", "<password>", new Boolean(false) );
        }
        catch (Exception e) {
            System.out.println("Failed to login to " + host);
            e.printStackTrace();
        }

        int numOfBatchJobs = 10;
        int numOfJobs = 10;
        String profileName = "test";
        long totalTenBatchesOfTenJobs = submitBatchesOfArchiveJobs(ph, numOfBatchJobs, numOfJobs, profileName);
        System.out.println("Spent " + totalTenBatchesOfTenJobs + " msec to send " + numOfBatchJobs + " batches of " + numOfJobs + " jobs");

        numOfBatchJobs = 1;
        numOfJobs = 100;
        long totalOneBatchOfOneHundredJobs = submitBatchesOfArchiveJobs(ph, numOfBatchJobs, numOfJobs, null);
        System.out.println("Spent " + totalOneBatchOfOneHundredJobs + " msec to send " + numOfBatchJobs + " batches of " + numOfJobs + " jobs");

        try {
			ph.logout();
		}
        catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

    /**
     * @param args
     */
    public static void main(String[] args)
    {
        // Runs three scenarios in turn: one archive asset, two archive assets, then a two-asset
        // restore. Each is submitted, queried, cancelled, queried, deleted and queried again. Each
        // scenario has its own try, so a failure is printed and the next scenario still runs.
        System.out.println("Testing PluginHelper...");

        // Substitute the hostname with your test server.
        PluginHelper ph = new PluginHelper();
        try {
            ph.login( "PluginHelperTest", "localhost", "Administrator", "<password>", new Boolean(false) );
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

		HashMap<String, HashMap<String, String>> jobargs = new HashMap<>();

		HashMap<String, String> items = new HashMap<>();

        items.put("1|2763674A-AD63-4577-89F4-2DB000B97F03|*|1434|*", "My Clip Name 1");
		
		HashMap<String, String> parms = new HashMap<>();

        parms.put("Service", "com.dratetro.dms.archive");
		parms.put( "Source_Server", "mediaserver.example");
		parms.put( "Destination_Path" , "AvidAM\\Bin1");
		parms.put( "Destination_Server" , "mediaserver.example");
		parms.put( "Quality" , "Highest");

		jobargs.put( "asset_monikers" , items);
		jobargs.put( "parms" , parms);

		// submit the archive job
		try {
			System.out.println("Submitting Archive Job...\n");
			
        	Vector<String> v = ph.submitBatch( jobargs );
            // The vector starts with the batch ID, so the batch is queried along with its jobs.
            HashMap jobs = ph.getJobStates(v);
            Set jobids = jobs.keySet();
            for (Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
            // Waits three seconds so the states printed by the next query can change.
            Thread.sleep(3000);

            // Cancel the job.
            HashMap results = ph.cancelJobs(v);
            jobids = results.keySet();
            for (Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                DMSResult result = (DMSResult)results.get(jobid);
                System.out.println("Cancelled Job: " + jobid + ", Result: " + result);
            }
            jobs = ph.getJobStates(v);
            jobids = jobs.keySet();
            for (Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
            Thread.sleep(3000);

            // Delete the job.
            results = ph.deleteJobs(v);
            jobids = results.keySet();
            for (Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                DMSResult result = (DMSResult)results.get(jobid);
                System.out.println("Delete Job: " + jobid + ", Result: " + result);
            }
            System.out.println();
            jobs = ph.getJobStates(v);
            jobids = jobs.keySet();
            for (Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
		}
		catch (Exception e) {
			e.printStackTrace();
		}


		// now try with multiple assets in a batch
		jobargs = new HashMap<>();

		items = new HashMap<>();

        items.put("1|2763674A-AD63-4577-89F4-2DB000B97F03|*|1434|*", "My Clip Name 2");
        items.put("1|2763674A-AD63-4577-89F4-2DB000B97F04|*|1434|*", "My Clip Name 3");

		parms = new HashMap<>();

		parms.put( "Service", "com.dratetro.dms.archive");
		parms.put( "Source_Server", "mediaserver.example");
		parms.put( "Destination_Path" , "AvidAM\\Bin1");
		parms.put( "Destination_Server" , "mediaserver.example");
		parms.put( "Quality" , "Highest");

		jobargs.put( "parms" , parms);
		jobargs.put( "asset_monikers" , items);

		// submit the archive job
		try {
        	System.out.println("\nSubmitting Archive Job...\n");
        	Vector<String> v = ph.submitBatch(jobargs);
            HashMap jobs = ph.getJobStates(v);
            Set jobids = jobs.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Archive Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
            Thread.sleep(3000);

            // Cancel the job.
            HashMap<String, DMSResult> results = ph.cancelJobs(v);
            jobids = results.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                DMSResult result = results.get(jobid);
                System.out.println("Cancelled Job: " + jobid + ", Result: " + result);
            }
            jobs = ph.getJobStates(v);
            jobids = jobs.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
            Thread.sleep(3000);

            // Delete the job.
            results = ph.deleteJobs(v);
            jobids = results.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                DMSResult result = results.get(jobid);
                System.out.println("Delete Job: " + jobid + ", Result: " + result);
            }
            System.out.println();
            jobs = ph.getJobStates(v);
            jobids = jobs.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		
		
		
		// now try restore with multiple assets in a batch
		jobargs = new HashMap<>();

		parms = new HashMap<>();

		parms.put( "Service", "com.dratetro.dms.restore");
		parms.put( "Source_Server", "mediaserver.example");
		parms.put( "Destination_Path" , "AvidWG\\Incoming Media");
		parms.put( "Destination_Server" , "mediaserver.example");
		parms.put( "Destination_Workspace" , "Workspace");
		parms.put( "Quality" , "Highest");
		// partial reaches the job only as an ordinary string parameter copied by getJobStuff.
		parms.put( "partial" , "true");
		
		items = new HashMap<>();

        items.put("1|2763674A-AD63-4577-89F4-2DB000B97F03|*|1434|*", "My Clip Name 4");
        items.put("1|2763674A-AD63-4577-89F4-2DB000B97F04|*|1434|*", "My Clip Name 5");

		jobargs.put( "parms" , parms);
		jobargs.put( "asset_monikers" , items);

		// submit the restore job
		try {
        	System.out.println("\nSubmitting Restore Job...\n");
        	Vector<String> v = ph.submitBatch(jobargs);
            HashMap jobs = ph.getJobStates(v);
            Set jobids = jobs.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
            Thread.sleep(3000);

            // Cancel the job.
            HashMap<String, DMSResult> results = ph.cancelJobs(v);
            jobids = results.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                DMSResult result = results.get(jobid);
                System.out.println("Cancelled Job: " + jobid + ", Result: " + result);
            }
            jobs = ph.getJobStates(v);
            jobids = jobs.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
            Thread.sleep(3000);

            // Delete the job.
            results = ph.deleteJobs(v);
            jobids = results.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                DMSResult result = results.get(jobid);
                System.out.println("Delete Job: " + jobid + ", Result: " + result);
            }
            System.out.println();
            jobs = ph.getJobStates(v);
            jobids = jobs.keySet();
            for(Iterator it = jobids.iterator(); it.hasNext(); ) {
                String jobid = (String)it.next();
                String state = (String)jobs.get(jobid);
                System.out.println("Job Status: " + jobid + ", State: " + state);
            }
            System.out.println();
		}
		catch (Exception e) {
			e.printStackTrace();
		}


		try {
            ph.logout();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
	
	/**
	 * Reflects the last successful login unless setLogin has overridden it or logout has cleared
	 * it.
	 */
	public boolean isLogin()
	{
		return login;
	}
	
	/**
	 * Changes only the flag, not the broker connection, so the flag can disagree with the actual
	 * session.
	 */
	public void setLogin(boolean login)
	{
		this.login = login;
	}
}
