/*
 * Builds the ad request body by serializing this singleton itself with Gson, so app, device, geo
 * and slots become the top-level JSON keys. Gson skips the static instance field. onBuild is
 * synchronized because each call overwrites these shared fields, and it refreshes device data
 * before serializing.
 */
package cld.ad.ad;

import android.content.Context;

import org.qq.mad.component.AppInfo;
import org.qq.mad.component.DeviceInfo;
import org.qq.mad.component.LocationInfo;

import com.google.gson.Gson;

import okhttp3.RequestBody;

import org.qq.http.HttpCore;

public class CldAdRequest {
    private static CldAdRequest request = null;
    private AppInfo app;
    private DeviceInfo device;
    private LocationInfo geo;
    private int[] slots;

    public static CldAdRequest getInstance() {
        if (request != null)
            return request;
        else {
            request = new CldAdRequest();
            return request;
        }
    }

    public synchronized RequestBody onBuild(Context context, int... _slots) {
        app = AppInfo.getInstance();
        device = DeviceInfo.getInstance();
        device.refresh(context);
        geo = LocationInfo.getInstance();
        // When fetch gets no slot arguments this is an empty array and is sent as [].
        slots = _slots;

        return RequestBody.create(HttpCore.JSON, new Gson().toJson(this));
    }
}
