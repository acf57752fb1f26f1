/*
 * Keeps a record of pending purchase orders, keyed by order id, each entry holding the product id
 * and the creation time in seconds. getInstance builds the one instance lazily and loads the
 * record from a private app file; each add, remove and expiry sweep rewrites the whole file so
 * memory and file stay the same. It takes its activity from IFPayManager, so IFPayManager.initSdk
 * must run before first use.
 */
package com.garlavel.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class IFProcessingOrderManager {
    protected static IFProcessingOrderManager instance;
    private final String KEY_PRODUCTID = "productId";
    private final String KEY_TIMESTAMP = "timestamp";
    private static final String  IFProcessingOrderFileName = "IFProcessingOrderFileName.garlavel";
    /**
     * One day in seconds (86400), to compare with timestamps stored as currentTimeMillis()/1000.
     */
    private static final long ONE_DAY_TIMESTAMP = 60 * 60 * 24;

    private Activity context = null;
    /**
     * Maps each orderId to an object with productId and timestamp; init always assigns it, so it
     * is non-null once getInstance returns.
     */
    protected JSONObject orderInfoJsonObject = null;

    public synchronized static IFProcessingOrderManager getInstance(){
        if(instance == null){
            instance = new IFProcessingOrderManager();

            instance.init();
            Log.i("ProcessingOrderManager", "initSdk--->");
        }
        return instance;
    }

    protected void init(){
        if(this.context == null){
            this.context = IFPayManager.getInstance().getContext();
        }
        String contentData = this.readFileData(IFProcessingOrderFileName);
        if(contentData.length() > 0){
            // Non-empty file content is parsed as a JSON object.
            orderInfoJsonObject = JSONObject.parseObject(contentData);
        } else {
            orderInfoJsonObject = new JSONObject();
        }
    }

    /**
     * For an id already present, returns false and keeps the original timestamp; otherwise it
     * stores the entry and rewrites the file.
     */
    public boolean addOrder(String orderId, String productId){

        if(orderInfoJsonObject.containsKey(orderId)){
            return false;
        }
        JSONObject orderInfo = new JSONObject();
        orderInfo.put(KEY_PRODUCTID, productId);
        orderInfo.put(KEY_TIMESTAMP, System.currentTimeMillis()/1000);

        if(orderInfoJsonObject != null){
            orderInfoJsonObject.put(orderId, orderInfo);
        }
        syncLocalOrderRecord();
        return true;
    }

    public boolean removeOrder(String orderId){
        if(!orderInfoJsonObject.containsKey(orderId)){
            return false;
        }
        orderInfoJsonObject.remove(orderId);
        syncLocalOrderRecord();
        return true;
    }

    /**
     * Drops entries that are at least one day old and entries whose value is null. Example: an
     * order stored at 1000 s is removed once the clock reads 87400 s or later. The file is
     * rewritten even when nothing was removed.
     */
    public void clearExpireOrder(){
        ArrayList<String> orderIdList = new ArrayList<String>();
        for(Map.Entry<String, Object> entry:orderInfoJsonObject.entrySet()){
            String orderId = entry.getKey();
            Object jsonObject = entry.getValue();
            if(jsonObject != null){
                long timestamp = ((JSONObject)jsonObject).getLong(KEY_TIMESTAMP);
                if(System.currentTimeMillis()/1000 - timestamp >= ONE_DAY_TIMESTAMP){
                    orderIdList.add(orderId);
                }
            }else{
                orderIdList.add(orderId);
            }
        }
        for(String orderId:orderIdList){
            orderInfoJsonObject.remove(orderId);
        }
        syncLocalOrderRecord();
    }

    public boolean containsOrderId(String orderId){
        return this.orderInfoJsonObject.containsKey(orderId);
    }

    public String getProductIdByOrderId(String orderId){
        if(!orderInfoJsonObject.containsKey(orderId)){
            return "";
        }
        return orderInfoJsonObject.getJSONObject(orderId).getString(KEY_PRODUCTID);
    }

    public Set<String> getCachedOrderId(){
        return orderInfoJsonObject.keySet();
    }

    public void syncLocalOrderRecord(){
        writeFileData(IFProcessingOrderFileName, orderInfoJsonObject.toString());
    }

    public void writeFileData(String fileName, String message){
        try{
            FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte [] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
        }
        catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * A missing file returns an empty string and prints nothing, and init treats that as an empty
     * record.
     */
    public String readFileData(String fileName){
        String res="";
        try{
            FileInputStream fin = context.openFileInput(fileName);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer, "UTF-8");
        }
        catch(FileNotFoundException e){

        }
        catch(Exception e){

            e.printStackTrace();
        }
        return res;
    }
}
