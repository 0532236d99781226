/*
 * Sends referrer postbacks and keeps a set of pending "join strings" in preferences until the
 * server confirms each one. SetAdType runs only when a referrer app usn and sub id are both
 * stored; it adds the ad type to the set and posts it on a new thread. A successful reply removes
 * the join_string the server echoes back. StartApplication resends every non-empty pending entry,
 * so a postback that never succeeded is retried on the next start. The singleton's context is
 * shared by the reply listener and the argument builder.
 */
package com.solvatia.aoa_sdk.api;

import android.content.Context;

import com.solvatia.aoa_sdk.server.ServerListener;
import com.solvatia.aoa_sdk.server.ServerModule;
import com.solvatia.aoa_sdk.server.ServerModule.SendArgs;
import com.solvatia.aoa_sdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AOAAd {
	private static AOAAd instance = null;
	
	private ServerModule mServer = null;
	/**
	 * Set by StartApplication, SetAdType and setReferrer; read by the listener and the argument
	 * builder.
	 */
	private Context conext = null;
	
	public static AOAAd getInstance() {
		if (instance == null) {
			instance = new AOAAd();
		}
		
		return instance;
    }
	
	public static void StartApplication(Context context) {
		if (instance == null) {
			instance = new AOAAd();
		}
		instance.conext = context;
		
		if (instance.mServer == null) {
            instance.mServer = new ServerModule(context, serverListener);
        }
		
		instance.setReferrer(instance.conext);
	}
	
	public static void SetAdType(Context context, String adType) {
		// Both checks come before the singleton is created, so without referrer data nothing is
		// created, stored or sent.
		if (Utils.getPref_ReferrerAppUsn(context).isEmpty()) return;
		if (Utils.getPref_ReferrerSubId(context).isEmpty()) return;
		
		if (instance == null) {
			instance = new AOAAd();
		}
		instance.conext = context;
		
		if (instance.mServer == null) {
            instance.mServer = new ServerModule(context, serverListener);
        }
		
		// The result is cast to HashSet; a duplicate ad type leaves the set unchanged but still
		// sends another request.
		HashSet<String> joinStringList = (HashSet<String>) Utils.getPref_ReferrerJoinString(context);
		joinStringList.add(adType);
		Utils.setPref_ReferrerJoinString(context, joinStringList);
		
		// 111: AOA postback request
		instance.runServerModule(ServerModule.REQ_AOA_GET_POSTBACK_SDK_AOA, adType);
	}
	
	/**
	 * Only a successful postback changes state; a failure leaves the entry in the set for the next
	 * StartApplication.
	 */
	private static ServerListener serverListener = new ServerListener() {
        @Override
        public void onResult(int reqState, int resState, Object obj) {
        	if (reqState == ServerModule.REQ_AOA_GET_POSTBACK_SDK_AOA) {
        		if (resState == ServerModule.RES_SUCCESS) {
        			try {
        				JSONObject joData = new JSONObject((String)obj);
        				
        				HashSet<String> joinStringList = (HashSet<String>)Utils.getPref_ReferrerJoinString(instance.conext);
        				// The entry is cleared only if the server echoes the same join_string;
        				// otherwise it stays and is sent again later.
        				joinStringList.remove(joData.optString("join_string", ""));
        				Utils.setPref_ReferrerJoinString(instance.conext, joinStringList);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				} catch (NullPointerException e) {
    					e.printStackTrace();
    				}
        		}
        	}
        }
    };
	
	/**
	 * This is an instance method, but it works on the static singleton; it starts one request per
	 * non-empty stored entry, e.g. {"a","","b"} sends two.
	 */
	public void setReferrer(Context context) {
		instance.conext = context;
		
		if (instance.mServer == null) {
            instance.mServer = new ServerModule(context, serverListener);
        }
		
		HashSet<String> joinStringList = (HashSet<String>)Utils.getPref_ReferrerJoinString(instance.conext);
		if (joinStringList.size() > 0) {
			Iterator<String> iter = joinStringList.iterator();
			while (iter.hasNext()) {
				String joinString = iter.next();
				if (!joinString.isEmpty()) {
					runServerModule(ServerModule.REQ_AOA_GET_POSTBACK_SDK_AOA, joinString);
				}
			}
		}
	}
	
	/**
	 * sub_id and app_usn are read from preferences when the request is sent, not when it was
	 * queued.
	 */
	private ArrayList<SendArgs> getSendArgs_PostbackSdkAoa(String joinString) {
        ArrayList<SendArgs> sendArgs = new ArrayList<SendArgs>();

        SendArgs sendArg = new SendArgs();
        sendArg.argName = "sub_id";
        sendArg.argValue = Utils.getPref_ReferrerSubId(instance.conext);
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "app_usn";
        sendArg.argValue = Utils.getPref_ReferrerAppUsn(instance.conext);
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "join_string";
        sendArg.argValue = joinString;
        sendArgs.add(sendArg);
        
        return sendArgs;
    }
	
	private void runServerModule(final int reqType, final String joinString) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                ArrayList<SendArgs> sendArgs = null;
                // Only the postback type is recognized; any other type leaves the arguments null.
                switch (reqType) {
                    case ServerModule.REQ_AOA_GET_POSTBACK_SDK_AOA:
                        sendArgs = getSendArgs_PostbackSdkAoa(joinString);
                        break;
                }

                mServer.Execute(reqType, sendArgs);
            }
        };
        thread.start();
    }
}
