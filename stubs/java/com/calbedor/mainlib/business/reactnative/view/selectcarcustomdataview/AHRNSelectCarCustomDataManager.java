// Stand-in for the host's car picker data bridge: when the picker (CarBrandWrapperActivity) is opened
// with custom data, it asks for its series and spec lists here; each request goes to the registered
// listeners with the picker's flag, and the listener that owns the flag answers with notify...Res,
// which hands the data to the picker waiting under that flag.
package com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AHRNSelectCarCustomDataManager {
    private static final AHRNSelectCarCustomDataManager INSTANCE = new AHRNSelectCarCustomDataManager();
    private final List<OnSeriesDataReqListener> mSeriesListeners = new CopyOnWriteArrayList<>();
    private final List<OnSpecsDataReqListener> mSpecsListeners = new CopyOnWriteArrayList<>();
    private final Map<String, OnDataResListener> mSeriesWaiting = new HashMap<>();
    private final Map<String, OnDataResListener> mSpecsWaiting = new HashMap<>();

    public interface OnSeriesDataReqListener {
        void onSeriesDataReq(String flag, String brandId);
    }

    public interface OnSpecsDataReqListener {
        void onSpecsDataReq(String flag, String brandId, String seriesId);
    }

    /** The picker's side: the data answered for its request. */
    public interface OnDataResListener {
        void onDataRes(String data);
    }

    public static AHRNSelectCarCustomDataManager getInstance() {
        return INSTANCE;
    }

    public void addOnSeriesDataReqListener(OnSeriesDataReqListener listener) {
        mSeriesListeners.add(listener);
    }

    public void remOnSeriesDataReqListener(OnSeriesDataReqListener listener) {
        mSeriesListeners.remove(listener);
    }

    public void addOnSpecsDataReqListener(OnSpecsDataReqListener listener) {
        mSpecsListeners.add(listener);
    }

    public void remOnSpecsDataReqListener(OnSpecsDataReqListener listener) {
        mSpecsListeners.remove(listener);
    }

    public void requestSeriesData(String flag, String brandId, OnDataResListener picker) {
        synchronized (mSeriesWaiting) {
            mSeriesWaiting.put(flag, picker);
        }
        for (OnSeriesDataReqListener listener : mSeriesListeners) {
            listener.onSeriesDataReq(flag, brandId);
        }
    }

    public void requestSpecsData(String flag, String brandId, String seriesId, OnDataResListener picker) {
        synchronized (mSpecsWaiting) {
            mSpecsWaiting.put(flag, picker);
        }
        for (OnSpecsDataReqListener listener : mSpecsListeners) {
            listener.onSpecsDataReq(flag, brandId, seriesId);
        }
    }

    /** extra: nothing is passed in it here. */
    public void notifyOnSeriesDataRes(String flag, String brandId, String data, Object extra) {
        OnDataResListener picker;
        synchronized (mSeriesWaiting) {
            picker = mSeriesWaiting.remove(flag);
        }
        if (picker != null) {
            picker.onDataRes(data);
        }
    }

    /** extra: nothing is passed in it here. */
    public void notifyOnSpecsDataRes(String flag, String brandId, String seriesId, String data, Object extra) {
        OnDataResListener picker;
        synchronized (mSpecsWaiting) {
            picker = mSpecsWaiting.remove(flag);
        }
        if (picker != null) {
            picker.onDataRes(data);
        }
    }
}
