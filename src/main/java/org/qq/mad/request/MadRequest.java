/*
 * Builds the JSON body of an ad request from app, screen, device, network and location info plus
 * the wanted ad ids. It fills one shared instance, and Gson then serializes that instance's
 * fields.
 */
package org.qq.mad.request;

import android.content.Context;

import com.google.gson.Gson;

import okhttp3.RequestBody;

import org.qq.http.HttpCore;
import org.qq.mad.component.AppInfo;
import org.qq.mad.component.DeviceInfo;
import org.qq.mad.component.LocationInfo;
import org.qq.mad.component.NetWorkInfo;
import org.qq.mad.component.ScreenInfo;

public class MadRequest {
    private AppInfo app;
    private ScreenInfo screen;
    private DeviceInfo device;
    private NetWorkInfo network;
    private LocationInfo location;
    private String[] adids;

    private static MadRequest request;

    public static MadRequest getInstance() {
        if (request != null) return request;
        else {
            request = new MadRequest();
            return request;
        }
    }

    public synchronized RequestBody onBuild(Context ctx, String... adids) {
        this.app = AppInfo.getInstance();
        this.screen = ScreenInfo.getInstance();
        this.device = DeviceInfo.getInstance();
        this.network = NetWorkInfo.getInstance();
        this.location = LocationInfo.getInstance();
        // Orientation, device and location are refreshed from the context before serializing, so
        // the body carries current values. App and network info go in as their singletons already
        // hold them.
        this.screen.setOrientation(ctx);
        this.device.refresh(ctx);
        this.location.refresh(ctx);
        this.adids = adids;
        // By default Gson skips the static instance field, so the body holds only the six instance
        // fields. When no ids are passed, adids is an empty array.
        return RequestBody.create(HttpCore.JSON, new Gson().toJson(this));
    }
}
