package cld.ad.ad;

import android.content.Context;

import cld.ad.component.AppInfo;
import cld.ad.component.DeviceInfo;
import cld.ad.component.GeoInfo;

import com.google.gson.Gson;

import okhttp3.RequestBody;

import org.qq.http.HttpCore;

public class CldAdRequest {
    private static CldAdRequest request = null;
    private AppInfo app;
    private DeviceInfo device;
    private GeoInfo geo;
    private int[] slots;

    public static CldAdRequest getInstance() {
        if (request != null)
            return request;
        else {
            request = new CldAdRequest();
            return request;
        }
    }

    public RequestBody onBuild(Context context, int... _slots) {
        app = AppInfo.getInstance();
        device = DeviceInfo.getInstance();
        device.refresh(context);
        geo = GeoInfo.getInstance();
        slots = _slots;

        return RequestBody.create(HttpCore.JSON, new Gson().toJson(this).toString());
    }
}
