/*
 * Runs the offerwall and reward side of the SDK through one lazily created singleton that holds
 * the offerwall style, two listeners, a server module and a context. Static setters fill the
 * singleton, and ShowOfferwall passes its style to OfferwallActivity. GetRewardList starts a
 * chain: a token request runs on a new thread, and its reply stores the token and status in
 * preferences and then sends an inventory request. That reply is parsed into RewardInfo objects
 * for onRewardList. SetReward sends a withdraw request whose reply reaches onRewardComplete. All
 * replies pass through one shared static listener that reads the singleton's context and reward
 * listener, so these must be set before a reply arrives.
 */
package com.solvatia.aoa_sdk.api;

import android.content.Context;
import android.content.Intent;

import com.solvatia.aoa_sdk.construct.AoAStyle;
import com.solvatia.aoa_sdk.construct.RewardInfo;
import com.solvatia.aoa_sdk.server.ServerListener;
import com.solvatia.aoa_sdk.server.ServerModule;
import com.solvatia.aoa_sdk.server.ServerModule.SendArgs;
import com.solvatia.aoa_sdk.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AOA {
	/**
	 * Created by whichever static method runs first; every static entry point repeats the null
	 * check so any call order works.
	 */
	private static AOA instance = null;
	
	/**
	 * Built in the constructor and handed to OfferwallActivity as the "style" extra, so it must be
	 * of a type Intent.putExtra accepts.
	 */
	private AoAStyle style = null;
	private OnEventListener eventListener = null;
	private ServerModule mServer = null;
	/**
	 * Set only by GetRewardList and SetReward; the reply listener and the argument builders read
	 * it, possibly from a worker thread.
	 */
	private Context conext = null;
	/**
	 * When this is null, reward results are dropped without notice.
	 */
	private OnRewardListener rewardListener = null;
	
	public AOA() {
		style = new AoAStyle();
	}
	
	/**
	 * The context argument is ignored; the method only returns the shared instance.
	 */
	public static AOA getInstance(Context context) {
		if (instance == null) {
			instance = new AOA();
		}
		
		return instance;
    }
    
    /**
     * Writes the user id straight to preferences without touching the singleton.
     */
    public static void SetUserId(Context context, String UserId) {
    	Utils.setPref_UserInfoUserId(context, UserId);
    }
    
    /**
     * Takes effect only for later ShowOfferwall calls, because the style is copied into the intent
     * at launch.
     */
    public static void SetTitle(String Title) {
    	if (instance == null) {
			instance = new AOA();
		}
    	
    	instance.style.setTitle(Title);
    }
    
    public static void SetTitleImage(int titleImage) {
    	if (instance == null) {
			instance = new AOA();
		}
    	
    	instance.style.setTitleImage(titleImage);
    }
    
    public static void SetOnEventListener(OnEventListener listener) {
    	if (instance == null) {
			instance = new AOA();
		}
    	
    	instance.eventListener = listener;
    }
    
    public OnEventListener GetOnEventListener() {
    	return eventListener;
    }
    
    public static void ShowOfferwall(Context context) {
    	if (instance == null) {
			instance = new AOA();
		}
    	// Clears any stored token before the offerwall opens; GetRewardList stores a new one when
    	// its token request succeeds.
    	Utils.clearPref_Token(context);
		
		Intent intent = new Intent(context, OfferwallActivity.class);
		intent.putExtra("style", instance.style);
		context.startActivity(intent);
    }
    
    public static void SetOnRewardListener(OnRewardListener listener) {
    	if (instance == null) {
			instance = new AOA();
		}
    	
    	instance.rewardListener = listener;
    }
    
    public static void GetRewardList(Context context) {
    	if (instance == null) {
			instance = new AOA();
		}
    	
    	// The context is refreshed on each call, but the ServerModule below is built once and
    	// keeps the context it got first.
    	instance.conext = context;
    	
    	if (instance.mServer == null) {
            instance.mServer = new ServerModule(context, serverListener);
        }
    	
    	// 108: token request
    	instance.runServerModule(ServerModule.REQ_AOA_GET_TOKEN, "");
    }
    
    public static void SetReward(Context context, String transactionId) {
    	if (instance == null) {
			instance = new AOA();
		}
    	
    	// Same setup as GetRewardList; the transaction id is passed through unchanged to the
    	// withdraw arguments.
    	instance.conext = context;
    	
    	if (instance.mServer == null) {
            instance.mServer = new ServerModule(context, serverListener);
        }
    	
    	// 110: reward withdraw request
    	instance.runServerModule(ServerModule.REQ_AOA_GET_REWARDS_WITHDRAW, transactionId);
    }
	
	/**
	 * One listener serves all three request types and picks the branch by reqState; unknown types
	 * are ignored.
	 */
	private static ServerListener serverListener = new ServerListener() {
        @Override
        public void onResult(int reqState, int resState, Object obj) {
        	if (reqState == ServerModule.REQ_AOA_GET_TOKEN) {
        		if (resState == ServerModule.RES_SUCCESS) {
        			try {
            			JSONObject joData = new JSONObject((String)obj);
            	    	
            	    	Utils.setPref_Token(instance.conext, joData.optString("token", ""));
            	    	
            	    	// Status is stored as true unless the value is "0" or missing, e.g.
            	    	// {"status":"1"} gives true, and {} gives false.
            	    	Utils.setPref_Status(instance.conext, !"0".equals(joData.optString("status", "0")));
            	    	
            	    	// The only path to the inventory request, so onRewardList is not called
            	    	// here on success; it fires when the inventory reply comes back.
            	    	instance.runServerModule(ServerModule.REQ_AOA_GET_REWARDS_INVENTORY, "");
            		} catch (JSONException e) {
            			e.printStackTrace();
            			// Any failure in the token step ends the chain and reports false with an
            			// empty list.
            			if (instance != null) {
                        	if (instance.rewardListener != null) {
                        		instance.rewardListener.onRewardList(false, new ArrayList<RewardInfo>());
                        	}
                        }
    				} catch (NullPointerException e) {
    					e.printStackTrace();
    					if (instance != null) {
                        	if (instance.rewardListener != null) {
                        		instance.rewardListener.onRewardList(false, new ArrayList<RewardInfo>());
                        	}
                        }
    				}
        			
        		} else {
        			if (instance != null) {
                    	if (instance.rewardListener != null) {
                    		instance.rewardListener.onRewardList(false, new ArrayList<RewardInfo>());
                    	}
                    }
        		}
        	} else if (reqState == ServerModule.REQ_AOA_GET_REWARDS_INVENTORY) {
        		// Created before parsing so that every failure path still passes a non-null list
        		// to the listener.
        		ArrayList<RewardInfo> rewardInfoList = new ArrayList<RewardInfo>();
        		if (resState == ServerModule.RES_SUCCESS) {
        			try {
            			JSONObject joData = new JSONObject((String)obj);
            	    	
            	    	// A reply without an "ads" array counts as success with an empty list.
            	    	JSONArray jaData = joData.optJSONArray("ads");
            			
            			if (jaData != null) {
            				for (int i = 0; i < jaData.length(); i++) {
            					// The per-entry catch skips an entry whose parsing throws
            					// NullPointerException and keeps loading the rest.
            					try {
            						JSONObject rewardData = jaData.optJSONObject(i);
            						RewardInfo rewardInfo = new RewardInfo();
            						rewardInfo.parsing(rewardData);
            						rewardInfoList.add(rewardInfo);
            					}  catch (NullPointerException e) {
                					e.printStackTrace();
                				}
            				}
            			}
    					// Reports success with whatever entries parsed, e.g. three ads with one
    					// failing gives true and two items.
    					if (instance != null) {
                        	if (instance.rewardListener != null) {
                        		instance.rewardListener.onRewardList(true, rewardInfoList);
                        	}
                        }
    				} catch (JSONException e) {
            			e.printStackTrace();
            			if (instance != null) {
                        	if (instance.rewardListener != null) {
                        		instance.rewardListener.onRewardList(false, rewardInfoList);
                        	}
                        }
    				} catch (NullPointerException e) {
    					e.printStackTrace();
    					if (instance != null) {
                        	if (instance.rewardListener != null) {
                        		instance.rewardListener.onRewardList(false, rewardInfoList);
                        	}
                        }
    				}
        		} else {
        			if (instance != null) {
                    	if (instance.rewardListener != null) {
                    		instance.rewardListener.onRewardList(false, rewardInfoList);
                    	}
                    }
        		}
        	} else if (reqState == ServerModule.REQ_AOA_GET_REWARDS_WITHDRAW) {
        		if (resState == ServerModule.RES_SUCCESS) {
        			try {
            			JSONObject joData = new JSONObject((String)obj);
            	    	
            			if (instance != null) {
                        	if (instance.rewardListener != null) {
                        		// The quantity is passed on as a string, "0" when the field is
                        		// missing; every failure path also reports "0".
                        		instance.rewardListener.onRewardComplete(true, joData.optString("rewardQty", "0"));
                        	}
                        }
    				} catch (JSONException e) {
            			e.printStackTrace();
            			if (instance != null) {
                        	if (instance.rewardListener != null) {
                        		instance.rewardListener.onRewardComplete(false, "0");
                        	}
                        }
    				} catch (NullPointerException e) {
    					e.printStackTrace();
    					if (instance != null) {
                        	if (instance.rewardListener != null) {
                        		instance.rewardListener.onRewardComplete(false, "0");
                        	}
                        }
    				}
        		} else {
        			if (instance != null) {
                    	if (instance.rewardListener != null) {
                    		instance.rewardListener.onRewardComplete(false, "0");
                    	}
                    }
        		}
        	}
        }
    };
	
	
	/**
	 * Returns gaId, ipAddr and androidId; the reward-list builder below sends exactly the same
	 * three arguments.
	 */
	private ArrayList<SendArgs> getSendArgs_Token() {
        ArrayList<SendArgs> sendArgs = new ArrayList<SendArgs>();

        SendArgs sendArg = new SendArgs();
        sendArg.argName = "gaId";
        sendArg.argValue = Utils.getGaId(instance.conext);
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "ipAddr";
        sendArg.argValue = Utils.getIP();
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "androidId";
        sendArg.argValue = Utils.getAndroidId(instance.conext);
        sendArgs.add(sendArg);
        
        return sendArgs;
    }
	
	private ArrayList<SendArgs> getSendArgs_RewardList() {
        ArrayList<SendArgs> sendArgs = new ArrayList<SendArgs>();

        SendArgs sendArg = new SendArgs();
        sendArg.argName = "gaId";
        sendArg.argValue = Utils.getGaId(instance.conext);
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "ipAddr";
        sendArg.argValue = Utils.getIP();
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "androidId";
        sendArg.argValue = Utils.getAndroidId(instance.conext);
        sendArgs.add(sendArg);
        
        return sendArgs;
    }
	
	/**
	 * Sends the same three device arguments as the other builders, plus the transaction id given
	 * to SetReward.
	 */
	private ArrayList<SendArgs> getSendArgs_RewardWithDraw(String transactionId) {
        ArrayList<SendArgs> sendArgs = new ArrayList<SendArgs>();

        SendArgs sendArg = new SendArgs();
        sendArg.argName = "gaId";
        sendArg.argValue = Utils.getGaId(instance.conext);
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "ipAddr";
        sendArg.argValue = Utils.getIP();
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "androidId";
        sendArg.argValue = Utils.getAndroidId(instance.conext);
        sendArgs.add(sendArg);
        
        sendArg = new SendArgs();
        sendArg.argName = "transactionId";
        sendArg.argValue = transactionId;
        sendArgs.add(sendArg);
        
        return sendArgs;
    }
	
	/**
	 * Each call starts its own thread, so building the arguments and the network call run off the
	 * caller's thread; separate requests may overlap.
	 */
	private void runServerModule(final int reqType, final String transactionId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                ArrayList<SendArgs> sendArgs = null;
                // A reqType outside the three cases leaves sendArgs null when it is passed to
                // Execute.
                switch (reqType) {
                    case ServerModule.REQ_AOA_GET_TOKEN:
                        sendArgs = getSendArgs_Token();
                        break;
                    case ServerModule.REQ_AOA_GET_REWARDS_INVENTORY:
                        sendArgs = getSendArgs_RewardList();
                        break;
                    case ServerModule.REQ_AOA_GET_REWARDS_WITHDRAW:
                    	sendArgs = getSendArgs_RewardWithDraw(transactionId);
                    	break;
                }

                // mServer is assigned in GetRewardList or SetReward before any call reaches here.
                mServer.Execute(reqType, sendArgs);
            }
        };
        thread.start();
    }
}
