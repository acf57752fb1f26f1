/*
 * Sends messages from Java to a named Unity GameObject through UnityPlayer.UnitySendMessage,
 * wrapping each payload in a JSON envelope whose "type" field tells Unity how to read it. Until
 * setmU3DObjectName supplies a non-empty name, every callUnity3D overload queues an A2UMSG instead
 * of sending. Setting the name replays that queue in arrival order through the same overloads. The
 * single instance comes from instance(), and nothing here synchronizes the queue or the name.
 */
package com.garlavel.libmediation.bridge;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Android2Unity {

    /**
     * An empty name means no Unity target is bound yet; every sender checks length() < 1 to decide
     * whether to queue.
     */
    protected String mU3DObjectName = "";
    /**
     * Pending messages, first in first out, filled only while mU3DObjectName is empty.
     */
    protected List<A2UMSG> mA2UMSG = new ArrayList<A2UMSG>();
    /**
     * Method names on the Unity object, passed as the method argument of callUnity3D.
     */
    public static final String UNITY_METHOD_LOGINSUCCESS = "HandleLoginSuccess";
    public static final String UNITY_METHOD_FB_LOGINSUCCESS = "HandleFBLoginSuccess";
    public static final String UNITY_METHOD_LOGINFAILED = "HandleLoginFailed";
    public static final String UNITY_METHOD_BINDSUCCESS = "HandleBindingSuccess";
    public static final String UNITY_METHOD_BINDFAILED = "HandleBindingFailed";
    public static final String UNITY_METHOD_SYNCSUCCESS = "HandleStorageSuccess";
    public static final String UNITY_METHOD_SYNCFAILED = "HandleStorageFailed";
    public static final String UNITY_METHOD_VERIFYDKEYSUCCESS = "HandleCDKEYSuccess";
    public static final String UNITY_METHOD_VERIFYDKEYFAILED = "HandleCDKeyFailed";
    public static final String UNITY_METHOD_PURCHASESUCCESS = "HandleIABPositive";
    public static final String UNITY_METHOD_PURCHASEFAILED = "HandleIABNegative";
    public static final String UNITY_METHOD_QUERYRESULT = "HandleIABQueryResult";
    public static final String UNITY_METHOD_CERTIFICATION_AGE = "HandleCertificationSuccess";
    public static final String UNITY_METHOD_ADSCALLBACK = "HandleAdsResult";
    public static final String UNITY_METHOD_TIMERESULT = "HandleTimeResult";


    private Android2Unity() {

    }

    /**
     * objectName must not be null, because length() is called on it. Each queued entry is removed
     * before it is resent; since the name is now non-empty, the overload sends it instead of
     * queueing it again. Setting the name back to "" makes later calls queue again.
     */
    public void setmU3DObjectName(String objectName) {
        mU3DObjectName = objectName;
        if (mU3DObjectName.length() > 0) {
            // flush messages queued before the Unity object name was known
            while (mA2UMSG.size() > 0) {
                A2UMSG tmp = mA2UMSG.get(0);
                mA2UMSG.remove(0);
                if (tmp.mA2UMSGTYPE == A2UMSGTYPE.TVOID) {
                    callUnity3D(tmp.method);
                } else if (tmp.mA2UMSGTYPE == A2UMSGTYPE.RDATA) {
                    callUnity3D(tmp.method, tmp.rdata);
                } else if (tmp.mA2UMSGTYPE == A2UMSGTYPE.RDATA2) {
                    callUnity3D(tmp.method, tmp.rdata, tmp.rdata2);
                } else if (tmp.mA2UMSGTYPE == A2UMSGTYPE.MESSAGE) {
                    callUnity3D(tmp.method, tmp.msg, tmp.restore);
                } else if (tmp.mA2UMSGTYPE == A2UMSGTYPE.ARRAY) {
                    callUnity3D(tmp.method, tmp.rarray);
                }
            }
        }
    }

    /**
     * Records which overload queued a message, so replay calls the matching one with the same
     * fields.
     */
    public enum A2UMSGTYPE {
        TVOID,
        RDATA,
        MESSAGE,
        RDATA2,
        ARRAY
    }

    /**
     * One deferred call; only the fields that belong to its type are filled in.
     */
    public static class A2UMSG {
        public A2UMSGTYPE mA2UMSGTYPE = A2UMSGTYPE.TVOID;
        public String method;
        public String msg;
        public JSONObject rdata;
        public JSONObject rdata2;
        public String restore = "";
        public JSONArray rarray;

        public A2UMSG(String smethod) {
            method = smethod;
            mA2UMSGTYPE = A2UMSGTYPE.TVOID;
        }

        public A2UMSG(String smethod, JSONObject jo) {
            method = smethod;
            rdata = jo;
            mA2UMSGTYPE = A2UMSGTYPE.RDATA;
        }

        public A2UMSG(String smethod, String m) {
            method = smethod;
            msg = m;
            mA2UMSGTYPE = A2UMSGTYPE.MESSAGE;
        }

        /**
         * Chains to the MESSAGE constructor, then adds restore; this is the form the string
         * overloads always queue.
         */
        public A2UMSG(String smethod, String m, String r) {
            this(smethod, m);
            restore = r;
        }

        /**
         * Chaining to the JSONObject constructor sets the type to RDATA, so the type must be
         * overwritten to RDATA2 afterwards.
         */
        public A2UMSG(String smethod, JSONObject jo1, JSONObject jo2) {
            this(smethod, jo1);
            rdata2 = jo2;
            mA2UMSGTYPE = A2UMSGTYPE.RDATA2;
        }

        public A2UMSG(String smethod, JSONArray ja) {
            method = smethod;
            rarray = ja;
            mA2UMSGTYPE = A2UMSGTYPE.ARRAY;
        }
    }

    /**
     * Sends the envelope {"type":"void"} with no payload.
     */
    public void callUnity3D(String method) {
        if (mU3DObjectName.length() < 1) {
            mA2UMSG.add(new A2UMSG(method));
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "void");
            UnityPlayer.UnitySendMessage(mU3DObjectName, method, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"type":"json","data":{...}}. Under org.json, putting a null data removes the key, so
     * Unity then gets no "data" field.
     */
    public void callUnity3D(String method, JSONObject data) {
        if (mU3DObjectName.length() < 1) {
            mA2UMSG.add(new A2UMSG(method, data));
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "json");
            msg.put("data", data);
            UnityPlayer.UnitySendMessage(mU3DObjectName, method, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two objects travel under "d1" and "d2" in one "json" envelope.
     */
    public void callUnity3D(String method, JSONObject data1, JSONObject data2) {
        if (mU3DObjectName.length() < 1) {
            mA2UMSG.add(new A2UMSG(method, data1, data2));
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "json");
            msg.put("d1", data1);
            msg.put("d2", data2);
            UnityPlayer.UnitySendMessage(mU3DObjectName, method, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with an empty restore, so Unity always receives a "freeRestore" field, even if it
     * is "".
     */
    public void callUnity3D(String method, String str) {
        callUnity3D(method, str, "");
    }


    /**
     * For example, ("HandleIABPositive", "p1", "r") sends
     * {"type":"message","msg":"p1","freeRestore":"r"}.
     */
    public void callUnity3D(String method, String str, String restore) {
        if (mU3DObjectName.length() < 1) {
            mA2UMSG.add(new A2UMSG(method, str, restore));
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "message");
            msg.put("msg", str);
            msg.put("freeRestore", restore);
            UnityPlayer.UnitySendMessage(mU3DObjectName, method, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same "message" type as string payloads but with an array under "msg", and without
     * "freeRestore", so the Unity handler must accept both shapes.
     */
    public void callUnity3D(String method, JSONArray res) {
        if (mU3DObjectName.length() < 1) {
            mA2UMSG.add(new A2UMSG(method, res));
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "message");
            msg.put("msg", res);
            UnityPlayer.UnitySendMessage(mU3DObjectName, method, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"adType":type,"adEvent":event} as the "data" of a "json" envelope to HandleAdsResult.
     * It is queued like any other JSON call while no object name is set.
     */
    public void callUnity3DAdsCallback(String type, String event){
        try {
            JSONObject msg = new JSONObject();
            msg.put("adType", type);
            msg.put("adEvent", event);
            callUnity3D(UNITY_METHOD_ADSCALLBACK, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: the JVM creates the instance when the holder class is first initialized, on
     * the first instance() call, and class initialization runs only once.
     */
    private static class Singleton {
        private static Android2Unity instance = new Android2Unity();
    }

    public static Android2Unity instance() {
        return Android2Unity.Singleton.instance;
    }
}
