/*
 * Keeps a set of order ids as a JSON array mirrored to a file: init reads the file through
 * IFProcessingOrderManager, and every add or remove that changes the set rewrites the whole file.
 * Ids stay unique, so adding the same id twice writes only once.
 */
package com.garlavel.pay;

import com.alibaba.fastjson.JSONArray;

/**
 * Order ids whose use is not yet confirmed by the pay server, kept in a private file across
 * launches. The file is read and written the way IFProcessingOrderManager keeps its orders.
 */
public class IFUsedOrderManager {
    protected static IFUsedOrderManager instance;
    private static final String IFUsedOrderFileName = "IFUsedOrderFileName.garlavel";

    protected JSONArray usedOrderIds = null;

    public synchronized static IFUsedOrderManager getInstance() {
        if (instance == null) {
            instance = new IFUsedOrderManager();
            instance.init();
        }
        return instance;
    }

    protected void init() {
        String contentData = IFProcessingOrderManager.getInstance().readFileData(IFUsedOrderFileName);
        // readFileData must return a string, empty when nothing is saved; empty content starts an
        // empty array.
        if (contentData.length() > 0) {
            usedOrderIds = JSONArray.parseArray(contentData);
        } else {
            usedOrderIds = new JSONArray();
        }
    }

    public void addOrder(String orderId) {
        // contains is a linear scan, so each add costs one pass over the stored ids before any
        // write.
        if (!usedOrderIds.contains(orderId)) {
            usedOrderIds.add(orderId);
            syncLocalOrderRecord();
        }
    }

    public void removeOrder(String orderId) {
        // remove reports whether the id was present, so removing an unknown id writes nothing.
        if (usedOrderIds.remove(orderId)) {
            syncLocalOrderRecord();
        }
    }

    public boolean containsOrderId(String orderId) {
        return usedOrderIds.contains(orderId);
    }

    private void syncLocalOrderRecord() {
        IFProcessingOrderManager.getInstance().writeFileData(IFUsedOrderFileName, usedOrderIds.toJSONString());
    }
}
